/*
 * Collects an X and a Y translation from two text fields and previews it by running the JAI
 * translate operation on the parent's thumbnail. The constructor fills the inherited Parameters
 * panel and blocks in show() until OK or Cancel hides the modal dialog; the caller then reads isOK
 * and getParameters(). The preview scales the entered offsets from original-image pixels down to
 * thumbnail pixels.
 */
package zalrirex.gui.dialog;

import zalrirex.ZalriRex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class TranslateChooser extends TemplateChooser implements ActionListener {

    /**
     * Last result of getParameters; the starting text matches the fields' default values.
     */
    public String data = new String("0 0");

    private JTextField textfieldcx , textfieldcy;
    private JLabel labelcx,labelcy,labelThumb;

    public TranslateChooser( ZalriRex IV) {
        super( IV, "Enter the parameter of the translation:" );

        GridBagLayout theLayout = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // Every control sits in column 0, giving one vertical stack of label, field, label, field.
        panel.setLayout( theLayout );

        labelcx = new JLabel( "Translation in X direction ");
        gbc.gridx = 0;
        gbc.gridy = 0;
        theLayout.setConstraints( labelcx, gbc );
        panel.add( labelcx );

        textfieldcx = new JTextField("0");
        gbc.gridx = 0;
        gbc.gridy = 1;
        theLayout.setConstraints( textfieldcx, gbc );
        panel.add( textfieldcx );

        labelcy = new JLabel( "Translation in Y direction ");
        gbc.gridx = 0;
        gbc.gridy = 2;
        theLayout.setConstraints( labelcy, gbc );
        panel.add( labelcy );

        textfieldcy = new JTextField("0");
        gbc.gridx = 0;
        gbc.gridy = 3;
        theLayout.setConstraints( textfieldcy, gbc );
        panel.add( textfieldcy );

        pack();
        show();

    }

    public String getParameters() {

        // Joins the raw field text with a space, e.g. "15 -4"; nothing is parsed here, so the
        // caller must deal with any non-numeric text.
        data = textfieldcx.getText() + " " + textfieldcy.getText();
        return  data;

    }

    public void  actionPerformed( ActionEvent event ) {
        String command = event.getActionCommand();
        if( command.equalsIgnoreCase( "preview" )  ) {
            try	{
                // The image on top of the stack, the one the thumbnail shows and the command
                // acts on, gives the size of the original.
                RenderedImage rim = parent.getShell().peek();
                ParameterBlock pb = new ParameterBlock();
                pb.addSource( parent.getThumbnail() );
                // Translate the thumbnail, scaling the offsets from the
                // original image size down to the thumbnail.
                Interpolation interp = Interpolation.getInstance( Interpolation.INTERP_NEAREST );
                // The factor is 100 divided by the width: an original 400 pixels wide gives 0.25,
                // so an entered X of 40 moves the thumbnail by 10.
                float scaleFactorX = 1/((float)rim.getWidth()/100);
                float scaleFactorY = 1/((float)rim.getHeight()/100);
                // Non-numeric text throws NumberFormatException, which is caught below and leaves
                // the previous preview in place.
                float tX = Float.parseFloat( textfieldcx.getText() );
                float tY = Float.parseFloat( textfieldcy.getText() );
                pb.add( tX *scaleFactorX );
                pb.add( tY*scaleFactorY );
                // Nearest-neighbour interpolation handles the fractional offsets that the scaling
                // produces.
                pb.add( interp );
                buff = JAI.create( "translate", pb );
                thumb.setImage( buff );
                repaint();

            } catch ( NumberFormatException e)	{}
            
            }
            else if( command.equalsIgnoreCase( "OK" ) ) {
                
                // Records the choice before hiding, which releases the blocked show() in the
                // constructor.
                isOK = true;
                hide();
            }
            else if( command.equalsIgnoreCase( "Cancel" ) ){
                isOK = false;
                hide();
            }
            
        }
}
