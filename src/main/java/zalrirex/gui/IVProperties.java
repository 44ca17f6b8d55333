/*
 * Shows read-only properties of the parent's current image in a dialog laid out as ten rows of
 * label and text-field pairs. The constructor builds every widget once through initComponents, and
 * the fields stay blank until update() is called. update() asks the parent for an ImageInfo and
 * writes each value into its field, so callers must run it again whenever the displayed image
 * changes. Closing the window hides and disposes the dialog.
 */
package zalrirex.gui;

import zalrirex.ZalriRex;
import zalrirex.utils.ImageInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.DataBuffer;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Class to diplay image properties
*/

public class IVProperties extends JDialog {

    /**
     * Owner window and data source; update() asks it for fresh image info on every call.
     */
    ZalriRex parent;

    /**
     * Holds the info read by the last update(); it is null when the parent had no image.
     */
    ImageInfo nfo;

    /**
     * fr becomes both the dialog owner and the data source, and modal is passed straight to
     * JDialog.
     */
    public IVProperties(ZalriRex fr, boolean modal) {
        super(fr, modal);
        parent = fr;
        initComponents();
    }

    public void update() {
        nfo = parent.getImageInfo();
        // With no image info the method returns early, so the fields keep whatever text the
        // previous image left.
        if (nfo == null) return;
        String tmp = nfo.getTitle();
        // A null title is shown as an empty field.
        if (tmp != null) nameTextField.setText(tmp);
        else nameTextField.setText("");
        xTextField.setText(Integer.toString(nfo.getX()));
        yTextField.setText(Integer.toString(nfo.getY()));
        wTextField.setText(Integer.toString(nfo.getWidth()));
        hTextField.setText(Integer.toString(nfo.getHeight()));
        nbbandsTextField.setText(Integer.toString(nfo.getNbBands()));
        // A missing colour model is shown as the literal text "null", unlike the title, which is
        // left empty.
        if (nfo.getColorModel() != null) cmTextField.setText(nfo.getColorModel());
        else cmTextField.setText("null");
        // Maps the java.awt.image.DataBuffer type constant to a short name; any other code, such
        // as TYPE_UNDEFINED, is shown as "undefined".
        switch (nfo.getDataType()) {
        case DataBuffer.TYPE_BYTE:
            dtTextField.setText("byte");
            break;
        case DataBuffer.TYPE_SHORT:
            dtTextField.setText("short");
            break;
        case DataBuffer.TYPE_USHORT:
            dtTextField.setText("ushort");
            break;
        case DataBuffer.TYPE_INT:
            dtTextField.setText("int");
            break;
        case DataBuffer.TYPE_FLOAT:
            dtTextField.setText("float");
            break;
        case DataBuffer.TYPE_DOUBLE:
            dtTextField.setText("double");
            break;
        default:
            dtTextField.setText("undefined");
            break;
        }

        // The boolean is written out as the text "true" or "false".
        if (nfo.isComplex()) iscomplexTextField.setText("true");
        else iscomplexTextField.setText("false");
    }

