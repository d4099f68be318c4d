/*
 * Robolectric tests for CropActivity. Each test puts a picture in BitmapHolder.bitmap before
 * building the screen, then clicks its views and checks the shared holder, the next started
 * activity, toasts and what the main looper runs later. The automatic-removal tests point
 * crop.apiUrl at a local HTTP server, either SegmentServer or one built inline. They poll with
 * Support.waitFor because the reply is handled asynchronously.
 */
package melmelio.imagebackgroundcut.magicphotocut;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.sun.net.httpserver.HttpServer;

import melmelio.imagebackgroundcut.magicphotocut.Activity.CropActivity;
import melmelio.imagebackgroundcut.magicphotocut.Activity.EditImage_activity;
import melmelio.imagebackgroundcut.magicphotocut.Activity.FreeCropActivity;
import melmelio.imagebackgroundcut.magicphotocut.Activity.Home_activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;

import segment.SegmentServer;
import unnamed.BitmapHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

    /**
     * setup runs create, start and resume in one go, so the holder must already hold the picture.
     */
    public CropActivity crop(Bitmap picture) {
        BitmapHolder.bitmap = picture;
        return Robolectric.buildActivity(CropActivity.class).setup().get();
    }

    /**
     * Returns the label's current text colour. The tests compare it with colorPrimary for the
     * selected ratio and with white for the others.
     */
    public int labelColor(CropActivity crop, int id) {
        return ((TextView) crop.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void ratiosStayFixedAndHighlightOnlyTheirLabel() {
        CropActivity crop = crop(Support.solid(800, 600, Color.BLUE));
        int primary = crop.getResources().getColor(R.color.colorPrimary);
        int white = crop.getResources().getColor(R.color.white);

        // Choosing 9:16 and then 1:1 checks that the later choice wins and the earlier label turns
        // white again.
        crop.findViewById(R.id.crop916).performClick();
        crop.findViewById(R.id.crop11).performClick();
        assertTrue(crop.cropImageView.fixedAspectRatio);
        assertEquals(primary, labelColor(crop, R.id.txtcrop11));
        assertEquals(white, labelColor(crop, R.id.txtcrop916));
        assertEquals(white, labelColor(crop, R.id.txtfree));
        // Save leaves the cropped picture in BitmapHolder.bitmap, so the result is read from
        // there.
        crop.findViewById(R.id.btn_save).performClick();
        assertEquals(500, BitmapHolder.bitmap.getWidth());
        assertEquals(500, BitmapHolder.bitmap.getHeight());

        // The holder is refilled because the last save replaced it with the 500x500 crop.
        BitmapHolder.bitmap = Support.solid(800, 600, Color.BLUE);
        crop.findViewById(R.id.crop169).performClick();
        crop.findViewById(R.id.btn_save).performClick();
        // Only the ratio is checked, to within 0.01, because whole-pixel sizes cannot hit 16/9
        // exactly.
        assertEquals(16 / 9.0, BitmapHolder.bitmap.getWidth() / (double) BitmapHolder.bitmap.getHeight(), 0.01);

        crop.findViewById(R.id.free).performClick();
        assertFalse(crop.cropImageView.fixedAspectRatio);
        assertEquals(primary, labelColor(crop, R.id.txtfree));
        assertEquals(white, labelColor(crop, R.id.txtcrop169));
    }

    @Test
    public void rotateTurnsThePicture() {
        CropActivity crop = crop(Support.solid(40, 20, Color.BLUE));
        // Clicking btn_undo and then saving swaps width and height: the 40x20 picture comes out
        // 20x40.
        crop.findViewById(R.id.btn_undo).performClick();
        crop.findViewById(R.id.btn_save).performClick();
        assertEquals(20, BitmapHolder.bitmap.getWidth());
        assertEquals(40, BitmapHolder.bitmap.getHeight());
    }

    @Test
    public void saveOffersAutomaticAndManual() {
        CropActivity crop = crop(Support.solid(40, 40, Color.BLUE));
        crop.findViewById(R.id.btn_save).performClick();
        // The choice dialog is not among the activity's views, so it is fetched from Robolectric's
        // record of the latest dialog.
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        assertNotNull(choice.findViewById(R.id.autobg));

        choice.findViewById(R.id.manualbg).performClick();
        // getNextStartedActivity also removes the intent from the shadow's queue of started
        // activities.
        assertEquals(FreeCropActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void backGoesBack() {
        CropActivity crop = crop(Support.solid(40, 40, Color.BLUE));
        crop.findViewById(R.id.back).performClick();
        assertTrue(crop.isFinishing());
    }

    @Test
    public void adShowsOnceThreeSecondsAfterResume() {
        // The flag is static and shared across tests, so it is set to a known value first.
        Home_activity.shouldShowAd = true;
        BitmapHolder.bitmap = Support.solid(40, 40, Color.BLUE);
        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class).setup();
        // Idling the main looper runs delayed tasks that fall due. The flag still reads true at
        // 2.9 s and false by 3.1 s, which brackets the three-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(Home_activity.shouldShowAd);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(Home_activity.shouldShowAd);

        // Pausing and resuming after the flag has cleared must not show the ad again. The listener
        // counts displays over the next four seconds.
        controller.pause().resume();
        final int[] shown = {0};
        controller.get().interstitialAd.setAdListener(new InterstitialAdListener() {
            public void onError(Ad ad, AdError adError) {
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onInterstitialDisplayed(Ad ad) {
                shown[0]++;
            }

            public void onInterstitialDismissed(Ad ad) {
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, shown[0]);
    }

    @Test
    public void automaticRemovalMakesTheGroundTransparent() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through server.getAddress().
        HttpServer server = SegmentServer.start(0);
        try {
            Bitmap picture = Support.solid(60, 60, Color.WHITE);
            Paint red = new Paint();
            red.setColor(Color.RED);
            // A red square on white gives the removal a subject and a background to tell apart.
            new Canvas(picture).drawRect(20, 20, 40, 40, red);
            CropActivity crop = crop(picture);
            crop.apiUrl = "http://127.0.0.1:" + server.getAddress().getPort() + SegmentServer.PATH;
            crop.findViewById(R.id.btn_save).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.autobg).performClick();

            // peek leaves the intent queued, so the next line can still read it.
            Support.waitFor(() -> shadowOf(crop).peekNextStartedActivity() != null);
            assertEquals(EditImage_activity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
            // Pixel (5,5) lies in the white border outside the square, so it must have become
            // fully transparent.
            assertEquals(0, Support.alpha(BitmapHolder.bitmap, 5, 5));
            int centre = BitmapHolder.bitmap.getPixel(30, 30);
            assertEquals(255, Color.alpha(centre));
            // The loose bounds, rather than exact red, leave room for small colour changes in the
            // returned image.
            assertTrue(Color.red(centre) > 200 && Color.green(centre) < 60 && Color.blue(centre) < 60);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void automaticRemovalFailsWithNoServiceOrACutReply() throws Exception {
        int port;
        // Opening and closing a socket on port 0 yields a port with nothing listening at that
        // moment, so the request is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        removalFails("http://127.0.0.1:" + port + SegmentServer.PATH);

        HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // This handler sends the start of a JSON string value and never finishes it, so the client
        // receives a truncated reply.
        cut.createContext(SegmentServer.PATH, exchange -> {
            exchange.getRequestBody().readAllBytes();
            // A length of 0 makes the server send the body chunked, with no length announced.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("{\"body_image\":\"".getBytes());
            exchange.getResponseBody().flush();
            // Throwing from the handler makes the server drop the exchange in the middle of the
            // string.
            throw new IOException("the connection drops");
        });
        cut.start();
        try {
            removalFails("http://127.0.0.1:" + cut.getAddress().getPort() + SegmentServer.PATH);
        } finally {
            cut.stop(0);
        }
    }

    /**
     * Shared check for both failure cases. Toasts are reset first so an earlier toast cannot
     * satisfy the wait, and no next screen may have been started.
     */
    public void removalFails(String url) throws Exception {
        ShadowToast.reset();
        CropActivity crop = crop(Support.solid(40, 40, Color.BLUE));
        crop.apiUrl = url;
        crop.findViewById(R.id.btn_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.autobg).performClick();

        // Waits for the failure toast, since the failed request is reported asynchronously.
        Support.waitFor(() -> "Failed!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(crop).getNextStartedActivity());
    }
}
