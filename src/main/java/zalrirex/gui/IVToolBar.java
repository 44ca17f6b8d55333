package zalrirex.gui;

import zalrirex.ZalriRex;

import java.awt.Dimension;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Toolbar whose buttons all send their action command to the ZalriRex parent, which must
 * implement ActionListener.
 */
public class IVToolBar extends JToolBar {
    ZalriRex parent;

    public IVToolBar(ZalriRex fr) {
        super();

        parent = fr;

        this.setPreferredSize(new Dimension(100,30));

        createButton("icons/New.GIF","New image","constant");
        createButton("icons/Open.GIF","Load image","fileload");
        createButton("icons/Camera.GIF","Twain acquisition","acquire");

        createButton("icons/SaveAs.GIF","Save","filestore");
        createButton("icons/PageSetup.GIF","Print preview","printpreview");
        createButton("icons/Print.GIF","Print","print");

        createButton("icons/DeleteBCard.GIF","Close image","close");
        this.addSeparator();

        createButton("icons/Favorite.GIF","Preferences","preferences");
        createButton("icons/BlueFlag.GIF","Execute script","executescript");
        this.addSeparator();

	// Action and Zoom use the same icon, so with icons loaded only the tooltip tells them apart.
	createButton("icons/FullScreen.GIF","Full Screen","fullscreen");
	createButton("icons/DocumentMag.GIF","Action","nullMode");
        createButton("icons/DocumentMag.GIF","Zoom","zoomMode");
        createButton("icons/Select.GIF","Select","selectMode");
        this.addSeparator();
        createButton("icons/Help.GIF","Index","help");

    }

    /**
     * Icon paths are resolved relative to the ZalriRex class. When a resource is missing, the
     * button shows the tooltip text instead of failing.
     */
    private void createButton(String imgLocation, String tool, String action) {
        // load icon, falling back to a text button when it is missing
        URL imageURL = ZalriRex.class.getResource(imgLocation);
        JButton tmpButton;
        if (imageURL != null) {                      //image found
            tmpButton = new JButton(new ImageIcon(imageURL));
        }
        else {                          //no image found
            tmpButton = new JButton(tool);
        }
        tmpButton.setToolTipText(tool);
        tmpButton.addActionListener(parent);
        // The action string is what the parent's listener receives, so it must match the command
        // names that listener handles.
        tmpButton.setActionCommand(action);
        this.add(tmpButton);
    }
}
