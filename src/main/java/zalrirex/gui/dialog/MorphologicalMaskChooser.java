/*
 * Dialog that chooses a 3x3 structuring element shape for a morphological JAI operation and
 * previews the result on the parent's thumbnail. The constructor stores the operation name, adds
 * three grouped radio buttons to the panel and shows itself. A radio listener copies the clicked
 * button's command into type. Preview builds the kernel for type and runs the named operation, and
 * getParameters returns the shape name alone.
 */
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

public class MorphologicalMaskChooser extends TemplateChooser implements ActionListener {


    /**
     * One of square, plus or x; any other value makes updatePreview return without drawing.
     */
    public String type = new String("square");


    private JTextField textField;


    ButtonGroup group = new ButtonGroup();

    /**
     * Passed unchanged to JAI.create, so it must name a registered operation that takes a single
     * kernel parameter.
     */
    private String morph_op;

    public MorphologicalMaskChooser(ZalriRex parent, String morphop) {


        super(parent, "Morphological operation:");


        morph_op = morphop;


        JRadioButton squareButton = new JRadioButton("Square");

        squareButton.setMnemonic(KeyEvent.VK_V);
        squareButton.setSelected(true);

        squareButton.setActionCommand("square");


        JRadioButton plusButton = new JRadioButton("+");

        plusButton.setMnemonic(KeyEvent.VK_H);
        plusButton.setActionCommand("plus");


        JRadioButton xButton = new JRadioButton("X");

        xButton.setMnemonic(KeyEvent.VK_D);
        xButton.setActionCommand("x");


        group.add(squareButton);
        group.add(plusButton);
        group.add(xButton);

        panel.setLayout(new GridLayout(0, 1));

        panel.add(squareButton);
        panel.add(plusButton);
        panel.add(xButton);

        //Register a listener for the radio buttons.

        class RadioListener implements ActionListener {


            public void actionPerformed(ActionEvent e) {

                type = e.getActionCommand();
            }
        }

        RadioListener myListener = new RadioListener();

        squareButton.addActionListener(myListener);

        plusButton.addActionListener(myListener);

        xButton.addActionListener(myListener);


        pack();

        show();


    }


    void updatePreview() {

        try {

            ParameterBlock pb;

            pb = new ParameterBlock();

            pb.addSource(parent.getThumbnail());


            KernelJAI kernel;


            // Kernels are given row by row: square uses all nine cells, plus uses the centre row
            // and column, and x uses the two diagonals.
            if (this.type.equalsIgnoreCase("square")) {
                float data[] = {1, 1, 1, 1, 1, 1, 1, 1, 1};


                kernel = new KernelJAI(new Kernel(3, 3, data));
            } else if (this.type.equalsIgnoreCase("plus")) {

                float data[] = {0, 1, 0, 1, 1, 1, 0, 1, 0};

                kernel = new KernelJAI(new Kernel(3, 3, data));
            } else if (this.type.equalsIgnoreCase("x")) {
                float data[] = {1, 0, 1, 0, 1, 0, 1, 0, 1};


                kernel = new KernelJAI(new Kernel(3, 3, data));
            } else return;


            pb.add(kernel);


            // The thumbnail is the only source and the kernel is the only parameter; the result
            // replaces the previewed image.
            buff = JAI.create(morph_op, pb);

            thumb.setImage(buff);

            repaint();


        } catch (NumberFormatException e) {
        }
    }


    /**
     * Returns only the shape name, with no size; every mask here is 3x3.
     */
    public String getParameters() {

        return type;

    }


    /**
     * Preview redraws the thumbnail; OK and Cancel set isOK and hide the dialog.
     */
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
