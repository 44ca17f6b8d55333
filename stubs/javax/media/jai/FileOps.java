/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.ImageIcon;

import com.sun.media.jai.codec.ImageEncodeParam;

/**
 * Built-in operations that make images: files, URLs, constants, AWT images; and the format
 * change and scaling that every view uses.
 */
final class FileOps {

    private FileOps() {}

    static void register(OperationRegistry r) {
        Object none = OperationDescriptor.NO_PARAMETER_DEFAULT;
        // Only the file name is taken here. The library's fileload operation also takes an
        // ImageDecodeParam and a checkFileLocally flag. This stub also reads through ImageIO
        // readers rather than the library's own codecs.
        r.define("fileload", 0, new Class[] {String.class}, new Object[] {none},
            (pb, h) -> read(new File(((String) pb.getObjectParameter(0))), ((String) pb.getObjectParameter(0))));
        // The library's url operation also takes an optional ImageDecodeParam after the URL; this
        // stub defines the URL alone.
        r.define("url", 0, new Class[] {URL.class}, new Object[] {none},
            (pb, h) -> read((URL) pb.getObjectParameter(0), pb.getObjectParameter(0)));
        // The library's filestore also has a fourth parameter, checkFileLocally, which this stub
        // lacks. The encode parameter given here is never read by store, which writes through
        // ImageIO.
        r.define("filestore", 1, new Class[] {String.class, String.class, ImageEncodeParam.class},
            new Object[] {none, "tiff", null}, FileOps::store);
        r.define("constant", 0, new Class[] {Float.class, Float.class, Number[].class},
            new Object[] {none, none, none}, FileOps::constant);
        r.define("awtImage", 0, new Class[] {Image.class}, new Object[] {none},
            (pb, h) -> toBuffered((Image) pb.getObjectParameter(0)));
        r.define("format", 1, new Class[] {Integer.class}, new Object[] {DataBuffer.TYPE_BYTE},
            FileOps::format);
        r.define("scale", 1, new Class[] {Float.class, Float.class, Float.class, Float.class, Interpolation.class},
            new Object[] {1f, 1f, 0f, 0f, Interpolation.getInstance(Interpolation.INTERP_NEAREST)},
            FileOps::scale);
    }

    /** Source i of the block, as a PlanarImage. */
    static PlanarImage source(ParameterBlock pb, int i) {
        return PlanarImage.wrapRenderedImage(pb.getRenderedSource(i));
    }

    /** The image read by the first of the readers for the data that reads it. */
    private static RenderedImage read(Object input, Object what) {
        try (InputStream data = input instanceof URL ? ((URL) input).openStream() : new FileInputStream((File) input);
             ImageInputStream in = ImageIO.createImageInputStream(data)) {
            Exception failure = null;
            for (Iterator<ImageReader> readers = ImageIO.getImageReaders(in); readers.hasNext(); ) {
                ImageReader reader = readers.next();
                try {
                    in.seek(0);
                    reader.setInput(in);
                    return reader.read(0);
                } catch (IOException | RuntimeException e) {
                    failure = e;
                } finally {
                    reader.dispose();
                }
            }
            if (failure != null) throw new IOException(failure.getMessage(), failure);
            throw new IllegalArgumentException("Not a readable image: " + what);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read " + what + ": " + e.getMessage(), e);
        }
    }

    private static RenderedImage store(ParameterBlock pb, java.awt.RenderingHints h) {
        PlanarImage src = source(pb, 0);
        String format = ((String) pb.getObjectParameter(1));
        try {
            BufferedImage im = src.getAsBufferedImage();
            if (format.equalsIgnoreCase("jpeg") || format.equalsIgnoreCase("bmp")) im = toRGB(im);
            if (!ImageIO.write(im, format, new File(((String) pb.getObjectParameter(0)))))
                throw new IllegalArgumentException("No writer for " + format + " of this image");
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot write " + ((String) pb.getObjectParameter(0)), e);
        }
        return new RasterImage(src.getData(), src.getColorModel());
    }

