/*
 * Lists the parent's shell of RenderedOp images in a titled panel, newest first. update() first
 * disposes every image window whose op is no longer in the shell. It then rebuilds the list labels
 * and opens a window for any op that lacks one. It casts each window from getAllWindows to
 * IVImageFrame.
 */
package zalrirex.gui;

import zalrirex.ZalriRex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.media.jai.RenderedOp;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class IVStack extends JPanel {
    ZalriRex parent;

    private JList stack;
    private JScrollPane stackpane;

    public IVStack(ZalriRex fr) {
        parent = fr;
        this.setLayout(new BorderLayout());
        this.setBorder(new TitledBorder(new EtchedBorder(),"Stack"));

        String contents[] = {"Empty"};
        stack = new JList(contents);
        stackpane = new JScrollPane(stack);
        this.setPreferredSize(new Dimension(100,100));
        
        this.add(stackpane);
    }

    /**
     * For a shell of three ops, the op at i=0 is stored at index 2 as "1: name", so the last shell
     * element appears at the top of the list.
     */
    public JScrollPane update() {
        IVImageFrame ifr;
        RenderedOp rop;
        // get windows opened to close ghost
        Frame[] liste = parent.getAllWindows();
        for (int i=0; i<liste.length; i++) {
            ifr = (IVImageFrame)liste[i];
            rop = (RenderedOp)ifr.getRop();
            // An indexOf result of -1 means the window's op was removed from the shell.
            if (parent.getShell().indexOf(rop)==-1) { // dispose window
                ifr.dispose();
            }
        }
        // update list and shelf
        int size =  parent.getShell().size();
        String[] contents;
        RenderedOp op;
        if (size == 0) {
            contents = new String[1];
            contents[0] = "Empty";
        }
        else {
            contents = new String[size];
            for (int i=0; i<size; i++) {
                op = (RenderedOp)parent.getShell().elementAt(i);
                // A missing or non-String name property is shown as "no name".
                if (op.getProperty("name") instanceof String)
                    contents[(size - i - 1)]=(String)op.getProperty("name");
                else contents[(size - i - 1)]="no name";
                contents[(size - i -1)] = Integer.toString(i+1)+ ": " + contents[(size - i -1)];
                if (parent.indexOfWindow(op) == -1) parent.addWindow(op);
            }
        }

        // A new JList replaces the old one in the viewport, so the previous selection is not kept.
        stack = new JList(contents);
        stackpane.getViewport().add(stack);

        return stackpane;
    }
}
