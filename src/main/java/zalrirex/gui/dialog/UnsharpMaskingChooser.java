/*
 * Lets the user pick one of three 3x3 kernel shapes and a gain for unsharp masking, preview the
 * result on the parent's thumbnail, and report the choice as a string. The constructor builds
 * radio buttons and a gain field in the inherited panel. actionPerformed handles the preview, OK
 * and Cancel commands. getParameters reads the current selection and gain, and isOK tells the
 * caller whether OK or Cancel closed the dialog.
 */
package zalrirex.gui.dialog;

import zalrirex.Shell;
import zalrirex.ZalriRex;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.Kernel;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class UnsharpMaskingChooser extends TemplateChooser implements ActionListener{

    /**
     * Holds the last string built by getParameters; before any call it is just "square", with no
     * gain.
     */
    public String type = new String("square");
    private JTextField textField;
    private ButtonGroup group;

    public UnsharpMaskingChooser(ZalriRex parent){

        super(parent,new String("Unsharp masking:"));

        JRadioButton button1 = new JRadioButton("Square");
        button1.setMnemonic(KeyEvent.VK_V);
        // Preselecting the square button means group.getSelection() is not null when getParameters
        // or the preview reads it.
        button1.setSelected(true);
        // The action command, not the label, identifies the shape; these three strings must match
        // the comparisons in actionPerformed.
        button1.setActionCommand("square");
        
        JRadioButton button2 = new JRadioButton("+");
        button2.setMnemonic(KeyEvent.VK_H);
        button2.setActionCommand("plus");

        JRadioButton button3 = new JRadioButton("X");
        button3.setMnemonic(KeyEvent.VK_D);
        button3.setActionCommand("x");

        JLabel label = new JLabel("Gain : ");
        
        // Gain is free text, parsed as a float only when previewing; it defaults to 3.
        textField = new JTextField("3");
        
        // Group the radio buttons.
        group = new ButtonGroup();
        group.add(button1);
        group.add(button2);
        group.add(button3);
        
        // Zero rows with one column stacks the components vertically.
        panel.setLayout(new GridLayout(0,1));
        panel.add(button1);
        panel.add(button2);
        panel.add(button3);
        panel.add(label);
        panel.add(textField);


        // pack runs after all components are added so the dialog is sized to fit them.
        pack();
        show();
    }

    public String getParameters(){
        ButtonModel bm = group.getSelection();
        // Command and gain are joined with a space, so selecting "+" with gain 3 yields "plus 3";
        // the gain text is passed on unchecked.
        type = bm.getActionCommand() + " " + textField.getText();
        return type;
    }

    // Action Listener
    public void actionPerformed(ActionEvent e){

        ButtonModel bm = group.getSelection();
        String arg = e.getActionCommand();

        // preview
        if(arg.equalsIgnoreCase("preview")){
            try{
                
                ParameterBlock pb = new ParameterBlock();
	            pb.addSource(this.parent.getThumbnail());

                // construct a 3x3 kernel
                KernelJAI kernel;
                // This local shadows the field type and holds only the command, not the gain.
                String type = bm.getActionCommand();

                // the three kernels
                float[] data1 = { 1f, 1f, 1f ,
                                  1f, 1f, 1f ,
                                  1f, 1f, 1f };
                
                float[] data2 = { 0f, 1f, 0f ,
                                  1f, 1f, 1f ,
                                  0f, 1f, 0f };

                float[] data3 = { 1f, 0f, 1f ,
                                  0f, 1f, 0f ,
                                  1f, 0f, 1f };
                // Low-pass kernels sum to 1.
                Shell.normalize(data1);
                Shell.normalize(data2);
                Shell.normalize(data3);
                if(type.equalsIgnoreCase("square")){
                    kernel = new KernelJAI(new Kernel(3,3,data1));
                }
                else if(type.equalsIgnoreCase("plus")){
                    kernel = new KernelJAI(new Kernel(3,3,data2));
                }
                else if(type.equalsIgnoreCase("x")){
                    kernel = new KernelJAI(new Kernel(3,3,data3));
                }
                else{
                    // An unknown command leaves the thumbnail unchanged.
                    return;
                }
                
                pb.add(kernel);
                // The gain follows the kernel as the second parameter; non-numeric text throws
                // NumberFormatException here, which is caught below, so the preview is simply not
                // updated.
                pb.add(Float.parseFloat(textField.getText()));
                
	            // Create the new operation.
                buff = JAI.create("unsharpmask",pb);
	            // Only the thumbnail shows the result; the parent's image is not changed here.
	            thumb.setImage(buff);
	            repaint();
                
            }
            catch(NumberFormatException ne){
            }
        }
        // Okay
        else if(arg.equalsIgnoreCase("OK")){
            // isOK records which button closed the dialog, for the caller to read after hide.
            isOK = true;
            hide();
        }
        // Cancel
        else if(arg.equalsIgnoreCase("Cancel")){
            isOK = false;
            hide();
        }

    }
}
