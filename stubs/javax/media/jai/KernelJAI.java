/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

import java.awt.image.Kernel;

/**
 * A convolution, error-diffusion or structuring kernel: width, height, origin and values (row
 * by row).
 */
public class KernelJAI implements java.io.Serializable {

    public static final KernelJAI ERROR_FILTER_FLOYD_STEINBERG = new KernelJAI(3, 2, 1, 0,
        new float[] {0, 0, 7 / 16f, 3 / 16f, 5 / 16f, 1 / 16f});

    public static final KernelJAI ERROR_FILTER_JARVIS = new KernelJAI(5, 3, 2, 0, scaled(48,
        0, 0, 0, 7, 5,  3, 5, 7, 5, 3,  1, 3, 5, 3, 1));

    public static final KernelJAI ERROR_FILTER_STUCKI = new KernelJAI(5, 3, 2, 0, scaled(42,
        0, 0, 0, 7, 5,  2, 4, 8, 4, 2,  1, 2, 4, 2, 1));

    public static final KernelJAI GRADIENT_MASK_SOBEL_HORIZONTAL = new KernelJAI(3, 3,
        new float[] {-1, 0, 1, -2, 0, 2, -1, 0, 1});

    public static final KernelJAI GRADIENT_MASK_SOBEL_VERTICAL = new KernelJAI(3, 3,
        new float[] {-1, -2, -1, 0, 0, 0, 1, 2, 1});

    /** Three 4x4 ordered-dither masks (one a band), thresholds in (0, 1). */
    public static final KernelJAI[] DITHER_MASK_443 = {
        new KernelJAI(4, 4, scaled(16, .5f, 8.5f, 2.5f, 10.5f, 12.5f, 4.5f, 14.5f, 6.5f,
                                       3.5f, 11.5f, 1.5f, 9.5f, 15.5f, 7.5f, 13.5f, 5.5f)),
        new KernelJAI(4, 4, scaled(16, 12.5f, 4.5f, 14.5f, 6.5f, .5f, 8.5f, 2.5f, 10.5f,
                                       15.5f, 7.5f, 13.5f, 5.5f, 3.5f, 11.5f, 1.5f, 9.5f)),
        new KernelJAI(4, 4, scaled(16, 3.5f, 11.5f, 1.5f, 9.5f, 15.5f, 7.5f, 13.5f, 5.5f,
                                       .5f, 8.5f, 2.5f, 10.5f, 12.5f, 4.5f, 14.5f, 6.5f))
    };

    private final int width, height, xOrigin, yOrigin;
    private final float[] data;

    /**
     * Kernels are kept only as full row-by-row data. The library's KernelJAI also has a
     * constructor that takes separate horizontal and vertical arrays, and an isSeparable method;
     * this stub has neither.
     */
    public KernelJAI(int width, int height, int xOrigin, int yOrigin, float[] data) {
        if (data.length < width * height)
            throw new IllegalArgumentException("Kernel data shorter than width*height");
        this.width = width;
        this.height = height;
        this.xOrigin = xOrigin;
        this.yOrigin = yOrigin;
        this.data = java.util.Arrays.copyOf(data, width * height);
    }

    public KernelJAI(int width, int height, float[] data) {
        this(width, height, width / 2, height / 2, data);
    }

    public KernelJAI(Kernel k) {
        this(k.getWidth(), k.getHeight(), k.getXOrigin(), k.getYOrigin(), k.getKernelData(null));
    }

    private static float[] scaled(float divisor, float... values) {
        for (int i = 0; i < values.length; i++) values[i] /= divisor;
        return values;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getXOrigin() { return xOrigin; }
    public int getYOrigin() { return yOrigin; }
    public float[] getKernelData() { return data.clone(); }
    public float getElement(int x, int y) { return data[y * width + x]; }
}
