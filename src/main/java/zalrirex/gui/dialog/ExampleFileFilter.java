/*
 * Accepts every directory so the chooser can still browse into folders. Any other file is accepted
 * when the text after its last dot equals one of the extensions, ignoring case.
 */
package zalrirex.gui.dialog;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter accepting directories and the files with one of the given extensions
 * (ignoring case).
 */
public class ExampleFileFilter extends FileFilter {

    private String[] extensions;
    private String description;

    public ExampleFileFilter(String[] extensions, String description) {
        this.extensions = extensions;
        this.description = description;
    }

    public boolean accept(File f) {
        if (f.isDirectory())
            return true;
        String name = f.getName();
        int i = name.lastIndexOf('.');
        // A name without a dot is rejected. Only the text after the last dot counts, so "a.tar.gz"
        // is checked as "gz".
        if (i == -1)
            return false;
        String ext = name.substring(i + 1);
        for (int k = 0; k < extensions.length; k++) {
            if (ext.equalsIgnoreCase(extensions[k]))
                return true;
        }
        return false;
    }

    public String getDescription() {
        return description;
    }
}
