/*
 * Lets the user pick a low and a high grey level and a replacement value with three sliders from 0
 * to 255. It shows the thumbnail's histogram with the chosen range outlined and previews the JAI
 * threshold operation on the thumbnail. The constructor fills the inherited Parameters panel, then
 * calls show(), which blocks because the dialog is modal; the caller reads isOK and
 * getParameters() once OK or Cancel hides it. Slider moves flow through stateChanged, which keeps
 * low below high and refreshes the plot and labels from the slider positions.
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
import javax.media.jai.RenderedOp;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ThresholdChooser extends TemplateChooser implements ActionListener, ChangeListener{
    
    /**
     * Draws the histogram; updatePlot copies the chosen range into it before each repaint.
     */
    ThresholdPlot plot = new ThresholdPlot();
    
    /**
     * Working copies of the slider positions, refreshed from the sliders by stateChanged,
     * updateLabel and getParameters.
     */
    int minValue = 0;
    int maxValue = 128;
    int mapValue = 0;
    int sliderRange = 256;
    
    private JSlider jSlider1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JSlider jSlider2;
    private JLabel jLabel3;
    private JSlider jSlider3;
    private JButton buttonOK;
    
    /**
     * Last result of getParameters in the form "low high map"; the starting text matches the
     * sliders' starting positions.
     */
    public String data = new String( "0 128 0" );
    
    /** Creates new form ThresholdChooser */
    public ThresholdChooser( ZalriRex IV, RenderedOp ro ) {
        
        super( IV, "Choose the threshold value" );
        
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jSlider1 = new javax.swing.JSlider();
        jSlider2 = new javax.swing.JSlider();
        jSlider3 = new javax.swing.JSlider();
        GridBagLayout theLayout = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Tick labels at both ends and the middle of the 0–255 range, shared by all three sliders.
        Hashtable labetTable = new Hashtable();
        labetTable.put( new Integer( 0 ), new JLabel( "0" ) );
        labetTable.put( new Integer( 128 ), new JLabel( "128" ) );
        labetTable.put( new Integer( 255 ), new JLabel( "255" ) );
        
        panel.setLayout( theLayout );
        
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.CENTER;
        // Reads the thumbnail that the superclass constructor built, so this must come after
        // super().
        plot.setHistogram( IV.getThumbnail() );
        plot.setSize( 190,90 );
        panel.add( plot, gbc );
        
        jLabel1.setText( "Low value (0):" );
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        // Constraints are registered on the layout here, and the components are added further down
        // with plain add, which takes them from the layout.
        theLayout.setConstraints( jLabel1, gbc );
        
        jSlider1.setDoubleBuffered( true );
        // Each slider runs from 0 to 255, matching 8-bit sample values and the plot's 256 bins.
        jSlider1.setMaximum( 255 );
        jSlider1.setValue( 0 );
        jSlider1.addChangeListener( this );
        jSlider1.setLabelTable( labetTable    );
        jSlider1.setPaintLabels( true );
        jSlider1.setBorder( BorderFactory.createEmptyBorder(0, 0, 0, 10) );
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        theLayout.setConstraints( jSlider1, gbc );
        
        jLabel2.setText( "High value (128):" );
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.CENTER;
        theLayout.setConstraints( jLabel2, gbc );
        
        jSlider2.setDoubleBuffered( true );
        jSlider2.setMaximum( 255 );
        jSlider2.setValue( 128 );
        jSlider2.addChangeListener( this );
        jSlider2.setLabelTable( labetTable    );
        jSlider2.setPaintLabels( true );
        jSlider2.setBorder( BorderFactory.createEmptyBorder(0, 0, 0, 10) );
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.CENTER;
        theLayout.setConstraints( jSlider2, gbc );
        
        jLabel3.setText( "Map value (0):" );
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.anchor = GridBagConstraints.CENTER;
        theLayout.setConstraints( jLabel3, gbc );
        
        jSlider3.setDoubleBuffered( true );
        jSlider3.setMaximum( 255 );
        jSlider3.setValue( 0 );
        jSlider3.setLabelTable( labetTable    );
        jSlider3.setPaintLabels( true );
        jSlider3.setBorder( BorderFactory.createEmptyBorder(0, 0, 0, 10) );
        jSlider3.addChangeListener( this );
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.anchor = GridBagConstraints.CENTER;
        theLayout.setConstraints( jSlider3, gbc );
        
        panel.add( jLabel1 );
        panel.add( jSlider1 );
        panel.add( jLabel2 );
        panel.add( jSlider2 );
        panel.add( jLabel3 );
        panel.add( jSlider3 );
        
        // Syncs the fields with the starting slider positions and draws the first plot and labels.
        minValue = jSlider1.getValue();
        maxValue = jSlider2.getValue();
        mapValue = jSlider3.getValue();
        updatePlot();
        updateLabel();
        pack();
        // Blocks until OK or Cancel hides the modal dialog, so the constructor returns only after
        // the user has decided.
        show();
    }
    
    
    
    public void stateChanged( ChangeEvent evt ) {
        
        JSlider soureSlider = (JSlider)evt.getSource();
        // Skips intermediate drag positions and acts only once the slider is released, so the plot
        // and labels refresh once per move.
        if( !soureSlider.getValueIsAdjusting() ){
            
            if( soureSlider == jSlider1 ){
                minValue = jSlider1.getValue();
                // Keeps low strictly below high by pushing the moved slider back: with high at
                // 128, releasing low on 130 resets it to 127, and that setValue fires another
                // change event that reruns this method with the corrected value.
                if(minValue >= jSlider2.getValue())
                    jSlider1.setValue(jSlider2.getValue()-1);
                
            }
            else if( soureSlider == jSlider2 ) {
                maxValue = jSlider2.getValue();
                // The same rule from the other side: with low at 50, releasing high on 40 resets
                // it to 51.
                if(maxValue <= jSlider1.getValue())
                    jSlider2.setValue(jSlider1.getValue()+1);
            }
            
            else  {
                mapValue = jSlider3.getValue();
                
            }
            
            updatePlot();
            updateLabel();
            
        }
        
    }
    
    
    /**
     * Hands the range to the plot, which draws it as an outline over the histogram when repainted.
     */
    void updatePlot() {
        
        
        plot.minThreshold = minValue;
        plot.maxThreshold = maxValue;
        plot.repaint();
    }
    
    /**
     * Re-reads all three sliders rather than trusting the fields, so the labels show the corrected
     * value after a slider has been pushed back.
     */
    void updateLabel(){
        
        minValue = jSlider1.getValue();
        maxValue = jSlider2.getValue();
        mapValue = jSlider3.getValue();
        jLabel1.setText( "Low value (" + minValue + "):" );
        jLabel2.setText( "High value (" + maxValue + "):" );
        jLabel3.setText( "Map value (" + mapValue + "):" );
    }
    
    /**
     * Returns the settings as three space-separated integers, e.g. "20 200 0" for low 20, high 200
     * and map 0, and keeps them in data.
     */
    public String getParameters() {
        
        minValue = jSlider1.getValue();
        maxValue = jSlider2.getValue();
        mapValue = jSlider3.getValue();
        data = minValue + " " + maxValue + " " + mapValue;
        return  data;
    }
    
    /**
     * Overrides the superclass handler that the Preview, OK and Cancel buttons were wired to, so
     * all three commands arrive here.
     */
    public void  actionPerformed( ActionEvent event ) {
        String command = event.getActionCommand();
        if( command.equalsIgnoreCase( "preview" )  ) {
            try	{
                
                ParameterBlock pb = new ParameterBlock();
                pb.addSource( parent.getThumbnail() );
                int numBands = parent.getThumbnail().getData().getNumBands();
                // The threshold operation takes one value per band, so each array repeats the
                // slider setting, e.g. {20, 20, 20} for a three-band thumbnail.
                double[] minValue = new double [ numBands ];
                double[] maxValue = new double [ numBands ];
                double[] mapValue = new double [ numBands ];
                for ( int iband = 0; iband < numBands ; iband ++ )  {
                    minValue[iband] = jSlider1.getValue();
                    maxValue[iband] = jSlider2.getValue();
                    mapValue[iband] = jSlider3.getValue();
                    
                }
                pb.add( minValue );
                pb.add( maxValue );
                pb.add( mapValue );
                // Sample values between low and high inclusive become the map value; the other
                // values pass through unchanged.
                buff = JAI.create( "threshold", pb );
                
                thumb.setImage( buff );
                repaint();
                
            } catch ( NumberFormatException e)	{}
            
        }
        else if( command.equalsIgnoreCase( "OK" ) ) {
            
            // Records the choice before hiding, because hiding is what releases the blocked show()
            // in the constructor.
            isOK = true;
            hide();
        }
        else if( command.equalsIgnoreCase( "Cancel" ) ){
            isOK = false;
            hide();
        }
        
    }
    
}
