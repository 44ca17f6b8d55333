/*
 * Collects a rotation origin and angle in three text fields and can preview a JAI rotate of the
 * parent's thumbnail. The preview uses the width and height of the image from
 * parent.getShell().peek() to rescale the typed origin before building the operation. OK and
 * Cancel only set isOK and hide the dialog.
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
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Rotation dialog. getParameters returns "cx cy angle" exactly as typed, unparsed.
 */
public class RotateChooser extends TemplateChooser implements ActionListener {
  public String data;

  private JLabel labelcx;
  private JLabel labelcy;
  private JLabel labelrad;
  private JTextField textfieldcx;
  private JTextField textfieldcy;
  private JTextField textfieldrad;

  public RotateChooser (ZalriRex parent) {
    super (parent, "Enter the parameter of the rotation:");

    GridBagLayout gridbagThumb = new GridBagLayout ();
    GridBagConstraints gbcThumb = new GridBagConstraints ();
    panel.setLayout (gridbagThumb);
    gbcThumb.fill = GridBagConstraints.HORIZONTAL;

    panel.setLayout (gridbagThumb);

    // Labels sit on rows 0, 2 and 4 and their fields on rows 1, 3 and 5 of one column, so each
    // field appears under its label whatever order they are added in.
    labelcx = new JLabel ("X origin to rotate about");
    gbcThumb.gridx = 0;
    gbcThumb.gridy = 0;
    gridbagThumb.setConstraints (labelcx, gbcThumb);
    panel.add (labelcx);

    labelcy =new JLabel ("Y origin to rotate about");
    gbcThumb.gridx = 0;
    gbcThumb.gridy = 2;
    gridbagThumb.setConstraints (labelcy, gbcThumb);
    panel.add (labelcy);

    labelrad =new JLabel ("Angle of the rotation (in radians)");
    gbcThumb.gridx = 0;
    gbcThumb.gridy = 4;
    gridbagThumb.setConstraints (labelrad, gbcThumb);
    panel.add (labelrad);

    textfieldcx = new JTextField ("0");
    gbcThumb.gridx = 0;
    gbcThumb.gridy = 1;
    gridbagThumb.setConstraints (textfieldcx, gbcThumb);
    panel.add (textfieldcx);

    textfieldcy = new JTextField ("0");
    gbcThumb.gridx = 0;
    gbcThumb.gridy = 3;
    gridbagThumb.setConstraints (textfieldcy, gbcThumb);
    panel.add (textfieldcy);

    textfieldrad = new JTextField ("3.14");
    gbcThumb.gridx = 0;
    gbcThumb.gridy = 5;
    gridbagThumb.setConstraints (textfieldrad, gbcThumb);
    panel.add (textfieldrad);

    pack();
    show();
  }

  /**
   * Joins the three texts with single spaces, so the defaults give "0 0 3.14".
   */
  public String getParameters() {
    data = textfieldcx.getText();
    data = data + " " + textfieldcy.getText() + " " + textfieldrad.getText();
    return data;
  }

  public void actionPerformed (ActionEvent e) {
    String command = e.getActionCommand();
    if (command.equalsIgnoreCase ("preview")) {
      try {

        RenderedImage rim;
        rim = parent.getShell().peek();

        ParameterBlock pb = new ParameterBlock();
        pb.addSource (parent.getThumbnail());

        // interpolator
        Interpolation interp = Interpolation.getInstance (Interpolation.INTERP_NEAREST);

        // get percent
        float PercentX, PercentY;
        // PercentX is 100 / width, so the typed origin is mapped onto a 0 to 100 scale; cx 200 on
        // a 400-pixel-wide image gives 50.
        PercentX = (float)rim.getWidth() / 100;
        PercentX = 1 / PercentX;

        PercentY = (float)rim.getHeight() / 100;
        PercentY = 1 / PercentY;

        // A field that is not a number makes parseFloat throw here, and the catch below absorbs
        // it, leaving the thumbnail unchanged.
        float originX = Float.parseFloat (textfieldcx.getText()) * PercentX;
        float originY = Float.parseFloat (textfieldcy.getText()) * PercentY;
        float angle = Float.parseFloat (textfieldrad.getText());

        // JAI rotate takes x origin, y origin, angle in radians and interpolation, in this order.
        pb.add (originX);
        pb.add (originY);
        pb.add (angle);
        pb.add (interp);

        buff = JAI.create ("rotate", pb);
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
