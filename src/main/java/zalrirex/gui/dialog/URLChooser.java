package zalrirex.gui.dialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
* This class constructs a simple <code>JDialog</code> which displays
* a text field to enter a URL and a button.
*/
public class URLChooser extends JDialog{

    // return text typed
    public String typedText = null;
    // main pane
    private JPanel pane;
    // text field input
    private JTextField textField;
    // flag use with call back method
    public boolean isOK = false;
    
    /**
    * Main constructor
    */
    public URLChooser(Frame frame){

        // The third argument makes the dialog modal, so show() at the end of this constructor
        // blocks until the OK button hides it.
        super(frame,"Enter URL:",true);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Places the top-left corner 100 px left of and 60 px above the screen centre, e.g. (860,
        // 480) on a 1920x1080 screen.
        setLocation((int)screenSize.getWidth()/2 - 100, (int)screenSize.getHeight()/2 - 60);

        typedText = new String();
        pane = new JPanel();
        pane.setPreferredSize(new Dimension(260, 50));
        
        textField = new JTextField("http://",15);
        
        JButton button = new JButton("OK");
        button.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                typedText = textField.getText();
                isOK = true;
                hide();
            }
        });

        pane.add(textField);
        pane.add(button);

        setContentPane(pane);
        pack();
        // Must stay last: being modal, show() does not return until the dialog is hidden, so
        // typedText and isOK are set by the time the constructor returns.
        show();
    }
}
