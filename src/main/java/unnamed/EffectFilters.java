/*
 * Each effect builds one ColorMatrix, either written out in full or made by saturation, scale or
 * shift. apply wraps that matrix in a ColorMatrixColorFilter and sets it on the ImageView,
 * replacing any earlier filter. The filter changes only how the view draws its image; the bitmap's
 * pixels stay as they are. Each matrix row computes one output channel as a weighted sum of R, G,
 * B and A plus an offset in 0 to 255 units, and the result is clamped to 0 to 255.
 */
package unnamed;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The effect editor's colour filters: each effect sets its own ColorMatrix filter on the ImageView
 * it gets, and applyOriginal clears it.
 */
public class EffectFilters {

    public static void applyOriginal(ImageView imageView) {
        imageView.clearColorFilter();
    }

    /** Grey. */
    public static void applyEffect1(ImageView imageView) {
        apply(imageView, saturation(0));
    }

    /** Sepia. */
    public static void applyEffect2(ImageView imageView) {
        // Every output channel mixes all three inputs. White (255,255,255) comes out near (344,
        // 307, 239) before clamping, which gives (255, 255, 239).
        apply(imageView, new ColorMatrix(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /** Inverted. */
    public static void applyEffect4(ImageView imageView) {
        // Each colour channel becomes 255 minus itself, so 0 turns into 255 and 200 into 55, while
        // alpha passes through unchanged.
        apply(imageView, new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0}));
    }

    /** Warmer. */
    public static void applyEffect5(ImageView imageView) {
        apply(imageView, scale(1.2f, 1.05f, 0.8f));
    }

    /** Cooler. */
    public static void applyEffect6(ImageView imageView) {
        apply(imageView, scale(0.8f, 1.0f, 1.25f));
    }

    /** Brighter. */
    public static void applyEffect7(ImageView imageView) {
        apply(imageView, shift(40));
    }

    /** Darker. */
    public static void applyEffect9(ImageView imageView) {
        apply(imageView, shift(-40));
    }

    /** Vivid: doubled saturation. */
    public static void applyEffect10(ImageView imageView) {
        apply(imageView, saturation(2));
    }

    /** Faded: half saturation. */
    public static void applyEffect11(ImageView imageView) {
        apply(imageView, saturation(0.5f));
    }

    /** High contrast. */
    public static void applyEffect12(ImageView imageView) {
        // The value 1.5x - 64 stretches values around 128, which stays 128. For example, 200
        // becomes 236, and 40 becomes -4, clamped to 0.
        apply(imageView, new ColorMatrix(new float[]{
                1.5f, 0, 0, 0, -64,
                0, 1.5f, 0, 0, -64,
                0, 0, 1.5f, 0, -64,
                0, 0, 0, 1, 0}));
    }

    /** Red and blue swapped. */
    public static void applyEffect13(ImageView imageView) {
        // Pure red (255,0,0) comes out as pure blue; green is unchanged.
        apply(imageView, new ColorMatrix(new float[]{
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /** Green tint. */
    public static void applyEffect14(ImageView imageView) {
        apply(imageView, scale(0.85f, 1.25f, 0.85f));
    }

    /** Hue turned by 120 degrees. */
    public static void applyEffect15(ImageView imageView) {
        // Red takes the input's green, green takes blue, and blue takes red. Pure red (255,0,0)
        // therefore becomes (0,0,255).
        apply(imageView, new ColorMatrix(new float[]{
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /**
     * setSaturation(0) gives grey through luminance weights, 1 leaves colours as they are, and
     * values above 1 push colours away from grey.
     */
    public static ColorMatrix saturation(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix;
    }

    /**
     * Multiplies each colour channel and keeps alpha at 1. With 1.2, a red of 200 becomes 240,
     * while 220 becomes 264 and is clamped to 255.
     */
    public static ColorMatrix scale(float red, float green, float blue) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(red, green, blue, 1);
        return matrix;
    }

    /**
     * Adds the same amount to R, G and B. shift(40) takes 230 to 270, clamped to 255, and
     * shift(-40) takes 30 to 0.
     */
    public static ColorMatrix shift(float amount) {
        return new ColorMatrix(new float[]{
                1, 0, 0, 0, amount,
                0, 1, 0, 0, amount,
                0, 0, 1, 0, amount,
                0, 0, 0, 1, 0});
    }

    public static void apply(ImageView imageView, ColorMatrix matrix) {
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
