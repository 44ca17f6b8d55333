/*
 * Stand-in for the imaging library (javax.media.jai), written for ZalriRex from its callers.
 */
package javax.media.jai;

/**
 * Per-band histogram: numBins bins evenly spread over [low, high).
 */
public class Histogram implements java.io.Serializable {

    private final int[] numBins;
    private final double[] low, high;
    private final int[][] bins;

    /**
     * Nothing is checked here; the library rejects bin counts below 1 and a low not below high.
     */
    public Histogram(int[] numBins, double[] low, double[] high) {
        this.numBins = numBins.clone();
        this.low = low.clone();
        this.high = high.clone();
        bins = new int[numBins.length][];
        for (int b = 0; b < numBins.length; b++) bins[b] = new int[numBins[b]];
    }

    public int getNumBands() { return bins.length; }

    public int[] getBins(int band) { return bins[band]; }

    public int getNumBins(int band) { return numBins[band]; }

    public int getBinSize(int band, int bin) { return bins[band][bin]; }

    public double getLowValue(int band) { return low[band]; }

    public double getHighValue(int band) { return high[band]; }

    /** Counts a value of the band in its bin; values outside [low, high) are not counted. */
    public void count(int band, double value) {
        if (value < low[band] || value >= high[band]) return;
        int i = (int) ((value - low[band]) * numBins[band] / (high[band] - low[band]));
        bins[band][Math.min(i, numBins[band] - 1)]++;
    }
}
