/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai.operator;

import javax.media.jai.EnumeratedParameter;

/**
 * The constants of the Shear operation.
 */
public final class ShearDescriptor {

    private ShearDescriptor() {}

    /**
     * These are plain EnumeratedParameter values in this stub, whereas the library declares them
     * as its ShearDir subclass.
     */
    public static final EnumeratedParameter SHEAR_HORIZONTAL = new EnumeratedParameter("SHEAR_HORIZONTAL", 0);
    public static final EnumeratedParameter SHEAR_VERTICAL = new EnumeratedParameter("SHEAR_VERTICAL", 1);
}
