package zalrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.Raster;
import java.io.File;

import javax.imageio.ImageIO;

import javax.media.jai.RenderedOp;

import org.junit.Test;

import zalrirex.gui.IVPlayer;
import zalrirex.gui.dialog.CaptureDialog;

/**
 * Acquisition from the camera registered in JMF (the stand-in camera): the Capture dialog, the
 * live window's grab and snapshot, each ending on the shell's stack. Needs a display (Xvfb).
 */
public class AcquireTest {

    private ZalriRex zr;

    @Test(timeout = 120000)
    public void acquireGrabsFramesOntoTheStack() throws Exception {
        // ZalriRex is built on the event thread, as Swing components require.
        EventQueue.invokeAndWait(() -> zr = new ZalriRex("test"));
        Shell sh = zr.getShell();

        // Cancel must leave the stack empty.
        closeCaptureDialog(CaptureDialog.ACTION_CANCEL);
        assertEquals(0, sh.size());

        // A close or a press in the event that opens the live window, before the video is
        // realized, grabs nothing and ends the window.
        EventQueue.invokeAndWait(() -> {
            // The disposed dialog is only used to make a capture data source, so no dialog is
            // shown.
            IVPlayer closed = new IVPlayer(zr, unshownDialog().createCaptureDataSource());
            closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING));
            IVPlayer pressed = new IVPlayer(zr, unshownDialog().createCaptureDataSource());
            Component panel = pressed.getComponent(0);
            // A single press at 10,10, with click count 1, is sent to the player's first
            // component.
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false));
            // By now both windows must already be undisplayable, with nothing grabbed.
            assertFalse(closed.isDisplayable() || pressed.isDisplayable());
        });
        assertEquals(0, sh.size());

        // OK opens the live window; a press on the video grabs the frame shown.
        closeCaptureDialog(CaptureDialog.ACTION_OK);
        IVPlayer player = (IVPlayer)waitFor(IVPlayer.class);
        while (!player.getTitle().startsWith("Acquire")) Thread.sleep(50);
        Thread.sleep(500);
        Component video = ((Container)player.getComponent(0)).getComponent(0);
        EventQueue.invokeAndWait(() -> video.dispatchEvent(
            new MouseEvent(video, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false)));
        // The press on the video pushes exactly one image.
        assertEquals(1, sh.size());
        checkFrame(sh.peek());
        File file = new File("target/acquired.png");
        assertEquals("filestore ... OK", sh.execute("filestore '" + file + "'"));
        // PNG keeps samples exactly, so the file read back must match the stacked image at 5,7 in
        // band 1.
        assertEquals(sh.peek().getData().getSample(5, 7, 1), ImageIO.read(file).getRaster().getSample(5, 7, 1));

        // snapshot grabs from the same device without a window.
        EventQueue.invokeAndWait(() -> zr.actionPerformed(new ActionEvent(zr, 0, "snapshot")));
        // snapshot pushes a second image on top of the first.
        assertEquals(2, sh.size());
        checkFrame(sh.peek());
    }

    /** The camera's 320x240 RGB frame, not of one colour. */
    private static void checkFrame(RenderedOp im) {
        Raster r = im.getData();
        assertEquals(320, r.getWidth());
        assertEquals(240, r.getHeight());
        assertEquals(3, r.getNumBands());
        // Differing band-0 corners show the frame is not a single colour.
        assertNotEquals(r.getSample(0, 0, 0), r.getSample(319, 0, 0));
    }

    private CaptureDialog unshownDialog() {
        CaptureDialog dialog = new CaptureDialog(zr);
        dialog.dispose();
        return dialog;
    }

    /** Sends acquire, then closes the Capture dialog it shows with the given action. */
    private void closeCaptureDialog(String action) throws Exception {
        // invokeLater lets this thread go on to find and close the dialog without waiting for the
        // action to finish.
        EventQueue.invokeLater(() -> zr.actionPerformed(new ActionEvent(zr, 0, "acquire")));
        CaptureDialog dialog = (CaptureDialog)waitFor(CaptureDialog.class);
        EventQueue.invokeAndWait(() -> dialog.actionPerformed(new ActionEvent(dialog, 0, action)));
        while (dialog.isDisplayable()) Thread.sleep(50);
        // The empty task returns only after the events queued before it have run.
        EventQueue.invokeAndWait(() -> { });
    }

    /**
     * This polls with no limit of its own; the test's 120 s timeout bounds it.
     */
    private static Window waitFor(Class<?> type) throws InterruptedException {
        for (;;) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing()) return w;
            Thread.sleep(50);
        }
    }
}
