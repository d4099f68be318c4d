/*
 * Runs the editing screen where a cut-out image sits over a background and is adjusted before the
 * effect editor opens. bindViews wires a bottom tab bar whose clicks all go through onClick. Each
 * tab recolours the bar and calls editStateListener, so any sticker in edit mode is released
 * first. The cut-out comes from BitmapHolder.bitmap at start and again when the eraser screen
 * returns, and backgrounds come from the gallery, a color picker or a grid of bundled drawables.
 * Done captures mainFrame into static bitmaps, opens the effect editor and shows an interstitial
 * ad if one has loaded.
 */
package melmelio.imagebackgroundcut.magicphotocut.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import melmelio.imagebackgroundcut.magicphotocut.R;

import unnamed.BitmapHolder;
import unnamed.BackgroundItem;
import unnamed.TouchDragListener;
import unnamed.AdCallback;
import unnamed.AdLoadRequest;
import unnamed.EditStateListener;
import unnamed.OptionsDialog;
import unnamed.StickerView;
import unnamed.InterstitialManager;
import unnamed.ResultHolder;
import unnamed.BackgroundAdapter;
import unnamed.StickerAdapter;

import yuku.ambilwarna.AmbilWarnaDialog;

public class EditImage_activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Snapshot of mainFrame taken when Done is tapped; it is static, so it stays reachable after
     * this activity is gone.
     */
    public static Bitmap savedBitmap;
    /**
     * Uri of the last gallery pick, kept static and overwritten on each successful pick.
     */
    public static Uri selectedImageUri;
    /**
     * Starting color handed to the color picker when it opens.
     */
    public int initialColor;
    public LinearLayout bgLayout, eraserLayout, flipLayout, opacityLayout, stickerLayout;
    public ImageView eraserIcon, flipIcon, bgIcon, opacityIcon, stickerIcon;
    public TextView eraserText, flipText, bgText, opacityText, stickerText;

    public ImageView backgroundImage, croppedImage, backButton;
    /**
     * Drawable resource id of the sticker last chosen from the sticker grid.
     */
    public Integer selectedStickerRes;
    /**
     * Shared between showBackgroundDialog and its grid click handler, which dismisses the
     * background dialog through this field once an item is picked.
     */
    public Dialog dialog;
    /**
     * The sticker currently in edit mode, or null before any sticker is added; setActiveSticker
     * keeps at most one sticker in edit mode.
     */
    public StickerView activeSticker;
    public LinearLayout bottomLayout;
    public LinearLayout doneLayout;
    public SeekBar opacitySeekBar;
    public FrameLayout mainFrame;
    /**
     * Stickers in the order they were added to mainFrame; onRemove drops an entry and
     * onMoveToFront moves an entry to the end.
     */
    public ArrayList<View> stickerViews = new ArrayList<>();
    public GridView backgroundGrid;
    public ArrayList<BackgroundItem> backgrounds;
    public InterstitialManager interstitialManager;
    public ArrayList<Integer> stickerResIds;
    public GridView stickerGrid;


    /**
     * Each highlight method paints one tab's icon and label in theme_color and the other four
     * white, so exactly one tab looks selected.
     */
    public final void highlightFlipTab() {
        eraserIcon.setColorFilter(getResources().getColor(R.color.white));
        eraserText.setTextColor(getResources().getColor(R.color.white));
        flipIcon.setColorFilter(getResources().getColor(R.color.theme_color));
        flipText.setTextColor(getResources().getColor(R.color.theme_color));
        bgIcon.setColorFilter(getResources().getColor(R.color.white));
        bgText.setTextColor(getResources().getColor(R.color.white));
        opacityIcon.setColorFilter(getResources().getColor(R.color.white));
        opacityText.setTextColor(getResources().getColor(R.color.white));
        stickerIcon.setColorFilter(getResources().getColor(R.color.white));
        stickerText.setTextColor(getResources().getColor(R.color.white));
    }

    public final void highlightOpacityTab() {
        eraserIcon.setColorFilter(getResources().getColor(R.color.white));
        eraserText.setTextColor(getResources().getColor(R.color.white));
        flipIcon.setColorFilter(getResources().getColor(R.color.white));
        flipText.setTextColor(getResources().getColor(R.color.white));
        bgIcon.setColorFilter(getResources().getColor(R.color.white));
        bgText.setTextColor(getResources().getColor(R.color.white));
        opacityIcon.setColorFilter(getResources().getColor(R.color.theme_color));
        opacityText.setTextColor(getResources().getColor(R.color.theme_color));
        stickerIcon.setColorFilter(getResources().getColor(R.color.white));
        stickerText.setTextColor(getResources().getColor(R.color.white));
    }

    public final void highlightStickerTab() {
        eraserIcon.setColorFilter(getResources().getColor(R.color.white));
        eraserText.setTextColor(getResources().getColor(R.color.white));
        flipIcon.setColorFilter(getResources().getColor(R.color.white));
        flipText.setTextColor(getResources().getColor(R.color.white));
        bgIcon.setColorFilter(getResources().getColor(R.color.white));
        bgText.setTextColor(getResources().getColor(R.color.white));
        opacityIcon.setColorFilter(getResources().getColor(R.color.white));
        opacityText.setTextColor(getResources().getColor(R.color.white));
        stickerIcon.setColorFilter(getResources().getColor(R.color.theme_color));
        stickerText.setTextColor(getResources().getColor(R.color.theme_color));
    }

    public final void loadInterstitialAd() {
        // Starts an ad load with an empty request; it is called once in onCreate and again each
        // time an ad is closed, so a fresh ad is ready for the next Done.
        interstitialManager.loadAd(new AdLoadRequest.Builder().build());
    }

    
    public void showBackgroundDialog() {
        dialog = new Dialog(EditImage_activity.this);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bg);
        // Integer math divides before it multiplies, so a 1080-pixel width gives 1080 / 100 = 10,
        // then 10 * 85 = 850, slightly under a true 85%.
        dialog.getWindow().setLayout(getScreenWidth(this) / 100 * 85, getScreenHeight(this) / 100 * 85);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        backgroundGrid = dialog.findViewById(R.id.gridViewDialog);
        TextView title = dialog.findViewById(R.id.txtGuide);
        title.setText("Background");

        // Must come after backgroundGrid is found above, because populateBackgrounds attaches its
        // adapter and click handler to that grid.
        populateBackgrounds();
        dialog.show();

    }


    /**
     * Rebuilds the list on every call, so opening the sticker dialog again never duplicates
     * entries; a grid position maps straight to the resource id at the same index.
     */
    public final void populateStickers() {
        stickerResIds = new ArrayList<>();
        stickerResIds.add(R.drawable.st1);
        stickerResIds.add(R.drawable.st2);
        stickerResIds.add(R.drawable.st3);
        stickerResIds.add(R.drawable.st4);
        stickerResIds.add(R.drawable.st5);
        stickerResIds.add(R.drawable.st6);
        stickerResIds.add(R.drawable.st7);
        stickerResIds.add(R.drawable.st8);
        stickerResIds.add(R.drawable.st9);
        stickerResIds.add(R.drawable.st10);
        stickerResIds.add(R.drawable.st11);
        stickerResIds.add(R.drawable.st12);
        stickerResIds.add(R.drawable.st13);
        stickerResIds.add(R.drawable.st14);
        stickerResIds.add(R.drawable.st15);
        stickerResIds.add(R.drawable.st16);
        stickerResIds.add(R.drawable.st17);
        stickerResIds.add(R.drawable.st18);
        stickerResIds.add(R.drawable.st19);
        stickerResIds.add(R.drawable.st20);
        stickerResIds.add(R.drawable.st21);
        stickerResIds.add(R.drawable.st22);
        stickerResIds.add(R.drawable.st23);
        stickerResIds.add(R.drawable.st24);
        stickerResIds.add(R.drawable.st25);
        stickerResIds.add(R.drawable.st26);
        stickerResIds.add(R.drawable.st27);
        stickerResIds.add(R.drawable.st28);
        stickerResIds.add(R.drawable.st29);
        stickerResIds.add(R.drawable.st30);
        stickerResIds.add(R.drawable.st31);
        stickerResIds.add(R.drawable.st32);
        stickerResIds.add(R.drawable.st33);
        stickerResIds.add(R.drawable.st34);
        stickerResIds.add(R.drawable.st35);
        stickerResIds.add(R.drawable.st36);
        stickerResIds.add(R.drawable.st37);
        stickerResIds.add(R.drawable.st38);
        stickerResIds.add(R.drawable.st39);
        stickerResIds.add(R.drawable.st40);
        stickerResIds.add(R.drawable.st41);
        stickerResIds.add(R.drawable.st42);
        stickerResIds.add(R.drawable.st43);
        stickerResIds.add(R.drawable.st44);
        stickerResIds.add(R.drawable.st45);
        stickerResIds.add(R.drawable.st46);
        stickerResIds.add(R.drawable.st47);

    }

    /**
     * Each item pairs a thumbnail resource with a full-size background resource. The grid shows
     * them in list order, not numeric order, so th_12 comes first and th_2 appears after th_14.
     */
    public final void populateBackgrounds() {
        backgrounds = new ArrayList<>();

        backgrounds.add(new BackgroundItem(R.drawable.th_12, R.drawable.b12));
        backgrounds.add(new BackgroundItem(R.drawable.th_1, R.drawable.b1));
        backgrounds.add(new BackgroundItem(R.drawable.th_3, R.drawable.b3));
        backgrounds.add(new BackgroundItem(R.drawable.th_4, R.drawable.b4));
        backgrounds.add(new BackgroundItem(R.drawable.th_5, R.drawable.b5));
        backgrounds.add(new BackgroundItem(R.drawable.th_6, R.drawable.b6));
        backgrounds.add(new BackgroundItem(R.drawable.th_7, R.drawable.b7));
        backgrounds.add(new BackgroundItem(R.drawable.th_8, R.drawable.b8));
        backgrounds.add(new BackgroundItem(R.drawable.th_9, R.drawable.b9));
        backgrounds.add(new BackgroundItem(R.drawable.th_10, R.drawable.b10));
        backgrounds.add(new BackgroundItem(R.drawable.th_11, R.drawable.b11));
        backgrounds.add(new BackgroundItem(R.drawable.th_13, R.drawable.b13));
        backgrounds.add(new BackgroundItem(R.drawable.th_14, R.drawable.b14));
        backgrounds.add(new BackgroundItem(R.drawable.th_2, R.drawable.b2));
        backgrounds.add(new BackgroundItem(R.drawable.th_15, R.drawable.b15));
        backgrounds.add(new BackgroundItem(R.drawable.th_16, R.drawable.b16));
        backgrounds.add(new BackgroundItem(R.drawable.th_17, R.drawable.b17));
        backgrounds.add(new BackgroundItem(R.drawable.th_18, R.drawable.b18));
        backgrounds.add(new BackgroundItem(R.drawable.th_19, R.drawable.b19));
        backgrounds.add(new BackgroundItem(R.drawable.th_20, R.drawable.b20));


        BackgroundAdapter adapter = new BackgroundAdapter(this, backgrounds);
        backgroundGrid.setAdapter(adapter);

        backgroundGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BackgroundItem selectedBackground = backgrounds.get(position);
                // Stores the full-size resource id, not the thumbnail, in the shared BitmapHolder
                // before it is decoded below.
                BitmapHolder.backgroundResId = selectedBackground.getBackgroundResId();

                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), BitmapHolder.backgroundResId);
                backgroundImage.setImageBitmap(bitmap);

                // Uses the dialog field set by showBackgroundDialog; picking an item closes the
                // dialog in the same tap.
                dialog.dismiss();
            }
        });
    }
    public final void showStickerDialog() {
        // A local dialog, unlike the background dialog, so the field read by getDialog is left
        // alone.
        final Dialog dialog = new Dialog(EditImage_activity.this);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sticker);
        dialog.getWindow().setLayout(getScreenWidth(this) / 100 * 85, getScreenHeight(this) / 100 * 85);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        stickerGrid = dialog.findViewById(R.id.sticker_list);

        populateStickers();
        StickerAdapter adapter = new StickerAdapter(this, stickerResIds);
        stickerGrid.setAdapter(adapter);
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Resets the background of every grid cell currently laid out to R.color.tran.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    parent.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.tran));
                }
                // A new StickerView is made on every pick, so repeated picks stack several
                // stickers in mainFrame.
                final StickerView sticker = new StickerView(EditImage_activity.this);

                selectedStickerRes = stickerResIds.get(position);
                sticker.setImageResource(selectedStickerRes);
                dialog.dismiss();
                sticker.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onRemove() {
                        // Removes the sticker both from the tracking list and from the frame so
                        // the two stay in step.
                        stickerViews.remove(sticker);
                        mainFrame.removeView(sticker);
                    }

                    @Override
                    public void onMoveToFront(StickerView stickerView) {
                        // If the sticker is already last in stickerViews it returns early;
                        // otherwise it is taken out and appended to the end of the list.
                        int currentIndex = stickerViews.indexOf(stickerView);
                        if (currentIndex == stickerViews.size() - 1) {
                            return;
                        }
                        StickerView next = (StickerView) stickerViews.remove(currentIndex);
                        stickerViews.add(stickerViews.size(), next);
                    }

                    @Override
                    public void onSelected(StickerView stickerView) {
                        // Switches off edit mode on the sticker that held it before the tapped one
                        // takes over.
                        getSelectedSticker(EditImage_activity.this).setInEdit(false);
                        activeSticker = stickerView;
                        activeSticker.setInEdit(true);
                    }
                });
                // Each sticker fills mainFrame, so it is included when the whole frame is captured
                // on Done.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                mainFrame.addView(sticker, params);
                stickerViews.add(sticker);
                // Goes through setActiveSticker, which clears edit mode on the earlier sticker and
                // turns it on for the new one.
                selectSticker(EditImage_activity.this, sticker);
            }
        });

        TextView title = dialog.findViewById(R.id.txtGuide);
        title.setText("Sticker");


        dialog.show();
    }

    /**
     * Builds the ad manager with the ad unit id from resources. Its callback reloads after every
     * close, and load success and failure are ignored.
     */
    public final InterstitialManager createInterstitial() {


        InterstitialManager manager = new InterstitialManager(EditImage_activity.this);
        manager.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
        manager.setAdCallback(new AdCallback() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailed() {

            }
        });

        return manager;
    }

    public final void showInterstitialIfLoaded() {
        // Shows nothing when no ad has loaded yet, so Done still works without an ad.
        if (interstitialManager != null && interstitialManager.isLoaded()) {
            interstitialManager.show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 105: result of the eraser screen, 22: image picked from the gallery
        if (requestCode == 105 && resultCode == RESULT_OK) {
            // Shows the bitmap now in BitmapHolder.bitmap, the same shared holder bindViews read
            // at start.
            croppedImage.setImageBitmap(BitmapHolder.bitmap);
        } else if (requestCode == 22 && resultCode == RESULT_OK) {
            // The picked image's Uri comes from the returned intent.
            selectedImageUri = data.getData();
            try (InputStream inputStream = getContentResolver().openInputStream(selectedImageUri)) {
                // BitmapFactory.decodeStream returns null for data it cannot decode, and that null
                // is stored and shown as an empty background.
                BitmapHolder.pickedBitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                // The previously picked image is kept
            }
            // Runs even when opening the stream failed, showing whatever pickedBitmap already
            // held.
            backgroundImage.setImageBitmap(BitmapHolder.pickedBitmap);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image_activity);
        // Makes the window fullscreen right after the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Wires views before the ad setup, so the editor can be used while the first ad loads.
        bindViews();

        // The manager must exist before loadInterstitialAd, which calls straight into this field.
        interstitialManager = createInterstitial();
        loadInterstitialAd();
    }

    public final void bindViews() {

        backButton = findViewById(R.id.ll_back);
        backButton.setOnClickListener(this);

        doneLayout = findViewById(R.id.ll_done);
        doneLayout.setOnClickListener(this);

        backgroundImage = findViewById(R.id.iv_background);
        croppedImage = findViewById(R.id.iv_cropedImage);
        // The cut-out starts as whatever bitmap is in the shared BitmapHolder when the screen
        // opens.
        croppedImage.setImageBitmap(BitmapHolder.bitmap);
        // A TouchDragListener instance is attached to the cut-out image as its touch handler.
        croppedImage.setOnTouchListener(new TouchDragListener());

        eraserLayout = findViewById(R.id.ll_eraser);
        eraserLayout.setOnClickListener(this);

        flipLayout = findViewById(R.id.ll_flip);
        flipLayout.setOnClickListener(this);

        bgLayout = findViewById(R.id.ll_bg);
        bgLayout.setOnClickListener(this);
        stickerLayout = findViewById(R.id.sticker);
        stickerLayout.setOnClickListener(this);

        eraserIcon = findViewById(R.id.i_eraser);
        flipIcon = findViewById(R.id.i_filp);
        bgIcon = findViewById(R.id.i_bg);
        opacityIcon = findViewById(R.id.i_opeacity);
        stickerIcon = findViewById(R.id.i_sticker);

        eraserText = findViewById(R.id.t_eraser);
        flipText = findViewById(R.id.t_filp);
        bgText = findViewById(R.id.t_bg);
        opacityText = findViewById(R.id.t_opacity);
        stickerText = findViewById(R.id.t_sticker);

        opacityLayout = findViewById(R.id.opeacity);
        opacityLayout.setOnClickListener(this);

        bottomLayout = findViewById(R.id.layout);

        opacitySeekBar = findViewById(R.id.seek_brightness);
        // The seek bar sets the cut-out's opacity, although its id says brightness; the listener
        // sets the alpha and keeps the seek bar visible.
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress onto alpha; for example, progress 128 gives 128 / 255 ≈ 0.50, a
                // half-transparent cut-out, and progress 0 gives 0.
                float alphaValue = progress / 255.0f;
                croppedImage.setAlpha(alphaValue);
                Log.e("alpha", "onProgressChanged: " + croppedImage.getAlpha());
                getOpacitySeekBar(EditImage_activity.this).setVisibility(View.VISIBLE);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mainFrame = findViewById(R.id.mainframe);
        // Tapping the bare frame clears sticker edit mode through the same listener the tabs use.
        mainFrame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                editStateListener.onEditStateChanged();
            }
        });
    }

    @SuppressLint("WrongConstant")
    public static int getScreenWidth(Context c) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * @param c
     * @return the screen height in pixels
     */
    @SuppressLint("WrongConstant")
    public static int getScreenHeight(Context c) {
        // Same lookup as getScreenWidth, but heightPixels is returned.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }


    @Override
    @SuppressLint("ResourceAsColor")
    public void onClick(View v) {

        // Every case except Done highlights its own tab, and every case calls editStateListener,
        // so a selected sticker is released before the action runs.
        switch (v.getId()) {
            case R.id.ll_back:
                // Clears sticker edit mode before leaving the screen.
                editStateListener.onEditStateChanged();
                onBackPressed();

                break;
            case R.id.ll_bg:
                highlightBgTab();
                editStateListener.onEditStateChanged();

                OptionsDialog dialog = new OptionsDialog.OptionsDialogBuilder(this).create();
                dialog.setTitle("Select image type");
                // Gallery opens the system picker with request code 22, which onActivityResult
                // decodes into the background.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Gallery", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Handle the Positive button click
                        Intent imageIntent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(imageIntent, 22);
                    }
                });
                // Color opens the picker without an alpha slider.
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Color", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Handle the Negative button click
                        openColorPicker(false);
                    }
                });
                // Background opens the grid of bundled backgrounds.
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Background", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Handle the Neutral button click
                        showBackgroundDialog();
                    }
                });
                // The buttons are recoloured in the show listener, after the dialog has built
                // them, so getButton returns the real buttons.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        // Retrieve the buttons of the dialog
                        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);

                        // Change the text color of buttons
                        positiveButton.setTextColor(getResources().getColor(R.color.dialog_theme));
                        negativeButton.setTextColor(getResources().getColor(R.color.dialog_theme));
                        neutralButton.setTextColor(getResources().getColor(R.color.dialog_theme));
                    }
                });
                dialog.show();


                break;
            case R.id.ll_eraser:
                highlightEraserTab();
                editStateListener.onEditStateChanged();
                // Hides the opacity panel before leaving for the eraser screen.
                bottomLayout.setVisibility(View.GONE);
                // Request code 105 makes onActivityResult reload the cut-out from
                // BitmapHolder.bitmap when the eraser screen finishes with RESULT_OK.
                startActivityForResult(new Intent(this, EraseNewActivity.class), 105);
                break;

            case R.id.ll_done:
                // Done clears every tab highlight instead of selecting one.
                resetTabColors();
                bottomLayout.setVisibility(View.GONE);
                // Edit mode must be cleared before the capture below, so the active sticker is out
                // of edit mode when the frame is captured.
                editStateListener.onEditStateChanged();
                // Caching is turned on only for the capture. Each createBitmap copies the cache,
                // giving savedBitmap and ResultHolder.bitmap separate copies that stay valid after
                // caching is turned off again.
                mainFrame.setDrawingCacheEnabled(true);
                savedBitmap = Bitmap.createBitmap(mainFrame.getDrawingCache());
                ResultHolder.bitmap = Bitmap.createBitmap(mainFrame.getDrawingCache());
                mainFrame.setDrawingCacheEnabled(false);
                startActivity(new Intent(this, GPS_EffectEditorActivity.class));
                // The ad is shown after the next activity has been started.
                showInterstitialIfLoaded();

                break;

            case R.id.ll_flip:
                highlightFlipTab();
                editStateListener.onEditStateChanged();
                bottomLayout.setVisibility(View.GONE);
                // The cast relies on the cut-out having been set as a bitmap, as bindViews and
                // onActivityResult do.
                Bitmap bitmap = ((BitmapDrawable) croppedImage.getDrawable()).getBitmap();

                Matrix matrix = new Matrix();
                // A scale of -1 on x mirrors the image left to right; since createBitmap keeps the
                // same width and height, tapping Flip twice restores the original orientation.
                matrix.preScale(-1, 1);

                croppedImage.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
                break;
            case R.id.opeacity:
                highlightOpacityTab();
                editStateListener.onEditStateChanged();

                // The opacity tab toggles the bottom panel, while the other tabs always hide it.
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.GONE);

                } else {
                    bottomLayout.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.sticker:
                highlightStickerTab();
                editStateListener.onEditStateChanged();
                bottomLayout.setVisibility(View.GONE);
                showStickerDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Paints every tab white, so none looks selected.
     */
    public final void resetTabColors() {
        eraserIcon.setColorFilter(getResources().getColor(R.color.white));
        eraserText.setTextColor(getResources().getColor(R.color.white));
        flipIcon.setColorFilter(getResources().getColor(R.color.white));
        flipText.setTextColor(getResources().getColor(R.color.white));
        bgIcon.setColorFilter(getResources().getColor(R.color.white));
        bgText.setTextColor(getResources().getColor(R.color.white));
        opacityIcon.setColorFilter(getResources().getColor(R.color.white));
        opacityText.setTextColor(getResources().getColor(R.color.white));
        stickerIcon.setColorFilter(getResources().getColor(R.color.white));
        stickerText.setTextColor(getResources().getColor(R.color.white));
    }

    public final void highlightBgTab() {
        eraserIcon.setColorFilter(getResources().getColor(R.color.white));
        eraserText.setTextColor(getResources().getColor(R.color.white));
        flipIcon.setColorFilter(getResources().getColor(R.color.white));
        flipText.setTextColor(getResources().getColor(R.color.white));
        bgIcon.setColorFilter(getResources().getColor(R.color.theme_color));
        bgText.setTextColor(getResources().getColor(R.color.theme_color));
        opacityIcon.setColorFilter(getResources().getColor(R.color.white));
        opacityText.setTextColor(getResources().getColor(R.color.white));
        stickerIcon.setColorFilter(getResources().getColor(R.color.white));
        stickerText.setTextColor(getResources().getColor(R.color.white));
    }

    public final void highlightEraserTab() {
        eraserIcon.setColorFilter(getResources().getColor(R.color.theme_color));
        eraserText.setTextColor(getResources().getColor(R.color.theme_color));
        flipIcon.setColorFilter(getResources().getColor(R.color.white));
        flipText.setTextColor(getResources().getColor(R.color.white));
        bgIcon.setColorFilter(getResources().getColor(R.color.white));
        bgText.setTextColor(getResources().getColor(R.color.white));
        opacityIcon.setColorFilter(getResources().getColor(R.color.white));
        opacityText.setTextColor(getResources().getColor(R.color.white));
        stickerIcon.setColorFilter(getResources().getColor(R.color.white));
        stickerText.setTextColor(getResources().getColor(R.color.white));
    }

    public final void openColorPicker(boolean supportsAlpha) {
        // Clears the image so the color, set as the view's background, shows through; the old
        // image stays cleared even if the picker is cancelled.
        backgroundImage.setImageBitmap(null);
        AmbilWarnaDialog ambilWarnaDialog = new AmbilWarnaDialog(this, initialColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // Sets the color as the background of backgroundImage.
                backgroundImage.setBackgroundColor(color);

            }
        });
        ambilWarnaDialog.show();

    }

    /**
     * Created with the activity, before onCreate, so listeners wired in bindViews can call it. It
     * only switches off edit mode on the active sticker, and does nothing when none exists.
     */
    public EditStateListener editStateListener = new EditStateListener() {
        @Override
        public void onEditStateChanged() {

            if (getSelectedSticker(EditImage_activity.this) != null) {
                getSelectedSticker(EditImage_activity.this).setInEdit(false);
            }
        }
    };

    /**
     * The static helpers below read or write this activity's fields through the instance passed
     * in; the setters return the value they were given.
     */
    public static SeekBar getOpacitySeekBar(EditImage_activity editImage_activity) {
        return editImage_activity.opacitySeekBar;
    }

    public static void openColorPicker(EditImage_activity editImage_activity, boolean supportsAlpha) {
        editImage_activity.openColorPicker(supportsAlpha);
    }

    public static ArrayList getStickerViews(EditImage_activity editImage_activity) {
        return editImage_activity.stickerViews;
    }

    public static Integer setSelectedStickerRes(EditImage_activity editImage_activity, Integer num) {
        editImage_activity.selectedStickerRes = num;
        return num;
    }

    public static StickerView getSelectedSticker(EditImage_activity editImage_activity) {
        return editImage_activity.activeSticker;
    }

    public static StickerView setSelectedSticker(EditImage_activity editImage_activity, StickerView stickerView) {
        editImage_activity.activeSticker = stickerView;
        return stickerView;
    }

    /**
     * Routes to setActiveSticker, so edit mode passes from the earlier sticker to the new one.
     */
    public static void selectSticker(EditImage_activity editImage_activity, StickerView stickerView) {
        editImage_activity.setActiveSticker(stickerView);
    }

    public static Integer getSelectedStickerRes(EditImage_activity editImage_activity) {
        return editImage_activity.selectedStickerRes;
    }

    /**
     * Turns off edit mode on any earlier sticker before switching it on for the given view,
     * keeping at most one sticker in edit mode.
     */
    public final void setActiveSticker(StickerView view) {
        if (this.activeSticker != null) {
            this.activeSticker.setInEdit(false);
        }
        this.activeSticker = view;
        // The view passed in must be non-null, because edit mode is set on it right away.
        this.activeSticker.setInEdit(true);
    }

    public static Dialog getDialog(EditImage_activity editImage_activity) {
        return editImage_activity.dialog;
    }

    /**
     * Loads a new interstitial ad through the given activity's manager.
     */
    public static void reloadInterstitial(EditImage_activity editImage_activity) {
        editImage_activity.loadInterstitialAd();
    }
}
