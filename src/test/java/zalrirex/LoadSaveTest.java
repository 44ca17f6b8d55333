/*
 * Drives a Shell through its load and store commands on images written with ImageIO, then checks
 * the stack top and the files read back. Each test makes its own Shell and calls clear before use.
 * The first test chains fileload, filestore and url on one shell, and ends by checking that a load
 * of a missing file keeps the stack size. The other two tests store a three-band constant image as
 * BMP and load a directory of two files with seriesload.
 */
package zalrirex;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Loading and saving images through the shell.
 */
public class LoadSaveTest {

    @Test
    public void loadsAndSavesThroughTheShell() throws Exception {
        File dir = new File(System.getProperty("user.home"), "loadsave dir");
        dir.mkdirs();
        BufferedImage im = new BufferedImage(5, 4, BufferedImage.TYPE_3BYTE_BGR);
        // A single non-black pixel, so that both its place and its value must survive each round
        // trip; every other pixel stays 0.
        im.setRGB(1, 2, 0x102030);
        File in = new File(dir, "in.png");
        ImageIO.write(im, "png", in);

        Shell shell = new Shell();
        shell.clear();
        assertEquals("fileload ... OK", shell.execute("fileload '" + in + "'"));
        // The shell names a loaded image after the full path of its file, in the property "name".
        assertEquals(in.toString(), shell.peek().getProperty("name"));
        assertEquals(5, shell.peek().getWidth());
        // getRGB also carries alpha in its top byte, so the mask keeps only the colour.
        assertEquals(0x102030, shell.peek().getAsBufferedImage().getRGB(1, 2) & 0xffffff);

        File out = new File(dir, "out.bmp");
        shell.execute("filestore '" + out + "'");
        // The BMP that filestore writes is read back with ImageIO, and the one pixel must be
        // unchanged.
        assertEquals(0x102030, ImageIO.read(out).getRGB(1, 2) & 0xffffff);

        int size = shell.size();
        // url loads the same file by its file: URL and pushes exactly one more image.
        assertEquals("url ... OK", shell.execute("url " + in.toURI().toURL()));
        assertEquals(size + 1, shell.size());

        // a file that is not an image leaves the stack as it was
        size = shell.size();
        shell.execute("fileload '" + new File(dir, "missing.png") + "'");
        assertEquals(size, shell.size());
    }

    @Test
    public void savesABandedImageAsBmp() throws Exception {
        File out = new File(System.getProperty("user.home"), "banded.bmp");
        Shell shell = new Shell();
        shell.clear();
        // A constant image then addconst 100 gives every sample 100, which is 0x64, so each of the
        // three bands reads 64 and the pixel 0x646464.
        shell.execute("constant 6 4 3 byte");
        shell.execute("addconst 100");
        shell.execute("filestore '" + out + "'");
        assertEquals(0x646464, ImageIO.read(out).getRGB(5, 3) & 0xffffff);
    }

    @Test
    public void seriesLoadNamesEachImageAfterItsFile() throws Exception {
        File dir = new File(System.getProperty("user.home"), "series");
        dir.mkdirs();
        for (String n : new String[] {"a.png", "b.png"})
            ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_BYTE_GRAY), "png", new File(dir, n));
        Shell shell = new Shell();
        shell.clear();
        // seriesload pushes one image for each file in the directory, named after that file.
        shell.execute("seriesload '" + dir + "'");
        assertEquals(2, shell.size());
        java.util.Set<Object> names = new java.util.HashSet<>();
        // The order of the two pops is not checked, so the file names are gathered into a set and
        // compared as a set.
        for (int i = 0; i < 2; i++) names.add(new File((String) shell.pop().getProperty("name")).getName());
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("a.png", "b.png")), names);
    }
}
