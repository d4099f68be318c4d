package unnamed;

import android.graphics.Bitmap;

/**
 * Holds the editor's capture of its frame, taken when Done is tapped.
 */
public class ResultHolder {
    public static Bitmap bitmap;
}
