package unnamed;

import android.graphics.Bitmap;

/**
 * Hands bitmaps and paths from one screen to the next; every field is static.
 */
public class BitmapHolder {
    /** The image being worked on: the pick, then the crop, then the cut-out. */
    public static Bitmap bitmap;
    /** The last background picked from the gallery in the editor. */
    public static Bitmap pickedBitmap;
    /** What the effect editor saved, shown by the share screen. */
    public static Bitmap finalBitmap;
    /** The drawable of the last background picked from the editor's grid. */
    public static int backgroundResId;
    /** The path of the last saved image. */
    public static String imagePath;
    /** The folder under external storage where the effect editor saves. */
    public static String folderName = "CutOut";
}
