package zalrirex.gui.dialog;

import java.awt.LayoutManager;

import jmapps.ui.JMPanel;

/**
 * AWT panel with an empty or etched border, as served by the media framework's JMPanel.
 */
public class BorderedPanel extends JMPanel {

    public BorderedPanel(LayoutManager layout) {
        super(layout);
    }
}
