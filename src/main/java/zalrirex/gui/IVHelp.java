package zalrirex.gui;

import java.net.URL;

import javax.swing.JFrame;

/**
 * IVHelp is a class used to launch and draw the help menu.
 *
 * @see javax.swing.JFrame
 */
public class IVHelp extends JFrame {

	public IVHelp(URL filename) {
    	super("Help");
		// The window opens at (50,50) at 400x400 and becomes visible at once.
		setBounds(50, 50, 400, 400);
		setSize(400, 400);
		setContentPane(new HtmlPane(filename));  	
        show();
    }    
    
}
