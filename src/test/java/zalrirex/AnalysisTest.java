package zalrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.io.File;

import javax.imageio.ImageIO;
import javax.media.jai.ColorCube;
import javax.media.jai.Histogram;
import javax.media.jai.RenderedOp;

import org.junit.Test;

/**
 * Statistics, transforms, complex images and dithering, as the shell runs them.
 */
public class AnalysisTest {

    /** A shell holding one image loaded from a PNG file of the given samples (1 or 3 bands). */
    private static Shell load(int type, int w, int h, int[] samples) throws Exception {
        BufferedImage im = new BufferedImage(w, h, type);
        im.getRaster().setPixels(0, 0, w, h, samples);
        File f = File.createTempFile("analysis", ".png");
        f.deleteOnExit();
        ImageIO.write(im, "png", f);
        Shell shell = new Shell();
        shell.execute("fileload '" + f.getPath() + "'");
        return shell;
    }

    private static Shell grey(int w, int h, int... samples) throws Exception {
        return load(BufferedImage.TYPE_BYTE_GRAY, w, h, samples);
    }

    @Test
    public void statisticsReportTheImage() throws Exception {
        Shell shell = grey(4, 2, 10, 20, 30, 40, 50, 60, 254, 255);
        shell.execute("mean");
        assertEquals((10 + 20 + 30 + 40 + 50 + 60 + 254 + 255) / 8.0, ((double[]) shell.peek().getProperty("mean"))[0], 1e-9);
        shell.execute("extrema");
        double[][] ext = (double[][]) shell.peek().getProperty("extrema");
        assertEquals(10, ext[0][0], 0);
        assertEquals(255, ext[1][0], 0);
        shell.execute("histogram");
        RenderedOp top = shell.peek();
        Histogram hist = (Histogram) top.getProperty("histogram");
        // 256 bins over [0, 256): one bin per level, 255 included
        assertEquals(1, hist.getBinSize(0, 10));
        assertEquals(1, hist.getBinSize(0, 254));
        assertEquals(1, hist.getBinSize(0, 255));
        int total = 0;
        for (int c : hist.getBins(0)) total += c;
        assertEquals(8, total);
        // each result keeps its source's pixels
        assertEquals(255, top.getData().getSample(3, 1, 0));
        assertEquals(1, shell.size());
    }

    @Test
    public void equalizeFlattensALowContrastHistogram() throws Exception {
        int[] s = new int[32 * 2];
        for (int i = 0; i < s.length; i++) s[i] = 100 + i % 32;
        Shell shell = grey(32, 2, s);
        shell.execute("matchcdf equalize");
        Raster r = shell.peek().getData();
        // 32 equally filled levels spread to every 8th level: the CDF follows (v+1)/256
        for (int x = 0; x < 32; x++) assertEquals(8 * (x + 1), r.getSample(x, 1, 0), 1);
    }

    @Test
    public void transformsGiveTheImageBack() throws Exception {
        int[] s = new int[5 * 3];
        for (int i = 0; i < s.length; i++) s[i] = (i * 37) % 256;
        Shell shell = grey(5, 3, s);
        shell.execute("dft");
        assertEquals(Boolean.TRUE, shell.peek().getProperty("COMPLEX"));
        assertEquals(2, shell.peek().getNumBands());
        shell.execute("idft");
        Raster r = shell.peek().getData();
        for (int i = 0; i < s.length; i++) assertEquals(s[i], r.getSampleDouble(i % 5, i / 5, 0), 1e-3);
        shell.execute("dct");
        shell.execute("idct");
        r = shell.peek().getData();
        for (int i = 0; i < s.length; i++) assertEquals(s[i], r.getSampleDouble(i % 5, i / 5, 0), 1e-3);
    }

    @Test
    public void complexBandsAndPeriodicShift() throws Exception {
        // an impulse of 100 at (1, 0): its transform is 100 e^(-2 pi i u / 5), real then imaginary band
        Shell shell = grey(5, 3, 0, 100, 0, 0, 0,  0, 0, 0, 0, 0,  0, 0, 0, 0, 0);
        shell.execute("dft");
        Raster r = shell.peek().getData();
        assertEquals(100 * Math.cos(2 * Math.PI / 5), r.getSampleDouble(1, 0, 0), 1e-3);
        assertEquals(-100 * Math.sin(2 * Math.PI / 5), r.getSampleDouble(1, 0, 1), 1e-3);
        shell.getStack().push(shell.peek());
        shell.execute("phase");
        assertEquals(-2 * Math.PI / 5, shell.peek().getData().getSampleDouble(1, 0, 0), 1e-5);
        shell.execute("pop");
        shell.execute("magnitude");
        assertEquals(100, shell.peek().getData().getSampleDouble(3, 2, 0), 1e-3);
        // the shift moves (0, 0) to (width / 2, height / 2) = (2, 1) and wraps (1, 0) to (3, 1)
        shell = grey(5, 3, 7, 100, 0, 0, 0,  0, 0, 0, 0, 0,  0, 0, 0, 0, 0);
        shell.execute("periodicshift");
        r = shell.peek().getData();
        assertEquals(7, r.getSample(2, 1, 0));
        assertEquals(100, r.getSample(3, 1, 0));
    }

    @Test
    public void ditheringKeepsToTheColourCube() throws Exception {
        int w = 32, h = 8;
        int[] s = new int[w * h * 3];
        long[] sum = new long[3];
        for (int i = 0; i < w * h; i++)
            for (int c = 0; c < 3; c++) sum[c] += s[3 * i + c] = (i % w * 8 + c * 60 + i / w * 5) % 256;
        for (String command : new String[] {"errordiffusion 855 FLOYD_STEINBERG", "ordereddithered 496 443"}) {
            Shell shell = load(BufferedImage.TYPE_3BYTE_BGR, w, h, s);
            shell.execute(command);
            RenderedOp out = shell.peek();
            ColorCube cube = command.endsWith("443") ? ColorCube.BYTE_496 : ColorCube.BYTE_855;
            ColorModel cm = out.getColorModel();
            long[] shown = new long[3];
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) {
                    int index = out.getData().getSample(x, y, 0);
                    assertTrue(command, index >= cube.getOffset() && index < cube.getOffset() + cube.getNumEntries());
                    shown[0] += cm.getRed(index);
                    shown[1] += cm.getGreen(index);
                    shown[2] += cm.getBlue(index);
                }
            // the cube colours shown average out to the image's colours
            for (int c = 0; c < 3; c++) assertEquals(command, sum[c] / (double) (w * h), shown[c] / (double) (w * h), 3);
        }
    }
}
