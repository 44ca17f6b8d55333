/*
 * Dialog that picks a mask shape and size for a JAI median, max or min filter and previews the
 * result on the parent's thumbnail. The constructor takes the JAI operation name, lays out three
 * radio buttons and a size field in one column and shows itself. A radio listener keeps type in
 * step with the clicked button. The preview command feeds type and the size into updatePreview,
 * and getParameters returns the shape and size as one string.
 */
package zalrirex.gui.dialog;

import zalrirex.ZalriRex;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.JAI;
import javax.media.jai.operator.MaxFilterDescriptor;
import javax.media.jai.operator.MedianFilterDescriptor;
import javax.media.jai.operator.MinFilterDescriptor;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class MedianMinMaxFilterChooser extends TemplateChooser implements ActionListener {


    /**
     * Holds a radio action command (square, plus or x), starting with the one for the button that
     * is initially selected.
     */
    public String type = new String("square");


    private JTextField textField;

    private ButtonGroup group;

    /**
     * JAI operation name, compared case-insensitively with medianfilter, maxfilter and minfilter;
     * any other name makes updatePreview do nothing.
     */
    private String op;


    public MedianMinMaxFilterChooser(ZalriRex parent, String operator) {


        super(parent, "Median-Min-Max:");


        op = operator;


        JRadioButton squareButton = new JRadioButton("Square");

        squareButton.setMnemonic(KeyEvent.VK_V);
        // Square starts selected, and the group keeps one button selected, so getParameters always
        // finds a selection.
        squareButton.setSelected(true);

        squareButton.setActionCommand("square");


        JRadioButton plusButton = new JRadioButton("+");

        plusButton.setMnemonic(KeyEvent.VK_H);
        plusButton.setActionCommand("plus");


        JRadioButton xButton = new JRadioButton("X");

        xButton.setMnemonic(KeyEvent.VK_D);
        xButton.setActionCommand("x");


        // Mask size, parsed as an int only when previewing.
        textField = new JTextField("3");


        group = new ButtonGroup();
        group.add(squareButton);
        group.add(plusButton);
        group.add(xButton);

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



        panel.setLayout(new GridLayout(0, 1));

        panel.add(squareButton);
        panel.add(plusButton);
        panel.add(xButton);
        panel.add(textField);


        pack();

        show();


    }



    /**
     * Builds a parameter block from the thumbnail source, the mask shape constant for the chosen
     * operation and the mask size, then replaces the preview image. An unknown shape or operation
     * returns before any image is built. A size that does not parse as an int is swallowed,
     * leaving the old preview in place.
     */
    void updatePreview() {

        try {

            ParameterBlock pb;

            pb = new ParameterBlock();

            pb.addSource(parent.getThumbnail());


            if (op.equalsIgnoreCase("medianfilter")) {

                if (type.equalsIgnoreCase("square"))
                    pb.add(MedianFilterDescriptor.MEDIAN_MASK_SQUARE);
                else if (type.equalsIgnoreCase("plus"))
                    pb.add(MedianFilterDescriptor.MEDIAN_MASK_PLUS);
                else if (type.equalsIgnoreCase("x"))
                    pb.add(MedianFilterDescriptor.MEDIAN_MASK_X);
                else return;


            }


            else if (op.equalsIgnoreCase("maxfilter")) {

                if (type.equalsIgnoreCase("square"))
                    pb.add(MaxFilterDescriptor.MAX_MASK_SQUARE);
                else if (type.equalsIgnoreCase("plus"))
                    pb.add(MaxFilterDescriptor.MAX_MASK_PLUS);
                else if (type.equalsIgnoreCase("x"))
                    pb.add(MaxFilterDescriptor.MAX_MASK_X);
                else return;


            }


            else if (op.equalsIgnoreCase("minfilter")) {

                if (type.equalsIgnoreCase("square"))
                    pb.add(MinFilterDescriptor.MIN_MASK_SQUARE);
                else if (type.equalsIgnoreCase("plus"))
                    pb.add(MinFilterDescriptor.MIN_MASK_PLUS);
                else if (type.equalsIgnoreCase("x"))
                    pb.add(MinFilterDescriptor.MIN_MASK_X);
                else return;


            }


            else return;



            pb.add(Integer.parseInt(textField.getText()));



            buff = JAI.create(op, pb);

            thumb.setImage(buff);

            repaint();


        } catch (NumberFormatException e) {
        }
    }


    /**
     * Reads the command of the selected button rather than the listener's copy and appends the
     * size text, so plus with 5 gives "plus 5"; the result is also stored back in type.
     */
    public String getParameters() {


        ButtonModel selection = group.getSelection();


        type = selection.getActionCommand();


        type += " " + textField.getText();


        return type;

    }


    /**
     * Preview redraws the thumbnail; OK and Cancel set isOK and hide the dialog without disposing
     * it.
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
