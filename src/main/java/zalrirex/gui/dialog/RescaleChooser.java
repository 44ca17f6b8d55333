/*
 * Turns a brightness slider and a contrast slider into the factor and offset of a JAI rescale and
 * previews the result on the parent's thumbnail. Slider releases update the shared min, max,
 * factor and offset fields and redraw the contrast plot. The preview command recomputes both
 * adjustments in a fixed order and renders the image. Brightness moves the center of the min-max
 * range and keeps its width, while contrast sets the width around the current center, so each
 * adjustment reads what the other left.
 */
package zalrirex.gui.dialog;

import zalrirex.ZalriRex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.renderable.ParameterBlock;
import java.util.Hashtable;

import javax.media.jai.JAI;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RescaleChooser extends TemplateChooser
  implements ActionListener, ChangeListener {

  ContrastPlot plot = new ContrastPlot();
  public String data = new String("0 0");
  private JSlider contrastSlider;
  private JSlider brightnessSlider;

  int brightnessValue = -1;
  int contrastValue = -1;

  /**
   * Scale for both 0 to 255 sliders; half of it, 128 by integer division, is the neutral position
   * where offset is 0 and factor is 1.
   */
  int sliderRange = 256;
  /**
   * current minimum
   */
  double min = 0.0d;
  /**
   * current maximum
   */
  double max = 255.0d;
  /**
   * default minimum
   */
  double defaultMin = 0.0d;
  /**
   * default maximum
   */
  double defaultMax = 255.0d;

  /**
   * Factor and offset for the JAI "rescale" operation, returned by getParameters as "factor offset".
   */
  double factor = 1.0d;
  double offset = 0.0d;

  public RescaleChooser (ZalriRex parent) {
    super(parent, "Enter the parameter of the rescaling:");

    // plotting panel
    plot = new ContrastPlot();
    // Label keys are slider positions and the texts are the resulting offset. Position 0 gives
    // -128, 128 gives 0 and 255 gives 127.
    Hashtable brightnessSliderLabels = new Hashtable();
    brightnessSliderLabels.put (new Integer (   0 ),
      new JLabel("-128"));
    brightnessSliderLabels.put (new Integer (  128),
      new JLabel("0"));
    brightnessSliderLabels.put (new Integer (  255),
      new JLabel("127"));
    // Contrast labels show the factor adjustContrast produces: 0 at position 0, 1 at 128 and 128
    // at 255.
    Hashtable contrastSliderLabels = new Hashtable();
    contrastSliderLabels.put (new Integer (   0 ),
      new JLabel("0"));
    contrastSliderLabels.put (new Integer (  128),
      new JLabel("1"));
    contrastSliderLabels.put (new Integer (  255),
      new JLabel("128"));

      GridBagLayout gridbagThumb = new GridBagLayout ();
      GridBagConstraints gbcThumb = new GridBagConstraints ();
      gbcThumb.fill = GridBagConstraints.HORIZONTAL;

    brightnessSlider = new JSlider ();
    brightnessSlider.setDoubleBuffered (true);
    // The no-argument JSlider starts with a range of 0 to 100, so the maximum is raised to 255
    // before the value is set to the neutral 128, which would otherwise be clamped to 100.
    brightnessSlider.setMaximum (255);
    brightnessSlider.setValue (128);
    brightnessSlider.addChangeListener (this);
    brightnessSlider.setLabelTable (brightnessSliderLabels);
    brightnessSlider.setPaintLabels (true);
    brightnessSlider.setBorder (
      BorderFactory.createEmptyBorder (0, 0, 0, 10));

    contrastSlider = new JSlider ();
    contrastSlider.setDoubleBuffered (true);
    contrastSlider.setMaximum (255);
    contrastSlider.setValue (128);
    contrastSlider.addChangeListener (this);
    contrastSlider.setLabelTable (contrastSliderLabels);
    contrastSlider.setPaintLabels (true);
    contrastSlider.setBorder (
      BorderFactory.createEmptyBorder (0, 0, 0, 10));

    JLabel brightnessLabel = new JLabel ("Brightness");
    JLabel contrastLabel = new JLabel ("Contrast");

    panel.setLayout (gridbagThumb);

    // Row 0 holds the plot across both columns; rows 1 and 2 put each label in column 0 and its
    // slider in column 1.
    gbcThumb.gridx = 0;
    gbcThumb.gridy = 0;
    gbcThumb.gridwidth = 2;
    gbcThumb.anchor = GridBagConstraints.CENTER;
    panel.add (plot, gbcThumb);


    gbcThumb.gridx = 0;
    gbcThumb.gridy = 1;
    gbcThumb.gridwidth = 1;
    gbcThumb.anchor = GridBagConstraints.CENTER;
    panel.add (brightnessLabel, gbcThumb);

    gbcThumb.gridx = 1;
    gbcThumb.gridy = 1;
    gbcThumb.gridwidth = 1;
    gbcThumb.anchor = GridBagConstraints.CENTER;
    panel.add (brightnessSlider, gbcThumb);

    gbcThumb.gridx = 0;
    gbcThumb.gridy = 2;
    gbcThumb.gridwidth = 1;
    gbcThumb.anchor = GridBagConstraints.CENTER;
    panel.add (contrastLabel, gbcThumb);

    gbcThumb.gridx = 1;
    gbcThumb.gridy = 2;
    gbcThumb.gridwidth = 1;
    gbcThumb.anchor = GridBagConstraints.CENTER;
    panel.add (contrastSlider, gbcThumb);

    pack();

    show();
  }

  public String getParameters() {
    // Returns the factor and offset as a space-separated string, for example "1.0 0.0" at the
    // neutral positions.
    data = "" + factor + " " + offset;
    return data;
  }

  /**
   * Moves the displayed range and the offset according to the brightness slider.
   */
  void adjustBrightness() {
    double brightnessSliderValue = brightnessSlider.getValue ();
    double delta = defaultMax - defaultMin;
    // The center moves opposite the slider across the default range: position 128 gives 255 * 128
    // / 256 = 127.5, and position 0 gives 255.
    double newBrightnessCenter = defaultMin +
      delta * ((sliderRange - brightnessSliderValue) /
      sliderRange);
    // The current width is kept, so with the initial 0 to 255 range, position 0 shifts it to 127.5
    // to 382.5.
    double range = max - min;
    min = newBrightnessCenter - range / 2.0d;
    max = newBrightnessCenter + range / 2.0d;
    // Offset equals slider - 128. So 0 gives -128, 128 gives 0 and 255 gives 127.
    offset = brightnessSliderValue - sliderRange / 2;
  }

  /**
   * Computes the factor from the contrast slider and widens or narrows
   * the displayed range around its center.
   */
  void adjustContrast() {
    int contrastSliderValue = contrastSlider.getValue ();
    double primFixPoint = min + ((max - min) / 2);
    double range = defaultMax - defaultMin;

    // At or below 128 the factor grows linearly, so 64 gives 0.5; above it the factor rises as 128
    // / (256 - value), so 192 gives 2 and 255 gives 128.
    if (contrastSliderValue <= sliderRange / 2) {
      factor = ((double) contrastSliderValue) / (sliderRange / 2);
    } else {
      factor = ((double) (sliderRange / 2)) /
        (sliderRange - contrastSliderValue);
    }

    // At position 0 the factor is 0 and the range is left as it was, avoiding a division by zero;
    // otherwise the width becomes 255 / factor, for example 127.5 for factor 2.
    if (factor > 0.0d) {
      min = primFixPoint - 0.5d * range / factor;
      max = primFixPoint + 0.5d * range / factor;
    }
  }

  /**
   * Copies the current and default range into the plot's fields and asks it to repaint.
   */
  void updatePlot() {
    plot.min = min;
    plot.max = max;
    plot.defaultMin = defaultMin;
    plot.defaultMax = defaultMax;
    plot.repaint();
  }

  void updatePreview() {
    // Brightness runs first, so contrast widens or narrows around the freshly moved center.
    adjustBrightness();
    adjustContrast();

    try {
      // compute rescale
      ParameterBlock pb = new ParameterBlock();
      pb.addSource (parent.getThumbnail());

      // build rescale param according to number of bands
      int numBands = parent.getThumbnail().getData().getNumBands();
      double[] factors = new double[numBands];
      double[] offsets = new double[numBands];
      for (int i = 0; i < numBands; i++) {
        factors[i] = factor;
        offsets[i] = offset;
      }
      pb.add (factors).add (offsets);

      buff = JAI.create ("rescale", pb);
      thumb.setImage (buff);
      repaint();
    }
    catch (NumberFormatException e3) {

    }
  }

  public void stateChanged (ChangeEvent e) {
    JSlider source = (JSlider) e.getSource();
    // Acts only when a drag ends; any source other than the contrast slider is treated as the
    // brightness slider.
    if (!source.getValueIsAdjusting()) {
      if (source == contrastSlider) {
        contrastValue = contrastSlider.getValue();
        adjustContrast();
      } else {
        brightnessValue = brightnessSlider.getValue();
        adjustBrightness();
      }

      updatePlot();
    }
  }

  /**
   * Preview applies both sliders to the thumbnail, and OK and Cancel set isOK and hide the dialog;
   * commands match without regard to case, and any other command is ignored.
   */
  public void actionPerformed (ActionEvent e) {
    String command = e.getActionCommand();
    if (command.equalsIgnoreCase ("preview")) {
      updatePreview();
    } else if (command.equalsIgnoreCase ("OK")) {
        isOK = true;
        hide();
    } else if (command.equalsIgnoreCase ("Cancel")) {
        isOK = false;
        hide();
    }
  }
}
