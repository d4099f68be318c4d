/*
 * Makes a mutable ARGB_8888 copy of BitmapHolder.bitmap, shows that copy, and draws CLEAR strokes
 * on it through erasedCanvas. Each touch is mapped into picture pixels with
 * FreeCropActivity.toPicture, so the stroke lands under the finger however the ImageView scales
 * the picture. lastX and lastY carry the previous point from one touch event to the next. The
 * shared bitmap is replaced only when Done is tapped.
 */
package melmelio.imagebackgroundcut.magicphotocut.Activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import melmelio.imagebackgroundcut.magicphotocut.R;

import unnamed.BitmapHolder;

/**
 * The eraser: a finger drag clears the cut-out's pixels along its path with a round brush. Done
 * hands the erased copy back through BitmapHolder.bitmap with RESULT_OK; Back leaves it as it was.
 */
public class EraseNewActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    /** The brush's width in view pixels. */
    public static final float BRUSH_SIZE = 40f;

    public ImageView imageView;
    public Bitmap erased;
    public Canvas erasedCanvas;
    public Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float lastX, lastY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);
        // The copy must be mutable so erasedCanvas can draw on it, and ARGB_8888 keeps an alpha
        // channel, so cleared pixels become transparent rather than black.
        erased = BitmapHolder.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        erasedCanvas = new Canvas(erased);
        imageView = findViewById(R.id.iv_image);
        imageView.setImageBitmap(erased);
        imageView.setOnTouchListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);
        // CLEAR makes every pixel the stroke covers fully transparent, whatever the paint's
        // colour. The round cap gives each segment rounded ends.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The brush's width is mapped from the view to the picture's pixels, like the touch.
        float[] point = FreeCropActivity.toPicture(imageView, event);
        // mapRadius(1) is how many view pixels one picture pixel covers. For a picture shown at
        // 2x, the width is 40 / 2 = 20 picture pixels, which is still 40 pixels on screen.
        erasePaint.setStrokeWidth(BRUSH_SIZE / imageView.getImageMatrix().mapRadius(1f));
        // On down the previous point is set to the touch itself, so the first drawLine is a dot
        // and no line joins the last drag's end to the new start.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = point[0];
            lastY = point[1];
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            erasedCanvas.drawLine(lastX, lastY, point[0], point[1], erasePaint);
            imageView.invalidate();
        }
        // Up and cancel also record the point, but only down and move draw.
        lastX = point[0];
        lastY = point[1];
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.done:
                // The erased copy replaces the shared bitmap only here, so the caller sees the
                // change only together with RESULT_OK.
                BitmapHolder.bitmap = erased;
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }
}
