/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai.operator;

import javax.media.jai.EnumeratedParameter;

/**
 * The constants of the Composite operation.
 */
public final class CompositeDescriptor {

    private CompositeDescriptor() {}

    /**
     * These are plain EnumeratedParameter values in this stub, whereas the library declares them
     * as its CompositeDestAlpha subclass.
     */
    public static final EnumeratedParameter NO_DESTINATION_ALPHA = new EnumeratedParameter("NO_DESTINATION_ALPHA", 0);
    public static final EnumeratedParameter DESTINATION_ALPHA_FIRST = new EnumeratedParameter("DESTINATION_ALPHA_FIRST", 1);
    public static final EnumeratedParameter DESTINATION_ALPHA_LAST = new EnumeratedParameter("DESTINATION_ALPHA_LAST", 2);
}
