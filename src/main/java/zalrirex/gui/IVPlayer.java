package zalrirex.gui;

import zalrirex.ZalriRex;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.media.Buffer;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.Player;
import javax.media.RealizeCompleteEvent;
import javax.media.control.FrameGrabbingControl;
import javax.media.format.VideoFormat;
import javax.media.protocol.DataSource;
import javax.media.util.BufferToImage;

/**
 * <p>This class plays images from a DataSource (@see javax.media.protocol.DataSource).</p>
 */

public class IVPlayer extends Frame implements MouseListener, ControllerListener{
	/**
	 ** Parent ZalriRex Instance
	 **/
	ZalriRex parent;
    /**
     ** Width of the video frame.
     **/
	private int WIDTH = 320;
    /**
     ** Height of the video frame.
     **/
    private int HEIGHT = 24;

    /**
     * Panel to render video frames.
     */
    protected Panel videoPanel = null;
 
    /**
     * Instance of the JMF player.
     */
    protected Player player = null;

    protected Image image;

    /**
     * Instance of the grabber.
     */
    FrameGrabbingControl grabberControl = null;    
    
    /**
     * Creates a new IVPlayer.
     */
    public IVPlayer(ZalriRex p,DataSource dataSource) {
    	  parent=p;
  		  this.setTitle("Please wait...");
	      // The window keeps this placeholder size until realize completes. It is then resized to
	      // the video component's preferred size.
	      this.setSize(new Dimension(WIDTH, HEIGHT));
	      // the window is displayed near the center of the screen
	      Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
	      this.setLocation( (int)dim.getWidth()/2 - 300, (int)dim.getHeight()/2 - 120);
	  
	      videoPanel = new Panel();
	      this.add(videoPanel);
 
	      try {
	          player = Manager.createPlayer(dataSource);
	          // realize() is asynchronous and reports back through controllerUpdate. The listener
	          // is added first so the RealizeCompleteEvent cannot be missed.
	          player.addControllerListener(this);
	          player.realize();            
	      } catch (Exception e) {
	          parent.setStatus("Error creating player: " + e);
	          // On failure the window is never shown and no close or mouse listeners are
	          // installed.
	          return;
	      }
	      
	      videoPanel.addMouseListener(this);
	      
	      this.addWindowListener(new WindowAdapter() {
	    	  public void windowClosing(WindowEvent w) {
		          // Playback is stopped first so the grabbed frame is the one on screen when the
		          // window closes.
		          player.stop();
	    		  // grabberControl is only assigned in controllerUpdate, after realize completes, and
	    		  // stays null if the player offers no frame grabbing: then nothing is grabbed.
	    		  if (grabberControl != null) {
	    			  Buffer grabbedFrameBuffer = grabberControl.grabFrame();
	    			  Image grabbedFrame = (new BufferToImage ((VideoFormat)grabbedFrameBuffer.getFormat())).createImage(grabbedFrameBuffer);
	    			  parent.getShell().setImage(grabbedFrame);
	    			  parent.getStack().update();
	    		  }

	    		  // Closing the player raises the ControllerClosedEvent handled in
	    		  // controllerUpdate.
	    		  player.close();
	    		  dispose();
	    	  }
	      });
	      this.setVisible(true);
    }

    /**
     * Controller listener of the player.
     */
    public void controllerUpdate(ControllerEvent event) {
        
        if (event instanceof RealizeCompleteEvent) {
            videoPanel.removeAll();
            Component comp;
            if ((comp = player.getVisualComponent()) != null) {
                videoPanel.add(comp);
                // The video covers the panel, so it takes the clicks itself.
                comp.addMouseListener(this);
                videoPanel.setSize(comp.getPreferredSize());
                this.setSize(comp.getPreferredSize());                
                videoPanel.setVisible(true);
            }
            this.setTitle("Acquire (close the window to acquire)");
            player.start();
            // The control is looked up only after realize. It is null if the player does not offer
            // frame grabbing.
            grabberControl = (FrameGrabbingControl)player.getControl("javax.media.control.FrameGrabbingControl");            
        } else if (event instanceof ControllerClosedEvent) {
            player.removeControllerListener(this);
            if (videoPanel != null) {
                videoPanel = null;
            }
            player.deallocate();
            player = null;
        } 
    }

    /**
     * A press on the video or its panel acquires the frame exactly as closing the window does.
     */
    public void mousePressed(MouseEvent evt) {
          player.stop();
    	  if (grabberControl != null) {
    		  Buffer grabbedFrameBuffer = grabberControl.grabFrame();
    		  Image grabbedFrame = (new BufferToImage ((VideoFormat)grabbedFrameBuffer.getFormat())).createImage(grabbedFrameBuffer);
    		  parent.getShell().setImage(grabbedFrame);
    		  parent.getStack().update();
    	  }

    	  player.close();
    	  dispose();
    }    
    public void mouseReleased(MouseEvent evt) {
    	}
    public void mouseClicked(MouseEvent evt) {
    	}
    public void mouseEntered(MouseEvent evt) {
    	}
    public void mouseExited(MouseEvent evt) {
    	}
    public void mouseMoved(MouseEvent muv) {
    	}

}
