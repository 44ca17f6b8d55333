/*
 * A read-only scroll pane that shows an HTML page and follows activated links inside the same
 * editor pane. A link first swaps in a wait cursor, then PageLoader runs on the event thread
 * twice: once to load the page and once, with its url cleared, to restore the saved cursor. If the
 * first page cannot be opened, an error dialog is shown and no editor is added to the viewport.
 */
package zalrirex.gui;

import java.awt.Container;
import java.awt.Cursor;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

public class HtmlPane extends JScrollPane
             implements HyperlinkListener {
  JEditorPane html;
  
  public HtmlPane(URL pageUrl) {
      try {
        html = new JEditorPane(pageUrl);
        html.setEditable(false);
        html.addHyperlinkListener(this);
        JViewport vp = getViewport();
        vp.add(html);
      } catch(MalformedURLException murle) {
        JOptionPane.showMessageDialog(null, "Malformed URL: " + murle, "Error", JOptionPane.ERROR_MESSAGE);
      } catch(IOException ioe) {
        JOptionPane.showMessageDialog(null, "IOException: " + ioe, "Error", JOptionPane.ERROR_MESSAGE);
      }
  }    
  	
  	public void hyperlinkUpdate(HyperlinkEvent event) {
    	if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        	linkActivated(event.getURL());
    }

	protected void linkActivated(URL u)  {

	    Cursor cursor = html.getCursor();
	    Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	    html.setCursor(waitCursor);
	    // The original cursor is handed to the loader so its second run can put it back.
	    SwingUtilities.invokeLater(new PageLoader(u, cursor));
	
	}
	
	class PageLoader implements Runnable {
		
		URL url;
		Cursor cursor;

		PageLoader(URL u, Cursor c) {
			
	    	url = u;
	    	cursor = c;
	
		}

		public void run() {	
  			if (url == null) {
		    // restore the original cursor
			  	html.setCursor(cursor);    		    
		    	Container parent = html.getParent();
		    	parent.repaint();
			} else {
	            Document doc = html.getDocument();
			    try {
					html.setPage(url);
					
			  	} catch (IOException ioe) {
					// On a load failure the document saved before setPage is put back, so the old
					// page stays shown.
					html.setDocument(doc);
			    	getToolkit().beep();
			    } finally {
					// schedule the cursor to revert after the paint has happended.
			    	url = null;
			    	SwingUtilities.invokeLater(this);
			    }
			}
		}
	}
}
