package zalrirex.gui.dialog;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;

import javax.swing.JPanel;

/**
 * Panel that paints a RenderedImage inside its insets, shifted by an adjustable origin.
 */
public class DisplayJAI extends JPanel{

    protected RenderedImage source = null;

    protected int originX = 0;

    protected int originY = 0;

    public DisplayJAI() {
        super();
        // With a null layout, any child components would need explicit bounds.
        setLayout(null);
    }
    
    /**
     * Creates a new <code>DisplayJAI</code> displaying 
     * the specified image. 
     *
     * @param image the image to display
     */
    public DisplayJAI(RenderedImage image) {
        super();
        setLayout(null);
        source = image;
        // The preferred size comes from the image only here. setImage leaves it unchanged, and a
        // null image fails at this point.
        setPreferredSize(new Dimension(source.getWidth(),
                                       source.getHeight()));
    }
    

    /**
     * A negative origin shifts the image up or left. For example, (-50, 0) moves it 50 px left.
     */
    public void setOrigin(int x, int y) {
        originX = x;
        originY = y;
        repaint();
    }
    /**
     * Get the origin of the image in this display
     */
    public Point getOrigin() {
        return new Point(originX, originY);
    }
    
    /**
     * Sets the <code>RenderedImage</code> that will be displayed in 
     * the <code>DisplayJAI</code>.
     *
     * @param image the <code>RenderedImage</code> to be displayed
     */
    public void setImage(RenderedImage image) {
        source = image;
        repaint();
    }
    
    public RenderedImage getImage() {
        return source;
    }
    
    /**
     * Paints the component by drawing the image within the defined
     * insets.
     *
     * @param	g the <code>Graphics</code> context
     */
    public synchronized void paintComponent(Graphics  g) {
        Graphics2D g2 = (Graphics2D) g;

        if (source == null) {
            g2.setColor(getBackground());
            g2.fillRect(0, 0, getWidth(), getHeight());
            return;
        }
        
        Insets insets = getInsets();
        int x = insets.left  + originX;
        int y = insets.top  + originY;
	
        // Only the clip area is cleared before drawing, not the whole panel.
        Rectangle	clipRect = g2.getClipBounds();
        
        g2.setColor(getBackground());
        g2.fillRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
        
        
        // The image's top-left corner is the inset plus the origin. For example, a left inset of 2
        // and originX 10 give x = 12.
        g2.drawRenderedImage(source,
                             AffineTransform.getTranslateInstance(x, y));
    }
    
  
    
}
