/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

import java.awt.image.DataBuffer;

/**
 * A colour cube: a lookup table whose entries (from an offset) run over every combination of
 * the given number of levels a band, band 0 varying fastest.
 */
public class ColorCube extends LookupTableJAI {

    public static final ColorCube BYTE_496 = createColorCube(DataBuffer.TYPE_BYTE, 38, new int[] {4, 9, 6});
    public static final ColorCube BYTE_855 = createColorCube(DataBuffer.TYPE_BYTE, 54, new int[] {8, 5, 5});

    private final int[] dimension;

    private ColorCube(byte[][] data, int offset, int[] dimension) {
        super(data, offset);
        this.dimension = dimension.clone();
    }

    /**
     * dataType is ignored and the table is always bytes, unlike the library.
     */
    public static ColorCube createColorCube(int dataType, int offset, int[] dimension) {
        int size = 1;
        for (int d : dimension) size *= d;
        byte[][] data = new byte[dimension.length][size];
        for (int i = 0; i < size; i++) {
            int rest = i;
            for (int b = 0; b < dimension.length; b++) {
                int level = rest % dimension[b];
                rest /= dimension[b];
                data[b][i] = (byte) (dimension[b] == 1 ? 0 : Math.round(level * 255.0 / (dimension[b] - 1)));
            }
        }
        return new ColorCube(data, offset, dimension);
    }

    public int[] getDimension() { return dimension.clone(); }
}
