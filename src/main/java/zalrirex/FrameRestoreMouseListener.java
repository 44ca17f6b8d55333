package zalrirex;

import zalrirex.gui.IVImageFrame;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JWindow;

/**
 * A <code>MouseListener</code> to restore image viewer content
 */
class FrameRestoreMouseListener extends MouseAdapter {

    private final JWindow window;
    private final IVImageFrame selectedFrame;
    private final ZalriRex vision;

    /**
     * Constructor sets variables to indicate on which image viewer this
     * listener is listening.
     * @param vision the Zalrirex instance containing this image
     * @param window the full window screen to supply
     * @param selectedFrame the image viewer to listen to
     */
    FrameRestoreMouseListener(ZalriRex vision, JWindow window,
                                  IVImageFrame selectedFrame) {
        this.vision = vision;
        this.window = window;
        this.selectedFrame = selectedFrame;
    }

    /**
     * Any mouse press ends full screen; the viewer's display is put back before the window is
     * disposed.
     */
    public void mousePressed(MouseEvent e) {
        window.setVisible(false);
        selectedFrame.getContentPane().add(selectedFrame.getDisplay());
        window.dispose();
    }
}
