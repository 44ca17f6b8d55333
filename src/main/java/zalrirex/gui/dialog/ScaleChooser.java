/*
 * Collects X and Y scale factors in two text fields and hands them back as "sx sy 0 0" through
 * getParameters. The constructor shows the dialog, and OK or Cancel set isOK before hiding it.
 */
package zalrirex.gui.dialog;

import zalrirex.ZalriRex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class ScaleChooser extends TemplateChooser implements ActionListener {
  /**
   * Holds "0 0 0 0" until getParameters is first called.
   */
  public String data = new String("0 0 0 0");

  private JLabel labelcx;
  private JLabel labelcy;
  private JLabel labelsx;
  private JLabel labelsy;
  private JTextField textfieldcx;
  private JTextField textfieldcy;
  private JTextField textfieldsx;
  private JTextField textfieldsy;

  public ScaleChooser(ZalriRex parent) {
    super(parent, "Enter the parameter of the scaling:");

    GridBagLayout gridbagThumb = new GridBagLayout();
    GridBagConstraints gbcThumb = new GridBagConstraints();
    gbcThumb.fill = GridBagConstraints.HORIZONTAL;

    panel.setLayout(gridbagThumb);

    // Grid rows are: X label 0, X field 1, Y label 2, Y field 3, so each field sits under its label.
    labelsx = new JLabel("Scale factor X");
    gbcThumb.gridx = 0;
    gbcThumb.gridy = 0;
    gridbagThumb.setConstraints(labelsx, gbcThumb);
    textfieldsx = new JTextField("2");
    gbcThumb.gridx = 0;
    gbcThumb.gridy = 1;
    gridbagThumb.setConstraints(textfieldsx, gbcThumb);

    labelsy = new JLabel("Scale factor Y");
    gbcThumb.gridx = 0;
    gbcThumb.gridy = 2;
    gridbagThumb.setConstraints(labelsy, gbcThumb);
    textfieldsy = new JTextField("2");
    gbcThumb.gridx = 0;
    gbcThumb.gridy = 3;
    gridbagThumb.setConstraints(textfieldsy, gbcThumb);

    // Components are added after their constraints were registered; GridBagLayout keeps a copy per
    // component, so reusing gbcThumb does not move earlier ones.
    panel.add(labelsx);
    panel.add(textfieldsx);
    panel.add(labelsy);
    panel.add(textfieldsy);


    pack();
    show();
  }

  public String getParameters() {
    // With the default fields this yields "2 2 0 0"; the texts are not checked to be numbers.
    data = textfieldsx.getText() + " " + textfieldsy.getText() + " 0 0";
    return data;
  }

  /**
   * Only OK and Cancel are handled, so a preview command changes nothing here.
   */
  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    if (command.equalsIgnoreCase("OK")) {
			 isOK = true;
			 hide();
    } else if (command.equalsIgnoreCase("Cancel")) {
	  	   isOK = false;
		   hide();
    }
  }
}
