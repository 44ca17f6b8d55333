/*
 * Modal dialog that collects the width, height, band count and data type of a new image. The
 * constructor positions the dialog and builds its components but does not show it. The caller
 * calls show(), which blocks until OK, Cancel or the close box ends the dialog. The caller then
 * reads isOK and calls getParameters to get the values as one space-separated string. The close
 * box hides the dialog and also disposes it.
 */
package zalrirex.gui.dialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.SwingConstants;

public class NewChooser extends JDialog {

   /**
    * Holds the last string built by getParameters.
    */
   String data;
    /**
     * Set to true only by OK and to false by Cancel; closing the window leaves it as it was.
     */
    public  boolean isOK=false;
    
    /** Creates new form NewChooser */
    public NewChooser(Frame owner)
    {
        
        super(owner,true);
          Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        // The position is set before pack and depends only on the screen size: on a 1920x1080
        // screen the top-left corner lands at (860, 480).
        setLocation((int)screenSize.getWidth()/2 - 100 , (int)screenSize.getHeight()/2 - 60);
           initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jPanel3 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        jPanel7 = new javax.swing.JPanel();
        widthTextField = new javax.swing.JTextField();
        heightTextField = new javax.swing.JTextField();
        bandsTextField = new javax.swing.JTextField();
        dataTypeComboBox = new javax.swing.JComboBox();
        jPanel4 = new javax.swing.JPanel();
        jButton9 = new javax.swing.JButton();
        jButton10 = new javax.swing.JButton();

        setTitle("New Image");
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosing(java.awt.event.WindowEvent evt)
            {
                closeDialog(evt);
            }
        });

        // One row holding two equal columns, labels on the left and inputs on the right, each a
        // one-column grid, so the nth label lines up with the nth input.
        jPanel3.setLayout(new java.awt.GridLayout(1, 0));

        jPanel3.setBorder(new javax.swing.border.TitledBorder("Parameters"));
        jPanel5.setLayout(new java.awt.GridLayout(0, 1));

        jLabel7.setText("Width");
        jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
        jPanel5.add(jLabel7);

        jLabel8.setText("Height");
        jLabel8.setHorizontalAlignment(SwingConstants.CENTER);
        jPanel5.add(jLabel8);

        jLabel9.setText("Nb bands");
        jLabel9.setHorizontalAlignment(SwingConstants.CENTER);
        jPanel5.add(jLabel9);

        jLabel10.setText("Data type");
        jLabel10.setHorizontalAlignment(SwingConstants.CENTER);
        jPanel5.add(jLabel10);

        jPanel3.add(jPanel5);

        jPanel7.setLayout(new java.awt.GridLayout(0, 1));

        widthTextField.setText("100");
        widthTextField.setHorizontalAlignment(SwingConstants.CENTER);
        jPanel7.add(widthTextField);

        heightTextField.setText("100");
        heightTextField.setHorizontalAlignment(SwingConstants.CENTER);
        jPanel7.add(heightTextField);

        bandsTextField.setText("3");
        bandsTextField.setHorizontalAlignment(SwingConstants.CENTER);
        jPanel7.add(bandsTextField);

        // Data type names are shown to the user and returned as text by getParameters.
        dataTypeComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "byte", "short", "int", "float", "double" }));

        jPanel7.add(dataTypeComboBox);

        jPanel3.add(jPanel7);

        // The content pane's default BorderLayout places the parameters in the centre and the
        // button column on the east.
        getContentPane().add(jPanel3, "Center");

        // Buttons are stacked vertically, with OK above Cancel.
        jPanel4.setLayout(new javax.swing.BoxLayout(jPanel4, javax.swing.BoxLayout.Y_AXIS));

        jButton9.setText("OK");
        jButton9.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButton9ActionPerformed(evt);
            }
        });

        jPanel4.add(jButton9);

        jButton10.setText("Cancel");
        jButton10.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                // Cancel only hides the dialog, so getParameters still works afterwards; isOK is
                // false.
                hide();
                isOK=false;
            }
        });
        jPanel4.add(jButton10);

        getContentPane().add(jPanel4, "East");

        pack();
    }//GEN-END:initComponents

    private void jButton9ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton9ActionPerformed
    {//GEN-HEADEREND:event_jButton9ActionPerformed
        // OK also only hides; the field values stay readable through getParameters once show()
        // returns.
        hide();
        isOK=true;
    }//GEN-LAST:event_jButton9ActionPerformed

    /** Closes the dialog */
    final void closeDialog(java.awt.event.WindowEvent evt)//GEN-FIRST:event_closeDialog
    {//GEN-HEADEREND:event_closeDialog
        // Runs when the window's close box is used; isOK keeps its previous value, which is false
        // unless OK was pressed earlier, and the fields still hold their text for getParameters.
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog

    /**
    * @param args the command line arguments
    */
    public static void main(String args[])
    {
        // Standalone entry point that opens the dialog with a throwaway parent frame; show()
        // blocks until the dialog is hidden.
        new NewChooser(new javax.swing.JFrame()).show();
    }

    /**
     * Joins the four values with single spaces without checking them; the defaults give "100 100 3
     * byte". The text fields may hold anything, so callers must parse and check each part.
     */
    public String  getParameters()
    {
        // The combo model always has a selected item, the first one until the user changes it, so
        // toString is never called on null.
        data=widthTextField.getText()+" "+heightTextField.getText()+" "+bandsTextField.getText()+" "+dataTypeComboBox.getSelectedItem().toString();
        return data;
    }

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JButton jButton9;
    private javax.swing.JButton jButton10;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JTextField widthTextField;
    private javax.swing.JTextField bandsTextField;
    private javax.swing.JTextField heightTextField;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JComboBox dataTypeComboBox;
    private javax.swing.JLabel jLabel10;
    // End of variables declaration//GEN-END:variables
}
