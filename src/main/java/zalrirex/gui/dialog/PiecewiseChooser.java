/*
 * Asks for a breakpoint count with a 0 to 10 slider in a modal dialog. The constructor positions,
 * builds and shows the dialog. Because the dialog is modal, the show call returns only once it is
 * hidden, so the caller reads getParameters and isOK right after construction. The inner listener
 * rewrites the label text when a slider drag ends.
 */
package zalrirex.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PiecewiseChooser extends JDialog {
  private JPanel pane;
	public int data;
  public int size;
	private JLabel label1;
  private JLabel label2;
	private JSlider value1;
	private JSlider value2;
	private JLabel labelcx2;
	private JLabel labelcy2;
	private JTextField textfieldcx2;
	private JTextField textfieldcy2;

  public boolean isOK = false;

  public PiecewiseChooser(Frame parent) {
    super(parent,"Piecewise linear mapping:", true);
    Dimension screenSize = Toolkit.getDefaultToolkit ().getScreenSize ();
    int x = (int) screenSize.getWidth()/2;
    int y = (int) screenSize.getHeight()/2;
    // Puts the top-left corner 100 px left of and 60 px above the screen center; on a 1920x1080
    // screen that is (860, 480).
    this.setLocation(x - 100, y - 60);

    // Create components on left pane
    pane = new JPanel();
    pane.setLayout(new GridLayout(0,2));
    label1 = new JLabel("Number of breakpoints (5):");
	  // The range is 0 to 10 and starts at 5, matching the "(5)" in the label text.
	  value1 = new JSlider(JSlider.HORIZONTAL, 0, 10, 5);
    SliderListener listener = new SliderListener();
    value1.addChangeListener(listener);
    pane.add(label1);
    pane.add(value1);

    JButton ok = new JButton("OK");
    // Only this button sets isOK; closing the window from its title bar hides a JDialog by default
    // and leaves isOK false.
    ok.addActionListener(new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        hide();
        isOK = true;
      }
    });

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(pane, BorderLayout.CENTER);
    getContentPane().add(ok, BorderLayout.SOUTH);

    pack();
    show();

  }

	public int getParameters() {
		data = value1.getValue();
		return data;
	}

  class SliderListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
       JSlider source = (JSlider)e.getSource();
       // Skips events fired mid-drag, so the label changes once per release; moving the slider to
       // 7 gives "Number of breakpoints (7):".
       if (!source.getValueIsAdjusting()) {
           label1.setText("Number of breakpoints (" + Integer.toString(source.getValue()) + "):");
       }    
    }
  }



}
