/*
 * Reuses StickerAdapter's grid cells by reducing each BackgroundItem to its thumbnail drawable id.
 * A cell's position therefore also indexes the original item list.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * Shows the thumbnail of each background in the editor's background grid.
 */
public class BackgroundAdapter extends StickerAdapter {

    public BackgroundAdapter(Context context, ArrayList<BackgroundItem> items) {
        super(context, thumbnailsOf(items));
    }

    /**
     * Builds a new list in the items' order; only the thumbnail ids are kept.
     */
    public static ArrayList<Integer> thumbnailsOf(ArrayList<BackgroundItem> items) {
        ArrayList<Integer> thumbnails = new ArrayList<>();
        for (BackgroundItem item : items) {
            thumbnails.add(item.thumbResId);
        }
        return thumbnails;
    }
}