    /**
     * GridLayout fills cells row by row from left to right, so each label must be added
     * immediately before its field. Reordering the add calls would pair labels with the wrong
     * values. Ten pairs exactly fill the 10 by 2 grid.
     */
    private void initComponents() {
	jLabel1 = new JLabel();
	nameTextField = new JTextField();
	jLabel9 = new JLabel();
	xTextField = new JTextField();
	jLabel11 = new JLabel();
	yTextField = new JTextField();
	jLabel5 = new JLabel();
	wTextField = new JTextField();
	jLabel7 = new JLabel();
	hTextField = new JTextField();
	jLabel15 = new JLabel();
	nbbandsTextField = new JTextField();
	jLabel3 = new JLabel();
	cmTextField = new JTextField();
	jLabel13 = new JLabel();
	dtTextField = new JTextField();
	jLabel17 = new JLabel();
	iscomplexTextField = new JTextField();
	jLabel19 = new JLabel();
	jTextField10 = new JTextField();
	
	//======== this ========
	getContentPane().setLayout(new GridLayout(10, 2));
	
	//---- this ----
	setTitle("Properties");
	setBackground(Color.lightGray);
	setFont(new Font("Arial", Font.PLAIN, 12));
	// Closing from the window frame goes through closeDialog rather than the JDialog default.
	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		closeDialog(e);
	    }
	});
	
	//---- jLabel1 ----
	jLabel1.setText("Name :");
	jLabel1.setForeground(Color.black);
	jLabel1.setBackground(Color.lightGray);
	jLabel1.setFont(new Font("Arial", Font.PLAIN, 10));
	// The 15-pixel left inset indents the label text inside its grid cell.
	jLabel1.setBorder(new EmptyBorder(new Insets(1, 15, 1, 1)));
	getContentPane().add(jLabel1);
	
	//---- nameTextField ----
	nameTextField.setEditable(false);
	getContentPane().add(nameTextField);
	
	//---- jLabel9 ----
	jLabel9.setText("MinX :");
	jLabel9.setForeground(Color.black);
	jLabel9.setBackground(Color.lightGray);
	jLabel9.setFont(new Font("Arial", Font.PLAIN, 10));
	jLabel9.setBorder(new EmptyBorder(new Insets(1, 15, 1, 1)));
	getContentPane().add(jLabel9);
	
	//---- xTextField ----
	xTextField.setEditable(false);
	getContentPane().add(xTextField);
	
	//---- jLabel11 ----
	jLabel11.setText("MinY :");
	jLabel11.setForeground(Color.black);
	jLabel11.setBackground(Color.lightGray);
	jLabel11.setFont(new Font("Arial", Font.PLAIN, 10));
	jLabel11.setBorder(new EmptyBorder(new Insets(1, 15, 1, 1)));
	getContentPane().add(jLabel11);
	
	//---- yTextField ----
	yTextField.setEditable(false);
	getContentPane().add(yTextField);
	
	//---- jLabel5 ----
	jLabel5.setText("Width : ");
	jLabel5.setForeground(Color.black);
	jLabel5.setBackground(Color.lightGray);
	jLabel5.setFont(new Font("Arial", Font.PLAIN, 10));
	jLabel5.setBorder(new EmptyBorder(new Insets(1, 15, 1, 1)));
	getContentPane().add(jLabel5);
	
	//---- wTextField ----
	wTextField.setEditable(false);
	getContentPane().add(wTextField);
	
	//---- jLabel7 ----
	jLabel7.setText("Height :");
	jLabel7.setForeground(Color.black);
	jLabel7.setBackground(Color.lightGray);
	jLabel7.setFont(new Font("Arial", Font.PLAIN, 10));
	jLabel7.setBorder(new EmptyBorder(new Insets(1, 15, 1, 1)));
	getContentPane().add(jLabel7);
	
	//---- hTextField ----
	hTextField.setEditable(false);
	getContentPane().add(hTextField);
	
	//---- jLabel15 ----
	jLabel15.setText("Number of  band(s) :");
	jLabel15.setForeground(Color.black);
	jLabel15.setBackground(Color.lightGray);
	jLabel15.setFont(new Font("Arial", Font.PLAIN, 10));
	jLabel15.setBorder(new EmptyBorder(new Insets(1, 15, 1, 1)));
	getContentPane().add(jLabel15);
	
	//---- nbbandsTextField ----
	nbbandsTextField.setEditable(false);
	getContentPane().add(nbbandsTextField);
	
	//---- jLabel3 ----
	jLabel3.setText("ColorModel : ");
	jLabel3.setForeground(Color.black);
	jLabel3.setBackground(Color.lightGray);
	jLabel3.setFont(new Font("Arial", Font.PLAIN, 10));
	jLabel3.setBorder(new EmptyBorder(new Insets(1, 15, 1, 1)));
	getContentPane().add(jLabel3);
	
	//---- cmTextField ----
	cmTextField.setEditable(false);
	// This colour applies only while the field is disabled; setEditable(false) alone does not
	// disable it.
	cmTextField.setDisabledTextColor(Color.lightGray);
	getContentPane().add(cmTextField);
	
	//---- jLabel13 ----
	jLabel13.setText("DataType :");
	jLabel13.setForeground(Color.black);
	jLabel13.setBackground(Color.lightGray);
	jLabel13.setFont(new Font("Arial", Font.PLAIN, 10));
	jLabel13.setBorder(new EmptyBorder(new Insets(1, 15, 1, 1)));
	getContentPane().add(jLabel13);
	
	//---- dtTextField ----
	dtTextField.setEditable(false);
	getContentPane().add(dtTextField);
	
	//---- jLabel17 ----
	jLabel17.setText("isComplex :");
	jLabel17.setForeground(Color.black);
	jLabel17.setBackground(Color.lightGray);
	jLabel17.setFont(new Font("Arial", Font.PLAIN, 10));
	jLabel17.setBorder(new EmptyBorder(new Insets(1, 15, 1, 1)));
	getContentPane().add(jLabel17);
	
	//---- iscomplexTextField ----
	iscomplexTextField.setEditable(false);
	getContentPane().add(iscomplexTextField);
	
	//---- jLabel19 ----
	jLabel19.setForeground(Color.black);
	jLabel19.setBackground(Color.lightGray);
	jLabel19.setFont(new Font("Arial", Font.PLAIN, 10));
	jLabel19.setBorder(new EmptyBorder(new Insets(1, 15, 1, 1)));
	getContentPane().add(jLabel19);
	
	//---- jTextField10 ----
	jTextField10.setEditable(false);
	getContentPane().add(jTextField10);
	
	// Sizes the dialog to the preferred sizes of its twenty cells.
	pack();
}

    /**
     * Hides the dialog and then disposes it, which releases its native window resources.
     */
    final void closeDialog(WindowEvent e) {
        this.setVisible(false);
        this.dispose();
    }

    private JLabel jLabel1;
    private JTextField nameTextField;
    private JLabel jLabel9;
    private JTextField xTextField;
    private JLabel jLabel11;
    private JTextField yTextField;
    private JLabel jLabel5;
    private JTextField wTextField;
    private JLabel jLabel7;
    private JTextField hTextField;
    private JLabel jLabel15;
    private JTextField nbbandsTextField;
    private JLabel jLabel3;
    private JTextField cmTextField;
    private JLabel jLabel13;
    private JTextField dtTextField;
    private JLabel jLabel17;
    private JTextField iscomplexTextField;
    private JLabel jLabel19;
    private JTextField jTextField10;

}
