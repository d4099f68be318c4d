/*
 * Tests the editor screen that places the cut-out over a background. Each test starts from a 40x20
 * cut-out, red on its left half and blue on its right, handed in through BitmapHolder.bitmap, so
 * flips and captures can be read from single pixels. The helpers open the background choice dialog
 * or the sticker grid, then run the main looper so posted work finishes before the asserts. The
 * tests cover moves, flips, opacity, the three background sources, the capture for the effect
 * editor, and sticker editing.
 */
package melmelio.imagebackgroundcut.magicphotocut;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import melmelio.imagebackgroundcut.magicphotocut.Activity.EditImage_activity;
import melmelio.imagebackgroundcut.magicphotocut.Activity.GPS_EffectEditorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.BitmapHolder;
import unnamed.ResultHolder;
import unnamed.StickerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor screen and its stickers. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    public EditImage_activity editor;

    @Before
    public void start() {
        Bitmap cutOut = Support.solid(40, 20, Color.RED);
        // Columns 20 to 39 become blue, leaving columns 0 to 19 red.
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                cutOut.setPixel(x, y, Color.BLUE);
            }
        }
        BitmapHolder.bitmap = cutOut;
        editor = Robolectric.buildActivity(EditImage_activity.class).setup().get();
    }

    /**
     * Casts and dereferences without a null check, so a view with no drawable throws instead of
     * returning null.
     */
    public Bitmap shown(android.widget.ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Taps a button of the background choice dialog. */
    public void chooseBackground(int button) {
        editor.findViewById(R.id.ll_bg).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(choice.isShowing());
        choice.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public StickerView pickSticker(int position) {
        editor.findViewById(R.id.sticker).performClick();
        GridView grid = editor.stickerGrid;
        // Clicks with the adapter's own view for that position; the newest entry of stickerViews
        // is taken as the sticker just added.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return (StickerView) editor.stickerViews.get(editor.stickerViews.size() - 1);
    }

    @Test
    public void dragMovesTheCutOut() {
        float x = editor.croppedImage.getX();
        float y = editor.croppedImage.getY();
        // Down at (10,10), up at (40,30): the view must move by the finger's offset, 30 right and
        // 20 down.
        Support.drag(editor.croppedImage, 10, 10, 40, 30);
        assertEquals(x + 30, editor.croppedImage.getX(), 0.01);
        assertEquals(y + 20, editor.croppedImage.getY(), 0.01);
    }

    @Test
    public void flipMirrorsTheCutOut() {
        editor.findViewById(R.id.ll_flip).performClick();
        // A horizontal flip moves the blue right half to the left, so (0,0) turns blue and the
        // last column (39,0) turns red.
        assertEquals(Color.BLUE, shown(editor.croppedImage).getPixel(0, 0));
        assertEquals(Color.RED, shown(editor.croppedImage).getPixel(39, 0));
    }

    @Test
    public void opacityPanelSetsAlpha() {
        View panel = editor.findViewById(R.id.layout);
        assertEquals(View.GONE, panel.getVisibility());
        editor.findViewById(R.id.opeacity).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        editor.opacitySeekBar.setProgress(51);
        // Progress 51 is expected to give alpha 0.2, which is 51/255.
        assertEquals(0.2f, editor.croppedImage.getAlpha(), 0.001);
        editor.findViewById(R.id.opeacity).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void galleryPutsThePickBehind() throws Exception {
        // The positive button opens a picker for result with request code 22; the reply carries a
        // Uri to a 70x50 green PNG, shown at its own width.
        chooseBackground(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(22, pick.requestCode);
        Intent picked = new Intent().setData(Support.png(editor, Support.solid(70, 50, Color.GREEN), "background"));
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertEquals(70, shown(editor.backgroundImage).getWidth());
        assertEquals(Color.GREEN, shown(editor.backgroundImage).getPixel(5, 5));
    }

    @Test
    public void colorPickerColoursTheBackground() {
        // The negative button leads to a second dialog, a colour picker; confirming it unchanged
        // must paint the background black.
        chooseBackground(DialogInterface.BUTTON_NEGATIVE);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.isShowing());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Because shown() dereferences the drawable, this passes only if the view holds a
        // BitmapDrawable whose bitmap is null, with the colour carried by the view's background.
        assertNull(shown(editor.backgroundImage));
        assertEquals(Color.BLACK, ((ColorDrawable) editor.backgroundImage.getBackground()).getColor());
    }

    @Test
    public void backgroundGridShowsThePickAndCloses() {
        chooseBackground(DialogInterface.BUTTON_NEUTRAL);
        GridView grid = editor.backgroundGrid;
        // Twenty backgrounds are offered; the item at position 1 must record R.drawable.b1, show a
        // bitmap and close the dialog.
        assertEquals(20, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.b1, BitmapHolder.backgroundResId);
        assertNotNull(shown(editor.backgroundImage));
        assertFalse(editor.dialog.isShowing());
    }

    @Test
    public void doneCapturesTheFrameForTheEffectEditor() {
        editor.findViewById(R.id.ll_done).performClick();
        // The width is read from savedBitmap and the height from ResultHolder.bitmap, so both
        // statics must hold a capture of the whole frame.
        assertEquals(editor.mainFrame.getWidth(), EditImage_activity.savedBitmap.getWidth());
        assertEquals(editor.mainFrame.getHeight(), ResultHolder.bitmap.getHeight());
        int x = editor.mainFrame.getWidth() / 2;
        int y = editor.mainFrame.getHeight() / 2;
        // The cut-out sits centred in the frame, so five pixels right of the centre falls in its
        // blue right half.
        assertEquals(Color.BLUE, EditImage_activity.savedBitmap.getPixel(x + 5, y));
        assertEquals(GPS_EffectEditorActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backGoesBack() {
        editor.findViewById(R.id.ll_back).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void stickersTakeTheEditInTurn() {
        StickerView first = pickSticker(0);
        // Each picked sticker joins the main frame in edit mode, and picking another takes edit
        // mode away from the one before.
        assertEquals(editor.mainFrame, first.getParent());
        assertTrue(first.inEdit);
        StickerView second = pickSticker(1);
        assertFalse(first.inEdit);
        assertTrue(second.inEdit);
        assertEquals(2, editor.stickerViews.size());
    }

    @Test
    public void stickerMovesAndDeletes() {
        StickerView sticker = pickSticker(0);
        float[] centre = sticker.centre();
        // The drag starts on the sticker's centre, so the frame moves the sticker and not the
        // cut-out; the centre must follow by 30 and 20.
        Support.drag(editor.mainFrame, centre[0], centre[1], centre[0] + 30, centre[1] + 20);
        assertEquals(centre[0] + 30, sticker.centre()[0], 0.01);
        assertEquals(centre[1] + 20, sticker.centre()[1], 0.01);

        float[] corners = sticker.corners();
        // One point gives a down and an up with no move, a tap on the first corner, which must
        // remove the sticker from the frame and from the list.
        Support.drag(editor.mainFrame, corners[0], corners[1]);
        assertNull(sticker.getParent());
        assertTrue(editor.stickerViews.isEmpty());
    }

    @Test
    public void tapOnTheBareFrameEndsTheEdit() {
        StickerView sticker = pickSticker(0);
        // The frame must take the down at (3,3), away from the sticker; after the up and a looper
        // run, the sticker leaves edit mode.
        assertTrue(Support.touch(editor.mainFrame, MotionEvent.ACTION_DOWN, 3, 3));
        Support.touch(editor.mainFrame, MotionEvent.ACTION_UP, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sticker.inEdit);
    }
}
