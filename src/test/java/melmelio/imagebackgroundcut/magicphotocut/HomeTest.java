/*
 * Starts the home screen as the launcher would and checks the gallery pick. A picked picture is
 * decoded at full size into BitmapHolder.bitmap and leads to the crop screen, while a cancelled
 * pick starts no named screen.
 */
package melmelio.imagebackgroundcut.magicphotocut;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import melmelio.imagebackgroundcut.magicphotocut.Activity.CropActivity;
import melmelio.imagebackgroundcut.magicphotocut.Activity.Home_activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import unnamed.BitmapHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Resolves MAIN/LAUNCHER through the package manager, so the tests fail if the manifest names
     * another entry activity.
     */
    public Home_activity startFromLauncher() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        assertEquals(Home_activity.class.getName(), name);
        return Robolectric.buildActivity(Home_activity.class, launch).setup().get();
    }

    @Test
    public void pickedImageGoesToTheCropScreen() throws Exception {
        Home_activity home = startFromLauncher();
        home.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The reply carries a file Uri to a 30x20 PNG in the cache directory, and that size must
        // reach the holder unscaled.
        Intent picked = new Intent().setData(Support.png(home, Support.solid(30, 20, Color.RED), "pick"));
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, picked);

        assertEquals(30, BitmapHolder.bitmap.getWidth());
        assertEquals(20, BitmapHolder.bitmap.getHeight());
        assertEquals(CropActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledPickStaysHome() {
        Home_activity home = startFromLauncher();
        home.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // getNextStartedActivity removes each intent it returns, so this drains the queue; every
        // intent left, the pick included, must have no component.
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }
}
