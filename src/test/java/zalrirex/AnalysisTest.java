/*
 * Each test writes its samples to a temporary PNG, loads that into a fresh Shell with fileload,
 * runs shell commands and checks the top of the stack through peek, its properties, its pixels or
 * the command's returned text. load is the shared setup and grey narrows it to one byte band.
 */
package zalrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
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
        // The path is wrapped in single quotes, as the file commands take it, and the loaded image
        // becomes the only entry on the stack.
        shell.execute("fileload '" + f.getPath() + "'");
        return shell;
    }

    private static Shell grey(int w, int h, int... samples) throws Exception {
        return load(BufferedImage.TYPE_BYTE_GRAY, w, h, samples);
    }

    @Test
    public void statisticsReportTheImage() throws Exception {
        // Eight pixels, 10 to 255, so the minimum, maximum and each histogram bin can be checked
        // by hand.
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
        // fileload pushed one image and after mean, extrema and histogram the stack still holds
        // one.
        assertEquals(1, shell.size());
    }

    @Test
    public void matchcdfEqualizesAndNormalizes() throws Exception {
        int[] s = new int[32 * 2];
        for (int i = 0; i < s.length; i++) s[i] = 100 + i % 32;
        // Levels 100 to 131, each used once per row, so every level holds 2 of the 64 pixels.
        Shell shell = grey(32, 2, s);
        shell.execute("matchcdf equalize");
        Raster r = shell.peek().getData();
        // 32 equally filled levels spread to every 8th level: the CDF follows (v+1)/256
        for (int x = 0; x < 32; x++) assertEquals(8 * (x + 1), r.getSample(x, 1, 0), 1);
        shell.execute("constant 4 4 4 byte");
        // Checks only that the command succeeds on a second, 4-band image and keeps its bands.
        assertEquals("matchcdf ... OK", shell.execute("matchcdf normalize"));
        assertEquals(4, shell.peek().getNumBands());
    }

    @Test
    public void transformsGiveTheImageBack() throws Exception {
        int[] s = new int[5 * 3];
        for (int i = 0; i < s.length; i++) s[i] = (i * 37) % 256;
        Shell shell = grey(5, 3, s);
        // The dft result is marked COMPLEX and holds real and imaginary bands.
        shell.execute("dft");
        assertEquals(Boolean.TRUE, shell.peek().getProperty("COMPLEX"));
        assertEquals(2, shell.peek().getNumBands());
        shell.execute("idft");
        Raster r = shell.peek().getData();
        for (int i = 0; i < s.length; i++) assertEquals(s[i], r.getSampleDouble(i % 5, i / 5, 0), 1e-3);
        // dct runs on the idft output, which is now the top of the stack.
        shell.execute("dct");
        shell.execute("idct");
        r = shell.peek().getData();
        for (int i = 0; i < s.length; i++) assertEquals(s[i], r.getSampleDouble(i % 5, i / 5, 0), 1e-3);
    }

    @Test
    public void ditheringKeepsToTheColourCube() throws Exception {
        int[] s = new int[8 * 2 * 3];
        // Samples rise by 5 up to 235, staying inside a byte.
        for (int i = 0; i < s.length; i++) s[i] = i * 5;
        for (String command : new String[] {"errordiffusion 855 FLOYD_STEINBERG", "ordereddithered 496 443"}) {
            // A fresh shell per command, so each one dithers the same source.
            Shell shell = load(BufferedImage.TYPE_3BYTE_BGR, 8, 2, s);
            shell.execute(command);
            // every pixel is an index into the command's colour cube
            ColorCube cube = command.endsWith("443") ? ColorCube.BYTE_496 : ColorCube.BYTE_855;
            for (int index : shell.peek().getData().getSamples(0, 0, 8, 2, 0, (int[]) null))
                assertTrue(command, index >= cube.getOffset() && index < cube.getOffset() + cube.getNumEntries());
        }
    }
}
