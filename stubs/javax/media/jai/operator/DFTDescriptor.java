/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai.operator;

import javax.media.jai.EnumeratedParameter;

/**
 * The constants of the DFT operation.
 */
public final class DFTDescriptor {

    private DFTDescriptor() {}

    /**
     * The library also defines SCALING_UNITARY, with value 2, which this stub leaves out.
     */
    public static final EnumeratedParameter SCALING_NONE = new EnumeratedParameter("SCALING_NONE", 1);
    public static final EnumeratedParameter SCALING_DIMENSIONS = new EnumeratedParameter("SCALING_DIMENSIONS", 3);
}
