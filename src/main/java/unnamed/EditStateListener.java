package unnamed;

/**
 * Called by the editors whenever a sticker should leave edit mode.
 */
public interface EditStateListener {
    void onEditStateChanged();
}
