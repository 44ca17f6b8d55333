/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

/**
 * The interpolation of the geometric operations: nearest neighbour or bilinear.
 */
public class Interpolation implements java.io.Serializable {

    public static final int INTERP_NEAREST = 0;
    public static final int INTERP_BILINEAR = 1;

    private static final Interpolation NEAREST = new Interpolation(INTERP_NEAREST);
    private static final Interpolation BILINEAR = new Interpolation(INTERP_BILINEAR);

    private final int type;

    private Interpolation(int type) { this.type = type; }

    /**
     * Bicubic types throw here, while the library supports them.
     */
    public static Interpolation getInstance(int type) {
        if (type == INTERP_NEAREST) return NEAREST;
        if (type == INTERP_BILINEAR) return BILINEAR;
        throw new IllegalArgumentException("Unknown interpolation " + type);
    }

    /** INTERP_NEAREST or INTERP_BILINEAR. */
    public int getType() { return type; }

    private Object readResolve() { return getInstance(type); }
}
