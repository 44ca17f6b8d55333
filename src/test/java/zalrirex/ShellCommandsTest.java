/*
 * Tests the Shell's own commands, with one shell for each test: scripts, info and init, filters
 * built from other operations, and commands the shell refuses. execute answers with a string,
 * "<command> ... OK" on success or a message otherwise, and the tests check that answer together
 * with the stack. loadTwoTone writes a 16x16 image with a vertical step between columns 7 and 8
 * and loads it. The edge tests then read row 8 on each side of that step.
 */
package zalrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The shell's own commands: scripts, housekeeping, the filters built from other operations,
 * and the stack left as it was when a command is refused.
 */
public class ShellCommandsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Shell shell = new Shell();

    /** Loads a 16x16 grey image, 40 on its left half and 200 on its right half. */
    private File loadTwoTone() throws Exception {
        BufferedImage im = new BufferedImage(16, 16, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++) im.getRaster().setSample(x, y, 0, x < 8 ? 40 : 200);
        File f = new File(folder.getRoot(), "twotone.png");
        ImageIO.write(im, "png", f);
        assertEquals("fileload ... OK", shell.execute("fileload '" + f + "'"));
        return f;
    }

    @Test
    public void scriptRunsItsLinesInOrderAndStopsAtTheFirstError() throws Exception {
        File script = folder.newFile("s.txt");
        // The blank middle line is skipped, so two constants are pushed and the 2x2 one ends on
        // top.
        Files.write(script.toPath(), Arrays.asList("constant 4 3 1 byte", "", "constant 2 2 1 byte"));
        assertEquals("script ... OK", shell.execute("script '" + script + "'"));
        assertEquals(2, shell.size());
        assertEquals(2, shell.peek().getWidth());
        // The 6x6 image is pushed before the unknown line, and the line after it never runs. That
        // makes 2 + 1 = 3 images with the 6x6 on top, and the script answers with the error of the
        // failing line.
        Files.write(script.toPath(), Arrays.asList("constant 6 6 1 byte", "nosuch", "constant 1 1 1 byte"));
        assertEquals("Unknown command", shell.execute("script '" + script + "'"));
        assertEquals(3, shell.size());
        assertEquals(6, shell.peek().getWidth());
    }

    @Test
    public void aScriptRunsOnPastAnInfoLine() throws Exception {
        File script = folder.newFile("s.txt");
        // info answers with a description rather than " ... OK", yet the script still runs its
        // third line.
        Files.write(script.toPath(), Arrays.asList("constant 4 3 1 byte", "info", "constant 2 2 1 byte"));
        assertEquals("script ... OK", shell.execute("script '" + script + "'"));
        assertEquals(2, shell.size());
    }

    @Test
    public void infoDescribesTheTopImageAndInitResetsTheShell() throws Exception {
        File f = loadTwoTone();
        // info gives the name, origin, size, number of bands and data type of the top image.
        assertEquals(f + " origin (0,0) size 16x16 bands 1 data type byte", shell.execute("info"));
        for (int i = 0; i < 2; i++) shell.execute("constant 2 2 1 int");
        assertEquals("and2 ... OK", shell.execute("and2"));
        // The first and2 leaves its int result above the byte image, so the second and2 pairs two
        // different data types.
        assertEquals("and2 ... OK", shell.execute("and2"));
        shell.execute("setrendering quality");
        shell.execute("setip 10.0.0.1");
        // init empties the stack and puts rendering back to speed and the IP back to 127.0.0.1.
        assertEquals("init ... OK", shell.execute("init"));
        assertEquals(0, shell.size());
        assertEquals("Not enough elements in the stack", shell.execute("pop"));
        assertEquals("speed", shell.getRendering());
        assertEquals("127.0.0.1", shell.getIP());
    }

    @Test
    public void filtersFindTheEdgeOfATwoToneImage() throws Exception {
        loadTwoTone();
        assertEquals("laplacianofgaussian ... OK", shell.execute("laplacianofgaussian 1"));
        Raster r = shell.peek().getData();
        // The response is positive beside the step at column 7 and zero on the flat parts at
        // columns 4 and 11.
        assertTrue(r.getSample(7, 8, 0) > 0);
        assertEquals(0, r.getSample(4, 8, 0));
        assertEquals(0, r.getSample(11, 8, 0));
        loadTwoTone();
        assertEquals("kirshedge ... OK", shell.execute("kirshedge"));
        r = shell.peek().getData();
        assertEquals(255, r.getSample(7, 8, 0));
        assertEquals(0, r.getSample(3, 8, 0));
        loadTwoTone();
        // The histogram threshold sends 40 to 0 and 200 to 1.
        assertEquals("histogramthreshold ... OK", shell.execute("histogramthreshold x"));
        r = shell.peek().getData();
        assertEquals(0, r.getSample(3, 8, 0));
        assertEquals(1, r.getSample(12, 8, 0));
        // Each filter replaces the image it works on, so three loads and three filters leave three
        // images.
        assertEquals(3, shell.size());
    }

    @Test
    public void aRefusedCommandLeavesTheStackAsItWas() {
        shell.execute("constant 4 4 3 byte");
        shell.execute("constant 2 2 1 byte");
        // A copy of the stack, to check afterwards that none of the refusals below changed it.
        ArrayList before = new ArrayList(shell.getStack());
        assertEquals("filestore - Unknown format", shell.execute("filestore 'x.gif'"));
        assertEquals("composite - expecting a boolean for first argument", shell.execute("composite maybe ALPHA_LAST"));
        // The top image has one band, so rgbtogray is refused.
        assertEquals("Image # bands <> 3", shell.execute("rgbtogray"));
        // a quote left open runs to the end of the line
        for (String line : new String[] {"fileload '/no such", "fileload '"})
            assertEquals("fileload - file does not exist", shell.execute(line));
        // a sigma that is no number is refused before the image is taken
        for (String line : new String[] {"gaussian x", "laplacianofgaussian x"})
            assertThrows(NumberFormatException.class, () -> shell.execute(line));
        // an operation that fails only when computed answers its failure too
        assertEquals("Impossible to render bandselect", shell.execute("bandselect 5"));
        // These failures appear only when the image is computed, yet they still leave the stack as
        // it was.
        assertEquals("Impossible to render multiplycomplex", shell.execute("multiplycomplex"));
        assertEquals(before, new ArrayList(shell.getStack()));
        // After the pop the three-band image is on top; graytorgb refuses it and leaves that same
        // object in place.
        shell.execute("pop");
        assertEquals("Image # bands <> 1", shell.execute("graytorgb"));
        assertSame(before.get(0), shell.peek());
    }

    @Test
    public void unsharpMaskingKeepsFlatRegions() throws Exception {
        loadTwoTone();
        // Columns 3 and 12 lie far from the step, so the masking leaves 40 and 200 unchanged.
        assertEquals("unsharpmask ... OK", shell.execute("unsharpmask square 2"));
        Raster r = shell.peek().getData();
        assertEquals(40, r.getSample(3, 8, 0));
        assertEquals(200, r.getSample(12, 8, 0));
    }
}
