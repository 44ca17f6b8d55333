/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

/**
 * Opaque tag that an OpImage hands to a RasterAccessor for one of its sources or its result.
 */
public final class RasterFormatTag {

    final int index;

    /**
     * Holds only an index, unlike JAI's tag, which is built from a sample model and a format ID.
     */
    RasterFormatTag(int index) { this.index = index; }
}
