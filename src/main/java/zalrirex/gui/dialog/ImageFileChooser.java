/*
 * Static helpers that show a modal JFileChooser for opening or saving an image file and return the
 * chosen file or null. Both methods start in dir when it is non-null and add an image-extension
 * filter. They return null for a cancelled dialog, a null selection or a chosen directory; for a
 * directory they first show a message naming its path.
 */
package zalrirex.gui.dialog;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ImageFileChooser {
    public  boolean isOK=false;
    
    public static File showImageFileChooserDialog(Component parent, File dir ) {
       
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        // The open dialog also offers gif, which the save filter leaves out.
        chooser.addChoosableFileFilter(new ExampleFileFilter( new String[] {"jpg", "gif", "png", "bmp","tiff"}, "Image Files" )) ;
        
        if( dir != null ) {
            chooser.setCurrentDirectory( dir );
        }
         File outPut=null;

        // Any answer other than APPROVE_OPTION, such as cancel or closing the window, falls
        // through to the final return null.
        int valeur=chooser.showDialog(parent,null);
        if (valeur == JFileChooser.APPROVE_OPTION) {
          outPut=chooser.getSelectedFile();
          
         
          if (outPut != null) {
            if (outPut.isDirectory()) {
             JOptionPane.showMessageDialog(parent, "You chose a directory: " + 
                    chooser.getSelectedFile().getAbsolutePath());
                return null;
           }
           else { 
         return outPut;
           }
          }
          else {
             return null;
          } 
        }
         return null;    
    }
    
        public static  File showImageFileSaverDialog(Component parent, File dir ) {
       
        JFileChooser chooser = new JFileChooser();
         chooser.setDialogType(JFileChooser.SAVE_DIALOG);
         // Unlike the open dialog, this filter list has no gif; the returned file is not checked
         // for existence or extension.
         chooser.addChoosableFileFilter(new ExampleFileFilter( new String[] {"jpg", "png", "bmp","tiff"}, "Image Files" )) ;
        if( dir != null ) {
            chooser.setCurrentDirectory( dir );
        }
         
         File outPut=null;
         
        
         int valeur=chooser.showDialog(parent,null);
        if (valeur == JFileChooser.APPROVE_OPTION) {
          outPut=chooser.getSelectedFile();
          
         
          if (outPut != null) {
            if (outPut.isDirectory()) {
             JOptionPane.showMessageDialog(parent, "You chose a directory: " + 
                    chooser.getSelectedFile().getAbsolutePath());
                return null;
           }
           else { 
         return outPut;
           }
          }
          else {
             return null;
          } 
        }
        
        return null;    
    }
}
