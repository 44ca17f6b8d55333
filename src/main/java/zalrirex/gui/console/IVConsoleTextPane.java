/*
 * Text pane that serves as the console's input surface: it routes key presses and mouse presses to
 * the owning IVConsole instead of editing the document itself. Enter, Backspace, Delete, Up, Down,
 * Tab, Escape, Left, Home and End become calls on the parent, and typed characters are filtered
 * and passed to its add method. The parent's user limit marks where editable input begins, and the
 * handlers keep the caret at or after it. Every key these handlers act on, except Ctrl+C, is
 * consumed, so the pane's default editing does not run for those keys.
 */
package zalrirex.gui.console;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextPane;

public class IVConsoleTextPane extends JTextPane
{
    /**
     * Owning console; key handling reads its user limit and typing location and hands every edit
     * to it.
     */
    IVConsole parent;

    public IVConsoleTextPane(final IVConsole _parent)
    {
        parent = _parent;

        addKeyListener(new ConsoleKeyAdapter(this));
        
        addMouseListener(new MouseAdapter()
	    {
	        public void mousePressed(MouseEvent e)
		    {
		        e.consume();
			
		        // A click before the user limit would put the caret inside earlier output or the
		        // prompt, so the caret is sent to the end of the document instead.
		        if (getCaretPosition() < parent.getUserLimit())
			    setCaretPosition(getDocument().getLength());
		    }
	    });
	
    }

    static class ConsoleKeyAdapter extends KeyAdapter
    {
        private final IVConsoleTextPane textPane;

        ConsoleKeyAdapter(IVConsoleTextPane textPane)
	    {
	        this.textPane = textPane;
	    }

        public void keyPressed(KeyEvent e)
	    {
	        int code = e.getKeyCode();
	        
	        // Exact match, so only Ctrl held alone counts; Ctrl with Shift or Alt falls through to
	        // the handling below.
	        if (e.getModifiers() == KeyEvent.CTRL_MASK)
	            {
	                switch (code)
		            {
		            case KeyEvent.VK_C:
		                // Returned without consuming, so the pane's own key bindings still receive
		                // Ctrl+C.
		                return;
		            case KeyEvent.VK_D:
		                try
		                    {
		                        Thread.sleep(1000);
		                    }
		                catch (InterruptedException ie)
		                    {
		                    }
		                
                                // Ctrl+D waits one second on the event thread, ignoring
                                // interruption, then redisplays the prompt; any other Ctrl key is
                                // swallowed with no action.
                                textPane.parent.displayPrompt();
		            }
	                
	                e.consume();
	                
	                return;
	            }
	        
	        if (e.getModifiers() == KeyEvent.SHIFT_MASK &&
	            code == KeyEvent.VK_TAB)
	            {
	                textPane.parent.doBackwardSearch();

	                e.consume();
	            
	                return;
	            }

	        switch (code)
	            {
	            case KeyEvent.VK_ENTER:
                        {
		        String commandLine = textPane.parent.getText();
                        
		        // An empty line is swallowed, with no history entry and no execution.
		        if (commandLine.equals(""))
			    {
			        e.consume();
			
			        return;
			    }

			// History is recorded before execution, so the line is stored even if execute throws.
			textPane.parent.addHistory(commandLine);
			
		        textPane.parent.execute(commandLine);

                        e.consume();
	                break;
                        }
	            case KeyEvent.VK_BACK_SPACE:
		        textPane.parent.removeChar();

	                e.consume();
	                break;
	            case KeyEvent.VK_DELETE:
		        textPane.parent.deleteChar();

	                e.consume();
	                break;
	            case KeyEvent.VK_UP:
		        textPane.parent.historyPrevious();

	                e.consume();
	                break;
	            case KeyEvent.VK_DOWN:
		        textPane.parent.historyNext();

	                e.consume();
	                break;
	            case KeyEvent.VK_TAB:
		        textPane.parent.doCompletion();

	                e.consume();
	                break;
	            case KeyEvent.VK_ESCAPE:
                        textPane.parent.setText("");

	                e.consume();
	                break;
	            case KeyEvent.VK_LEFT:
		        // Moves left only while the caret is past the user limit, so it never enters the
		        // prompt.
		        if (textPane.getCaretPosition() > textPane.parent.getUserLimit())
			    textPane.setCaretPosition(textPane.getCaretPosition() - 1);

	                e.consume();
	                break;
	            case KeyEvent.VK_END:
		        textPane.setCaretPosition(textPane.parent.getTypingLocation());

	                e.consume();
	                break;
	            case KeyEvent.VK_HOME:
		        textPane.setCaretPosition(textPane.parent.getUserLimit());

	                e.consume();
	                break;
	            }
        }

        public void keyTyped(KeyEvent e)
            {
	        // Typing is refused while text lies beyond the typing location, for example a typing
	        // location of 40 in a 45-character document.
	        if (textPane.parent.getTypingLocation() < textPane.getDocument().getLength())
	            {
	                e.consume();

	                return;
	            }

                if (textPane.getCaretPosition() < textPane.parent.getUserLimit())
		    textPane.setCaretPosition(textPane.parent.getUserLimit());
        
                int modifiers = e.getModifiers();

                char ch = e.getKeyChar();

                // Only printable characters pass: defined, no Alt held, not a control code below
                // 0x20 and not 0x7F. The event is consumed either way, so the pane never inserts
                // text by itself.
                if (ch != KeyEvent.CHAR_UNDEFINED &&
                    ((modifiers & KeyEvent.ALT_MASK) == 0) &&
                    ch >= 0x20 &&
                    ch != 0x7F)
                    textPane.parent.add(String.valueOf(ch));

                e.consume();
	    }
    }
}
