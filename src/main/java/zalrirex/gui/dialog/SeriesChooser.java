package zalrirex.gui.dialog;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Modal dialog box to get the series dir of a series
 */

public class SeriesChooser {
  public boolean isOK = false;


  /** Shows a dialog and returns the chosen directory if accepted. Otherwise,
   * null will be returned.
   */
  public static File showSeriesChooserDialog (Component parent, File fp) {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogType(JFileChooser.OPEN_DIALOG);
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    if (fp != null) {
      chooser.setCurrentDirectory(fp);
    }

    if (chooser.showDialog(parent, null)==JFileChooser.APPROVE_OPTION) {
      return chooser.getSelectedFile();
    } else {
      return null;
    }
  }
}
