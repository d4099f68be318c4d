package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it is set on with the finger: the view keeps the offset it had from the finger
 * when the touch went down.
 */
public class TouchDragListener implements View.OnTouchListener {
    public float offsetX, offsetY;

    public TouchDragListener() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                offsetX = view.getX() - event.getRawX();
                offsetY = view.getY() - event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                view.setX(event.getRawX() + offsetX);
                view.setY(event.getRawY() + offsetY);
                return true;
            default:
                return true;
        }
    }
}
