/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

import java.awt.image.DataBuffer;

/**
 * A data buffer of doubles, one array a bank.
 */
public class DataBufferDouble extends DataBuffer {

    private final double[][] banks;

    public DataBufferDouble(int size, int numBanks) {
        super(TYPE_DOUBLE, size, numBanks);
        banks = new double[numBanks][size];
    }

    public int getElem(int bank, int i) { return (int) banks[bank][i + offsets[bank]]; }

    public void setElem(int bank, int i, int val) { banks[bank][i + offsets[bank]] = val; }

    public double getElemDouble(int bank, int i) { return banks[bank][i + offsets[bank]]; }

    public void setElemDouble(int bank, int i, double val) { banks[bank][i + offsets[bank]] = val; }
}
