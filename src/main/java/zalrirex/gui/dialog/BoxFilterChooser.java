/*
 * Dialog that asks for a box width and height, previews JAI's box filter on the parent's thumbnail
 * and reports the two sizes as text. Preview parses both fields and places the filter key at the
 * middle of the box. OK and Cancel set isOK and hide the dialog.
 */
package zalrirex.gui.dialog;

import zalrirex.ZalriRex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.JAI;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class BoxFilterChooser extends TemplateChooser implements ActionListener
{
    public String data = new String("0 0 0 0");

    private JLabel labelsx;
    private JLabel labelsy;

    private JTextField textfieldsx;
    private JTextField textfieldsy;

    private JLabel labelcx;
    private JLabel labelcy;

    private JTextField textfieldcx;
    private JTextField textfieldcy;

    public BoxFilterChooser(ZalriRex imgvis)
    {
        super(imgvis,"Box filter:");
    
        GridBagLayout l = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        panel.setLayout(l);

        labelsx = new JLabel("Width of the box");
        labelsy = new JLabel("Height of the box");

        // Both sizes start at 5, a 5 by 5 box.
        textfieldsx = new JTextField("5");
        textfieldsy = new JTextField("5");

        c.gridx=0;
        c.gridy=0;
        l.setConstraints(labelsx, c);
        panel.add(labelsx);

        c.gridx=0;
        c.gridy=1;
        l.setConstraints(textfieldsx, c);
        panel.add(textfieldsx);

        c.gridx=0;
        c.gridy=2;
        l.setConstraints(labelsy, c);
        panel.add(labelsy);

        c.gridx=0;
        c.gridy=3;
        l.setConstraints(textfieldsy, c);
        panel.add(textfieldsy);
            
        pack();
        show();
    }
    
    public String getParameters()
    {
        // Returns the raw field text joined by a space, so 5 and 3 give 5 3; nothing is parsed or
        // range-checked here.
        data = textfieldsx.getText() + " " + textfieldsy.getText();
        return data;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        String cmd = e.getActionCommand();
        
        if (cmd.equalsIgnoreCase("preview"))
        {
            try
            {
                ParameterBlock pb = new ParameterBlock();
            
                pb.addSource(parent.getThumbnail());
                
                int sx,sy;
                
                // Text that is not a whole number throws NumberFormatException, which is caught
                // below, so the preview is skipped and the old thumbnail stays.
                sx = Integer.parseInt(textfieldsx.getText());
                sy = Integer.parseInt(textfieldsy.getText());
                
                // The key sits at the integer middle: a size of 5 gives key 2, the center of 0 to
                // 4, while a size of 4 also gives 2, right of the center at 1.5.
                pb.add(sx).add(sy).add(sx/2).add(sy/2);
                buff=JAI.create("boxfilter",pb);
                thumb.setImage(buff);
                repaint();
            }
            catch(NumberFormatException ex)
            {}
        }
            else if (cmd.equalsIgnoreCase("OK"))
            {
                isOK = true;
                hide();
            }
        else if (cmd.equalsIgnoreCase("Cancel"))
        {
            isOK = false;
            hide();
        }
    }
}
