/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai.remote;

import java.awt.Point;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

import javax.media.jai.PlanarImage;
import javax.media.jai.RasterImage;

/**
 * An image as it goes between the program and the imaging server (rasters and colour models
 * cannot be serialized): its bounds, its samples band by band, the bit masks of a packed one,
 * its colour model when it is a plain component one of a built-in colour space or an indexed
 * one (others are chosen again to fit), and its serializable properties.
 */
final class SerializedImage implements Serializable {

    /** The server's number for the image, by which later requests name it as a source. */
    long id = -1;
    private final int minX, minY, width, height, dataType;
    /** int[], float[] or double[] samples of each band. */
    private final Object[] bands;
    /** The bit masks of a packed image's pixels, or null for an image in bands. */
    private final int[] masks;
    private final Colors colors;
    private final Hashtable<String, Object> properties = new Hashtable<>();

    SerializedImage(RenderedImage im) {
        Raster r = im.getData();
        minX = r.getMinX();
        minY = r.getMinY();
        width = r.getWidth();
        height = r.getHeight();
        dataType = r.getSampleModel().getDataType();
        bands = new Object[r.getNumBands()];
        for (int b = 0; b < bands.length; b++)
            bands[b] = dataType == DataBuffer.TYPE_FLOAT ? r.getSamples(minX, minY, width, height, b, (float[]) null)
                : dataType == DataBuffer.TYPE_DOUBLE ? r.getSamples(minX, minY, width, height, b, (double[]) null)
                : (Object) r.getSamples(minX, minY, width, height, b, (int[]) null);
        masks = r.getSampleModel() instanceof SinglePixelPackedSampleModel
            ? ((SinglePixelPackedSampleModel) r.getSampleModel()).getBitMasks() : null;
        colors = Colors.of(im.getColorModel());
        String[] names = im.getPropertyNames();
        if (names != null) {
            for (String n : names) {
                Object v = im.getProperty(n);
                if (v instanceof Serializable) properties.put(n, v);
            }
        }
    }

    /** The image again, in a banded raster (packed if it was) at its own origin. */
    PlanarImage toImage() {
        WritableRaster r = Raster.createWritableRaster(masks != null
            ? new SinglePixelPackedSampleModel(dataType, width, height, masks)
            : RasterImage.sampleModel(dataType, width, height, bands.length), new Point(minX, minY));
        for (int b = 0; b < bands.length; b++) {
            if (bands[b] instanceof float[]) r.setSamples(minX, minY, width, height, b, (float[]) bands[b]);
            else if (bands[b] instanceof double[]) r.setSamples(minX, minY, width, height, b, (double[]) bands[b]);
            else r.setSamples(minX, minY, width, height, b, (int[]) bands[b]);
        }
        RasterImage im = new RasterImage(r, colors == null ? null : colors.toColorModel());
        for (Map.Entry<String, Object> e : properties.entrySet()) im.setProperty(e.getKey(), e.getValue());
        return im;
    }

    /** A parameter as it can be sent: an image or a colour model by its parts, the rest as it is. */
    static Object wrap(Object p) {
        if (p instanceof RenderedImage) return new SerializedImage((RenderedImage) p);
        if (p instanceof ColorModel) return Colors.of((ColorModel) p);
        return p;
    }

    /** A parameter as it was before {@link #wrap}; an image comes back as a BufferedImage. */
    static Object unwrap(Object p) {
        if (p instanceof SerializedImage) return ((SerializedImage) p).toImage().getAsBufferedImage();
        if (p instanceof Colors) return ((Colors) p).toColorModel();
        return p;
    }

    /** The parts of a component colour model of a built-in colour space, or of an indexed one. */
    private static final class Colors implements Serializable {

        private static final int[] SPACES = {ColorSpace.CS_sRGB, ColorSpace.CS_LINEAR_RGB,
            ColorSpace.CS_CIEXYZ, ColorSpace.CS_PYCC, ColorSpace.CS_GRAY};

        private int space;
        private int[] bits;
        private int[] rgbs;
        private boolean alpha, premultiplied;
        private int transparency, transferType;

        /** The parts of the model, or null for a model of another kind. */
        static Colors of(ColorModel cm) {
            Colors c = new Colors();
            if (cm instanceof IndexColorModel) {
                c.rgbs = new int[((IndexColorModel) cm).getMapSize()];
                ((IndexColorModel) cm).getRGBs(c.rgbs);
                c.bits = new int[] {cm.getPixelSize()};
            } else if (cm != null && cm.getClass() == ComponentColorModel.class) {
                c.space = -1;
                for (int k : SPACES) if (cm.getColorSpace() == ColorSpace.getInstance(k)) c.space = k;
                if (c.space < 0) return null;
                c.bits = cm.getComponentSize();
            } else {
                return null;
            }
            c.alpha = cm.hasAlpha();
            c.premultiplied = cm.isAlphaPremultiplied();
            c.transparency = cm.getTransparency();
            c.transferType = cm.getTransferType();
            return c;
        }

        ColorModel toColorModel() {
            return rgbs != null ? new IndexColorModel(bits[0], rgbs.length, rgbs, 0, alpha, -1, transferType)
                : new ComponentColorModel(ColorSpace.getInstance(space), bits, alpha, premultiplied,
                                          transparency, transferType);
        }
    }
}
