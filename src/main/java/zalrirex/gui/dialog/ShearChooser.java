/*
 * Collects a shear amount and a direction word and can preview a JAI shear of the parent's
 * thumbnail with nearest-neighbour interpolation. Preview reads both fields each time, so it
 * reflects whatever is typed at that moment. OK and Cancel only set isOK and hide the dialog.
 */
package zalrirex.gui.dialog;

import zalrirex.ZalriRex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.operator.ShearDescriptor;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Shear dialog. getParameters returns "value direction 0 0", with the direction word as typed.
 */
public class ShearChooser extends TemplateChooser implements ActionListener {
  /**
   * Stays at this default until getParameters is first called.
   */
  public String data = new String("0 vertical 0 0");

  private JLabel labelcx;
  private JLabel labelcy;
  private JTextField textfieldcx;
  private JTextField textfieldcy;

  public ShearChooser(ZalriRex parent) {
    super (parent, "Enter the parameter of the shear transform:");

    GridBagLayout gridbagThumb = new GridBagLayout();
    GridBagConstraints gbcThumb = new GridBagConstraints();
    panel.setLayout (gridbagThumb);
    gbcThumb.fill = GridBagConstraints.HORIZONTAL;

    panel.setLayout (gridbagThumb);

    // Two rows of label and field, with labels in column 0 and fields in column 1.
    labelcx = new JLabel ("Shear value");
    gbcThumb.gridx = 0;
    gbcThumb.gridy = 0;
    gridbagThumb.setConstraints (labelcx, gbcThumb);
    panel.add (labelcx);

    textfieldcx = new JTextField ("0");
    gbcThumb.gridx = 1;
    gbcThumb.gridy = 0;
    gridbagThumb.setConstraints (textfieldcx, gbcThumb);
    panel.add (textfieldcx);

    labelcy =new JLabel ("Shear direction");
    gbcThumb.gridx = 0;
    gbcThumb.gridy = 1;
    gridbagThumb.setConstraints (labelcy, gbcThumb);
    panel.add (labelcy);

    textfieldcy = new JTextField ("vertical");
    gbcThumb.gridx = 1;
    gbcThumb.gridy = 1;
    gridbagThumb.setConstraints (textfieldcy, gbcThumb);
    panel.add (textfieldcy);

    pack();
    show();
  }

  public String getParameters() {
    // Joins the texts with spaces, so typing 0.5 and horizontal gives "0.5 horizontal 0 0".
    data = textfieldcx.getText() + " " + textfieldcy.getText() + " 0 0";
    return data;
  }

  /**
   * Preview, OK and Cancel are matched without regard to case; any other command does nothing.
   */
  public void actionPerformed (ActionEvent e) {
    String command = e.getActionCommand();
    if (command.equalsIgnoreCase ("preview")) {
      try {

        RenderedImage rim;
        rim = parent.getShell().peek();

        // get percent
        float PercentX, PercentY;
        PercentX = (float)rim.getWidth() / 100;
        PercentX = 1 / PercentX;
        PercentY = (float)rim.getHeight() / 100;
        PercentY = 1 / PercentY;


        ParameterBlock pb = new ParameterBlock ();
        pb.addSource (parent.getThumbnail());
        // interpolator
        Interpolation interp = Interpolation.getInstance (Interpolation.INTERP_NEAREST);

        // A shear value that is not a number throws here, and the catch below skips the preview,
        // leaving the thumbnail unchanged.
        pb.add (Float.parseFloat (textfieldcx.getText()));

        // If the text is neither word, no preview is drawn, as the shell refuses the command.
        if (textfieldcy.getText().equalsIgnoreCase ("vertical")) {
          // Direction is matched without regard to case, so "Vertical" previews too.
          pb.add (ShearDescriptor.SHEAR_VERTICAL);
        } else if (textfieldcy.getText().equalsIgnoreCase ("horizontal")) {
          pb.add (ShearDescriptor.SHEAR_HORIZONTAL);
        } else {
          // Returning early leaves the thumbnail showing the previous preview.
          return;
        }

        // Translation is fixed at 0, 0, matching the trailing "0 0" in getParameters.
        pb.add (0);
        pb.add (0);
        // JAI shear takes amount, direction, x and y translation and interpolation, in this order.
        pb.add (interp);

        buff = JAI.create ("shear", pb);

        thumb.setImage (buff);
        repaint();
      }

      catch (NumberFormatException e1) {

      }
    } else if (command.equalsIgnoreCase ("OK")) {
      isOK = true;
      hide();
    } else if (command.equalsIgnoreCase ("Cancel")) {
      isOK = false;
      hide();
    }
  }
}
