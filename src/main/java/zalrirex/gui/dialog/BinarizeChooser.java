/*
 * Dialog for choosing a binarization threshold between 0 and 255 over the parent's thumbnail. A
 * slider sets the threshold, which is copied to the histogram plot's marker and to the label once
 * the user stops dragging. The preview action reduces the thumbnail to one gray band when needed
 * and shows the binarized result in the thumbnail view. OK and Cancel set isOK and hide the
 * dialog, and getParameters returns the slider value as text.
 */
package zalrirex.gui.dialog;

import zalrirex.ZalriRex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.renderable.ParameterBlock;
import java.util.Hashtable;

import javax.media.jai.JAI;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BinarizeChooser extends TemplateChooser implements ActionListener,ChangeListener
{
    /**
     * Histogram of the thumbnail, with a vertical marker at the threshold.
     */
    BinarizePlot plot = new BinarizePlot();
    public String data = new String("0 0");
    private JLabel jLabel1 = new JLabel();
    private JSlider jSlider1 = new JSlider();
    /**
     * The threshold is held as a double, so text built from it reads 128.0 rather than 128.
     */
    private double value;

    public BinarizeChooser(ZalriRex imgvis)
    {
        super(imgvis,"Binarize:");
    
        GridBagLayout l = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;

        // Create the label table
        Hashtable labelTable = new Hashtable();
        labelTable.put( new Integer( 0 ), new JLabel("0"));
        labelTable.put( new Integer( 128 ), new JLabel("128"));
        labelTable.put( new Integer( 255 ), new JLabel("255") );

        // Init UI

        panel.setLayout(l);

        c.gridx=0;
        c.gridy=0;
        c.gridwidth=2;
        c.anchor=GridBagConstraints.CENTER;

        // The histogram is computed only here, from the thumbnail; later threshold changes only
        // move the marker.
        plot.setHistogram(imgvis.getThumbnail());
        
        plot.setSize(190, 90);
        panel.add(plot,c);

        jLabel1.setText("Threshold (128):");
        c.gridx=0;
        c.gridy=1;
        c.gridwidth=1;
        c.anchor=GridBagConstraints.CENTER;
        panel.add(jLabel1,c);

        jSlider1.setDoubleBuffered(true);
        // The maximum is raised before the value is set, since JSlider's default range of 0 to 100
        // would clamp 128 down to 100.
        jSlider1.setMaximum( 255 );
        jSlider1.setValue(128);
        jSlider1.addChangeListener(this);
        jSlider1.setLabelTable( labelTable );
        jSlider1.setPaintLabels( true );
        jSlider1.setBorder( BorderFactory.createEmptyBorder(0,0,0,10) );

        
        c.gridx=1;
        c.gridy=1;
        c.gridwidth=1;
        c.anchor=GridBagConstraints.CENTER;
        panel.add(jSlider1,c);

        value = jSlider1.getValue();

        updatePlot();
        updateLabel();

        pack();
        show();
    }

    public void stateChanged( ChangeEvent e ) {
    JSlider source = (JSlider) e.getSource();
        // Updates wait until dragging ends, so the plot repaints once per adjustment and not for
        // every intermediate value.
        if ( !source.getValueIsAdjusting() )
        {
            value = jSlider1.getValue();

            updatePlot();
            updateLabel();
        }
    }
    void updatePlot()
    {
        plot.threshold=value;
        plot.repaint();
    }

    void updateLabel()
    {
        // Rereads the slider so the label is right even when called alone; a slider at 200 gives
        // the label Threshold (200.0):.
        value = jSlider1.getValue();
        jLabel1.setText("Threshold (" + value +"):");
    }
    
    public String getParameters()
    {
        value=jSlider1.getValue();
        // A slider at 90 gives the text 90.0.
        data = value+"";
        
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
                
                // Three-band images are reduced to one band first with rgbtogray's weights 0.299,
                // 0.587 and 0.114; the fourth matrix column is a constant offset of zero.
                if (parent.getThumbnail().getData().getNumBands()!=1)
                {
                    double[][] matrix = {{0.299,0.587,0.114,0.0}};
            
                    // Only three-band images are converted; any other band count raises
                    // IllegalArgumentException, which the NumberFormatException catch below does
                    // not handle, so it propagates out of this handler.
                    if ((parent.getThumbnail().getSampleModel().getNumBands()) == 3)
                    {            
                        pb.add(matrix); 
                        buff = JAI.create("bandcombine", pb);
                        // A fresh block takes the gray image as its only source, so the matrix
                        // argument is not passed on to the binarize step.
                        pb = new ParameterBlock();
                        pb.addSource(buff);
                    }
                    else 
                        throw new IllegalArgumentException("Image # bands <> 3");
                }
                // The threshold is added as a Double from the value field, which stateChanged
                // updates once dragging ends.
                pb.add(value);
                buff=JAI.create("binarize",pb);
                thumb.setImage(buff);
                repaint();
            }
            catch(NumberFormatException ex)
            {
            }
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
