/*
 * Exercises the effect editor, which gets the editor's capture through
 * EditImage_activity.savedBitmap, here a flat 100x100 picture. The tests read the colour filter
 * each effect thumbnail sets and draw the brush view into a bitmap. They also run the text screen
 * and feed its result back as a sticker. Finally they follow a save through the media scanner
 * broadcast to the share screen's send intent, and check that a failed save stops before sharing.
 */
package melmelio.imagebackgroundcut.magicphotocut;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import melmelio.imagebackgroundcut.magicphotocut.Activity.EditImage_activity;
import melmelio.imagebackgroundcut.magicphotocut.Activity.GPS_EffectEditorActivity;
import melmelio.imagebackgroundcut.magicphotocut.Activity.ShareActivity;
import melmelio.imagebackgroundcut.magicphotocut.TextDemo_New.Act_TextEffect;
import melmelio.imagebackgroundcut.magicphotocut.View.BokehDrawView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BitmapHolder;
import unnamed.StickerView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The effect editor: filters, the magic brush, text stickers, save and share. */
@RunWith(RobolectricTestRunner.class)
public class EffectEditorTest {
    /**
     * Clicked in this order; each resulting filter is compared with all earlier ones.
     */
    public static final int[] THUMBNAILS = {R.id.ef_1, R.id.ef_2, R.id.ef_4, R.id.ef_5, R.id.ef_6, R.id.ef_7, R.id.ef_9,
            R.id.ef_10, R.id.ef_11, R.id.ef_12, R.id.ef_13, R.id.ef_14, R.id.ef_15};

    public GPS_EffectEditorActivity effects;

    @Before
    public void start() {
        // Set before the activity is built, so its setup finds a picture.
        EditImage_activity.savedBitmap = Support.solid(100, 100, Color.rgb(200, 120, 40));
        effects = Robolectric.buildActivity(GPS_EffectEditorActivity.class).setup().get();
    }

    @Test
    public void eachThumbnailSetsItsOwnFilter() {
        List<String> matrices = new ArrayList<>();
        for (int id : THUMBNAILS) {
            effects.findViewById(id).performClick();
            ColorMatrix matrix = new ColorMatrix();
            ((ColorMatrixColorFilter) effects.editedImage.getColorFilter()).getColorMatrix(matrix);
            // A matrix is compared as the string of its 20 floats; two thumbnails giving equal
            // matrices fail with the repeated values as the message.
            String values = Arrays.toString(matrix.getArray());
            assertFalse(values, matrices.contains(values));
            matrices.add(values);
        }
        // The original button removes the filter entirely instead of setting an identity matrix.
        effects.findViewById(R.id.original).performClick();
        assertNull(effects.editedImage.getColorFilter());
    }

    @Test
    public void magicBrushPaintsTheChosenEffect() {
        // iv66 must select EFFECT_COLORS[5]; the single-point drag is a tap at (100,100).
        effects.findViewById(R.id.iv66).performClick();
        Support.drag(effects.bokehView, 100, 100);
        BokehDrawView view = effects.bokehView;
        // Draws the view into a bitmap of its own size: the touched pixel carries the colour,
        // while (10,10) and (200,200) stay transparent, so the paint stays near the touch.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        assertEquals(BokehDrawView.EFFECT_COLORS[5], drawn.getPixel(100, 100));
        assertEquals(0, Support.alpha(drawn, 10, 10));
        assertEquals(0, Support.alpha(drawn, 200, 200));
    }

    @Test
    public void effectsAndMagicTogglePanels() {
        // Only one panel shows at a time: opening overlays hides the effect list, and a second tap
        // on overlays closes that panel again.
        effects.findViewById(R.id.ll_effects).performClick();
        assertEquals(View.VISIBLE, effects.effectListScroll.getVisibility());
        effects.findViewById(R.id.ll_overlay).performClick();
        assertEquals(View.GONE, effects.effectListScroll.getVisibility());
        assertEquals(View.VISIBLE, effects.overlayScroll.getVisibility());
        effects.findViewById(R.id.ll_overlay).performClick();
        assertEquals(View.GONE, effects.overlayScroll.getVisibility());
    }

