/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

import java.awt.image.BandedSampleModel;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.Transparency;
import java.awt.color.ColorSpace;

/**
 * An image held in one raster, at the raster's own origin: what the operations compute.
 */
public class RasterImage extends PlanarImage {

    private final Raster raster;

    /** An image of the raster; a null colour model is chosen to fit the sample model. */
    public RasterImage(Raster raster, ColorModel colorModel) {
        this.raster = raster;
        SampleModel sm = raster.getSampleModel();
        if (colorModel == null || !colorModel.isCompatibleSampleModel(sm))
            colorModel = colorModelFor(sm);
        setLayout(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(),
                  sm, colorModel);
    }

    protected Raster getWholeRaster() { return raster; }

    /**
     * A colour model that draws the sample model: grey for 1 band (2 with alpha), RGB for 3
     * (4 with alpha), null for more bands.
     */
    public static ColorModel colorModelFor(SampleModel sm) {
        int bands = sm.getNumBands();
        int type = sm.getDataType();
        if (sm instanceof SinglePixelPackedSampleModel && bands >= 3 && bands <= 4) {
            int[] m = ((SinglePixelPackedSampleModel) sm).getBitMasks();
            return new DirectColorModel(sm.getSampleSize(0) + sm.getSampleSize(1) + sm.getSampleSize(2)
                    + (bands == 4 ? sm.getSampleSize(3) : 0), m[0], m[1], m[2], bands == 4 ? m[3] : 0);
        }
        if (bands > 4 || sm instanceof SinglePixelPackedSampleModel) return null;
        boolean alpha = bands == 2 || bands == 4;
        ColorSpace cs = ColorSpace.getInstance(bands < 3 ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB);
        int bits;
        switch (type) {
            case DataBuffer.TYPE_BYTE: bits = 8; break;
            case DataBuffer.TYPE_USHORT: case DataBuffer.TYPE_SHORT: bits = 16; break;
            case DataBuffer.TYPE_INT: bits = 8; break; // integer images hold 0..255 for display
            case DataBuffer.TYPE_FLOAT: bits = 32; break;
            default: bits = 64;
        }
        int[] nBits = new int[bands];
        java.util.Arrays.fill(nBits, bits);
        int transparency = alpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE;
        if (type != DataBuffer.TYPE_BYTE && type != DataBuffer.TYPE_USHORT)
            return new ClampedColorModel(cs, nBits, alpha, transparency, type);
        return new ComponentColorModel(cs, nBits, alpha, false, transparency, type);
    }

    /** Draws short, int, float and double samples as 0..255, clamped. */
    private static class ClampedColorModel extends ComponentColorModel {

        ClampedColorModel(ColorSpace cs, int[] bits, boolean alpha, int transparency, int type) {
            super(cs, bits, alpha, false, transparency, type);
        }

        private int component(Object pixel, int i) {
            double v = java.lang.reflect.Array.getDouble(pixel, i);
            return (int) Math.max(0, Math.min(255, Math.round(v)));
        }

        public int getRed(Object pixel) { return component(pixel, 0); }

        public int getGreen(Object pixel) { return component(pixel, getNumColorComponents() == 1 ? 0 : 1); }

        public int getBlue(Object pixel) { return component(pixel, getNumColorComponents() == 1 ? 0 : 2); }

        public int getAlpha(Object pixel) { return hasAlpha() ? component(pixel, getNumColorComponents()) : 255; }

        public int getRGB(Object pixel) {
            return (getAlpha(pixel) << 24) | (getRed(pixel) << 16) | (getGreen(pixel) << 8) | getBlue(pixel);
        }
    }

    /** A banded sample model of the given type, size and band count. */
    public static SampleModel sampleModel(int dataType, int width, int height, int bands) {
        return new BandedSampleModel(dataType, width, height, bands);
    }
}
