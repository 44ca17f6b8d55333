/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

/**
 * A byte lookup table, one array a band, indexed from an offset.
 */
public class LookupTableJAI implements java.io.Serializable {

    protected final byte[][] data;
    protected final int offset;

    public LookupTableJAI(byte[][] data) { this(data, 0); }

    public LookupTableJAI(byte[][] data, int offset) {
        this.data = data;
        this.offset = offset;
    }

    public byte[][] getByteData() { return data; }

    public int getOffset() { return offset; }

    public int getNumBands() { return data.length; }

    public int getNumEntries() { return data[0].length; }

    /** The table's value for the band and sample (the sample is clamped to the table). */
    public int lookup(int band, int value) {
        // Out-of-range samples and bands clamp here; the library throws.
        int i = Math.max(0, Math.min(data[0].length - 1, value - offset));
        return data[Math.min(band, data.length - 1)][i] & 0xff;
    }
}
