/*
 * Editing screen that shows the bitmap from EditImage_activity.savedBitmap, applies EffectFilters
 * colour filters to it, lets the finger paint onto a BokehDrawView, and layers text stickers made
 * by Act_TextEffect on top. Touch events on the drawing view call startStroke, continueStroke and
 * endStroke in that order. These calls share lastX, lastY, strokePoints and the static
 * throttleCounter, and pass brushSize and selectedEffect with each point. Stickers are held both
 * as children of mainFrame and in stickerViews, and activeSticker is the one this code switches
 * into edit mode. Saving draws mainFrame into a bitmap, crops it to its non-transparent pixels,
 * writes a JPEG to external storage and then opens ShareActivity.
 */
package melmelio.imagebackgroundcut.magicphotocut.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import melmelio.imagebackgroundcut.magicphotocut.R;
import melmelio.imagebackgroundcut.magicphotocut.TextDemo_New.Act_TextEffect;
import melmelio.imagebackgroundcut.magicphotocut.View.BokehDrawView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.BitmapHolder;
import unnamed.EditStateListener;
import unnamed.StickerView;
import unnamed.EffectFilters;

public class GPS_EffectEditorActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Static, so it is shared by every instance; shareImage sets it to true before capturing the
     * frame.
     */
    public static boolean shareReady = false;
    /**
     * Static countdown used by continueStroke to thin out move events. It is not reset when a new
     * stroke starts, so its phase carries over from the previous stroke.
     */
    public static int throttleCounter = 0;
    /**
     * Null until the first sticker is added; every path that reads it through clearEditListener
     * checks for null first.
     */
    public StickerView activeSticker;
    public FrameLayout mainFrame;
    public ImageView editedImage, backIcon, effectIcon, magicIcon, textIcon;
    public HorizontalScrollView effectListScroll, overlayScroll;
    public LinearLayout effectsButton, overlayButton, saveButton, textButton;

    /**
     * Holds the stickers in the order that onMoveToFront maintains, with the most recently fronted
     * sticker last.
     */
    public ArrayList<View> stickerViews = new ArrayList<>();
    public TextView effectLabel, magicLabel, textLabel;
    public ImageView original, ef_1, ef_2, ef_4, ef_5, ef_6, ef_7, ef_9, ef_10, ef_11, ef_12, ef_13, ef_14, ef_15;

    public BokehDrawView bokehView;
    /**
     * brushSize and selectedEffect are passed unchanged to every drawPoint call; strokePoints
     * counts the points drawn in the current stroke.
     */
    public int brushSize, strokePoints, selectedEffect;
    /**
     * One Integer entry (autoboxed point count) is appended per finished stroke by endStroke.
     */
    public List strokeHistory;
    /**
     * Last accepted touch position, reused by continueStroke when a move is too small to count.
     */
    public float lastX, lastY;

    public ImageButton iv11, iv22, iv33, iv44, iv55, iv66, iv77, iv88, iv99, iv10, iv111, iv12, iv13, iv14, iv15, iv16;
    /**
     * Takes the active sticker out of edit mode; the tab buttons, the save button and taps on
     * mainFrame all call it.
     */
    public EditStateListener clearEditListener = new EditStateListener() {
        @Override
        public void onEditStateChanged() {
            // No sticker exists before the first addSticker, so the null check keeps a tab tap
            // from throwing.
            if (getActiveSticker(GPS_EffectEditorActivity.this) != null) {
                getActiveSticker(GPS_EffectEditorActivity.this).setInEdit(false);
            }
        }
    };

    /**
     * Static accessors that let the anonymous listeners in addSticker reach the activity's fields.
     */
    public static StickerView getActiveSticker(GPS_EffectEditorActivity activity) {
        return activity.activeSticker;
    }

    public static ArrayList getStickerViews(GPS_EffectEditorActivity activity) {
        return activity.stickerViews;
    }

    /**
     * Returns the sticker it was given, so the call can be chained.
     */
    public static StickerView setActiveSticker(GPS_EffectEditorActivity activity, StickerView stickerView) {
        activity.activeSticker = stickerView;
        return stickerView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init methods below run, because each of them looks
        // views up with findViewById.
        setContentView(R.layout.activity_gps__effect_editor);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initViews();
        initEffectViews();
        initEffectButtons();

        // The touch listener is set before the fields below are assigned, but touches are
        // delivered on the main thread only after onCreate returns, so the drawing methods always
        // see these values.
        bokehView = findViewById(R.id.view);
        bokehView.setOnTouchListener(this);
        // Strokes start with no points, an 80-pixel brush and effect 0, which is the same value
        // the first effect button sets.
        strokePoints = 0;
        brushSize = 80;
        selectedEffect = 0;
        strokeHistory = new ArrayList();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The scale type is set again on every touch event, not just once.
        bokehView.setScaleType(ImageView.ScaleType.MATRIX);
        // Other actions, such as cancel, are ignored, so a cancelled gesture never reaches
        // endStroke.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                continueStroke(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                endStroke();
                break;
        }
        // Returning true consumes ACTION_DOWN, which is what makes Android deliver the following
        // MOVE and UP events of the gesture to this listener.
        return true;
    }

    /**
     * Draws one point at the touch-down position, so a tap with no movement still leaves a mark
     * and records a count of 1.
     */
    public final void startStroke(float xp, float yp) {
        lastX = xp;
        lastY = yp;
        bokehView.drawPoint(lastX, lastY, brushSize, selectedEffect);
        strokePoints++;
    }

    public final void continueStroke(float xp, float yp) {

        // A position is accepted only if it moved at least one pixel on either axis. For example,
        // going from (10,10) to (10.4,10.6) keeps (10,10), and the throttled draw then repeats
        // that old point.
        float dx = Math.abs(xp - lastX);
        float dy = Math.abs(yp - lastY);
        if (dx >= 1 || dy >= 1) {
            lastX = xp;
            lastY = yp;
        }
        // draw only on every third move event
        if (0 == throttleCounter) {
            throttleCounter = 3;
        }
        if (3 == throttleCounter) {
            strokePoints++;
            bokehView.drawPoint(lastX, lastY, brushSize, selectedEffect);
        }
        throttleCounter--;
    }

    public final void endStroke() {
        // The point count is recorded and handed to the view before it is cleared for the next
        // stroke; reordering these lines would store and pass 0.
        strokeHistory.add(strokePoints);
        bokehView.finishStroke(strokePoints);
        strokePoints = 0;
    }

    /**
     * Each thumbnail gets the same filter that onClick later applies to editedImage, so the
     * thumbnail shows what tapping it does. All fourteen views use this activity as their click
     * listener.
     */
    public final void initEffectViews() {
        original = findViewById(R.id.original);
        original.setOnClickListener(this);
        ef_1 = findViewById(R.id.ef_1);
        ef_1.setOnClickListener(this);
        ef_2 = findViewById(R.id.ef_2);
        ef_2.setOnClickListener(this);
        ef_4 = findViewById(R.id.ef_4);
        ef_4.setOnClickListener(this);
        ef_5 = findViewById(R.id.ef_5);
        ef_5.setOnClickListener(this);
        ef_6 = findViewById(R.id.ef_6);
        ef_6.setOnClickListener(this);
        ef_7 = findViewById(R.id.ef_7);
        ef_7.setOnClickListener(this);
        ef_9 = findViewById(R.id.ef_9);
        ef_9.setOnClickListener(this);
        ef_10 = findViewById(R.id.ef_10);
        ef_10.setOnClickListener(this);
        ef_11 = findViewById(R.id.ef_11);
        ef_11.setOnClickListener(this);
        ef_12 = findViewById(R.id.ef_12);
        ef_12.setOnClickListener(this);
        ef_13 = findViewById(R.id.ef_13);
        ef_13.setOnClickListener(this);
        ef_14 = findViewById(R.id.ef_14);
        ef_14.setOnClickListener(this);
        ef_15 = findViewById(R.id.ef_15);
        ef_15.setOnClickListener(this);

        EffectFilters.applyOriginal(original);
        EffectFilters.applyEffect1(ef_1);
        EffectFilters.applyEffect2(ef_2);
        EffectFilters.applyEffect4(ef_4);
        EffectFilters.applyEffect5(ef_5);
        EffectFilters.applyEffect6(ef_6);
        EffectFilters.applyEffect7(ef_7);
        EffectFilters.applyEffect9(ef_9);
        EffectFilters.applyEffect10(ef_10);
        EffectFilters.applyEffect11(ef_11);
        EffectFilters.applyEffect12(ef_12);
        EffectFilters.applyEffect13(ef_13);
        EffectFilters.applyEffect14(ef_14);
        EffectFilters.applyEffect15(ef_15);
    }

    /**
     * The sixteen buttons set selectedEffect to 0 through 15 in declaration order, so iv10 gives
     * 9, iv111 gives 10 and iv16 gives 15. The value is read only when a point is drawn, so a
     * change affects later points, not ones already painted.
     */
    public final void initEffectButtons() {

        iv11 = findViewById(R.id.iv11);
        iv22 = findViewById(R.id.iv22);
        iv33 = findViewById(R.id.iv33);
        iv44 = findViewById(R.id.iv44);
        iv55 = findViewById(R.id.iv55);
        iv66 = findViewById(R.id.iv66);
        iv77 = findViewById(R.id.iv77);
        iv88 = findViewById(R.id.iv88);
        iv99 = findViewById(R.id.iv99);
        iv10 = findViewById(R.id.iv10);
        iv111 = findViewById(R.id.iv111);
        iv12 = findViewById(R.id.iv12);
        iv13 = findViewById(R.id.iv13);
        iv14 = findViewById(R.id.iv14);
        iv15 = findViewById(R.id.iv15);
        iv16 = findViewById(R.id.iv16);

        //set on click listener for iv 1
        iv11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedEffect = 0;
            }
        });

        // Sets effect 1.
        iv22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedEffect = 1;
            }
        });
        //set on click listener for iv 3
        iv33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedEffect = 2;
            }

        });
        //set on click listener for iv 4
        iv44.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedEffect = 3;
            }

        });
        //set on click listener for iv 5
        iv55.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedEffect = 4;
            }

        });
        //set on click listener for iv 6
        iv66.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedEffect = 5;
            }

        });
        //set on click listener for iv 7
        iv77.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedEffect = 6;
            }

        });
        //set on click listener for iv 8
        iv88.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedEffect = 7;
            }

        });
        //set on click listener for iv 9
        iv99.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedEffect = 8;
            }

        });
        //set on click listener for iv 10
        iv10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedEffect = 9;
            }

        });
        //set on click listener for iv 11
        iv111.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedEffect = 10;
            }

        });
        //set on click listener for iv 12
        iv12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedEffect = 11;
            }

        });
        //set on click listener for iv 13
        iv13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedEffect = 12;
            }

        });
        //set on click listener for iv 14
        iv14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedEffect = 13;
            }

        });
        //set on click listener for iv 15
        iv15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedEffect = 14;
            }

        });
        //set on click listener for iv 16
        iv16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedEffect = 15;
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code used when the text tab starts Act_TextEffect. A cancelled or
        // failed result adds nothing.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                // addSticker reads Act_TextEffect.textBitmap, so that static must already hold the
                // new text image when this result arrives.
                addSticker();
            }
        }
    }


    /**
     * Every branch that opens or runs a tool first takes the active sticker out of edit mode.
     */
    @Override
    @SuppressLint("WrongCall")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_overlay:

                // The overlay and effect panels are mutually exclusive: this hides the effect list
                // and toggles the overlay panel. For example, with effects showing, one tap here
                // leaves only the overlay visible, and a second tap hides both.
                highlightMagicTab();
                clearEditListener.onEditStateChanged();
                effectListScroll.setVisibility(View.GONE);
                if (overlayScroll.getVisibility() == View.VISIBLE)
                    overlayScroll.setVisibility(View.GONE);
                else
                    overlayScroll.setVisibility(View.VISIBLE);
                break;

            case R.id.ll_effects:

                // This is the mirror of the overlay branch: it hides the overlay panel and toggles
                // the effect list.
                highlightEffectTab();
                clearEditListener.onEditStateChanged();
                overlayScroll.setVisibility(View.GONE);
                if (effectListScroll.getVisibility() == View.VISIBLE)
                    effectListScroll.setVisibility(View.GONE);
                else
                    effectListScroll.setVisibility(View.VISIBLE);
                break;

            case R.id.ll_back:
                onBackPressed();
                break;

            case R.id.text:
                highlightTextTab();
                clearEditListener.onEditStateChanged();
                overlayScroll.setVisibility(View.GONE);
                effectListScroll.setVisibility(View.GONE);
                // The request code must match the check in onActivityResult, or the text result
                // will not become a sticker.
                startActivityForResult(new Intent(this, Act_TextEffect.class), 200);
                break;

            case R.id.ll_save:
                // Edit mode is switched off and the panels and tab highlights are cleared before
                // shareImage draws mainFrame, so the captured image reflects that state.
                clearEditListener.onEditStateChanged();
                overlayScroll.setVisibility(View.GONE);
                effectListScroll.setVisibility(View.GONE);
                resetTabColors();
                shareImage();
                break;


            case R.id.original:
                // The effect thumbnails apply their filter to the main image; the ids here match
                // the fourteen views wired up in initEffectViews.
                EffectFilters.applyOriginal(editedImage);
                break;

            case R.id.ef_1:
                EffectFilters.applyEffect1(editedImage);
                break;

            case R.id.ef_2:
                EffectFilters.applyEffect2(editedImage);
                break;

            case R.id.ef_4:
                EffectFilters.applyEffect4(editedImage);
                break;

            case R.id.ef_5:
                EffectFilters.applyEffect5(editedImage);
                break;

            case R.id.ef_6:
                EffectFilters.applyEffect6(editedImage);
                break;

            case R.id.ef_7:
                EffectFilters.applyEffect7(editedImage);
                break;

            case R.id.ef_9:
                EffectFilters.applyEffect9(editedImage);
                break;

            case R.id.ef_10:
                EffectFilters.applyEffect10(editedImage);
                break;

            case R.id.ef_11:
                EffectFilters.applyEffect11(editedImage);
                break;

            case R.id.ef_12:
                EffectFilters.applyEffect12(editedImage);
                break;

            case R.id.ef_13:
                EffectFilters.applyEffect13(editedImage);
                break;

            case R.id.ef_14:
                EffectFilters.applyEffect14(editedImage);

                break;
            case R.id.ef_15:
                EffectFilters.applyEffect15(editedImage);
                break;
        }
    }

    /**
     * If the save fails, a toast is shown and the screen stays open. ShareActivity is started only
     * after the file has been written.
     */
    public final void shareImage() {
        shareReady = true;
        // captureView returns null when the frame has no visible pixels. saveBitmapToStorage then
        // fails on compress and returns false, which leads to the toast.
        BitmapHolder.finalBitmap = captureView(mainFrame);
        if (!saveBitmapToStorage(BitmapHolder.finalBitmap)) {
            Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent i = new Intent(GPS_EffectEditorActivity.this, ShareActivity.class);
        startActivity(i);

    }

    public final void initViews() {

        effectIcon = findViewById(R.id.i_effect);
        magicIcon = findViewById(R.id.i_magic);
        textIcon = findViewById(R.id.i_text);

        // The image comes from a static field on EditImage_activity, so that field must be set
        // before this screen is created.
        editedImage = findViewById(R.id.iv_editedimage);
        editedImage.setImageBitmap(EditImage_activity.savedBitmap);


        backIcon = findViewById(R.id.ll_back);
        backIcon.setOnClickListener(this);

        effectsButton = findViewById(R.id.ll_effects);
        effectsButton.setOnClickListener(this);

        overlayButton = findViewById(R.id.ll_overlay);
        overlayButton.setOnClickListener(this);

        textButton = findViewById(R.id.text);
        textButton.setOnClickListener(this);

        saveButton = findViewById(R.id.ll_save);
        saveButton.setOnClickListener(this);

        effectLabel = findViewById(R.id.t_effect);
        magicLabel = findViewById(R.id.t_magic);
        textLabel = findViewById(R.id.t_text);

        effectListScroll = findViewById(R.id.effectlist);

        mainFrame = findViewById(R.id.mainframe);
        // Tapping empty frame area outside a sticker takes the active sticker out of edit mode.
        mainFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearEditListener.onEditStateChanged();
            }
        });

        overlayScroll = findViewById(R.id.scroll);
    }

    /**
     * Each new sticker fills mainFrame. It is added to both the frame and
     * stickerViews, then selected, so only the newest sticker is in edit mode.
     */
    public void addSticker() {

        // Sticker events update the list and the frame through the listener below, so removal and
        // selection keep stickerViews and activeSticker in step with what is shown.
        StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(Act_TextEffect.textBitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onRemove() {
                // Removes the sticker from both the list and the frame, so the two stay
                // consistent.
                getStickerViews(GPS_EffectEditorActivity.this).remove(stickerView);
                mainFrame.removeView(stickerView);
            }

            @Override
            public void onMoveToFront(StickerView sticker) {
                // Moves the sticker to the end of stickerViews by removing it and re-adding it at
                // size(); this changes only the list order here.
                int index = getStickerViews(GPS_EffectEditorActivity.this).indexOf(sticker);
                if (index == getStickerViews(GPS_EffectEditorActivity.this).size()) return;
                StickerView moved = (StickerView) getStickerViews(GPS_EffectEditorActivity.this).remove(index);
                getStickerViews(GPS_EffectEditorActivity.this).add(getStickerViews(GPS_EffectEditorActivity.this).size(), moved);
            }

            @Override
            public void onSelected(StickerView sticker) {
                // No null check is needed, because addSticker sets activeSticker through
                // selectSticker in the same call that adds the sticker.
                getActiveSticker(GPS_EffectEditorActivity.this).setInEdit(false);
                setActiveSticker(GPS_EffectEditorActivity.this, sticker);
                getActiveSticker(GPS_EffectEditorActivity.this).setInEdit(true);
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The sticker is added to the frame and the list before selectSticker runs, so it is
        // already on screen when it enters edit mode.
        mainFrame.addView(stickerView, params);
        stickerViews.add(stickerView);
        selectSticker(stickerView);

    }

    public final void selectSticker(StickerView stickerView) {
        // The null check covers the first sticker, when nothing has been selected yet.
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = stickerView;
        activeSticker.setInEdit(true);
    }

    /**
     * The chosen tab's icon and label take theme_color while the other two turn white;
     * highlightMagicTab and highlightTextTab follow the same pattern.
     */
    public final void highlightEffectTab() {
        effectIcon.setColorFilter(getResources().getColor(R.color.theme_color));
        effectLabel.setTextColor(getResources().getColor(R.color.theme_color));

        magicIcon.setColorFilter(getResources().getColor(R.color.white));
        magicLabel.setTextColor(getResources().getColor(R.color.white));

        textIcon.setColorFilter(getResources().getColor(R.color.white));
        textLabel.setTextColor(getResources().getColor(R.color.white));
    }

    public final void highlightMagicTab() {
        effectIcon.setColorFilter(getResources().getColor(R.color.white));
        effectLabel.setTextColor(getResources().getColor(R.color.white));

        magicIcon.setColorFilter(getResources().getColor(R.color.theme_color));
        magicLabel.setTextColor(getResources().getColor(R.color.theme_color));

        textIcon.setColorFilter(getResources().getColor(R.color.white));
        textLabel.setTextColor(getResources().getColor(R.color.white));
    }

    public final void highlightTextTab() {
        effectIcon.setColorFilter(getResources().getColor(R.color.white));
        effectLabel.setTextColor(getResources().getColor(R.color.white));

        magicIcon.setColorFilter(getResources().getColor(R.color.white));
        magicLabel.setTextColor(getResources().getColor(R.color.white));

        textIcon.setColorFilter(getResources().getColor(R.color.theme_color));
        textLabel.setTextColor(getResources().getColor(R.color.theme_color));
    }

    /**
     * All three tabs turn white; the save button uses this because it has no tab of its own.
     */
    public final void resetTabColors() {
        effectIcon.setColorFilter(getResources().getColor(R.color.white));
        effectLabel.setTextColor(getResources().getColor(R.color.white));

        magicIcon.setColorFilter(getResources().getColor(R.color.white));
        magicLabel.setTextColor(getResources().getColor(R.color.white));

        textIcon.setColorFilter(getResources().getColor(R.color.white));
        textLabel.setTextColor(getResources().getColor(R.color.white));
    }


    /**
     * The name comes from the time to the second, so two saves within the same second write to the
     * same file. BitmapHolder.imagePath is set before the write, so it holds the path even if
     * writing fails; the result tells whether the file was written.
     */
    public final boolean saveBitmapToStorage(Bitmap originalBitmap) {
        Log.v("TAG", "saveImageInCache is called");
        String scannedPath, strUri;
        // The folder is created under the external storage root using BitmapHolder.folderName.
        File dir = Environment.getExternalStorageDirectory();
        File myDir = new File(dir.getAbsolutePath() + "/" + BitmapHolder.folderName);

        // The result of mkdirs is ignored; if the folder cannot be created, opening the
        // FileOutputStream throws and the method returns false.
        myDir.mkdirs();
        // The timestamp pattern has 15 characters and uses the default locale and time zone;
        // ".jpeg" is then appended.
        String imageStorageName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        String fname = imageStorageName + ".jpeg";
        File file = new File(myDir, fname);

        // strUri is only logged, while scannedPath is the plain path stored for later use.
        strUri = "file://" + dir.getAbsolutePath() + "/" + BitmapHolder.folderName + "/" + fname;
        scannedPath = dir.getAbsolutePath() + "/" + BitmapHolder.folderName + "/" + fname;
        BitmapHolder.imagePath = scannedPath;
        Log.d("cache uri=", strUri);


        // Save the bitmap in the image location
        // If the file already exists then it will be replaced
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the JPEG maximum. Any failure in this block, including a null bitmap,
            // is caught, closes the stream and gives false.
            originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            // Asks the system media scanner to index the new file, so it shows up in media apps.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public final Bitmap captureView(View view) {

        // The view must already be laid out, because createBitmap throws on a zero width or
        // height. ARGB_8888 keeps an alpha channel, so any area the view does not paint stays
        // transparent for cropToContent.
        Bitmap originalBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        // Create a canvas to draw on the bitmap
        Canvas canvas = new Canvas(originalBitmap);
        // Draw the view's content on the canvas
        view.draw(canvas);

        // The result can be null when nothing visible was drawn.
        originalBitmap = cropToContent(originalBitmap);


        return originalBitmap;


    }

    // Crops the bitmap to the bounding box of its non-transparent pixels; null if there are none
    public Bitmap cropToContent(Bitmap bmp) {

        // Starting values are chosen so that any content pixel replaces them; if none is found,
        // lastX stays below firstX.
        int firstX = bmp.getWidth();
        int firstY = bmp.getHeight();
        int lastX = -1;
        int lastY = -1;

        for (int j = 0; j < bmp.getHeight(); j++) {
            for (int i = 0; i < bmp.getWidth(); i++) {
                // The top byte of the ARGB colour is the alpha value, so any pixel with alpha of 1
                // or more counts as content. The scan reads each pixel once with getPixel, so the
                // cost grows with width times height.
                if (((bmp.getPixel(i, j) >> 24) & 0xff) > 0) {
                    if (i < firstX)
                        firstX = i;

                    if (i > lastX)
                        lastX = i;

                    if (j < firstY)
                        firstY = j;

                    if (j > lastY)
                        lastY = j;
                }
            }
        }

        if (lastX < firstX || lastY < firstY)
            return null;


        // Width and height are inclusive spans. For example, content found only at (10,5) and
        // (20,30) gives a crop at (10,5) that is 11 pixels wide and 26 pixels high.
        return Bitmap.createBitmap(bmp, firstX, firstY, lastX - firstX + 1,
                lastY - firstY + 1);
    }

}
