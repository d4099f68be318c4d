/*
 * Lets the user crop a photo held in the shared BitmapHolder, with a free or fixed aspect ratio
 * and 90-degree rotation, and then passes the crop on to a manual editing screen or to a remote
 * segmentation endpoint. Saving writes the crop back into BitmapHolder.bitmap, which is the
 * hand-off between screens. On the automatic path the crop is JPEG-encoded and SegmentTask posts
 * it through postMultipart. The Base64 image from the JSON reply is then decoded into BitmapHolder
 * and the edit screen is opened. A static ProgressDialog is created before the upload, advanced by
 * updateProgress as the reply is read, and cleared afterwards. An interstitial ad is loaded on
 * each resume and shown after a delay if a flag shared with the home screen is set.
 */
package melmelio.imagebackgroundcut.magicphotocut.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.system.ErrnoException;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.theartofdev.edmodo.cropper.CropImageView;

import melmelio.imagebackgroundcut.magicphotocut.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

import unnamed.BitmapHolder;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView backButton;
    public CropImageView cropImageView;
    public ImageView rotateButton;
    public ImageView saveButton;
    public LinearLayout bottomBar;
    public Uri pendingImageUri;
    public LinearLayout crop11Layout;
    public LinearLayout crop34Layout;
    public LinearLayout crop43Layout;
    public LinearLayout crop169Layout;
    public LinearLayout crop916Layout;
    public LinearLayout freeLayout;


    public static ProgressDialog progressDialog;
    /**
     * Made once when the class loads, so every request in the process uses the same 32-character
     * boundary. postMultipart puts it both in the Content-Type header and between body parts, and
     * the two must match.
     */
    public static String boundary = generateBoundary();
    public Dialog selectDialog;
    /**
     * Text form fields and binary file parts for the next upload. AutoBgClickListener fills them
     * and SegmentTask reads them.
     */
    public HashMap<String, String> formParams;
    public HashMap<String, byte[]> fileParts;
    public Bitmap resultBitmap;
    public TextView freeText;
    public TextView crop11Text;
    public TextView crop34Text;
    public TextView crop43Text;
    public TextView crop169Text;
    public TextView crop916Text;
    /**
     * Running total of degrees added by the rotate button. Each tap rotates the held bitmap by
     * this total, not by a single step.
     */
    public int rotation = 0;
    /**
     * Declared length of the last reply body, set by postMultipart and used there as the base of
     * the progress percentage. It is -1 when the server does not send a length.
     */
    public static int contentLength;
    public InterstitialAd interstitialAd;

    /**
     * Endpoint that SegmentTask posts the cropped photo to.
     */
    public String apiUrl = "https://api-us.faceplusplus.com/humanbodypp/v2/segment";

    /**
     * Picks 32 random characters from the alphabet string below, so the boundary contains only
     * letters, digits, underscores and hyphens.
     */
    public static String generateBoundary() {
        StringBuilder builder = new StringBuilder();
        Random ran = new Random();
        int count = 32;
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-";
        for (int i = 0; i < count; i++) {
            int index = ran.nextInt(63);
            builder.append(chars.charAt(index));
        }
        return builder.toString();
    }

    /**
     * Looks up the crop view, buttons and ratio options. It registers this activity as the click
     * handler for the six ratio layouts only; onCreate attaches the other three buttons
     * afterwards.
     */
    public final void bindViews() {

        this.cropImageView = findViewById(R.id.crop_imageview);
        this.backButton = findViewById(R.id.back);
        this.saveButton = findViewById(R.id.btn_save);
        this.bottomBar = findViewById(R.id.bb1);
        this.rotateButton = findViewById(R.id.btn_undo);
        this.freeLayout = findViewById(R.id.free);
        this.crop11Layout = findViewById(R.id.crop11);
        this.crop34Layout = findViewById(R.id.crop34);
        this.crop43Layout = findViewById(R.id.crop43);
        this.crop169Layout = findViewById(R.id.crop169);
        this.crop916Layout = findViewById(R.id.crop916);
        this.freeLayout.setOnClickListener(this);
        this.crop11Layout.setOnClickListener(this);
        this.crop34Layout.setOnClickListener(this);
        this.crop43Layout.setOnClickListener(this);
        this.crop169Layout.setOnClickListener(this);
        this.crop916Layout.setOnClickListener(this);
        freeText = findViewById(R.id.txtfree);
        crop11Text = findViewById(R.id.txtcrop11);
        crop34Text = findViewById(R.id.txtcrop34);
        crop43Text = findViewById(R.id.txtcrop43);
        crop169Text = findViewById(R.id.txtcrop169);
        crop916Text = findViewById(R.id.txtcrop916);
    }

    /**
     * Loads a picked or captured image into the crop view. On Android 6 and above, if read access
     * is missing and opening the URI fails in a way that needs it, the URI is kept in
     * pendingImageUri. A permission request is then made, and onRequestPermissionsResult loads the
     * image later.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri imageUri = getImageUri(data);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    if (needsStoragePermission(imageUri)) {
                        this.pendingImageUri = imageUri;
                        requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
                        return;
                    }

                }
            }
            this.cropImageView.setImageUriAsync(imageUri);
        }
    }

    /**
     * Back, save and rotate return from inside the switch. The free and ratio cases break out to
     * the shared code after the switch, which fixes or frees the ratio and recolors all six
     * labels.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                return;
            case R.id.free:
                break;
            case R.id.crop11:
                // Each ratio case sets its own ratio here. It then falls through to the code after
                // the switch, which again applies the fixed-ratio flag and the label colors.
                this.cropImageView.setFixedAspectRatio(true);
                this.cropImageView.getCroppedImage();
                this.cropImageView.setAspectRatio(1, 1);
                this.freeText.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.crop34:
                this.cropImageView.setFixedAspectRatio(true);
                this.cropImageView.getCroppedImage();
                this.cropImageView.setAspectRatio(3, 4);
                this.freeText.setTextColor(getResources().getColor(R.color.white));
                this.crop11Text.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.crop43:
                this.cropImageView.setFixedAspectRatio(true);
                this.cropImageView.getCroppedImage();
                this.cropImageView.setAspectRatio(4, 3);
                this.freeText.setTextColor(getResources().getColor(R.color.white));
                this.crop11Text.setTextColor(getResources().getColor(R.color.white));
                this.crop34Text.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.crop169:
                this.cropImageView.setFixedAspectRatio(true);
                this.cropImageView.getCroppedImage();
                this.cropImageView.setAspectRatio(16, 9);
                this.freeText.setTextColor(getResources().getColor(R.color.white));
                this.crop11Text.setTextColor(getResources().getColor(R.color.white));
                this.crop34Text.setTextColor(getResources().getColor(R.color.white));
                this.crop43Text.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.crop916:
                this.cropImageView.setFixedAspectRatio(true);
                this.cropImageView.getCroppedImage();
                this.cropImageView.setAspectRatio(9, 16);
                this.freeText.setTextColor(getResources().getColor(R.color.white));
                this.crop11Text.setTextColor(getResources().getColor(R.color.white));
                this.crop34Text.setTextColor(getResources().getColor(R.color.white));
                this.crop43Text.setTextColor(getResources().getColor(R.color.white));
                this.crop169Text.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btn_save:
                this.bottomBar.setBackgroundResource(R.drawable.border_share1);
                // The crop is requested at 500 by 500 and replaces the shared bitmap. The manual
                // editor and the upload both read it from there, and later rotations use it as
                // their source.
                BitmapHolder.bitmap = this.cropImageView.getCroppedImage(500, 500);
                // With no network neither choice is offered. The crop is still stored, but the tap
                // does nothing more.
                if (isNetworkAvailable()) {
                    this.selectDialog = new Dialog(this, R.style.Theme_MyDialog);
                    this.selectDialog.setContentView(R.layout.selectmanualdialog);
                    this.selectDialog.setCancelable(true);
                    // A transparent window, so only the dialog layout's own background shows.
                    this.selectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    this.selectDialog.show();
                    this.selectDialog.findViewById(R.id.autobg).setOnClickListener(new AutoBgClickListener());
                    this.selectDialog.findViewById(R.id.manualbg).setOnClickListener(new ManualBgClickListener());
                    return;
                }
                return;
            case R.id.btn_undo:
                // Taps add up. For example, the third tap gives rotation = 270, and the shared
                // bitmap is turned 270 degrees in one step. The shared bitmap itself is never
                // replaced here, so the turns do not stack on top of each other.
                this.rotation += 90;
                this.cropImageView.setImageBitmap(rotateBitmap(BitmapHolder.bitmap, this.rotation));
                return;
            default:
                return;
        }
        // Free unfixes the ratio and a ratio option keeps it fixed; only the tapped option's label
        // is colorPrimary.
        this.cropImageView.setFixedAspectRatio(v.getId() != R.id.free);
        this.cropImageView.getCroppedImage();
        this.freeText.setTextColor(getResources().getColor(v.getId() == R.id.free ? R.color.colorPrimary : R.color.white));
        this.crop11Text.setTextColor(getResources().getColor(v.getId() == R.id.crop11 ? R.color.colorPrimary : R.color.white));
        this.crop34Text.setTextColor(getResources().getColor(v.getId() == R.id.crop34 ? R.color.colorPrimary : R.color.white));
        this.crop43Text.setTextColor(getResources().getColor(v.getId() == R.id.crop43 ? R.color.colorPrimary : R.color.white));
        this.crop169Text.setTextColor(getResources().getColor(v.getId() == R.id.crop169 ? R.color.colorPrimary : R.color.white));
        this.crop916Text.setTextColor(getResources().getColor(v.getId() == R.id.crop916 ? R.color.colorPrimary : R.color.white));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropimage);
        // Hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bindViews();
        // Starts from whatever bitmap the previous screen left in BitmapHolder.
        cropImageView.setImageBitmap(BitmapHolder.bitmap);
        saveButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    /**
     * The request code is not checked. Any result is read as the answer to the storage request
     * made in onActivityResult, and the URI is loaded only if that URI is set and the first
     * permission was granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults can be empty if the request was interrupted, so its length is checked
        // before index 0.
        if (this.pendingImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.cropImageView.setImageUriAsync(this.pendingImageUri);
        } else {
            Toast.makeText(this, "Required permissions are not granted", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the automatic path. It dismisses the choice dialog, encodes the current shared bitmap
     * as JPEG at quality 80, and builds two new maps with the credential fields and an image_file
     * part. Then it starts a new SegmentTask.
     */
    public class AutoBgClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            CropActivity.this.selectDialog.dismiss();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BitmapHolder.bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            byte[] byteImage = baos.toByteArray();
            CropActivity.this.formParams = new HashMap<>();
            CropActivity.this.fileParts = new HashMap<>();
            formParams.put("api_key", "YOUR_API_KEY");
            formParams.put("api_secret", "YOUR_API_SECRET");
            CropActivity.this.fileParts.put("image_file", byteImage);
            try {
                new SegmentTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the user to the manual cropping screen, which picks up the crop from BitmapHolder.
     * Finishing this activity removes it from the back stack.
     */
    public class ManualBgClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            CropActivity.this.startActivity(new Intent(CropActivity.this, FreeCropActivity.class));
            CropActivity.this.finish();
        }
    }

    /**
     * Runs the upload off the UI thread. The progress dialog is shown in onPreExecute, filled by
     * updateProgress during the download, and dismissed in onPostExecute.
     */
    public class SegmentTask extends AsyncTask<Void, Integer, Void> {

        @Override
        public Void doInBackground(Void... params) {
            // Stays empty if postMultipart throws. new String of no bytes then makes the
            // JSONObject constructor fail, so every upload failure ends in the "Failed!" toast
            // below.
            byte[] bytes = new byte[0];
            try {
                bytes = CropActivity.postMultipart(apiUrl, formParams, fileParts);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONObject jObj = new JSONObject(new String(bytes));
                // The reply must contain a body_image string holding the Base64 image. If the key
                // is missing, getString throws and the failure toast is shown.
                String str = jObj.getString("body_image");
                Log.e("Str", "" + str);
                byte[] imageAsBytes = Base64.decode(str, Base64.DEFAULT);
                resultBitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                Log.e("bitmap", "" + resultBitmap);
                BitmapHolder.bitmap = resultBitmap;
                CropActivity.this.startActivity(new Intent(CropActivity.this, EditImage_activity.class));
                // Closes this screen after the edit screen starts, so going back from the editor
                // skips the crop step.
                finish();
            } catch (Exception e) {
                // Toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CropActivity.this, "Failed!", Toast.LENGTH_SHORT).show();
                    }
                });
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            // Stored in the static field so that the static updateProgress can reach it from
            // inside postMultipart.
            CropActivity.setProgressDialog(new ProgressDialog(CropActivity.this));
            // The horizontal bar shows the updateProgress percentages. Making it non-cancelable
            // keeps it up until onPostExecute.
            CropActivity.getProgressDialog().setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            CropActivity.getProgressDialog().setTitle("Please wait..");
            CropActivity.getProgressDialog().setCancelable(false);
            CropActivity.getProgressDialog().setProgress(0);
            CropActivity.getProgressDialog().show();
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // Only a dialog that is still showing is dismissed. The shared reference is then
                // cleared, so it keeps no finished screen alive.
                if (CropActivity.getProgressDialog() != null && CropActivity.getProgressDialog().isShowing()) {
                    CropActivity.getProgressDialog().dismiss();
                }
                CropActivity.setProgressDialog(null);
            } catch (Exception e) {
                CropActivity.setProgressDialog(null);
            } catch (Throwable e) {
                CropActivity.setProgressDialog(null);
            }
        }
    }

    /**
     * Returns the value it was given, so a call can be used inline.
     */
    public static ProgressDialog setProgressDialog(ProgressDialog progressDialog) {
        CropActivity.progressDialog = progressDialog;
        return progressDialog;
    }

    public static ProgressDialog getProgressDialog() {
        return CropActivity.progressDialog;
    }

    /**
     * Called for each chunk read by postMultipart. It needs the dialog that onPreExecute created,
     * which is cleared only in onPostExecute.
     */
    public static void updateProgress(int n) {
        CropActivity.getProgressDialog().setProgress(n);
    }

    /**
     * Posts the fields and files as one multipart/form-data body and returns the raw reply bytes.
     * Each part is written as a boundary line, a Content-Disposition line, a blank line, the
     * content and a CRLF, and the body ends with the closing boundary "--boundary--". Most I/O
     * errors are printed and skipped. A failed read of the reply is rethrown as
     * UncheckedIOException.
     */
    public static byte[] postMultipart(String url, HashMap<String, String> formParams, HashMap<String, byte[]> fileParts) {
        DataOutputStream out = null;
        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        try {
            conn.setRequestMethod("POST");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        // Timeouts in milliseconds: 50 seconds to connect and 100 seconds to read.
        conn.setConnectTimeout(50000);
        conn.setReadTimeout(100000);
        conn.setRequestProperty("accept", "*/*");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setRequestProperty("connection", "Keep-Alive");
        conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible;MSIE 6.0;Windows NT 5.1;SV1)");
        InputStream responseStream = null;
        try {
            out = new DataOutputStream(conn.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        Set keys = formParams.keySet();
        for (Iterator i = keys.iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            String value = formParams.get(key);
            try {
                out.writeBytes("--" + boundary + "\r\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                out.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                out.writeBytes("\r\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                out.writeBytes(value + "\r\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A null or empty file map gives a request with text fields only.
        if (fileParts != null && fileParts.size() > 0) {
            Set fileKeys = fileParts.keySet();
            for (Iterator i = fileKeys.iterator(); i.hasNext(); ) {
                String key = (String) i.next();
                try {
                    out.writeBytes("--" + boundary + "\r\n");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // Each file part gets the URL-encoded form of a single space as its filename,
                    // so the part is sent as a file upload with the name image_file or whatever
                    // the map key is.
                    out.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + urlEncode(" ") + "\"\r\n");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    out.writeBytes("\r\n");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    out.write(fileParts.get(key));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    out.writeBytes("\r\n");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            out.writeBytes("--" + boundary + "--\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            out.writeBytes("\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Closing the stream ends the request body. getResponseCode then waits for the
            // server's reply.
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int responseCode = 0;
        try {
            responseCode = conn.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("Code ", "" + responseCode);
        try {
            responseStream = conn.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The reply is copied in chunks of up to 4096 bytes into a growing in-memory buffer until
        // read returns -1.
        byte[] data = new byte[4096];
        contentLength = conn.getContentLength();
        long total = 0L;
        int count = 0;
        while (true) {

            try {
                count = responseStream.read(data);
                if (count == -1) {
                    break;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                throw new UncheckedIOException(e1);
            }
            total += count;
            os.write(data, 0, count);
            // Progress is a percentage of the declared length. For example, 2048 of 8192 bytes
            // gives 2048 * 100 / 8192 = 25. total is a long, so total * 100 cannot overflow int
            // for large bodies. A length of -1 is unknown (a chunked reply); the bar then stays.
            if (contentLength > 0) {
                Log.e("time", "time" + ((int) ((total * 100) / contentLength)));
                CropActivity.updateProgress((int) ((total * 100) / contentLength));
            }
        }

        byte[] bytes = os.toByteArray();
        Log.e("bytes", "" + os.toByteArray());
        try {
            responseStream.close();
        } catch (IOException e) {
        }
        return bytes;
    }

    /**
     * Encodes for use in a URL or form, so a space becomes "+". If the charset is not accepted,
     * the input is returned unchanged.
     */
    public static String urlEncode(String item) {
        try {
            return URLEncoder.encode(item, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return item;
    }

    public Handler adHandler = new Handler();
    /**
     * Shows the interstitial only while the home screen's shouldShowAd flag is set. If the ad has
     * not finished loading, showInterstitialAd does nothing.
     */
    public Runnable adCheck = new Runnable() {
        @Override
        public void run() {
            if (Home_activity.shouldShowAd) {
                showAd(CropActivity.this);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        loadInterstitialAd();
        // Gives the freshly requested ad 3 seconds to load before the check runs.
        adHandler.postDelayed(adCheck, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pending check is posted again by the next resume.
        adHandler.removeCallbacks(adCheck);
    }

    public static void showAd(CropActivity cropActivity) {
        cropActivity.showInterstitialAd();
    }

    /**
     * Builds a new interstitial on each resume, replacing any earlier one. After the user
     * dismisses it, the shared flag is cleared so other screens skip their ad, the next ad is
     * preloaded and any pending check is cancelled.
     */
    public final void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial_2));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Home_activity.shouldShowAd = false;
                getInterstitialAd(CropActivity.this).loadAd();
                adHandler.removeCallbacks(adCheck);
            }
        });
        interstitialAd.loadAd();
    }

    public static InterstitialAd getInterstitialAd(CropActivity cropActivity) {
        return cropActivity.interstitialAd;
    }

    public final void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }

    }

    /**
     * A network that is still connecting counts as available. No active network means false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Always points at the same file name in the external cache, so each capture overwrites the
     * last one. Returns null when the external cache directory is unavailable.
     */
    public final Uri createTempImageUri() {
        File cacheDir = getExternalCacheDir();
        return cacheDir != null ? Uri.fromFile(new File(cacheDir.getPath(), "pickImageResult.jpeg")) : null;
    }

    /**
     * Returns the temp capture file for a null intent, an intent with no data, or a camera-capture
     * action. Otherwise it returns the picked content URI. For example, a gallery pick with data
     * and no capture action gives the intent's own URI.
     */
    public Uri getImageUri(Intent resultIntent) {
        Integer captureBit = Integer.valueOf(1);
        if (resultIntent != null) {
            if (!(resultIntent.getData() == null || resultIntent == null)) {
                String action = resultIntent.getAction();
                captureBit = action != null && action.equals("android.media.action.IMAGE_CAPTURE") ? Integer.valueOf(1) : null;
            }
        }
        return captureBit != null ? createTempImageUri() : resultIntent.getData();
    }

    /**
     * Rotates around the origin with filtering. createBitmap makes a new bitmap sized to the
     * rotated bounds, so a 90-degree turn swaps width and height.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @SuppressLint("NewApi")
    public boolean needsStoragePermission(Uri uri) {
        try {
            getContentResolver().openInputStream(uri).close();
            return false;
        } catch (FileNotFoundException e) {
            return e.getCause() instanceof ErrnoException;
        } catch (Exception e2) {
            return false;
        }
    }
}
