/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

/**
 * A region of interest: the pixels it contains. The program makes none; the operations that
 * take one are given null, for everywhere.
 */
public abstract class ROI implements java.io.Serializable {

    /**
     * Abstract here; JAI's ROI implements it.
     */
    public abstract boolean contains(int x, int y);
}
