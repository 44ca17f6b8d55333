package zalrirex.gui.dialog;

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
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Previews a JAI morphological operation on the parent's thumbnail, using a 3x3 structuring kernel
 * chosen by radio button.
 */
public class MorphologicalMaskChooser extends TemplateChooser implements ActionListener {


    public String type = new String("square");


    private JTextField textField;


    ButtonGroup group = new ButtonGroup();

    private String morph_op;

    public MorphologicalMaskChooser(ZalriRex parent, String morphop) {


        super(parent, "Morphological operation:");


        // Passed unchanged to JAI.create as the operation name.
        morph_op = morphop;


        JRadioButton buff1 = new JRadioButton("Square");

        buff1.setMnemonic(KeyEvent.VK_V);
        buff1.setSelected(true);

        buff1.setActionCommand("square");


        JRadioButton buff2 = new JRadioButton("+");

        buff2.setMnemonic(KeyEvent.VK_H);
        buff2.setActionCommand("plus");


        JRadioButton buff3 = new JRadioButton("X");

        buff3.setMnemonic(KeyEvent.VK_D);
        buff3.setActionCommand("x");


        group.add(buff1);
        group.add(buff2);
        group.add(buff3);

        panel.setLayout(new GridLayout(0, 1));

        panel.add(buff1);
        panel.add(buff2);
        panel.add(buff3);

        //Register a listener for the radio buttons.

        class RadioListener implements ActionListener {


            public void actionPerformed(ActionEvent e) {

                type = e.getActionCommand();
            }
        }

        RadioListener myListener = new RadioListener();

        buff1.addActionListener(myListener);

        buff2.addActionListener(myListener);

        buff3.addActionListener(myListener);


        pack();

        show();


    }


    void updatePreview() {

        try {

            ParameterBlock pb;

            pb = new ParameterBlock();

            pb.addSource(parent.getThumbnail());


            KernelJAI buff2;


            // The kernels are row-major 3x3: square uses all nine cells, plus the centre row and
            // column, and x the centre and the four corners.
            if (this.type.equalsIgnoreCase("square")) {
                float buff1[] = {1, 1, 1, 1, 1, 1, 1, 1, 1};


                buff2 = new KernelJAI(new Kernel(3, 3, buff1));
            } else if (this.type.equalsIgnoreCase("plus")) {

                float buff1[] = {0, 1, 0, 1, 1, 1, 0, 1, 0};

                buff2 = new KernelJAI(new Kernel(3, 3, buff1));
            } else if (this.type.equalsIgnoreCase("x")) {
                float buff1[] = {1, 0, 1, 0, 1, 0, 1, 0, 1};


                buff2 = new KernelJAI(new Kernel(3, 3, buff1));
            } else return;


            pb.add(buff2);


            buff = JAI.create(morph_op, pb);

            thumb.setImage(buff);

            repaint();


        } catch (NumberFormatException e) {
        }
    }


    /**
     * Returns only the shape, since the mask size is fixed at 3x3.
     */
    public String getType_2() {

        return type;

    }


    public void actionPerformed(ActionEvent ae) {


        String option = ae.getActionCommand();


        if (option.equalsIgnoreCase("preview")) {

            updatePreview();


        } else if (option.equalsIgnoreCase("OK")) {

            isOK = true;

            hide();


        } else if (option.equalsIgnoreCase("Cancel")) {

            isOK = false;

            hide();


        }


    }


}
