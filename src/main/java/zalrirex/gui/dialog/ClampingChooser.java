/*
 * Collects a minimum and a maximum value for a clamp operation in two text fields, defaulting to 0
 * and 255. It can preview the clamp on the main window's thumbnail through JAI's clamp operator.
 * getParameters hands back the raw text of both fields, and OK or Cancel sets isOK before hiding
 * the dialog.
 */
package zalrirex.gui.dialog;

import zalrirex.ZalriRex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.JAI;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ClampingChooser extends TemplateChooser implements ActionListener
{
    /* In this class the user only enters the clamping parameters. */

    public String data = new String("0 0");
    private JLabel labelcx;
    private JLabel labelcy;
    private JTextField textfieldcx;  
    private JTextField textfieldcy;

    public ClampingChooser(ZalriRex sv ){
		super(sv , "Clamping :");
		GridBagLayout  gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(gridbag);
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.setLayout(gridbag);
		labelcx = new JLabel("Minimum value");
		c.gridx = 0;
		c.gridy = 0;
		gridbag.setConstraints(labelcx, c);
		panel.add(labelcx);
		textfieldcx = new JTextField("0");
		c.gridx = 0;
		c.gridy = 1;
		gridbag.setConstraints(textfieldcx, c);
		panel.add(textfieldcx);
		labelcy = new JLabel("Maximum value");
		c.gridx = 0;
		c.gridy = 2;
		gridbag.setConstraints(labelcy, c);
		panel.add(labelcy);
		textfieldcy = new JTextField("255");
		c.gridx = 0;
		c.gridy = 3;
		gridbag.setConstraints(textfieldcy, c);
		panel.add(textfieldcy);
		// All components are added before pack, so the dialog is sized to fit them.
		this.pack();
		this.show();
    }

    /**
     * Returns the two texts joined by one space, for example "10 200", without checking that they
     * are numbers.
     */
    public String getParameters(){
		    data = textfieldcx.getText()+" "+
	    	    textfieldcy.getText();
		return (data);
    }

    public void actionPerformed(ActionEvent ae){		
		String  actionCommand = ae.getActionCommand();
		if (actionCommand.equalsIgnoreCase("preview")){
		    // If either field is not a number, parsing throws and the empty catch leaves the
		    // preview as it was.
		    try
		    { 
				ParameterBlock pb = new ParameterBlock();
				pb.addSource(parent.getThumbnail());
				// The same low and high values are repeated for every band; for example, a 3-band
				// thumbnail with 10 and 200 gives {10,10,10} and {200,200,200}.
				int numBands = parent.getThumbnail().getData().getNumBands();
				double [] c1 = new double [numBands];   
				double [] c2 = new double [numBands];   
				for(int i=0 ;i<numBands;i++){	
				c1[i] = Double.parseDouble(textfieldcx.getText()) ;                  
				c2[i] = Double.parseDouble(textfieldcy.getText());             
				}
				pb.add(c1) ;
				pb.add(c2) ;
				buff = JAI.create("clamp", pb);        
				thumb.setImage(buff);
				this.repaint();
	    }
	    catch(NumberFormatException e){
	    }
    
		} else if ((actionCommand.equalsIgnoreCase("OK"))){		    
		    // Commands are matched ignoring case, and any other command is ignored.
		    isOK = true;
		    this.hide() ;
		}
		else if ((actionCommand.equalsIgnoreCase("Cancel"))){
		    isOK = false;
		    this.hide() ;
		}

    }


}
