/*
 * Shows a thumbnail of the file currently selected in a JFileChooser. The constructor registers
 * the component as a property listener on that chooser. Each selected-file change stores the new
 * file and clears the thumbnail. The image is then loaded at once if the component is showing, or
 * otherwise on the next paint.
 */
package zalrirex.gui.dialog;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

class FilePreviewer extends JComponent implements PropertyChangeListener {
    ImageIcon thumbnail = null;
    File f = null;

    public FilePreviewer(JFileChooser fc) {
        setPreferredSize(new Dimension(100, 50));
        fc.addPropertyChangeListener(this);
    }

    public void loadImage() {
        if (f != null) {
            ImageIcon tmpIcon = new ImageIcon(f.getPath());

            // Images wider than 90 pixels are scaled to width 90, and the -1 height keeps the
            // aspect ratio, so a 180x120 image becomes 90x60.
            if (tmpIcon.getIconWidth() > 90) {
                thumbnail = new ImageIcon(tmpIcon.getImage().
                        getScaledInstance(90, -1, Image.SCALE_DEFAULT));
            } else {
                thumbnail = tmpIcon;
            }
        }
    }
    
    public void propertyChange(PropertyChangeEvent e) {
        
        String prop = e.getPropertyName();
        
	//If a file became selected, find out which one.
       
	if (prop == JFileChooser.SELECTED_FILE_CHANGED_PROPERTY) {
            f = (File) e.getNewValue();
            thumbnail = null;
            if (isShowing()) {
              loadImage();
              repaint();
              
            }
        }
    } 
    

public void paint(Graphics g) 
{ 
 if( thumbnail== null)
 {
 	loadImage();
 }
 if (thumbnail != null) {
     int x = getWidth()/2 - thumbnail.getIconWidth()/2;
        int y = getHeight()/2 - thumbnail.getIconHeight()/2;
        if(y < 0) y=0;
        if(x < 5) x=5;
       thumbnail.paintIcon(this, g, x, y);
    }
}
  
}
