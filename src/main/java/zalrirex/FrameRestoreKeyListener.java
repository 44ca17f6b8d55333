package zalrirex;

import zalrirex.gui.IVImageFrame;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JWindow;

/**
 * A <code>KeyListener</code> to restore image viewer content
 */
class FrameRestoreKeyListener extends KeyAdapter {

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
    FrameRestoreKeyListener(ZalriRex vision, JWindow window,
                                IVImageFrame selectedFrame) {
        this.vision = vision;
        this.window = window;
        this.selectedFrame = selectedFrame;
    }

    /**
     * Only Escape ends full screen; other keys are ignored.
     */
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            window.setVisible(false);
            // The display component is handed back before dispose so the viewer keeps its content.
            selectedFrame.getContentPane().add(selectedFrame.getDisplay());
            window.dispose();
        }
    }
}
