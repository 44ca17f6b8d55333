/*
 * Shows a modal dialog with a 0 to 10 breakpoint slider and an OK button. The constructor does not
 * return until the dialog is hidden, after which the caller reads the slider through getParameters
 * and checks isOK.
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

/**
 * Same breakpoint dialog with no slider listener, so the label keeps saying "(5)" whatever the
 * slider shows. breakpoints is accepted but not used.
 */
public class PiecewiseChooser2 extends JDialog {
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

  public PiecewiseChooser2(Frame parent,int breakpoints) {
    super (parent, "Piecewise linear mapping:", true);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    int x = (int) screenSize.getWidth() / 2;
    int y = (int) screenSize.getHeight() / 2;
    // Puts the top-left corner 100 px left of and 60 px above the screen center, for example (540,
    // 340) on a 1280x800 screen.
    setLocation (x - 100, y - 60);

    // Create components on left pane
    pane = new JPanel ();
    pane.setLayout (new GridLayout (0, 2));
    label1 = new JLabel ("Number of breakpoints (5):");
    value1 = new JSlider (JSlider.HORIZONTAL, 0, 10, 5);
    pane.add (label1);
    pane.add (value1);

    JButton ok = new JButton ("OK");
    ok.addActionListener (new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        // Closing through the title bar also hides the dialog but leaves isOK false, so the caller
        // can tell OK from dismissal.
        hide();
        isOK = true;
      }
    });

    getContentPane().setLayout (new BorderLayout());
    getContentPane().add (pane, BorderLayout.CENTER);
    getContentPane().add (ok, BorderLayout.SOUTH);

    pack();
    show();
  }

	/**
	 * Reads the slider at call time, 5 unless it was moved, and stores it in data as well as
	 * returning it.
	 */
	public int getParameters() {
		data = value1.getValue();
		return data;
	}
}
