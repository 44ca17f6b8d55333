/*
 * Drives a single main window, built once for the whole class, the way its menus and toolbar do:
 * commands go to actionPerformed on the event thread, and mouse or key events go straight to
 * display panels and listeners. The frame and its shell stack are shared, and JUnit does not fix
 * the order of tests, so each test that counts frames or reads the stack first runs closeall.
 * Assertions read the frame list, the stack and painted pixels.
 */
package zalrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import zalrirex.gui.DisplayPanel;
import zalrirex.gui.IVImageFrame;
import zalrirex.gui.IVPopup;
import zalrirex.gui.dialog.GenerateChooser;

/**
 * Window management and selection in image frames, driven as a user drives the main window.
 */
public class WindowTest {

    private static ZalriRex zr;

    @BeforeClass
    public static void start() {
        zr = new ZalriRex("test");
    }

    @AfterClass
    public static void stop() {
        zr.dispose();
    }

    /**
     * Runs one command on the event thread and waits for it; the second, empty invokeAndWait
     * returns only after the events the command queued ahead of it have run, because the event
     * queue is served in order.
     */
    private static void command(String c) throws Exception {
        SwingUtilities.invokeAndWait(() -> zr.actionPerformed(new ActionEvent(zr, 0, c)));
        SwingUtilities.invokeAndWait(() -> { }); // the events the command posted
    }

    /**
     * dispatchEvent delivers the event synchronously to the panel's listeners with a click count
     * of one; callers do this inside invokeAndWait so the panel is handled on the event thread.
     */
    private static void mouse(DisplayPanel p, int id, int x, int y, int button, int mask) {
        p.dispatchEvent(new MouseEvent(p, id, 0, mask, x, y, 1, false, button));
    }

    @Test
    public void closeAndCloseAllCloseTheFrames() throws Exception {
        command("closeall");
        command("constant 40 30 1 byte");
        command("constant 40 30 1 byte");
        command("constant 40 30 1 byte");
        assertEquals(3, zr.getAllWindows().length);
        // Sets the active frame directly, without a focus event, so that close acts on the third
        // frame; frame count and stack size must both drop by one.
        zr.activatedFrame = (IVImageFrame) zr.getAllWindows()[2];
        command("close");
        assertEquals(2, zr.getShell().size());
        assertEquals(2, zr.getAllWindows().length);
        command("closeall");
        assertEquals(0, zr.getShell().size());
        assertEquals(0, zr.getAllWindows().length);
    }

    @Test
    public void tenImagesOfferBackgroundSubtraction() throws Exception {
        command("closeall");
        for (int i = 0; i < 10; i++) command("constant 8 8 1 byte");
        // Child 2 of the popup and menu 3 of the menu bar are the analysis menus; with ten images
        // open, both must end with an enabled Background subtraction item.
        JMenu popupAnalysis = (JMenu) new IVPopup(zr).getComponent(2);
        for (JMenu analysis : new JMenu[] {popupAnalysis, zr.getJMenuBar().getMenu(3)}) {
            JMenuItem item = analysis.getItem(analysis.getItemCount() - 1);
            assertEquals("Background subtraction", item.getText());
            assertTrue(item.isEnabled());
        }
    }

    @Test
    public void leavingFullScreenHandsTheDisplayBack() throws Exception {
        command("closeall");
        command("constant 8 8 1 byte");
        IVImageFrame f = (IVImageFrame) zr.getAllWindows()[0];
        SwingUtilities.invokeAndWait(() -> {
            // Each listener gets a borderless window holding the frame's display, as in full
            // screen; after Escape or a mouse press the display must be back inside the frame.
            JWindow byKey = new JWindow(), byMouse = new JWindow();
            byKey.getContentPane().add(f.getDisplay());
            new FrameRestoreKeyListener(zr, byKey, f).keyPressed(
                new KeyEvent(byKey, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
            assertEquals(f, SwingUtilities.getWindowAncestor(f.getDisplay()));
            byMouse.getContentPane().add(f.getDisplay());
            new FrameRestoreMouseListener(zr, byMouse, f).mousePressed(
                new MouseEvent(byMouse, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
            assertEquals(f, SwingUtilities.getWindowAncestor(f.getDisplay()));
        });
    }

    @Test
    public void setOriginMovesThePicture() {
        BufferedImage white = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        // Filled with the graphics' default colour, which the assertions below require to be
        // white.
        white.getGraphics().fillRect(0, 0, 4, 4);
        DisplayPanel p = new DisplayPanel(zr, white, 2, 2);
        p.setOrigin(10, 5);
        p.setSize(20, 20);
        BufferedImage shown = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        Graphics g = shown.getGraphics();
        g.setClip(0, 0, 20, 20);
        p.paint(g);
        // the 4x4 picture at scale 2 covers 10..17 x 5..12
        assertEquals(0xffffff, shown.getRGB(10, 5) & 0xffffff);
        assertEquals(0xffffff, shown.getRGB(17, 12) & 0xffffff);
        // The pixel just left of the origin must still show the panel's background.
        assertEquals(p.getBackground().getRGB(), shown.getRGB(9, 5));
    }

    @Test
    public void cropTakesAReversedDragAfterAZoom() throws Exception {
        command("closeall");
        command("constant 100 80 1 byte");
        IVImageFrame f = (IVImageFrame) zr.getAllWindows()[0];
        zr.activatedFrame = f;
        DisplayPanel p = f.getDisplay();
        SwingUtilities.invokeAndWait(() -> {
            p.setSize(400, 400);
            zr.actionPerformed(new ActionEvent(zr, 0, "zoomMode"));
            // A left click in zoom mode gives the zoom of 2 that the expected crop relies on; the
            // drag then runs backwards from 60,40 up to 20,10.
            mouse(p, MouseEvent.MOUSE_CLICKED, 5, 5, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
            zr.actionPerformed(new ActionEvent(zr, 0, "selectMode"));
            mouse(p, MouseEvent.MOUSE_PRESSED, 60, 40, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
            mouse(p, MouseEvent.MOUSE_DRAGGED, 20, 10, MouseEvent.NOBUTTON, InputEvent.BUTTON1_DOWN_MASK);
            mouse(p, MouseEvent.MOUSE_RELEASED, 20, 10, MouseEvent.BUTTON1, 0);
        });
        // Runs after invokeAndWait has returned, so the release, and with it the selection, is
        // already recorded.
        command("crop");
        // the drag covers display pixels 21..60 x 11..40, at zoom 2: image pixels 10..29 x 5..19
        assertEquals("10 5 20 15", zr.getShell().peek().getMinX() + " " + zr.getShell().peek().getMinY()
                     + " " + zr.getShell().peek().getWidth() + " " + zr.getShell().peek().getHeight());
    }

    @Test
    public void generateTakesTheChosenFunction() throws Exception {
        GenerateChooser g = Dialogs.open(GenerateChooser.class,
            () -> zr.actionPerformed(new ActionEvent(zr, 0, "generate")));
        // Picks the second entry of the dialog's first combo box before pressing OK; the assertion
        // expects index 1 to be stored as function 2.
        SwingUtilities.invokeAndWait(() -> Dialogs.all(g, JComboBox.class).get(0).setSelectedIndex(1));
        Dialogs.click(g, "OK");
        assertEquals(2, g.function);
    }
}
