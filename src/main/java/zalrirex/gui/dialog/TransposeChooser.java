/*
 * Offers seven flips and rotations as radio buttons, keeps the chosen one as an index from 0 to 6
 * in type, and previews it with the JAI transpose operation on the parent's thumbnail. Each
 * button's action command is its index, which RadioListener parses into type. The preview switch
 * maps that index to the matching TransposeDescriptor constant, and getParameters() returns the
 * index unchanged. The constructor blocks in show() until OK or Cancel hides the modal dialog.
 */
package zalrirex.gui.dialog;

import zalrirex.ZalriRex;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.operator.TransposeDescriptor;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class TransposeChooser extends TemplateChooser implements ActionListener {

    /**
     * Index of the selected transposition; 0 matches rb0, which starts selected.
     */
    public int type = 0;
    private JTextField textField;
    /**
     * Hides TemplateChooser.isOK: the handler below sets this field, so callers must read it
     * through a TransposeChooser reference to see the result.
     */
    public boolean isOK = false;

    public TransposeChooser( ZalriRex IV ) {
        super( IV, "Choose the type of transposition:" );

        JRadioButton rb0 = new JRadioButton( "Flip Vertical" );
        rb0.setMnemonic( KeyEvent.VK_V );
        rb0.setSelected( true );
        // The action command doubles as the index stored in type and must stay in step with the
        // switch in actionPerformed.
        rb0.setActionCommand( "0" );

        JRadioButton rb1 = new JRadioButton( "Flip Horizontal" );
        rb1.setMnemonic( KeyEvent.VK_H );
        rb1.setActionCommand( "1" );

        JRadioButton rb2 = new JRadioButton( "Flip Diagonal" );
        rb2.setMnemonic( KeyEvent.VK_D );
        rb2.setActionCommand( "2" );

        JRadioButton rb3 = new JRadioButton( "Flip Antidiagonal" );
        rb3.setMnemonic( KeyEvent.VK_R );
        rb3.setActionCommand( "3" );

        JRadioButton rb4 = new JRadioButton( "Rotate 90" );
        rb4.setMnemonic( KeyEvent.VK_9 );
        rb4.setActionCommand( "4" );

        JRadioButton rb5 = new JRadioButton( "Rotate 180" );
        rb5.setMnemonic( KeyEvent.VK_1 );
        rb5.setActionCommand( "5" );

        JRadioButton rb6 = new JRadioButton( "Rotate 270" );
        rb6.setMnemonic( KeyEvent.VK_2 );
        rb6.setActionCommand( "6" );

        // The group allows only one selection at a time, so type follows the last button chosen.
        ButtonGroup group = new ButtonGroup();
        group.add( rb0 );
        group.add( rb1 );
        group.add( rb2 );
        group.add( rb3 );
        group.add( rb4 );
        group.add( rb5 );
        group.add( rb6 );
        class RadioListener implements ActionListener {
            public void actionPerformed( ActionEvent e )  {
                // Parses the clicked button's command, e.g. "5" for Rotate 180, into type.
                type = (new Integer( e.getActionCommand() )).intValue();

            }
        }
        RadioListener myListener = new RadioListener();
        rb1.addActionListener( myListener );
        rb0.addActionListener( myListener );
        rb2.addActionListener( myListener );
        rb3.addActionListener( myListener );
        rb4.addActionListener( myListener );
        rb5.addActionListener( myListener );
        rb6.addActionListener( myListener );

        // Zero rows and one column stack the buttons vertically, one per row.
        panel.setLayout( new GridLayout( 0,1 ) );
        panel.add( rb0 );
        panel.add( rb1 );
        panel.add( rb2 );
        panel.add( rb3 );
        panel.add( rb4 );
        panel.add( rb5 );
        panel.add( rb6 );

        pack();
        show();
        
    }


    /**
     * Returns the index, e.g. 4 for Rotate 90, leaving the caller to map it to an operation.
     */
    public int getParameters() {
        return  type;
    }

    public void  actionPerformed( ActionEvent event ) {
        String command = event.getActionCommand();
        if( command.equalsIgnoreCase( "preview" )  ) {
            try	{
                ParameterBlock pb = new ParameterBlock();
                pb.addSource( parent.getThumbnail() );
                // Create an interpolator.
                Interpolation interp = Interpolation.getInstance( Interpolation.INTERP_NEAREST );
                // Maps the index to a transpose type, using the same numbering as the buttons'
                // action commands.
                switch( type ) {
                      case 0:
                      // Flip vertical             
                         pb.add( TransposeDescriptor.FLIP_VERTICAL );
                         break;
                      case 1:
                      // Flip horizontal  
                         pb.add( TransposeDescriptor.FLIP_HORIZONTAL );
                          break;
                      case 2:
                      //Flip diagonal   
                          pb.add( TransposeDescriptor.FLIP_DIAGONAL );
                          break;
                      case 3:
                      //Flip antidiagonal   
                          pb.add( TransposeDescriptor.FLIP_ANTIDIAGONAL );
                          break;
                      case 4:
                        //90 rotation
                          pb.add( TransposeDescriptor.ROTATE_90 );
                          break;
                      case 5:
                        //180 rotation
                          pb.add( TransposeDescriptor.ROTATE_180 );
                          break;
                      case 6:
                        //270 rotation
                          pb.add( TransposeDescriptor.ROTATE_270 );
                          break;
                      default:
                          break;
                }
                pb.add( interp );
                buff = JAI.create( "transpose", pb );                              
                // Shows the transposed thumbnail in the preview.
                thumb.setImage( buff );
                repaint();
            } catch ( NumberFormatException e)	{}

            }
            else if( command.equalsIgnoreCase( "OK" ) ) {
                
                // Sets this class's own isOK before hiding, which releases the blocked show() in
                // the constructor.
                isOK = true;
                hide();
            }
            else if( command.equalsIgnoreCase( "Cancel" ) ){
                isOK = false;
                hide();
            }
            
        }
}
