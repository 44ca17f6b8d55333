package zalrirex.gui;

import zalrirex.ZalriRex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * DisplayPanel is a panel in wich an image can be displayed.
 * It is compatible with RenderedImage.
 *
 * @see java.awt.image.RenderedImage
 * @see java.awt.image.BufferedImage
 * @see javax.swing.JPanel
 */

public class DisplayPanel 
    extends JPanel 
{	    

	/** Reference to the main window */
    private final ZalriRex zalriRex;
    
    /** Popup menu */
    private IVPopup popup;
	
	/** Rectangles used to draw a Rectangle on the picture */
    Rectangle currentRect = null;
    /**
     * rectToDraw is the normalized, clipped form of currentRect; previousRectDrawn keeps its
     * bounds before the last update so the old area can be repainted too.
     */
    Rectangle rectToDraw  = null;
    Rectangle previousRectDrawn = new Rectangle();
    
    /** Source image to display */
    protected RenderedImage source = null;
    
    /** Origin coordinates of the upper left corner of the Panel according to the parent Frame */
    protected int originX     = 0;
    protected int originY     = 0;
    
    /** Scaling factors */
    protected double scaleX   = 1.0;
    protected double scaleY   = 1.0;
	
    /**
	 * Constructor of the DisplayPanel.
	 * Initializes the size according to the scale factor.
	 * @param iv main window
	 * @param image picture to display
	 * @param scaleX scale along the X axis
	 * @param scaleY scale along the Y axis
	 */
    public DisplayPanel(ZalriRex iv, RenderedImage image, double scaleX, double scaleY) {
		zalriRex = iv;
        source = image;
        setScale(scaleX, scaleY);
        
        /* Initialisation du popup */
        popup = new IVPopup(zalriRex);
        SelectListener select = new SelectListener(this);
        this.add(popup);
        this.addMouseListener(select);
        this.addMouseMotionListener(select);
    }

    /**
	 * Returns the picture associated to the DisplayPanel
	 * @return the source picture
	 */
    public RenderedImage getPict() {
    	return source;
    }
	
    /**
	 * Changes the origin of the picture in the panel, and repaints
	 * accordingly.
	 * @param dx : new x coord according to the left corner of the Frame
	 * @param dy : new y coord according to the left corner of the Frame
	 */
    public void setOrigin(int dx, int dy) {
        originX = dx;
        originY = dy;
        repaint();
    }

    /**
	 * Changes the scale factor, and repaints accordingly.
	 * @param scaleX new scale factor along the X axis
	 * @param scaleY new scale factor along the Y axis
	 */
    public void setScale(double scaleX, double scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        repaint();
    }
	
    /**
	 * Changes the display source of the panel and repaints it.
	 * @param im new image to display
	 */
    public void setImage(BufferedImage im) {
    	this.source = im;
    	repaint();
    }

    /**
	 * Returns the origin of the picture being displayed in a Point
	 * object.
	 * @return Point containing the picture origin coordinates of the Display
	 * @see DisplayPanel#getPict
	 */
    public Point getOrigin() {
        return new Point(originX, originY);
    }

    /**
	 * Returns the x scale factor of the DisplayPanel
	 * @return x scale factor
	 */
    public double getScaleX() {
        return scaleX;
    }

    /**
	 * Returns the y scale factor of the DisplayPanel
	 * @return y scale factor
	 */
    public double getScaleY() {
        return scaleY;
    }    

    /**
	 * Repaint the display according to the scale factors
	 * and according to its clip bounds
	 * @param g java.awt.Graphics object of the display
	 */
    public void paint(Graphics g) {
		Graphics2D canvas = (Graphics2D) g;
		if (source == null) {
		    canvas.setColor(getBackground());
		    canvas.fillRect(0, 0, getWidth(), getHeight());
		    return;
		}
		// Only the dirty area is cleared; partial repaints from the selection drag depend on this.
		Rectangle clip = canvas.getClipBounds();
		canvas.setColor(getBackground());
		canvas.fillRect(clip.x,clip.y,clip.width,clip.height);
		// The panel grows to the scaled image plus the origin offset, e.g. a 200x100 image at
		// scale 2 with origin (10,0) gives 410x200.
		// Only a change is laid out again: setting the size from paint would repaint without end.
		Dimension size = new Dimension((int)(source.getWidth() * scaleX + originX), (int)(source.getHeight() * scaleY + originY));
		if (!size.equals(getPreferredSize())) {
		    setPreferredSize(size);
		    revalidate();
		}
		
		// The picture is drawn scaled, with its upper left corner at the origin.
		AffineTransform transform = AffineTransform.getTranslateInstance(originX,originY);
		transform.scale(scaleX,scaleY);
		canvas.drawRenderedImage(source, transform);

        // The test is on currentRect but the drawing uses rectToDraw; this holds because
        // updateDrawableRect always sets rectToDraw whenever currentRect is set.
        if (currentRect != null) {
		    g.setColor(Color.white);
        	g.drawRect(rectToDraw.x, rectToDraw.y,
               	rectToDraw.width - 1, rectToDraw.height -1);
        }
    }

    /**
     * Turns currentRect, which may have negative width or height after dragging up or left, into a
     * rectangle with positive size clipped to the component. For example x=50 with width=-20 gives
     * x=31 and width=20, so the pressed pixel stays included.
     */
    void updateDrawableRect(int compWidth, int compHeight) {
        int x = currentRect.x;
        int y = currentRect.y;
        int width = currentRect.width;
        int height = currentRect.height;

		//Make the width and height positive, if necessary.
		if (width < 0) {
		    width = 0 - width;
		    x = x - width + 1; 
		    if (x < 0) {
				// Shrinks the width by the part lying left of zero, e.g. x=-5 and width 20 become
				// x=0 and width 15.
				width += x; 
				x = 0;
			}
		}
		if (height < 0) {
		    height = 0 - height;
		    y = y - height + 1;
		    if (y < 0) {
				height += y; 
				y = 0;
			}
		}
		
		//The rectangle shouldn't extend past the drawing area.
		if ((x + width) > compWidth) {
		    // Can give a negative width if x already lies past the right edge.
		    width = compWidth - x;
		}
		if ((y + height) > compHeight) {
		    height = compHeight - y;
		}
		
		//Update rectToDraw after saving old value.
		if (rectToDraw != null) {
		    // The previous bounds must be saved before overwriting, because updateSize repaints
		    // the union of the old and new rectangles.
		    previousRectDrawn.setBounds(
		    	rectToDraw.x, rectToDraw.y,
		    	rectToDraw.width, rectToDraw.height);
		    rectToDraw.setBounds(x, y, width, height);
		} else {
		    rectToDraw = new Rectangle(x, y, width, height);
		}
    }


	/**
	 * Class designed to handle the mouse events on the DisplayPanel.
	 *
     * @see javax.swing.event.MouseInputAdapter
	 */
    static class SelectListener extends MouseInputAdapter {

    	/** Display in which the rectangle will be drawn */
    	private final DisplayPanel display;
    	
    	/** Constructor assigning the display target of the rectangle */
    	SelectListener(DisplayPanel display) {
    		this.display = display;
    	}
    	
    	/** Shows the popup menu if needed */
    	private void maybeShowPopup(MouseEvent e) {
    	    display.popup.update();
    	    display.popup.show(e.getComponent(),
			       e.getX(), e.getY());
    	}

    	/**
		 * Invoked when a mouse button has been pressed on a component.
		 * @param e mouse event
		 * @see java.awt.event.MouseEvent
		 */
    	public void mousePressed(MouseEvent e) {
    	    // Mode 2 is the selection mode. The right-button branch inside it tests for mode 0, so
    	    // it can never be true and the popup is never shown from a press.
    	    if (display.zalriRex.getMode() == ZalriRex.selectMode) {
			    if (SwingUtilities.isLeftMouseButton(e)) {
					int startX = e.getX();
					int startY = e.getY();
					display.currentRect = new Rectangle(startX, startY, 0, 0);
					display.updateDrawableRect(display.getWidth(), display.getHeight());
					display.repaint();
			    } else if (SwingUtilities.isRightMouseButton(e)) {
					// Always false here, because the enclosing test requires mode 2.
					if (display.zalriRex.getMode() == ZalriRex.nullMode)
					    maybeShowPopup(e);
			    }
		    }
    	}

		/**
		 * Invoked when a mouse button is pressed on a component and then
		 * dragged.  Mouse drag events will continue to be delivered to
		 * the component where the first originated until the mouse button is
		 * released (regardless of whether the mouse position is within the
		 * bounds of the component).
		 * @param e mouse event
		 * @see java.awt.event.MouseEvent
		 */
    	public void mouseDragged(MouseEvent e) {
			if (display.zalriRex.getMode() == ZalriRex.selectMode) {
				if (SwingUtilities.isLeftMouseButton(e)) {
		    		updateSize(e);
				}
			}
    	}

		/**
		 * Invoked when a mouse button is released on a component.
		 * @param e mouse event
		 * @see java.awt.event.MouseEvent
		 */

    	public void mouseReleased(MouseEvent e) {
    		if (display.zalriRex.getMode() == ZalriRex.selectMode) {
				if (SwingUtilities.isLeftMouseButton(e)) {
			    	updateSize(e);
				}
    		} else if (SwingUtilities.isRightMouseButton(e)) {
				if (display.zalriRex.getMode() == ZalriRex.nullMode)
			    	maybeShowPopup(e);
    		}
    	}

		/**
		 * Invoked when the mouse button has been clicked (pressed
		 * and released) on a component.
		 * @param e mouse event
		 * @see java.awt.event.MouseEvent
		 */
    	public void mouseClicked(MouseEvent e) {
			if (display.zalriRex.getMode() == ZalriRex.zoomMode) {
		   		if (SwingUtilities.isLeftMouseButton(e))
					display.setScale(display.scaleX * 2, display.scaleY * 2);
				if (SwingUtilities.isRightMouseButton(e))
		    		display.setScale(display.scaleX / 2, display.scaleY / 2);
			}
    	}

		/** Updates the size of the drawable rectangle according to the event e */
    	void updateSize(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
            // Width and height are measured from the press point and may be negative;
            // updateDrawableRect normalizes them.
            display.currentRect.setSize(x - display.currentRect.x, y - display.currentRect.y);
            display.updateDrawableRect(display.getWidth(), display.getHeight());
            // Repainting only the union of the new and previous rectangles erases the old outline
            // without redrawing the whole image.
            Rectangle repaintRect = display.rectToDraw.union(display.previousRectDrawn);
            display.repaint(repaintRect.x, repaintRect.y, repaintRect.width, repaintRect.height);
    	}
	}
}
