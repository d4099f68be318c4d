package melmelio.imagebackgroundcut.magicphotocut.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import melmelio.imagebackgroundcut.magicphotocut.R;

import unnamed.BitmapHolder;

/**
 * Manual cut-out: the user traces around the part to keep. Done keeps the pixels inside the traced
 * path, closed from its end back to its start, makes the rest transparent and opens the editor.
 */
public class FreeCropActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    public ImageView imageView;
    public Bitmap original;
    /** The picture with the trace drawn on it, as shown. */
    public Bitmap traced;
    public Canvas tracedCanvas;
    /** The trace in the picture's pixels. */
    public Path path = new Path();
    public boolean hasTrace;
    public float lastX, lastY;
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);
        original = BitmapHolder.bitmap;
        imageView = findViewById(R.id.iv_image);
        imageView.setOnTouchListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);
        linePaint.setColor(getResources().getColor(R.color.colorPrimary));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f);
        showPicture();
    }

    public final void showPicture() {
        traced = original.copy(Bitmap.Config.ARGB_8888, true);
        tracedCanvas = new Canvas(traced);
        imageView.setImageBitmap(traced);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float[] point = toPicture(imageView, event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new trace replaces the last one.
                path.reset();
                hasTrace = false;
                showPicture();
                path.moveTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(point[0], point[1]);
                tracedCanvas.drawLine(lastX, lastY, point[0], point[1], linePaint);
                hasTrace = true;
                imageView.invalidate();
                break;
            default:
                break;
        }
        lastX = point[0];
        lastY = point[1];
        return true;
    }

    /** The touch's point in the pixels of the picture that the ImageView shows. */
    public static float[] toPicture(ImageView imageView, MotionEvent event) {
        Matrix inverse = new Matrix();
        imageView.getImageMatrix().invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        return point;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.done:
                if (!hasTrace) {
                    Toast.makeText(this, "Trace around the part to keep first", Toast.LENGTH_SHORT).show();
                    return;
                }
                BitmapHolder.bitmap = cutOut();
                startActivity(new Intent(this, EditImage_activity.class));
                finish();
                break;
            default:
                break;
        }
    }

    /** A bitmap of the picture's size: the picture inside the closed trace, transparent outside. */
    public Bitmap cutOut() {
        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Path closed = new Path(path);
        closed.close();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(closed, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(original, 0, 0, paint);
        return result;
    }
}
