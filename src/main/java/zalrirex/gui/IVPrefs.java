/*
 * Shows a modal preferences dialog in three tabs, filled from the parent's current rendering mode,
 * network mode, IP, port and protocol. The radio buttons share one RadioListener, which keeps the
 * pending choices in the rendering and network fields and enables the three text fields only in
 * remote mode. OKPressed writes every value back to the parent. When the network mode differs from
 * the one read at opening, it first asks for confirmation and clears the stack through the "clear"
 * shell command. Cancel only hides the dialog, so the parent keeps its old settings.
 */
package zalrirex.gui;

import zalrirex.ZalriRex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

//---------------------------------------------------------------------------

public class IVPrefs extends JDialog
{
	ZalriRex parent;
	JTextField  iptext;
	JTextField  porttext;
	JTextField  protocoltext;

    /**
     * rendering and network hold the pending choices edited by RadioListener; initnetwork keeps
     * the mode read at opening, so OKPressed can tell whether it changed.
     */
    String network,rendering,initnetwork;

    public IVPrefs( ZalriRex p )
 	{
		super( p, "Preferences", true );	
		parent=p;
		JPanel panel = new JPanel();
		panel.setLayout( new BorderLayout() );
		JTabbedPane tabs = new JTabbedPane();
		// The rendering and networking builders read values from parent, so they must run after
		// parent is assigned above.
		JPanel general = buildGeneralPanel();
		JPanel rendering = buildRenderingPanel();
		JPanel networking = buildNetworkingPanel();
		tabs.addTab( "General", null, general );
		tabs.addTab( "Rendering", null, rendering );
		tabs.addTab( "Networking", null, networking );

		JPanel p2 = new JPanel();		
		p2.setLayout( new FlowLayout( FlowLayout.RIGHT ) );

		JButton cancelButton = new JButton( "Cancel" );
		cancelButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                    CancelPressed();
                    }
                });
		p2.add( cancelButton );

		JButton okButton = new JButton( "OK" );
		okButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                    OKPressed();
                    }
	    });
		
		p2.add( okButton );
		// Pressing Enter anywhere in the dialog triggers OK.
		getRootPane().setDefaultButton( okButton );
		
		panel.add( tabs, BorderLayout.CENTER );
		panel.add( p2, BorderLayout.SOUTH );

		getContentPane().add( panel );

		// pack must come before centerDialog, because centering uses the packed size.
		pack();
		centerDialog();
 	}

 	public JPanel buildGeneralPanel() 
 	{
		JPanel panel = new JPanel();
		
		return panel;
 	}		
	
 	public JPanel buildRenderingPanel() 
 	{
		JPanel panel = new JPanel();
		panel.setLayout( new GridLayout(1,0) );
		panel.setBorder( new TitledBorder( new EtchedBorder(), "Rendering" ) );
		
		ButtonGroup group = new ButtonGroup(); 
		JRadioButton speedButton = new JRadioButton( "Speed" );
		speedButton.setActionCommand( "speed" );
		JRadioButton qualityButton = new JRadioButton( "Quality" );
		qualityButton.setActionCommand( "quality" );
		// getRendering must not return null, since equalsIgnoreCase is called on it. A value other
		// than speed or quality leaves no button selected, and that value is written back on OK
		// unless a button is clicked.
		rendering = parent.getRendering();
		if (rendering.equalsIgnoreCase( "speed" ))
		{
			speedButton.setSelected(true);
		}
		else if (rendering.equalsIgnoreCase( "quality" ))
		{
			qualityButton.setSelected(true);
		}
		group.add( speedButton );
		group.add( qualityButton );
		panel.add( speedButton );
		panel.add( qualityButton );
		
		RadioListener myListener = new RadioListener();
		speedButton.addActionListener( myListener );
		qualityButton.addActionListener( myListener );
				
		return panel;
 	}		

 	public JPanel buildNetworkingPanel() 
 	{
		JPanel panel = new JPanel();
		panel.setLayout( new GridLayout(1,0) );
		panel.setBorder( new TitledBorder( new EtchedBorder(), "Networking" ) );
		
		ButtonGroup group = new ButtonGroup(); 
		JRadioButton localButton = new JRadioButton( "Local" );
		localButton.setActionCommand( "local" );
		JRadioButton remoteButton = new JRadioButton( "Remote" );
		remoteButton.setActionCommand( "remote" );
		iptext    = new JTextField (parent.getIP());
		porttext  = new JTextField (parent.getPort());
		protocoltext = new JTextField (parent.getProtocol());
		
		network = parent.getNetworkMode();
		// The mode at opening is kept apart from network, which RadioListener replaces when a
		// button is clicked.
		initnetwork = new String(network);
		if (network.equalsIgnoreCase( "local" ))
		{
			iptext.setEnabled(false);
			porttext.setEnabled(false);
			protocoltext.setEnabled(false);

			localButton.setSelected(true);
		}
		else if (network.equalsIgnoreCase( "remote" ))
		{
			iptext.setEnabled(true);
			porttext.setEnabled(true);
			protocoltext.setEnabled(true);

			remoteButton.setSelected(true);
		}
		group.add( localButton );
		group.add( remoteButton );
		panel.add( localButton );
		panel.add( remoteButton );
		panel.add( iptext );
		panel.add( porttext );
		panel.add( protocoltext );
		
		RadioListener myListener = new RadioListener();
		localButton.addActionListener( myListener );
		remoteButton.addActionListener( myListener );
				
		return panel;
 	}		

 	protected void centerDialog() 
 	{
		// Places the dialog's center at the screen's center: a 1920x1080 screen and a 400x300
		// dialog give halves of 960x540 and 200x150, so the location is (760, 390).
		Dimension screenSize = this.getToolkit().getScreenSize();
		Dimension size = this.getSize();
		screenSize.height = screenSize.height/2;
		screenSize.width  = screenSize.width/2;
		size.height = size.height/2;
		size.width  = size.width/2;
		int y = screenSize.height - size.height;
		setLocation(screenSize.width - size.width, y);
 	}		


 	public void CancelPressed()
 	{
		this.setVisible( false );
 	}
 	
 	public void OKPressed()
 	{
		// The comparison ignores case, so switching between "Local" and "local" does not count as
		// a change and does not clear the stack.
		if (!network.equalsIgnoreCase( initnetwork ))
		{
			// Answering No saves none of the fields, not even IP, port or rendering, yet the
			// dialog is still hidden below.
			if (JOptionPane.showConfirmDialog( this, "It will clear every images in the stack.\n Are you sure you want to do this ?","Warning", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
			{
				parent.shell( "clear" );
				
				parent.setIP(iptext.getText());
				parent.setPort(porttext.getText());
				parent.setProtocol(protocoltext.getText());
				parent.setRendering(rendering);
				parent.setNetworkMode(network);
			}
		}
		else
		{
			// With the mode unchanged, the stack is kept.
			parent.setIP(iptext.getText());
			parent.setPort(porttext.getText());
			parent.setProtocol(protocoltext.getText());
			parent.setRendering(rendering);
			parent.setNetworkMode(network);
		}
		this.setVisible( false );
 	}

    //---------------------------------------------------------------------------
    class RadioListener implements ActionListener {
        /**
         * The rendering buttons and the networking buttons share this listener class, so the
         * action command decides which pending field changes.
         */
        public void actionPerformed( ActionEvent e ) {
			String cmd = e.getActionCommand();
			if (cmd.equalsIgnoreCase( "speed" ) || cmd.equalsIgnoreCase( "quality" ))
			{
				rendering = new String(cmd);
			}
			else if (cmd.equalsIgnoreCase( "local" ) || cmd.equalsIgnoreCase( "remote" ))
			{
				network = new String(cmd);

				if (cmd.equalsIgnoreCase( "local" ))
				{
					iptext.setEnabled(false);
					porttext.setEnabled(false);
					protocoltext.setEnabled(false);
				}
				else
				{
					iptext.setEnabled(true);
					porttext.setEnabled(true);
					protocoltext.setEnabled(true);
				}
			}
        }
    }
}

//---------------------------------------------------------------------------