    public ShadowActivity.IntentForResult openText() {
        effects.findViewById(R.id.text).performClick();
        ShadowActivity.IntentForResult start = shadowOf(effects).getNextStartedActivityForResult();
        // Text editing starts for result with request code 200; that intent is replayed later so
        // the effect editor sees the same code.
        assertEquals(200, start.requestCode);
        return start;
    }

    @Test
    public void textBecomesASticker() {
        ShadowActivity.IntentForResult start = openText();
        Act_TextEffect text = Robolectric.buildActivity(Act_TextEffect.class, start.intent).setup().get();
        ((EditText) text.findViewById(R.id.et_text)).setText("Hello");
        text.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        Bitmap bitmap = Act_TextEffect.textBitmap;
        assertTrue(bitmap.getWidth() > bitmap.getHeight());
        boolean painted = false;
        // Stops at the first pixel with any alpha, which is enough to show the text was drawn.
        for (int x = 0; x < bitmap.getWidth() && !painted; x++) {
            for (int y = 0; y < bitmap.getHeight() && !painted; y++) {
                painted = Support.alpha(bitmap, x, y) > 0;
            }
        }
        assertTrue(painted);

        shadowOf(effects).receiveResult(start.intent, Activity.RESULT_OK, null);
        StickerView sticker = (StickerView) effects.stickerViews.get(0);
        // The sticker holds that same bitmap instance, sits in the main frame and starts in edit
        // mode.
        assertSame(bitmap, sticker.bitmap);
        assertEquals(effects.mainFrame, sticker.getParent());
        assertTrue(sticker.inEdit);
    }

    @Test
    public void emptyTextGivesNoResult() {
        Act_TextEffect text = Robolectric.buildActivity(Act_TextEffect.class, openText().intent).setup().get();
        // With no text entered, done neither finishes nor sets a result, which leaves
        // RESULT_CANCELED.
        text.findViewById(R.id.done).performClick();
        assertFalse(text.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(text).getResultCode());
    }

    @Test
    public void saveWritesTheContentAndShareSendsIt() throws Exception {
        effects.findViewById(R.id.ll_save).performClick();
        File saved = new File(BitmapHolder.imagePath);
        Bitmap decoded = BitmapFactory.decodeFile(saved.getPath());
        // The saved file must match the picture's on-screen size, the 100x100 bitmap rectangle
        // mapped through the image matrix, within one pixel for rounding.
        RectF content = new RectF(0, 0, 100, 100);
        effects.editedImage.getImageMatrix().mapRect(content);
        assertEquals(content.width(), decoded.getWidth(), 1);
        assertEquals(content.height(), decoded.getHeight(), 1);
        assertEquals(BitmapHolder.finalBitmap.getWidth(), decoded.getWidth());

        // Saving broadcasts a media scan carrying the new file's file Uri.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());

        Intent next = shadowOf(effects).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // The share button starts a chooser wrapping ACTION_SEND; its stream is a content Uri
        // whose bytes must equal the saved file.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (InputStream in = share.getContentResolver().openInputStream(stream)) {
            assertNotNull(in);
            assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void aFailedSaveSharesNothing() {
        // A fully transparent picture makes the save fail, showing a "Failed!" toast and starting
        // no share screen.
        EditImage_activity.savedBitmap = Support.solid(100, 100, Color.TRANSPARENT);
        effects = Robolectric.buildActivity(GPS_EffectEditorActivity.class).setup().get();
        effects.findViewById(R.id.ll_save).performClick();
        assertNull(shadowOf(effects).getNextStartedActivity());
        assertEquals("Failed!", ShadowToast.getTextOfLatestToast());
    }
}
