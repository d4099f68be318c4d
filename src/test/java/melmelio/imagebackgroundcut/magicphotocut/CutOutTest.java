/*
 * Drives the free-hand crop screen and the eraser under Robolectric. Each test hands its picture
 * in through the static BitmapHolder.bitmap before the activity is built and reads the result back
 * from that same field. The tests then check which pixels kept their colour and which turned
 * transparent, along with the request and result codes of the round trip between the editor and
 * the eraser.
 */
package melmelio.imagebackgroundcut.magicphotocut;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import melmelio.imagebackgroundcut.magicphotocut.Activity.EditImage_activity;
import melmelio.imagebackgroundcut.magicphotocut.Activity.EraseNewActivity;
import melmelio.imagebackgroundcut.magicphotocut.Activity.FreeCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import unnamed.BitmapHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The manual cut-out and the eraser. */
@RunWith(RobolectricTestRunner.class)
public class CutOutTest {

    @Test
    public void tracedRectangleIsCutOut() {
        BitmapHolder.bitmap = Support.solid(100, 100, Color.BLUE);
        FreeCropActivity free = Robolectric.buildActivity(FreeCropActivity.class).setup().get();
        // The square's corners are given in picture pixels and mapped through the view's image
        // matrix, so the trace lands on (20,20) to (80,80) of the bitmap however the view scales
        // it.
        Support.drag(free.imageView, Support.onScreen(free.imageView, 20, 20, 80, 20, 80, 80, 20, 80));
        free.findViewById(R.id.done).performClick();

        Bitmap cut = BitmapHolder.bitmap;
        assertEquals(100, cut.getWidth());
        // The cut keeps the full 100-pixel size: (50,50) inside the square stays blue, while (5,5)
        // and (95,50) outside it become fully transparent.
        assertEquals(Color.BLUE, cut.getPixel(50, 50));
        assertEquals(0, Support.alpha(cut, 5, 5));
        assertEquals(0, Support.alpha(cut, 95, 50));
        assertEquals(EditImage_activity.class.getName(), shadowOf(free).getNextStartedActivity().getComponent().getClassName());
        assertTrue(free.isFinishing());
    }

    @Test
    public void doneWithoutTraceStays() {
        BitmapHolder.bitmap = Support.solid(100, 100, Color.BLUE);
        FreeCropActivity free = Robolectric.buildActivity(FreeCropActivity.class).setup().get();
        // Done with nothing traced must neither start the editor nor finish.
        free.findViewById(R.id.done).performClick();
        assertNull(shadowOf(free).getNextStartedActivity());
        assertFalse(free.isFinishing());
    }

    @Test
    public void erasedPathReachesTheEditor() {
        BitmapHolder.bitmap = Support.solid(100, 100, Color.GREEN);
        EditImage_activity editor = Robolectric.buildActivity(EditImage_activity.class).setup().get();
        editor.findViewById(R.id.ll_eraser).performClick();
        ShadowActivity.IntentForResult start = shadowOf(editor).getNextStartedActivityForResult();
        // The same intent is replayed at the end, so the editor's result handling sees request
        // code 105.
        assertEquals(105, start.requestCode);

        EraseNewActivity eraser = Robolectric.buildActivity(EraseNewActivity.class, start.intent).setup().get();
        // A stroke along row 50 of the picture from x=10 to x=90; (50,50) on it is cleared while
        // (50,5), far above it, keeps full alpha.
        Support.drag(eraser.imageView, Support.onScreen(eraser.imageView, 10, 50, 50, 50, 90, 50));
        eraser.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
        assertTrue(eraser.isFinishing());
        assertEquals(0, Support.alpha(BitmapHolder.bitmap, 50, 50));
        assertEquals(255, Support.alpha(BitmapHolder.bitmap, 50, 5));

        // Replays the result with null data; the editor must then show the very bitmap instance
        // the eraser left in BitmapHolder.
        shadowOf(editor).receiveResult(start.intent, Activity.RESULT_OK, null);
        assertSame(BitmapHolder.bitmap, ((BitmapDrawable) editor.croppedImage.getDrawable()).getBitmap());
    }

    @Test
    public void eraserBackLeavesThePicture() {
        Bitmap picture = Support.solid(100, 100, Color.GREEN);
        BitmapHolder.bitmap = picture;
        EraseNewActivity eraser = Robolectric.buildActivity(EraseNewActivity.class).setup().get();
        // Back after a stroke cancels: the holder still refers to the original bitmap, and its
        // pixel under the stroke is still opaque, so the drag never changed that object.
        Support.drag(eraser.imageView, Support.onScreen(eraser.imageView, 10, 50, 90, 50));
        eraser.findViewById(R.id.back).performClick();
        assertTrue(eraser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(eraser).getResultCode());
        assertSame(picture, BitmapHolder.bitmap);
        assertEquals(255, Support.alpha(picture, 50, 50));
    }
}
