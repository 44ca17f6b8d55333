/*
 * Builds the modal dialog frame that the parameter choosers extend. It has a 140-pixel preview of
 * the parent's thumbnail with a Preview button on the left, a titled Parameters panel in the
 * centre for subclasses to fill, and OK and Cancel at the bottom. Preview, OK and Cancel carry the
 * action commands "preview", "OK" and "Cancel" and are routed to actionPerformed on this object,
 * so a subclass that overrides it decides what each one does. isOK and buff carry the outcome back
 * to the caller.
 */
package zalrirex.gui.dialog;

import zalrirex.ZalriRex;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.image.RenderedImage;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class TemplateChooser extends JDialog implements ActionListener {

    /**
     * Kept so subclass preview handlers can reach the parent's thumbnail and image stack.
     */
    ZalriRex parent;
    /**
     * Preview component showing buff; subclass previews replace its image with the processed
     * thumbnail.
     */
    public DisplayJAI thumb;
    public RenderedImage buff;
    /**
     * Stays false unless a subclass handler records OK; callers read it after the modal dialog
     * closes.
     */
    public boolean isOK = false;
    public JPanel panel;

    public TemplateChooser( ZalriRex IV, String title ) {
        // Passing true makes the dialog modal, so a later show() blocks its caller until the
        // dialog is hidden.
        super( IV, true );
        setTitle( title );
        // Must run before anything below touches the buttons or panels, because it is what creates
        // them; the action commands and listeners set further down need those fields in place.
        initComponents();
        parent = IV;
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        // Puts the top-left corner 100 pixels left of and 60 above the screen centre, e.g. (860,
        // 480) on a 1920x1080 screen.
        setLocation((int) screenDim.getWidth()/2-100 , (int)screenDim.getHeight()/2-60);
        // Exposes the Parameters panel to subclasses, which add their own controls to it.
        panel = parametersPanel;
        // Builds a 140x140 thumbnail first so that getThumbnail returns one sized for the 140x140
        // image panel.
        IV.buildThumbnail(140,140);
        buff = IV.getThumbnail();
        thumb = new DisplayJAI(buff);
        imagePanel.add( thumb );
        // Subclass handlers dispatch on these command strings, compared without regard to case.
        previewButton.setActionCommand("preview");
        previewButton.addActionListener( this );
        okButton.setActionCommand("OK");
        okButton.addActionListener( this );
        cancelButton.setActionCommand("Cancel");
        cancelButton.addActionListener( this );
    }

    /**
     * Creates every button and panel and places them in the content pane: buttons south, preview
     * west, parameters centre.
     */
    private void initComponents()
    {
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        previewpanel = new JPanel();
        imagePanel = new JPanel();
        previewButton = new JButton();
        parametersPanel = new JPanel();

        setModal(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, "South");

        previewpanel.setBorder(new TitledBorder("Preview"));
        previewpanel.setPreferredSize(new java.awt.Dimension(150, 210));
        previewpanel.setMinimumSize(new java.awt.Dimension(150, 210));
        previewpanel.setMaximumSize(new java.awt.Dimension(150, 210));
        imagePanel.setPreferredSize(new java.awt.Dimension(140, 140));
        imagePanel.setMinimumSize(new java.awt.Dimension(140, 140));
        imagePanel.setMaximumSize(new java.awt.Dimension(140, 140));
        previewpanel.add(imagePanel);

        previewButton.setToolTipText("Click to preview the image");
        previewButton.setText("Preview");
        previewButton.setHorizontalAlignment(SwingConstants.LEFT);
        previewpanel.add(previewButton);

        getContentPane().add(previewpanel, "West");

        parametersPanel.setBorder(new TitledBorder("Parameters"));
        getContentPane().add(parametersPanel, "Center");

        // Sizes the dialog from the preferred sizes, e.g. the 150x210 preview column.
        pack();
    }

    private void okButtonActionPerformed(ActionEvent event)
    {
    }

    private void cancelButtonActionPerformed(ActionEvent event)
    {
    }

    final void closeDialog(WindowEvent event)
    {
    }

    /**
     * Returns the same panel that the panel field refers to.
     */
    public JPanel getPanel() {
        return parametersPanel;
    }

    public void actionPerformed( ActionEvent event ) {

    }


    private JPanel buttonPanel;// Variables declaration 
    private JButton okButton;
    private JButton cancelButton;
    private JPanel previewpanel;
    private JPanel imagePanel;
    private JButton previewButton;
    private JPanel parametersPanel;

}
