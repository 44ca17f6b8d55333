package zalrirex.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.RenderedImage;

import javax.media.jai.PlanarImage;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.JWindow;

/**
 * Window used to display an image on the whole screen.
 *
 * @see javax.swing.JWindow
 */
public class FullScreenWindow 
    extends JWindow 
{
	/** ImageIcon of the displayed image */
	ImageIcon imageIcon;
	
	/** Screen size */
	Dimension screenDim;

	/** JLabel on which the image is located */
	JLabel label;

	/** JScrollPane holding the viewport, without scrollBars */
	JScrollPane pane; 
	
	/** JViewport into wich the image has been added */
	JViewport viewport; 
	
	/** JPopupMenu of the FullScreenWindow */
	JPopupMenu menu;

	/** Default screen size */
	Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	
	/** JScrollBar of the full screen window */
	JScrollBar vbar, hbar;
	
	/** Previous mouse position */	
	int lastMouseY, lastMouseX;
	
	/** Personalized Cursors */
	Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
	Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	
	/** 
	 * Constructor of the FullScreenWindow
	 * @param image image to display on the whole screen
	 */
	public FullScreenWindow(RenderedImage image) {

		/* Loads the image */
		imageIcon = new ImageIcon(PlanarImage.wrapRenderedImage(image).getAsBufferedImage());

		/* Uses the screen width and height to set its size */
		screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		setSize( (int)screenDim.getWidth(), (int)screenDim.getHeight());
		setForeground(Color.black);

		/* Places the image into a JLabel */
		label = new JLabel(imageIcon); 
		
		// The hand cursor shows only when the image is larger than the screen in either dimension.
		if ( (imageIcon.getIconWidth() > screenDim.getWidth() ) || (imageIcon.getIconHeight() > screenDim.getHeight() ) ) {
			setCursor(handCursor);
		} else {
			setCursor(defaultCursor);
		}
		
		/* Create a JScrollPane to display it on the whole screen */
		viewport = new JViewport();
		viewport.setView(label);
		// The scroll bars are hidden, but vbar and hbar are still fetched from the pane below.
		pane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				   		JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		pane.setViewport(viewport);
		vbar = pane.getVerticalScrollBar();
		hbar = pane.getHorizontalScrollBar();
		
		addKeyListener(new KeyListen(this));
		label.addMouseListener(new MouseListen(this));
		
		Rectangle dim = getBounds();		
	    // The window is already the size of the screen, so this places it at (0,0).
	    setLocation( (screenDim.width - dim.width)/2, (screenDim.height - dim.height)/2 );
		getContentPane().add(pane);
		// reshape is the deprecated form of setBounds; it makes the pane fill the whole screen.
		pane.reshape(0,0,screenDim.width,screenDim.height);
		
		/* Shows the FullScreenWindow */
		setVisible(true);
	}
		
	/**
	 * Closes the window on any key, the same as KeyListen; nothing in this file registers it.
	 */
	static class Listen extends KeyAdapter {

		private final FullScreenWindow window;
		
		Listen(FullScreenWindow window) {
			this.window = window;
		}
		
    	/**
		 * Invoked when a key has been pressed.
		 * @param e key event
		 * @see java.awt.event.KeyEvent
		 */	
   		public void keyPressed(KeyEvent e) {
    		window.dispose();
    	}
	
	}

	static class KeyListen extends KeyAdapter {

		private final FullScreenWindow window;
		
		KeyListen(FullScreenWindow window) {
			this.window = window;
		}
		
    	/**
		 * Invoked when a key has been pressed.
		 * @param e key event
		 * @see java.awt.event.KeyEvent
		 */	
   		public void keyPressed(KeyEvent e) {
    		// Any key at all closes the full-screen window.
    		window.dispose();
    	}
	
	}
	
	
	static class MouseListen extends MouseAdapter {

		private final FullScreenWindow window;
		
		MouseListen(FullScreenWindow window) {
			this.window = window;
		}
		
    	/**
		 * Invoked when a mouse button has been pressed on a component.
		 * @param e mouse event
		 * @see java.awt.event.MouseEvent
		 */
	    public void mousePressed (MouseEvent e) {
    		// Any mouse press closes the window, so the hand cursor never leads to dragging.
    		window.dispose();
    	}

    	/**
		 * Invoked when a mouse button is released on a component.
		 * @param e mouse event
		 * @see java.awt.event.MouseEvent
		 */

    	public void mouseReleased(MouseEvent e) {
    	}

    	/**
		 * Invoked when the mouse button has been clicked (pressed
		 * and released) on a component.
		 * @param e mouse event
		 * @see java.awt.event.MouseEvent
		 */
    	public void mouseClicked(MouseEvent e) {	
			
		}
	
	}
}
