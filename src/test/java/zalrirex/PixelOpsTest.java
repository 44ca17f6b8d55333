/*
 * Checks pixel, band and colour commands by building flat images on the shell's stack and reading
 * one sample back. The image helper pushes a constant image and runs addconst on it, so the tests
 * take every sample to equal the value given. Commands with two operands take the two top images,
 * and their result becomes the new top. sample reads position 1,1 of the top raster, which on
 * these flat images stands for every pixel. One test also opens the binarize dialog on a ZalriRex
 * window and checks its preview.
 */
package zalrirex;

import static org.junit.Assert.assertEquals;

import java.awt.image.IndexColorModel;
import java.awt.image.Raster;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.Test;

import zalrirex.gui.dialog.BinarizeChooser;

/**
 * Pixel, band and colour operations as the shell runs them, on images made with
 * "constant" then "addconst".
 */
public class PixelOpsTest {

    private final Shell shell = new Shell();

    /** Runs the commands in turn; each must succeed. */
    private void run(String... commands) {
        // The command text is the assertion message, so a failing step is named; success is the
        // first word of the command followed by " ... OK".
        for (String c : commands) assertEquals(c, c.split(" ")[0] + " ... OK", shell.execute(c));
    }

    /** Pushes a 4x4 image of the type, every sample equal to v. */
    private void image(String type, int bands, double v) {
        // v is a double, so the argument goes out as text such as "addconst 100.0".
        run("constant 4 4 " + bands + " " + type, "addconst " + v);
    }

    private Raster top() {
        return shell.peek().getData();
    }

    private double sample(int band) {
        return top().getSampleDouble(1, 1, band);
    }

    @Test
    public void arithmetic() {
        // 100 is pushed first and 30 second; subtract gives 70, the lower image minus the top one.
        image("byte", 1, 100);
        image("byte", 1, 30);
        run("subtract");
        assertEquals(70, sample(0), 0);
        // 70 + 140 = 210, then 220 - 210 = 10, then 10 / 2 = 5.
        run("addconst 140", "subtractfromconst 220", "dividebyconst 2");
        assertEquals(5, sample(0), 0);
        image("byte", 1, 12);
        // max of 5 and 12 leaves 12; the natural log of 12 is about 2.48, which a byte image holds
        // rounded to 2.
        run("max", "log");
        assertEquals(Math.rint(Math.log(12)), sample(0), 0);
    }

    @Test
    public void conversionWeighsRedGreenBlue() {
        image("byte", 1, 255);
        image("byte", 1, 0);
        // Merging 255 with 0 and then with another 0 builds a three-band image with 255 in band 0
        // only.
        run("bandmerge");
        image("byte", 1, 0);
        run("bandmerge", "rgbtogray");
        assertEquals(76, sample(0), 0);
        // graytorgb copies the single grey band into all three bands, so band 2 also holds 76.
        run("graytorgb");
        assertEquals(3, top().getNumBands());
        assertEquals(76, sample(2), 0);
    }

    @Test
    public void thresholdAndBinarize() {
        image("byte", 1, 40);
        // 40 lies in 30..50, so it becomes 200.
        run("threshold 30 50 200");
        assertEquals(200, sample(0), 0);
        // 200 lies outside 0..100, so the sample keeps 200.
        run("threshold 0 100 7");
        assertEquals(200, sample(0), 0);
        // 127 and 128 sit on each side of the threshold: only the value at or above 128 gives 1,
        // and either way the result is a 1-bit image with a two-entry colour map.
        for (int v : new int[] {127, 128}) {
            image("byte", 1, v);
            run("binarize 128");
            assertEquals(v >= 128 ? 1 : 0, sample(0), 0);
            assertEquals(1, top().getSampleModel().getSampleSize(0));
            assertEquals(2, ((IndexColorModel) shell.peek().getColorModel()).getMapSize());
        }
    }