    /** A copy without alpha for the formats that take none (grey images stay grey). */
    private static BufferedImage toRGB(BufferedImage im) {
        int bands = im.getSampleModel().getNumBands();
        boolean byteData = im.getSampleModel().getDataType() == DataBuffer.TYPE_BYTE;
        if (byteData && (im.getType() == BufferedImage.TYPE_3BYTE_BGR || (bands == 1 && im.getColorModel().getNumComponents() == 1)
                || im.getType() == BufferedImage.TYPE_BYTE_BINARY)) return im;
        BufferedImage out = new BufferedImage(im.getWidth(), im.getHeight(),
            bands <= 2 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g = out.createGraphics();
        g.drawImage(im, 0, 0, null);
        g.dispose();
        return out;
    }

    private static RenderedImage constant(ParameterBlock pb, java.awt.RenderingHints h) {
        int w = Math.round(pb.getFloatParameter(0)), ht = Math.round(pb.getFloatParameter(1));
        Number[] values = (Number[]) pb.getObjectParameter(2);
        Class c = values.getClass().getComponentType();
        int type = c == Byte.class ? DataBuffer.TYPE_BYTE : c == Short.class ? DataBuffer.TYPE_SHORT
            : c == Integer.class ? DataBuffer.TYPE_INT : c == Float.class ? DataBuffer.TYPE_FLOAT
            : DataBuffer.TYPE_DOUBLE;
        WritableRaster r = Raster.createWritableRaster(
            RasterImage.sampleModel(type, w, ht, values.length), null);
        for (int b = 0; b < values.length; b++) {
            double v = c == Byte.class ? values[b].intValue() & 0xff : values[b].doubleValue();
            double[] row = new double[w];
            java.util.Arrays.fill(row, v);
            for (int y = 0; y < ht; y++) r.setSamples(0, y, w, 1, b, row);
        }
        return new RasterImage(r, null);
    }

    private static BufferedImage toBuffered(Image image) {
        if (image instanceof BufferedImage) return (BufferedImage) image;
        ImageIcon icon = new ImageIcon(image); // waits for the image to load
        BufferedImage out = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(icon.getImage(), 0, 0, null);
        g.dispose();
        return out;
    }

    /** Converts the samples to the data type (clamped to its range, rounded for integer types). */
    private static RenderedImage format(ParameterBlock pb, java.awt.RenderingHints h) {
        PlanarImage src = source(pb, 0);
        int type = pb.getIntParameter(0);
        int bands = src.getNumBands();
        ImageLayout layout = h == null ? null : (ImageLayout) h.get(JAI.KEY_IMAGE_LAYOUT);
        SampleModel sm = layout == null ? null : layout.getSampleModel(null);
        ColorModel cm = layout == null ? null : layout.getColorModel(null);
        if (sm == null || sm.getNumBands() != bands || sm.getDataType() != type) {
            sm = RasterImage.sampleModel(type, src.getWidth(), src.getHeight(), bands);
            cm = null;
        } else {
            sm = sm.createCompatibleSampleModel(src.getWidth(), src.getHeight());
        }
        Raster in = src.getData();
        WritableRaster out = Raster.createWritableRaster(sm, new java.awt.Point(src.getMinX(), src.getMinY()));
        double[] row = new double[src.getWidth()];
        for (int b = 0; b < bands; b++)
            for (int y = src.getMinY(); y < src.getMaxY(); y++) {
                in.getSamples(src.getMinX(), y, src.getWidth(), 1, b, row);
                for (int i = 0; i < row.length; i++) row[i] = clamp(row[i], type, out.getSampleModel().getSampleSize(b));
                out.setSamples(src.getMinX(), y, src.getWidth(), 1, b, row);
            }
        return new RasterImage(out, cm);
    }

    /** A value brought into the range of the data type (of so many bits a sample). */
    static double clamp(double v, int type, int bits) {
        switch (type) {
            case DataBuffer.TYPE_BYTE: case DataBuffer.TYPE_USHORT: case DataBuffer.TYPE_INT:
                double max = type == DataBuffer.TYPE_INT && bits >= 32 ? Integer.MAX_VALUE : Math.pow(2, Math.min(bits, 31)) - 1;
                return Math.max(type == DataBuffer.TYPE_INT && bits >= 32 ? Integer.MIN_VALUE : 0, Math.min(max, Math.rint(v)));
            case DataBuffer.TYPE_SHORT:
                return Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.rint(v)));
            default:
                return v;
        }
    }

    private static RenderedImage scale(ParameterBlock pb, java.awt.RenderingHints h) {
        PlanarImage src = source(pb, 0);
        float sx = pb.getFloatParameter(0), sy = pb.getFloatParameter(1);
        AffineTransform t = new AffineTransform(sx, 0, 0, sy, pb.getFloatParameter(2), pb.getFloatParameter(3));
        return transform(src, t, (Interpolation) pb.getObjectParameter(4));
    }

    /**
     * The source mapped through the transform, with the interpolation given; the result covers
     * the transformed bounds, at their own origin.
     */
    static RenderedImage transform(PlanarImage src, AffineTransform t, Interpolation interp) {
        java.awt.geom.Rectangle2D b = t.createTransformedShape(src.getBounds()).getBounds2D();
        int x0 = (int) Math.floor(b.getX() + 1e-6), y0 = (int) Math.floor(b.getY() + 1e-6);
        int w = Math.max(1, (int) Math.ceil(b.getMaxX() - 1e-6) - x0);
        int hh = Math.max(1, (int) Math.ceil(b.getMaxY() - 1e-6) - y0);
        Raster in = src.getData();
        WritableRaster out = in.createCompatibleWritableRaster(x0, y0, w, hh);
        AffineTransform inv;
        try {
            inv = t.createInverse();
        } catch (java.awt.geom.NoninvertibleTransformException e) {
            throw new IllegalArgumentException("The transform cannot be inverted");
        }
        boolean bilinear = interp != null && interp.getType() == Interpolation.INTERP_BILINEAR;
        int bands = in.getNumBands(), type = in.getSampleModel().getDataType();
        int minX = in.getMinX(), minY = in.getMinY(), maxX = minX + in.getWidth() - 1, maxY = minY + in.getHeight() - 1;
        double[] p = new double[2];
        for (int y = y0; y < y0 + hh; y++)
            for (int x = x0; x < x0 + w; x++) {
                p[0] = x + 0.5; p[1] = y + 0.5;
                inv.transform(p, 0, p, 0, 1);
                double fx = p[0] - 0.5, fy = p[1] - 0.5;
                for (int band = 0; band < bands; band++) {
                    double v;
                    if (!bilinear) {
                        int ix = (int) Math.floor(fx + 0.5), iy = (int) Math.floor(fy + 0.5);
                        if (ix < minX || iy < minY || ix > maxX || iy > maxY) continue;
                        v = in.getSampleDouble(ix, iy, band);
                    } else {
                        int ix = (int) Math.floor(fx), iy = (int) Math.floor(fy);
                        if (ix < minX - 1 || iy < minY - 1 || ix > maxX || iy > maxY) continue;
                        double ax = fx - ix, ay = fy - iy;
                        int x1 = Math.max(minX, Math.min(maxX, ix)), x2 = Math.max(minX, Math.min(maxX, ix + 1));
                        int y1 = Math.max(minY, Math.min(maxY, iy)), y2 = Math.max(minY, Math.min(maxY, iy + 1));
                        v = (1 - ay) * ((1 - ax) * in.getSampleDouble(x1, y1, band) + ax * in.getSampleDouble(x2, y1, band))
                          + ay * ((1 - ax) * in.getSampleDouble(x1, y2, band) + ax * in.getSampleDouble(x2, y2, band));
                    }
                    out.setSample(x, y, band, clamp(v, type, in.getSampleModel().getSampleSize(band)));
                }
            }
        return new RasterImage(out, src.getColorModel());
    }
}
