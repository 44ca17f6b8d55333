package zalrirex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zalrirex.gui.dialog.RotateChooser;
import zalrirex.gui.dialog.ShearChooser;
import zalrirex.gui.dialog.TranslateChooser;

/**
 * The geometric, filtering and morphological operations, run through the shell on small grey
 * images written for the test.
 */
public class GeometryFilterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Shell shell = new Shell();

    /** Loads a w x h grey image whose samples are given row by row. */
    private void load(int w, int h, int... samples) throws Exception {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        im.getRaster().setPixels(0, 0, w, h, samples);
        // newFile gives a new file each time, so an earlier load's file is never overwritten.
        File f = folder.newFile();
        ImageIO.write(im, "png", f);
        assertEquals("fileload ... OK", shell.execute("fileload '" + f + "'"));
    }

    /** A 5x5 black image with one pixel of value v at x, y. */
    private void spike(int x, int y, int v) throws Exception {
        int[] s = new int[25];
        // Row-major index: the spike at 2,2 is sample 12.
        s[y * 5 + x] = v;
        load(5, 5, s);
    }

    /** Runs the command and gives the bounds of the result then its band 0, row by row. */
    private int[] run(String command) {
        // A command that succeeds answers its first word followed by " ... OK".
        assertEquals(command.split(" ")[0] + " ... OK", shell.execute(command));
        Raster r = shell.peek().getData();
        int[] s = r.getSamples(r.getMinX(), r.getMinY(), r.getWidth(), r.getHeight(), 0, (int[]) null);
        // The first four entries are minX, minY, width and height, then the samples, so image()
        // can build the expected array.
        int[] out = new int[s.length + 4];
        out[0] = r.getMinX(); out[1] = r.getMinY(); out[2] = r.getWidth(); out[3] = r.getHeight();
        System.arraycopy(s, 0, out, 4, s.length);
        return out;
    }

    private static int[] image(int x, int y, int w, int h, int... samples) {
        int[] out = new int[samples.length + 4];
        out[0] = x; out[1] = y; out[2] = w; out[3] = h;
        System.arraycopy(samples, 0, out, 4, samples.length);
        return out;
    }

    @Test
    public void geometryKeepsPixelsAndMovesBounds() throws Exception {
        // a loaded colour image: red 1..12 row by row, green x, blue y
        BufferedImage rgb = new BufferedImage(4, 3, BufferedImage.TYPE_3BYTE_BGR);
        // Pixel i gets red i + 1, green x and blue y; i = 5 at 1,1 is 6, 1, 1.
        for (int i = 0; i < 12; i++) rgb.setRGB(i % 4, i / 4, (i + 1) << 16 | (i % 4) << 8 | i / 4);
        File f = folder.newFile();
        ImageIO.write(rgb, "png", f);
        shell.execute("fileload '" + f + "'");
        // Crop keeps the source's coordinates: the result starts at 1,1, not 0,0.
        assertArrayEquals(image(1, 1, 2, 2, 6, 7, 10, 11), run("crop 1 1 2 2"));
        // getPixels gives red, green, blue per pixel, so each band must have followed the crop.
        assertArrayEquals(new int[] {6, 1, 1, 7, 2, 1, 10, 1, 2, 11, 2, 2},
            shell.peek().getData().getPixels(1, 1, 2, 2, (int[]) null));
        shell.execute("format byte");
        // Translate moves the origin by 5,-2: from 1,1 to 6,-1.
        assertArrayEquals(image(6, -1, 2, 2, 6, 7, 10, 11), run("translate 5 -2"));
        // frames draw it where it now lies (the banded raster of format is not a writable child)
        BufferedImage drawn = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        // With the identity transform the image lands at its own coordinates: column 5 stays
        // empty, column 6 holds its left edge, and row 0 is the image's second row.
        drawn.createGraphics().drawRenderedImage(shell.peek(), new AffineTransform());
        assertEquals(0, drawn.getRGB(5, 0) & 0xffffff);
        assertTrue((drawn.getRGB(6, 0) & 0xffffff) != 0);
        load(4, 3, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        // a quarter turn clockwise about 0,0: the top-right corner goes to the bottom-right
        assertArrayEquals(image(-3, 0, 3, 4, 9, 5, 1, 10, 6, 2, 11, 7, 3, 12, 8, 4),
            run("rotate 0 0 1.5707964"));
        load(4, 3, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        assertArrayEquals(image(3, 0, 3, 4, 1, 5, 9, 2, 6, 10, 3, 7, 11, 4, 8, 12),
            run("affine 0 1 1 0 3 0"));
        load(4, 2, 0, 0, 80, 40, 0, 0, 40, 0);
        // The 4x2 image halves in each direction to 2x1.
        assertArrayEquals(image(0, 0, 2, 1, 0, 40), run("filteredsubsample 2 2"));
        load(2, 2, 1, 2, 3, 4);
        // Row 1 moves one pixel right and row 0 stays, so the result is 4 wide with zeros where
        // nothing falls.
        assertArrayEquals(image(0, 0, 4, 2, 1, 2, 0, 0, 0, 3, 4, 0), run("shear 1 horizontal 0 0"));
    }

    @Test
    public void transposeDirections() throws Exception {
        // Each entry is minX, minY, width, height, then the samples of 1 2 3 / 4 5 6 after the
        // transpose.
        String[] expected = {
            "0 0 3 2 4 5 6 1 2 3",   // flip vertical
            "0 0 3 2 3 2 1 6 5 4",   // flip horizontal
            "0 0 2 3 1 4 2 5 3 6",   // flip diagonal
            "0 0 2 3 6 3 5 2 4 1",   // flip antidiagonal
            "0 0 2 3 4 1 5 2 6 3",   // rotate 90 (clockwise)
            "0 0 3 2 6 5 4 3 2 1",   // rotate 180
            "0 0 2 3 3 6 2 5 1 4"};  // rotate 270
        // Transpose codes 0 to 6 follow the order of the expected strings.
        for (int t = 0; t < 7; t++) {
            // Reloaded for every code so each transpose starts from the same image.
            load(3, 2, 1, 2, 3, 4, 5, 6);
            StringBuilder got = new StringBuilder();
            for (int v : run("transpose " + t)) got.append(got.length() == 0 ? "" : " ").append(v);
            assertEquals("transpose " + t, expected[t], got.toString());
        }
    }

    @Test
    public void filtersSpreadAndRemoveASpike() throws Exception {
        spike(2, 2, 90);
        // A 3x3 box average spreads the 90 as 90 / 9 = 10 over the spike and its eight neighbours.
        int[] box = image(0, 0, 5, 5, 0, 0, 0, 0, 0,  0, 10, 10, 10, 0,  0, 10, 10, 10, 0,
                                      0, 10, 10, 10, 0,  0, 0, 0, 0, 0);
        assertArrayEquals(box, run("boxfilter 3 3"));
        spike(2, 2, 90);
        // With one non-zero sample among nine the median is 0, so the spike vanishes.
        assertArrayEquals(image(0, 0, 5, 5, new int[25]), run("medianfilter square 3"));
        spike(2, 2, 90);
        int[] max = run("maxfilter plus 3");
        spike(2, 2, 90);
        // A plus of ones convolved with a lone spike gives the same plus of 90 as the maximum over
        // a plus.
        assertArrayEquals(max, run("convolve 3 3 0 1 0 1 1 1 0 1 0"));
        // another data type keeps its type and gets the same values
        spike(2, 2, 90);
        shell.execute("format float");
        assertArrayEquals(box, run("boxfilter 3 3"));
        assertEquals(DataBuffer.TYPE_FLOAT, shell.peek().getSampleModel().getDataType());
    }

    @Test
    public void gaussianKeepsAFlatImageFlatAndSpreadsADotEvenly() throws Exception {
        int[] flat = new int[25];
        Arrays.fill(flat, 100);
        load(5, 5, flat);
        // The flat 100 comes back unchanged, so the filter neither brightens nor darkens.
        assertArrayEquals(image(0, 0, 5, 5, flat), run("gaussian 1"));
        spike(2, 2, 250);
        // The spread is symmetric about the centre, which keeps 40 of the 250.
        assertArrayEquals(image(0, 0, 5, 5, 1, 3, 5, 3, 1,  3, 15, 24, 15, 3,  5, 24, 40, 24, 5,
                                            3, 15, 24, 15, 3,  1, 3, 5, 3, 1), run("gaussian 1"));
    }

    @Test
    public void kernelOriginAndBorders() throws Exception {
        spike(2, 2, 90);
        // a 2x1 kernel has its key element at 1,0, so 1 0 takes the left neighbour
        assertEquals(90, run("convolve 1 2 1 0")[4 + 2 * 5 + 3]);
        // beyond the border the edge pixels repeat: four of the nine taps see the corner
        spike(0, 0, 90);
        // Index 4 is pixel 0,0: four taps of 90 over nine gives 40.
        assertEquals(40, run("boxfilter 3 3")[4]);
    }

    @Test
    public void morphology() throws Exception {
        spike(2, 2, 255);
        assertArrayEquals(image(0, 0, 5, 5, 0, 0, 0, 0, 0,  0, 255, 0, 255, 0,  0, 0, 255, 0, 0,
                                            0, 255, 0, 255, 0,  0, 0, 0, 0, 0), run("dilate x"));
        spike(2, 2, 255);
        // The 3x3 block from dilating the spike erodes back to its centre.
        run("dilate square");
        assertArrayEquals(image(0, 0, 5, 5, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0,  0, 0, 255, 0, 0,
                                            0, 0, 0, 0, 0,  0, 0, 0, 0, 0), run("erode square"));
        // opening drops what the element does not fit in; closing fills a hole the size of a pixel
        load(5, 5, 255, 0, 0, 0, 0,  0, 255, 255, 255, 0,  0, 255, 255, 255, 0,
                   0, 255, 255, 255, 0,  0, 0, 0, 0, 0);
        int[] opened = run("opening square");
        // Index 4 is the lone corner at 0,0, which the square cannot fit.
        assertEquals(0, opened[4]);
        // 3,3 lies inside the 3x3 block and survives the opening.
        assertEquals(255, opened[4 + 3 * 5 + 3]);
        load(5, 5, 255, 255, 255, 255, 255,  255, 255, 255, 255, 255,  255, 255, 0, 255, 255,
                   255, 255, 255, 255, 255,  255, 255, 255, 255, 255);
        // 4 + 2 * 5 + 2 is the one-pixel hole at 2,2.
        assertEquals(255, run("closing square")[4 + 2 * 5 + 2]);
    }

    @Test
    public void geometryDialogsPreviewTheTopImage() throws Exception {
        // The frame is disposed in finally, so a failed assertion leaves no window open.
        ZalriRex zr = new ZalriRex("test");
        try {
            // on the stack with no frame selected, as after Window>Close image of another image
            zr.getShell().execute("constant 20 10 1 byte");
            ShearChooser shear = Dialogs.open(ShearChooser.class, () -> new ShearChooser(zr));
            // The text fields come in the order they were added: the value first, then the
            // direction.
            JTextField value = Dialogs.all(shear, JTextField.class).get(0);
            JTextField direction = Dialogs.all(shear, JTextField.class).get(1);
            // Swing components are changed on the Swing thread.
            SwingUtilities.invokeAndWait(() -> { value.setText("1"); direction.setText("diagonal"); });
            Dialogs.click(shear, "Preview");
            // a word the shell refuses draws no preview
            assertSame(zr.getThumbnail(), shear.buff);
            SwingUtilities.invokeAndWait(() -> direction.setText("horizontal"));
            Dialogs.click(shear, "Preview");
            assertEquals(280, shear.buff.getWidth());
            // Each dialog is closed before the next opens, since open() returns the first showing
            // one of its type.
            Dialogs.click(shear, "Cancel");
            RotateChooser rotate = Dialogs.open(RotateChooser.class, () -> new RotateChooser(zr));
            Dialogs.click(rotate, "Preview");
            assertNotSame(zr.getThumbnail(), rotate.buff);
            Dialogs.click(rotate, "Cancel");
            TranslateChooser translate = Dialogs.open(TranslateChooser.class, () -> new TranslateChooser(zr));
            Dialogs.click(translate, "Preview");
            assertNotSame(zr.getThumbnail(), translate.buff);
            Dialogs.click(translate, "Cancel");
        } finally {
            zr.dispose();
        }
    }
}
