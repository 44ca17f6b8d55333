/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Gives an operator the samples of a rectangle of a raster as one array a band (a copy, pixel
 * stride 1, scanline stride the rectangle's width, offsets 0), and writes them back.
 */
public class RasterAccessor {

    private final Raster raster;
    private final Rectangle rect;
    private final int dataType, bands;
    private byte[][] bytes;
    private int[][] ints;

    /**
     * The format tag and the colour model are ignored here.
     */
    public RasterAccessor(Raster raster, Rectangle rect, RasterFormatTag tag, ColorModel cm) {
        this.raster = raster;
        this.rect = rect;
        this.bands = raster.getNumBands();
        int t = raster.getSampleModel().getDataType();
        // Every type but byte is read and written as int here; JAI also gives short, float and
        // double arrays.
        this.dataType = t == DataBuffer.TYPE_BYTE ? t : DataBuffer.TYPE_INT;
    }

    public int getDataType() { return dataType; }
    public boolean isDataCopy() { return true; }
    public int getWidth() { return rect.width; }
    public int getHeight() { return rect.height; }
    public int getNumBands() { return bands; }
    public int[] getBandOffsets() { return new int[bands]; }
    public int getPixelStride() { return 1; }
    public int getScanlineStride() { return rect.width; }

    public byte[][] getByteDataArrays() {
        if (bytes == null) {
            int[][] s = samples();
            bytes = new byte[bands][s[0].length];
            for (int b = 0; b < bands; b++)
                for (int i = 0; i < s[b].length; i++) bytes[b][i] = (byte) s[b][i];
        }
        return bytes;
    }

    public int[][] getIntDataArrays() {
        if (ints == null) ints = samples();
        return ints;
    }

    private int[][] samples() {
        int[][] s = new int[bands][];
        for (int b = 0; b < bands; b++)
            s[b] = raster.getSamples(rect.x, rect.y, rect.width, rect.height, b, (int[]) null);
        return s;
    }

    /** Byte arrays hold their range already; int arrays are clamped to the raster's sample size. */
    public void clampDataArrays() {
        if (ints == null) return;
        int bits = raster.getSampleModel().getSampleSize(0);
        if (bits >= 32) return;
        int max = (1 << bits) - 1;
        for (int[] band : ints)
            for (int i = 0; i < band.length; i++) band[i] = Math.max(0, Math.min(max, band[i]));
    }

    public void copyDataToRaster() {
        WritableRaster w = (WritableRaster) raster;
        for (int b = 0; b < bands; b++) {
            int[] s;
            if (bytes != null) {
                s = new int[bytes[b].length];
                for (int i = 0; i < s.length; i++) s[i] = bytes[b][i] & 0xff;
            } else if (ints != null) {
                s = ints[b];
            } else {
                return;
            }
            w.setSamples(rect.x, rect.y, rect.width, rect.height, b, s);
        }
    }
}
