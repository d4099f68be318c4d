/*
 * Reads the typed text and, on Done, renders it once with drawText into the static textBitmap,
 * then finishes with RESULT_OK. The caller therefore reads textBitmap after the result arrives.
 * Text that is empty or only spaces shows a toast and keeps the screen open.
 */
package melmelio.imagebackgroundcut.magicphotocut.TextDemo_New;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import melmelio.imagebackgroundcut.magicphotocut.R;

/**
 * The text screen: Done draws the typed text into textBitmap, just large enough for it, and
 * finishes with RESULT_OK; the effect editor adds that bitmap as a sticker.
 */
public class Act_TextEffect extends AppCompatActivity {
    /**
     * Text size in raw pixels, not scaled by screen density.
     */
    public static final float TEXT_SIZE = 64f;

    public static Bitmap textBitmap;
    public EditText textField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_effect);
        textField = findViewById(R.id.et_text);
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textField.getText().toString();
                // trim() also rejects text made only of spaces, which would produce an
                // empty-looking bitmap.
                if (text.trim().isEmpty()) {
                    Toast.makeText(Act_TextEffect.this, "Type some text first", Toast.LENGTH_SHORT).show();
                    return;
                }
                textBitmap = drawText(text);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    public final Bitmap drawText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TEXT_SIZE);
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Width is the text's advance rounded up. Height runs from the negative ascent above the
        // baseline to the descent below it: for example, ascent -59.4 and descent 15.6 give
        // ceil(75.0) = 75 rows.
        int width = (int) Math.ceil(paint.measureText(text));
        int height = (int) Math.ceil(metrics.descent - metrics.ascent);
        // max(1, ...) keeps createBitmap from throwing, since it rejects a width or height of
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        // Placing the baseline at -ascent puts the top of the tallest glyphs on row 0, so nothing
        // is clipped above.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }
}
