/*
 * Offers two drop-down choices for a composite operation, one for whether alpha is premultiplied
 * and one for the destination alpha placement, and returns them as one space-separated string. OK
 * and Cancel set isOK and hide the dialog. Preview only redisplays the image already held in buff.
 */
package zalrirex.gui.dialog;

import zalrirex.ZalriRex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class CompositeChooser extends TemplateChooser implements ActionListener
{
    public String data = new String("0 0");
    private JLabel labelcx;
    private JLabel labelcy;
    private  JLabel labelThumb;
    private JComboBox comboboxalphapre;  
    private JComboBox combobocompositedestalpha;
	
  
    /**
     * The message is handed to the superclass, and the two labels and combo boxes are stacked in a
     * single column.
     */
    public CompositeChooser(ZalriRex sv, String message){
		super(sv , message);
		GridBagLayout  gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(gridbag);
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.setLayout(gridbag);
		labelcx = new JLabel("alpha premultiplied");
		c.gridx = 0;
		c.gridy = 0;
		gridbag.setConstraints(labelcx, c);
		panel.add(labelcx);
		// These strings are returned verbatim by getParameters, so changing their spelling changes
		// what the caller receives.
		Vector alphaPremultipliedItems = new Vector();
		alphaPremultipliedItems.add("true");
		alphaPremultipliedItems.add("false");
		Vector destAlphaItems = new Vector();
		destAlphaItems.add("ALPHA_FIRST");
		destAlphaItems.add("ALPHA_LAST");
		destAlphaItems.add("NO_DESTINATION_ALPHA");
		
		comboboxalphapre = new JComboBox(alphaPremultipliedItems);
		c.gridx = 0;
		c.gridy = 1;
		gridbag.setConstraints(comboboxalphapre, c);
		panel.add(comboboxalphapre);
		labelcy = new JLabel("CompositeDestAlpha ");
		c.gridx = 0;
		c.gridy = 2;
		gridbag.setConstraints(labelcy, c);
		panel.add(labelcy);
		combobocompositedestalpha = new JComboBox(destAlphaItems);
		c.gridx = 0;
		c.gridy = 3;
		gridbag.setConstraints(combobocompositedestalpha, c);
		panel.add(combobocompositedestalpha);
		this.pack();
		this.show();
    }

    /**
     * Joins the two selections with a space, for example "true ALPHA_FIRST"; until the user
     * changes them, each combo holds the first item of its list.
     */
    public String getParameters(){
		
		data = ""+comboboxalphapre.getSelectedItem()+" "+
			combobocompositedestalpha.getSelectedItem();
	
		return (data);
    }

    public void actionPerformed(ActionEvent ae){
		String  actionCommand = ae.getActionCommand();
		if (actionCommand.equalsIgnoreCase("preview")){
		    try
		    { 
				// No image is computed from the selections here; the thumbnail is set to whatever
				// buff currently holds.
				thumb.setImage(buff);
				
				this.repaint();
				
			}
		    catch(NumberFormatException e){
			}
	    
		} else if ((actionCommand.equalsIgnoreCase("OK"))){		    
		    // Commands are matched ignoring case, and any other command is ignored.
		    isOK = true;
		    this.hide();
		}
		else if ((actionCommand.equalsIgnoreCase("Cancel"))){
		    isOK = false;
		    this.hide();
		}
		
    }
    
    
}
