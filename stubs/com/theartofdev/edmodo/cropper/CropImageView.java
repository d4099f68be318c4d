/*
 * Stand-in for the crop view library, which no registry here serves: a small working crop view
 * with the members the app calls. It shows the image fitted into the view with a crop window over
 * it. The window starts on the whole image; while a ratio is fixed it is the largest centred
 * window of that ratio. A drag inside the window moves it, a drag at a corner resizes it, keeping
 * a fixed ratio.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends View {
    /** How near, in view pixels, a touch must come to a corner to resize from it. */
    public static final float CORNER_REACH = 32f;
    /** The smallest window side, in image pixels. */
    public static final float MIN_SIZE = 8f;

    public Bitmap bitmap;
    /** The crop window in image pixels. */
    public RectF window = new RectF();
    public boolean fixedAspectRatio;
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;
    /** Maps image pixels to view pixels. */
    public Matrix imageMatrix = new Matrix();
    /** -1 while idle, 0 to 3 while a corner is dragged (left-top, right-top, right-bottom, left-bottom), 4 while the window moves. */
    public int dragMode = -1;
    public float lastX, lastY;
    public Paint dimPaint = new Paint();
    public Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetWindow();
    }

    /** Loads the image at the Uri on a worker thread and shows it once decoded. */
    public void setImageUriAsync(final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    final Bitmap loaded = BitmapFactory.decodeStream(in);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setImageBitmap(loaded);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        if (fixedAspectRatio) {
            resetWindow();
        }
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        if (fixedAspectRatio) {
            resetWindow();
        }
    }

    /** The whole image, or while a ratio is fixed the largest centred window of that ratio. */
    public void resetWindow() {
        if (bitmap != null) {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            if (fixedAspectRatio) {
                float ratio = aspectRatioX / (float) aspectRatioY;
                width = Math.min(width, height * ratio);
                height = width / ratio;
            }
            float left = (bitmap.getWidth() - width) / 2;
            float top = (bitmap.getHeight() - height) / 2;
            window.set(left, top, left + width, top + height);
        }
        invalidate();
    }

    /** The image's pixels inside the window, or null while there is no image. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.round(window.left);
        int top = Math.round(window.top);
        int width = Math.max(1, Math.min(Math.round(window.right) - left, bitmap.getWidth() - left));
        int height = Math.max(1, Math.min(Math.round(window.bottom) - top, bitmap.getHeight() - top));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /** The crop, scaled down to fit inside reqWidth by reqHeight with its shape kept. */
    public Bitmap getCroppedImage(int reqWidth, int reqHeight) {
        Bitmap cropped = getCroppedImage();
        if (cropped == null) {
            return null;
        }
        float scale = Math.min(reqWidth / (float) cropped.getWidth(), reqHeight / (float) cropped.getHeight());
        if (scale >= 1) {
            return cropped;
        }
        return Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                Math.max(1, Math.round(cropped.getHeight() * scale)), true);
    }

    /** Fits the image into the view, centred. */
    public void updateImageMatrix() {
        imageMatrix.reset();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        updateImageMatrix();
        canvas.drawBitmap(bitmap, imageMatrix, null);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF shown = new RectF();
        imageMatrix.mapRect(image);
        imageMatrix.mapRect(shown, window);
        canvas.drawRect(image.left, image.top, image.right, shown.top, dimPaint);
        canvas.drawRect(image.left, shown.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, shown.top, shown.left, shown.bottom, dimPaint);
        canvas.drawRect(shown.right, shown.top, image.right, shown.bottom, dimPaint);
        canvas.drawRect(shown, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        updateImageMatrix();
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = cornerAt(event.getX(), event.getY());
                if (dragMode < 0 && window.contains(point[0], point[1])) {
                    dragMode = 4;
                }
                lastX = point[0];
                lastY = point[1];
                return dragMode >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 4) {
                    float dx = Math.max(-window.left, Math.min(point[0] - lastX, bitmap.getWidth() - window.right));
                    float dy = Math.max(-window.top, Math.min(point[1] - lastY, bitmap.getHeight() - window.bottom));
                    window.offset(dx, dy);
                } else if (dragMode >= 0) {
                    resizeFromCorner(point[0], point[1]);
                }
                lastX = point[0];
                lastY = point[1];
                invalidate();
                return dragMode >= 0;
            default:
                boolean dragging = dragMode >= 0;
                dragMode = -1;
                return dragging;
        }
    }

    /** The corner of the window within reach of the view point, or -1. */
    public int cornerAt(float x, float y) {
        float[] corners = cornersOf(window);
        imageMatrix.mapPoints(corners);
        for (int i = 0; i < 4; i++) {
            if (Math.hypot(corners[2 * i] - x, corners[2 * i + 1] - y) <= CORNER_REACH) {
                return i;
            }
        }
        return -1;
    }

    public static float[] cornersOf(RectF r) {
        return new float[]{r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom};
    }

    /** Moves the dragged corner to the image point; the opposite corner stays. */
    public void resizeFromCorner(float x, float y) {
        float[] corners = cornersOf(window);
        float anchorX = corners[2 * ((dragMode + 2) % 4)];
        float anchorY = corners[2 * ((dragMode + 2) % 4) + 1];
        boolean toRight = dragMode == 1 || dragMode == 2;
        boolean toBottom = dragMode >= 2;
        float width = Math.max(MIN_SIZE, Math.min(toRight ? x - anchorX : anchorX - x, toRight ? bitmap.getWidth() - anchorX : anchorX));
        float height = Math.max(MIN_SIZE, Math.min(toBottom ? y - anchorY : anchorY - y, toBottom ? bitmap.getHeight() - anchorY : anchorY));
        if (fixedAspectRatio) {
            float ratio = aspectRatioX / (float) aspectRatioY;
            width = Math.min(width, height * ratio);
            height = width / ratio;
        }
        float left = toRight ? anchorX : anchorX - width;
        float top = toBottom ? anchorY : anchorY - height;
        window.set(left, top, left + width, top + height);
    }
}