    @Test
    public void binarizePreviewWeighsTheBandsAsTheShellDoes() throws Exception {
        // Builds the application window for the dialog; it is disposed in the finally block even
        // when an assertion fails.
        ZalriRex zr = new ZalriRex("test");
        try {
            // a red image: 255, 0, 0
            for (String c : new String[] {"constant 4 4 1 byte", "addconst 255", "constant 4 4 1 byte",
                                          "bandmerge", "constant 4 4 1 byte", "bandmerge"})
                zr.getShell().execute(c);
            // Dialogs.open runs the constructor on the Swing thread and waits until the dialog is
            // showing.
            BinarizeChooser b = Dialogs.open(BinarizeChooser.class, () -> new BinarizeChooser(zr));
            // The slider is changed on the Swing thread, before Preview reads it.
            SwingUtilities.invokeAndWait(() -> Dialogs.all(b, JSlider.class).get(0).setValue(50));
            Dialogs.click(b, "Preview");
            // rgbtogray gives red 255 the grey 76, over the threshold
            assertEquals(1, b.buff.getData().getSample(0, 0, 0));
            Dialogs.click(b, "Cancel");
        } finally {
            zr.dispose();
        }
    }

    @Test
    public void bandsAndCompositing() {
        // graytorgb turns the grey 7 into three bands of 7.
        image("byte", 1, 7);
        run("graytorgb");
        assertEquals(3, top().getNumBands());
        // The four values are three band weights plus a constant: 1×7 + 2×7 + 3×7 + 4 = 46, and
        // the result has one band.
        run("bandcombine 1 2 3 4");
        assertEquals(1, top().getNumBands());
        assertEquals(46, sample(0), 0);
        image("byte", 3, 9);
        run("bandselect 2");
        assertEquals(1, top().getNumBands());
        // The 2x2 image of 99 is laid over the top-left corner of the 4x4 one, so 1,1 takes 99 and
        // 3,3 keeps the 9 below.
        run("constant 2 2 1 byte", "addconst 99", "overlay");
        assertEquals(99, top().getSample(1, 1, 0));
        assertEquals(9, top().getSample(3, 3, 0));

        image("byte", 4, 128);
        image("byte", 4, 200);
        run("composite false NO_DESTINATION_ALPHA");
        // The alphas are 128/255 and 200/255, and the expected value works out to about 159.51,
        // which rint makes 160.
        double a0 = 128 / 255.0, a1 = 200 / 255.0, a = a0 + a1 * (1 - a0);
        // With NO_DESTINATION_ALPHA the alpha band is dropped, leaving three bands.
        assertEquals(3, top().getNumBands());
        assertEquals(Math.rint((128 * a0 + 200 * a1 * (1 - a0)) / a), sample(2), 0);

        image("byte", 1, 128);
        // The grey image becomes three bands in the linear colour space.
        run("colorconvert linearrgb");
        assertEquals(3, top().getNumBands());
        assertEquals(55, sample(1), 2); // sRGB 128 is about 0.216 linear
    }

    @Test
    public void enhancementByMaps() {
        image("byte", 1, 50);
        // 50 × 2 + 10 = 110.
        run("rescale 2 10");
        assertEquals(110, sample(0), 0);
        // 110 is below the range 120..130, so it is raised to 120.
        run("clamp 120 130");
        assertEquals(120, sample(0), 0);
        // The map runs from 100→0 to 200→200, so 120 is a fifth of the way along and gives 40.
        run("piecewise 100 0 200 200");
        assertEquals(40, sample(0), 0);
        // The zero image looked up in the pseudo table gives three bands of 255, 0 and 255.
        run("constant 4 4 1 byte", "lookup pseudo");
        assertEquals(3, top().getNumBands());
        assertEquals(255, sample(0), 0);
        assertEquals(0, sample(1), 0);
        assertEquals(255, sample(2), 0);
    }

    @Test
    public void rangesDivisionByZeroAndBands() {
        image("byte", 1, 200);
        // 200 + 100 = 300 saturates at 255 in a byte image.
        run("addconst 100");
        assertEquals(255, sample(0), 0);

        image("byte", 1, 9);
        // 9 divided by a zero image gives 255 in bytes.
        run("constant 4 4 1 byte", "divide");
        assertEquals(255, sample(0), 0);
        // In int images 0 / 0 gives 0, and 5 divided by that 0 gives Integer.MAX_VALUE.
        run("constant 4 4 1 int", "constant 4 4 1 int", "divide");
        assertEquals(0, sample(0), 0);
        run("divideintoconst 5");
        assertEquals(Integer.MAX_VALUE, sample(0), 0);

        image("byte", 1, 10);
        image("byte", 3, 20);
        // A one-band image added to a three-band one gives three bands, each 10 + 20 = 30.
        run("add");
        assertEquals(3, top().getNumBands());
        assertEquals(30, sample(2), 0);
    }
}
