/*
 * Lets the user pick a Python script through a file chooser with a preview accessory and a py
 * filter, returning the chosen file or null.
 */
package zalrirex.gui.dialog;

import java.awt.Component;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Dialog to choose a Python script file.
 */

public class ScriptChooser extends JDialog {
  public boolean isOK = false;

  public static File showScriptChooserDialog (Component parent, File fp) {

    File file = null;

    JFileChooser chooser = new JFileChooser();
    FilePreviewer prev = new FilePreviewer(chooser);
    chooser.setAccessory(prev);
    chooser.setDialogType(JFileChooser.OPEN_DIALOG);
    chooser.addChoosableFileFilter(new ExampleFileFilter(new String[]{"py"}, "Python Scripts"));
    // A null fp leaves the chooser at its default starting directory.
    if (fp != null) {
      chooser.setCurrentDirectory(fp);
    }

    if (chooser.showDialog(parent, null)==JFileChooser.APPROVE_OPTION)
    {
      file = chooser.getSelectedFile();
      if (file != null) {
        // A chosen directory is reported to the user and then rejected with null, just like a
        // cancel.
        if (file.isDirectory()) {
          JOptionPane.showMessageDialog(parent,
                    "You chose a directory: " +
                    chooser.getSelectedFile().getAbsolutePath());
          return null;
        } else {
          return file;
        }
      } else {
        return null;
      }
    }
    return null;
  }
}
