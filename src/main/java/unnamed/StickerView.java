/*
 * All placement lives in one Matrix from bitmap pixels to view pixels. onDraw draws through it,
 * corners and centre map points through it, onBitmap inverts it for hit tests, and drags post
 * translations, scales and rotations onto it. placeInCentre is called from both setBitmap and
 * onSizeChanged and acts only once a bitmap and a width both exist, so a bitmap set before layout
 * is centred when the size arrives. mode, lastX and lastY carry one drag from down through move to
 * up.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker that fills its parent and draws its bitmap, centred at first. In edit it draws a frame
 * with a delete handle at the top left and a resize handle at the bottom right. A drag on the
 * bitmap moves it, a drag on the resize handle scales and turns it about its centre, and a touch
 * on the delete handle asks the listener to remove it. A touch outside the bitmap is not taken, so
 * the views below get it.
 */
public class StickerView extends View {

    /**
     * The view calls onRemove for the delete handle. On every accepted down it calls
     * onMoveToFront, and it also calls onSelected when the sticker is not already in edit.
     */
    public interface OperationListener {
        void onRemove();

        void onMoveToFront(StickerView stickerView);

        void onSelected(StickerView stickerView);
    }

    /** -1 while idle; the drag under way otherwise. */
    public static final int MOVE = 0, RESIZE = 1;

    public Bitmap bitmap;
    /** Maps the bitmap's pixels to this view's. */
    public Matrix matrix = new Matrix();
    /**
     * Becomes true once the bitmap has been centred, so later size changes keep the user's
     * placement instead of centring it again.
     */
    public boolean placed;
    public boolean inEdit;
    public OperationListener operationListener;
    public float handleRadius;
    public int mode = -1;
    public float lastX, lastY;
    public Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint resizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context) {
        super(context);
        // 14 dp in view pixels, e.g. 42 px at density 3; the frame is 2 dp wide.
        handleRadius = 14 * getResources().getDisplayMetrics().density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        deletePaint.setColor(0xFFE53935);
        resizePaint.setColor(0xFF43A047);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new bitmap is centred again even if the old one had been moved.
        placed = false;
        placeInCentre();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void placeInCentre() {
        if (!placed && bitmap != null && getWidth() > 0) {
            // setTranslate throws away any scale or turn. A 100x50 bitmap in a 300x200 view lands
            // at (100, 75).
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
            placed = true;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeInCentre();
    }

    /** The bitmap's corners in view pixels: left-top, right-top, right-bottom, left-bottom. */
    public float[] corners() {
        // The order matters: indices 0 and 1 hold the delete handle's corner, 4 and 5 the resize
        // handle's, and onDraw joins neighbouring corners into the frame.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    /** The bitmap's centre in view pixels. */
    public float[] centre() {
        float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 4; i++) {
                // j wraps to 0 after the last corner, so the fourth line closes the frame.
                int j = (i + 1) % 4;
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], framePaint);
            }
            canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
            canvas.drawCircle(c[4], c[5], handleRadius, resizePaint);
        }
    }

    /**
     * Maps the touch back into bitmap pixels and tests it against the bitmap's rectangle, so the
     * test still holds when the sticker is scaled or turned; points on the edges count as inside.
     */
    public boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete handle is checked first, so where it overlaps the bitmap a touch
                // removes the sticker rather than moving it. mode is reset so later moves do
                // nothing.
                if (inEdit && Math.hypot(x - c[0], y - c[1]) <= handleRadius) {
                    mode = -1;
                    if (operationListener != null) {
                        operationListener.onRemove();
                    }
                    return true;
                }
                // The resize handle also overlaps the bitmap's corner, so it is tested before the
                // bitmap.
                if (inEdit && Math.hypot(x - c[4], y - c[5]) <= handleRadius) {
                    mode = RESIZE;
                } else if (onBitmap(x, y)) {
                    mode = MOVE;
                } else {
                    // Returning false on down means no further events of this gesture are sent to
                    // this view.
                    return false;
                }
                lastX = x;
                lastY = y;
                if (operationListener != null) {
                    operationListener.onMoveToFront(this);
                    if (!inEdit) {
                        operationListener.onSelected(this);
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // Moves by how far the finger has travelled since the last event, in view
                    // pixels.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    float[] centre = centre();
                    // The scale is the ratio of the finger's distances from the centre, and the
                    // turn is the change in its angle around the centre. A finger going from 50 px
                    // to 75 px away at the same angle scales by 1.5.
                    double before = Math.hypot(lastX - centre[0], lastY - centre[1]);
                    double after = Math.hypot(x - centre[0], y - centre[1]);
                    // A zero distance would divide by zero or leave the angle undefined, so a
                    // finger exactly on the centre skips this step.
                    if (before > 0 && after > 0) {
                        float scale = (float) (after / before);
                        float turn = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0])
                                - Math.atan2(lastY - centre[1], lastX - centre[0]));
                        // Scaling about the centre leaves the centre where it is, so the rotation
                        // that follows pivots on the same point.
                        matrix.postScale(scale, scale, centre[0], centre[1]);
                        matrix.postRotate(turn, centre[0], centre[1]);
                    }
                }
                lastX = x;
                lastY = y;
                invalidate();
                // Move events count as consumed only while a drag is under way.
                return mode >= 0;
            default:
                // Up, cancel and any other action end the drag, and the result tells whether this
                // view owned it.
                boolean dragging = mode >= 0;
                mode = -1;
                return dragging;
        }
    }
}
