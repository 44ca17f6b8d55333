/*
 * Lets the user size a convolution kernel from 2x2 to 8x8 with two combo boxes, type its values
 * into a grid of text fields, and preview the result on the thumbnail through JAI's convolve
 * operator. Changing either size replaces the grid with a fresh one of zeros and repacks the
 * dialog. rows and cols track the combo selections, so getParameters reads exactly the cells that
 * exist.
 */
package zalrirex.gui.dialog;

import zalrirex.ZalriRex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class ConvolveChooser extends TemplateChooser implements ActionListener
{
    public String data;
    private JLabel labelcx;
    private JLabel labelcy;
 
    private JComboBox comboRows;
    private JComboBox comboCols; 
    private MatrixPanel table;
    private GridBagLayout gridbag;
    /**
     * Must equal the current grid's size, or getValueAt indexes past the text field arrays; both
     * start at 2 to match the first combo item and the initial 2x2 grid.
     */
    int rows = 2 ;
    int cols = 2 ;
 
    
    
    public ConvolveChooser(ZalriRex sv ){
		super(sv , "Enter parameters for convolve :");
		String[] rowSizes = {  "2" , "3" ,"4" ,"5" ,"6" ,"7" ,"8"};
		String[] colSizes = { "2" , "3" ,"4" ,"5" ,"6" ,"7" ,"8" };
		gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(gridbag);
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.setLayout(gridbag);
		labelcx = new JLabel("Nb of rows of the matrix :");
		c.gridx = 0;
		c.gridy = 0;
		gridbag.setConstraints(labelcx, c);
		panel.add(labelcx);
		comboRows=new JComboBox(rowSizes);
		c.gridx = 0;
		c.gridy = 1;
		gridbag.setConstraints(comboRows, c);
		panel.add(comboRows);
		labelcy = new JLabel("Nb of columns of the matrix :");
		c.gridx = 0;
		c.gridy = 2;
		gridbag.setConstraints(labelcy, c);
		panel.add(labelcy);
		comboCols=new JComboBox(colSizes);
		c.gridx = 0;
		c.gridy = 3;
		gridbag.setConstraints(comboCols, c);
		panel.add(comboCols);
		table = new MatrixPanel(this , 2 , 2 );
		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 1 ;
		c.gridheight = 4 ;
		gridbag.setConstraints(table, c);
		panel.add(table);
		comboRows.setActionCommand("comborows") ;
		comboCols.setActionCommand("combocols") ;
		
		comboRows.addActionListener(this);
		comboCols.addActionListener(this);
		
		this.pack();
		this.show();
    }

    /**
     * Produces the two sizes and then every cell row by row, each followed by a space; the
     * untouched 2x2 default gives "2 2 0.0 0.0 0.0 0.0 ". A non-numeric cell throws
     * NumberFormatException out of this method.
     */
    public String getParameters(){
		int i,j ;
		
		data = ""+comboRows.getSelectedItem()+" "+
			comboCols.getSelectedItem()+" ";
		for ( i = 0 ; i < rows ; i++){
			for ( j = 0 ; j < cols ; j++){
				data += table.getValueAt(i,j).toString()+" ";
			}
		}
		return (data);
    }

    public void actionPerformed(ActionEvent ae){
		int r,c;
		String  actionCommand = ae.getActionCommand();
		if (actionCommand.equalsIgnoreCase("preview")){
			
			
			ParameterBlock pb = new ParameterBlock();
				pb.addSource(parent.getThumbnail());
	
				// Here the sizes come from the combos rather than from rows and cols; the combo
				// handlers keep the two in step.
				r=Integer.parseInt((String)comboRows.getSelectedItem());
				c=Integer.parseInt((String)comboCols.getSelectedItem());
		
				// This local float array shadows the String field of the same name, which preview
				// leaves unchanged.
				float[] data = new float[r*c];
				// There is no try block, so a cell that is not a number throws out of the handler
				// before the thumbnail is replaced.
				for (int i=0; i<r; i++)	{
				for (int j=0; j<c; j++)	{
				// Cell (i,j) is stored row by row, as the shell's convolve reads it: c columns
				// wide and r rows high.
				data[i*c+j] = (table.getValueAt(i,j)).
				floatValue();
			}
				}
				KernelJAI kj=new KernelJAI(c , r,data);
				pb.add(kj);
				buff = JAI.create("convolve", pb);
				thumb.setImage(buff);
				this.repaint();
		} else if ((actionCommand.equalsIgnoreCase("OK"))){		    
		    isOK = true;
		    this.hide();
		}
		else if ((actionCommand.equalsIgnoreCase("Cancel"))){
		    isOK = false;
		    this.hide();
		}
		
		else if (actionCommand.equalsIgnoreCase("comborows")){
		    // Values typed into the old grid are lost, because the replacement starts every cell
		    // at 0.00. The new grid takes the same slot, column 1 spanning four rows, and pack
		    // resizes the dialog to fit it.
		    rows = Integer.parseInt((String)((JComboBox)ae.getSource()).getSelectedItem());
			panel.remove(table );
			table = new MatrixPanel(this , rows , cols );
			GridBagConstraints constraints =new GridBagConstraints();
			 constraints.gridx = 1;
			 constraints.gridy = 0;
			 constraints.gridwidth = 1 ;
			 constraints.gridheight = 4 ;
			 gridbag.setConstraints(table, constraints);
			panel.add(table);
			this.pack();
			
		}
		else if (actionCommand.equalsIgnoreCase("combocols")){
		    // Performs the same rebuild as for rows while keeping the current row count.
		    cols = Integer.parseInt((String)((JComboBox)ae.getSource()).getSelectedItem());
			panel.remove(table );
			table = new MatrixPanel(this , rows , cols );
			GridBagConstraints constraints =new GridBagConstraints();
			 constraints.gridx = 1;
			 constraints.gridy = 0;
			 constraints.gridwidth = 1 ;
			 constraints.gridheight = 4 ;
			 gridbag.setConstraints(table, constraints);
			panel.add(table);
			this.pack();
		}	    
		
    }
    
    /**
     * Holds nrow by ncol text fields, added row by row into a GridLayout, each starting as "
     * 0.00".
     */
    static class MatrixPanel extends JPanel {
	JTextField[][] textfield;
	private final ConvolveChooser chooser;
	
	public MatrixPanel(ConvolveChooser chooser, 
			   int nrow, int ncol) {
			this.chooser = chooser;
			setLayout(new GridLayout(nrow, ncol));
			setBorder(new TitledBorder(new EtchedBorder(),
				  "Convolution matrix"));
			textfield = new JTextField[nrow][ncol];
			for (int row = 0; row < nrow; row++)	{
				for (int col = 0; col < ncol; col++)	{
				textfield[row][col] = new JTextField("  0.00");
				add (textfield[row][col]);
			}
			}
    }
	/**
	 * Parses the cell's text on every call; surrounding spaces are accepted, so the initial "
	 * 0.00" reads as 0.0.
	 */
	public  Double getValueAt(int row, int col){
		return new  Double (textfield[row][col].getText());
	}
    }

}
