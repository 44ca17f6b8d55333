/*
 * Modal dialog that collects a width, a height and a function choice for generating an image. The
 * constructor builds and shows the dialog, so it returns only after the dialog is hidden; the
 * caller then reads width, height, function and isOK. The OK handler parses the two text fields,
 * maps the combo selection to function 1 or 2 and sets isOK.
 */
package zalrirex.gui.dialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class GenerateChooser extends JDialog {
    /**
     * These defaults match the initial text in the fields and stay in place unless OK succeeds.
     */
    public int width = 320;
    public int height = 200;
    public int function=1;
    public boolean isOK = false;
    private JLabel label1,label2,label3;
    private JTextField textField1,textField2;
    private JComboBox combo;

    
    public GenerateChooser(Frame parent) {
        super(parent, "Generate Image", true);
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        getContentPane().setLayout(gridbag);
        setSize(new Dimension(250, 120));
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        // Puts the dialog's corner near the screen centre, for example at (860, 480) on a
        // 1920x1080 screen; pack() later replaces the size set above.
        setLocation((int) screenSize.getWidth() / 2 - 100, (int) screenSize.getHeight() / 2 - 60);

        /// First row.

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        label1 = new JLabel("Enter width:");
        gridbag.setConstraints(label1, c);
        
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        label2 = new JLabel("Enter height:");
        gridbag.setConstraints(label2, c);
        
        c.gridx = 0;
        c.gridy = 2;
        c.anchor = GridBagConstraints.WEST;
        label3 = new JLabel("Choose function:");
        gridbag.setConstraints(label3, c);
        

        // GridBagLayout copies the constraints on each setConstraints call, so reusing c is fine,
        // but the CENTER anchor set here also applies to the second text field and the combo.
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        textField1 = new JTextField("320", 6);
        gridbag.setConstraints(textField1, c);

        c.gridx = 1;
        c.gridy = 1;
        textField2 = new JTextField("200", 6);
        gridbag.setConstraints(textField2, c);
        
        c.gridx = 1;
        c.gridy = 2;
        combo = new JComboBox();
        combo.addItem("Sin(x)*Sin(y)");
        combo.addItem("Exp(x)*Exp(y)");
        gridbag.setConstraints(combo, c);


        //// Buttons.

        c.gridx = 0;
        c.gridy = 3;
        c.weightx = 0;
        c.anchor = GridBagConstraints.SOUTH;
        // The OK button sits alone in the last row and spans both columns.
        c.gridwidth = 2;
        
       
        
        JButton jbtnOK=new JButton("OK");
        gridbag.setConstraints(jbtnOK, c);
        jbtnOK.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
		// isOK is set after parsing, so a size that does not parse leaves it false.
                width=Integer.valueOf(textField1.getText()).intValue();
                height=Integer.valueOf(textField2.getText()).intValue();
                // Combo index 0 maps to function 1 and index 1 maps to function 2.
                function=combo.getSelectedIndex()+1;
		isOK = true;
		hide();
        
        }
           });
        
          
        getContentPane().add(label1);
        getContentPane().add(textField1);
        getContentPane().add(label2);
        getContentPane().add(textField2);
        getContentPane().add(label3);
        getContentPane().add(combo);
        getContentPane().add(jbtnOK);
  	pack();
	show();	
    }
}
