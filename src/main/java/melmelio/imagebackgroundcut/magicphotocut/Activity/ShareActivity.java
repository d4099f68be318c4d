/*
 * Shows BitmapHolder.finalBitmap. On Share it wraps the file at BitmapHolder.imagePath in a
 * FileProvider content Uri and offers it to any app that accepts an image/jpeg send. Both values
 * come from the static holder, so the screen depends on the saving step having set them first.
 */
package melmelio.imagebackgroundcut.magicphotocut.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import melmelio.imagebackgroundcut.magicphotocut.R;

import unnamed.BitmapHolder;

/**
 * Shows the saved image (BitmapHolder.finalBitmap). Share sends the saved file through a chooser as
 * a content Uri, since Android refuses file Uris in intents.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.iv_image)).setImageBitmap(BitmapHolder.finalBitmap);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.share:
                // The authority must equal the one the app's FileProvider is declared with.
                // getUriForFile throws IllegalArgumentException if the authority is unknown or the
                // file lies outside that provider's configured paths.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(BitmapHolder.imagePath));
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/jpeg");
                send.putExtra(Intent.EXTRA_STREAM, uri);
                // Without this flag the receiving app could not read the content Uri, because it
                // holds no permission on this app's provider.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, "Share image"));
                break;
            default:
                break;
        }
    }
}
