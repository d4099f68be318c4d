/*
 * A BaseAdapter over a list of drawable ids. The count and items come straight from the list, each
 * item's id is its position, and getView gives every cell one ImageView showing that drawable.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each drawable of its list in a grid cell: the stickers in the editor's sticker grid.
 */
public class StickerAdapter extends BaseAdapter {
    public Context context;
    /**
     * Kept by reference, not copied, so later changes to the caller's list appear once the grid is
     * refreshed.
     */
    public ArrayList<Integer> drawableResIds;

    public StickerAdapter(Context context, ArrayList<Integer> drawableResIds) {
        this.context = context;
        this.drawableResIds = drawableResIds;
    }

    @Override
    public int getCount() {
        return drawableResIds.size();
    }

    @Override
    public Object getItem(int position) {
        return drawableResIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every cell this adapter returns is an ImageView. A reused cell
        // simply gets the new drawable.
        ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(drawableResIds.get(position));
        return imageView;
    }
}
