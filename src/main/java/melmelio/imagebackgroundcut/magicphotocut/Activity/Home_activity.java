/*
 * Starts a system image pick from the Gallery button. When the result comes back, it decodes the
 * chosen content Uri into the static BitmapHolder.bitmap and only then starts CropActivity, which
 * picks the image up from there. The PICK_IMAGE request code ties the result to this request. If
 * the image cannot be opened or decoded, a toast is shown and the screen stays put.
 */
package melmelio.imagebackgroundcut.magicphotocut.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

import melmelio.imagebackgroundcut.magicphotocut.R;

import unnamed.BitmapHolder;

/**
 * The launcher. Gallery opens the system picker; the picked image goes into BitmapHolder.bitmap and
 * the crop screen opens.
 */
public class Home_activity extends AppCompatActivity {
    /**
     * onActivityResult checks this code so that results of other requests are ignored.
     */
    public static final int PICK_IMAGE = 1;

    /**
     * True until the crop screen's interstitial ad has been dismissed.
     */
    public static boolean shouldShowAd = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the screen as it is.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // try-with-resources closes the stream even if decoding fails. An IOException from opening
        // or closing is handled the same way as an unreadable image.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            BitmapHolder.bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            BitmapHolder.bitmap = null;
        }
        // decodeStream returns null for data it cannot decode, so this single check covers both
        // that case and the IOException path.
        if (BitmapHolder.bitmap == null) {
            Toast.makeText(this, "Cannot open that image", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(new Intent(this, CropActivity.class));
    }
}
