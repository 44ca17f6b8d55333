/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai.operator;

import javax.media.jai.EnumeratedParameter;

/**
 * The constants of the Transpose operation.
 */
public final class TransposeDescriptor {

    /**
     * Unlike the imaging library's class, which is an operation descriptor with a public
     * constructor, this stub cannot be instantiated.
     */
    private TransposeDescriptor() {}

    public static final EnumeratedParameter FLIP_VERTICAL = new EnumeratedParameter("FLIP_VERTICAL", 0);
    public static final EnumeratedParameter FLIP_HORIZONTAL = new EnumeratedParameter("FLIP_HORIZONTAL", 1);
    public static final EnumeratedParameter FLIP_DIAGONAL = new EnumeratedParameter("FLIP_DIAGONAL", 2);
    public static final EnumeratedParameter FLIP_ANTIDIAGONAL = new EnumeratedParameter("FLIP_ANTIDIAGONAL", 3);
    public static final EnumeratedParameter ROTATE_90 = new EnumeratedParameter("ROTATE_90", 4);
    public static final EnumeratedParameter ROTATE_180 = new EnumeratedParameter("ROTATE_180", 5);
    public static final EnumeratedParameter ROTATE_270 = new EnumeratedParameter("ROTATE_270", 6);
}
