package melmelio.imagebackgroundcut.magicphotocut.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The effect editor's magic brush: each point of a stroke paints a soft round spot in its effect's
 * colour on a transparent layer that is drawn over the image.
 */
public class BokehDrawView extends ImageView {
    /** The colours of effects 0 to 15, as the effect buttons show them. */
    public static final int[] EFFECT_COLORS = {0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5,
            0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B,
            0xFFFFC107, 0xFFFF9800, 0xFF795548};

    public Bitmap layer;
    public Canvas layerCanvas;
    public Paint spotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BokehDrawView(Context context) {
        super(context);
    }

    public BokehDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            Bitmap old = layer;
            layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
            if (old != null) {
                layerCanvas.drawBitmap(old, 0, 0, null);
            }
        }
    }

    /** Paints effect number effect as a soft spot of diameter size, centred on x and y. */
    public void drawPoint(float x, float y, int size, int effect) {
        if (layerCanvas == null) {
            return;
        }
        int color = EFFECT_COLORS[effect];
        float radius = size / 2f;
        // Solid in the inner half, fading to transparent at the rim.
        spotPaint.setShader(new RadialGradient(x, y, radius, new int[]{color, color, color & 0x00FFFFFF},
                new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP));
        layerCanvas.drawCircle(x, y, radius, spotPaint);
        invalidate();
    }

    /** Ends a stroke of that many points; its spots already lie on the layer, so it only redraws. */
    public void finishStroke(int points) {
        if (points > 0) {
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layer != null) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
    }
}
