/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai.operator;

import javax.media.jai.EnumeratedParameter;

/**
 * The constants of the MedianFilter operation.
 */
public final class MedianFilterDescriptor {

    private MedianFilterDescriptor() {}

    /**
     * The library also defines MEDIAN_MASK_SQUARE_SEPARABLE, with value 4, which this stub leaves
     * out.
     */
    public static final EnumeratedParameter MEDIAN_MASK_SQUARE = new EnumeratedParameter("MEDIAN_MASK_SQUARE", 1);
    public static final EnumeratedParameter MEDIAN_MASK_PLUS = new EnumeratedParameter("MEDIAN_MASK_PLUS", 2);
    public static final EnumeratedParameter MEDIAN_MASK_X = new EnumeratedParameter("MEDIAN_MASK_X", 3);
}
