package unnamed;

/**
 * One entry of the editor's background grid: the thumbnail it shows and the background it sets.
 */
public class BackgroundItem {
    public int thumbResId;
    public int backgroundResId;

    public BackgroundItem(int thumbResId, int backgroundResId) {
        this.thumbResId = thumbResId;
        this.backgroundResId = backgroundResId;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }
}
