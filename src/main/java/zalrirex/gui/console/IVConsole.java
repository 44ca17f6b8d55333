package zalrirex.gui.console;

import zalrirex.ZalriRex;
import zalrirex.utils.CommandInfo;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Console of the main window: a text pane where the user types one command a line after a
 * prompt. The typed line lies between the user limit (the end of the prompt) and the typing
 * location (the end of the document); earlier text is output. Lines run through
 * ZalriRex.actionPerformed like the menu commands.
 */
public class IVConsole extends JScrollPane {

    private final static String prompt = "> ";

    private ZalriRex zalrirex;
    private IVConsoleTextPane text;
    private StyledDocument doc;

    private SimpleAttributeSet promptStyle = new SimpleAttributeSet();
    private SimpleAttributeSet inputStyle = new SimpleAttributeSet();
    private SimpleAttributeSet outputStyle = new SimpleAttributeSet();
    private SimpleAttributeSet errorStyle = new SimpleAttributeSet();

    /**
     * The typed line is the range userLimit..typingLocation, with userLimit never above
     * typingLocation.
     */
    private int userLimit = 0;
    private int typingLocation = 0;

    /** Typed lines, oldest first; historyIndex equals its size when no entry is recalled. */
    private Vector history = new Vector();
    private int historyIndex = 0;

    public IVConsole(ZalriRex zalrirex, boolean showPrompt) {
        this.zalrirex = zalrirex;
        text = new IVConsoleTextPane(this);
        doc = text.getStyledDocument();
        StyleConstants.setForeground(promptStyle, Color.blue);
        StyleConstants.setBold(promptStyle, true);
        StyleConstants.setForeground(inputStyle, Color.black);
        StyleConstants.setForeground(outputStyle, Color.black);
        StyleConstants.setForeground(errorStyle, Color.red.darker());
        setViewportView(text);
        if (showPrompt)
            displayPrompt();
    }

    public int getUserLimit() {
        return userLimit;
    }

    public int getTypingLocation() {
        return typingLocation;
    }

    /** The typed line, without the prompt. */
    public String getText() {
        try {
            // A range the document rejects reads as an empty line.
            return doc.getText(userLimit, typingLocation - userLimit);
        } catch (BadLocationException e) {
            return "";
        }
    }

    /** Replaces the typed line. */
    public void setText(String line) {
        try {
            doc.remove(userLimit, typingLocation - userLimit);
            doc.insertString(userLimit, line, inputStyle);
        } catch (BadLocationException e) {
        }
        // Computed from the line itself, since the range was just replaced with exactly that text.
        typingLocation = userLimit + line.length();
        text.setCaretPosition(typingLocation);
    }

    /** Inserts typed text at the caret. */
    public void add(String str) {
        int pos = text.getCaretPosition();
        // A caret outside the typed line, for instance clicked into earlier output, types at the
        // end of the line, so output is never edited.
        if (pos < userLimit || pos > typingLocation)
            pos = typingLocation;
        try {
            doc.insertString(pos, str, inputStyle);
        } catch (BadLocationException e) {
        }
        // The inserted text lies before typingLocation wherever pos was, so the end always moves
        // by its length.
        typingLocation += str.length();
        text.setCaretPosition(pos + str.length());
    }

    /** Removes the character before the caret (backspace). */
    public void removeChar() {
        int pos = text.getCaretPosition();
        // At userLimit there is no typed character before the caret; removing one there would eat
        // the prompt.
        if (pos <= userLimit || pos > typingLocation)
            return;
        try {
            doc.remove(pos - 1, 1);
        } catch (BadLocationException e) {
        }
        typingLocation--;
    }

    /** Removes the character at the caret (delete). */
    public void deleteChar() {
        int pos = text.getCaretPosition();
        // At typingLocation there is no typed character after the caret.
        if (pos < userLimit || pos >= typingLocation)
            return;
        try {
            doc.remove(pos, 1);
        } catch (BadLocationException e) {
        }
        typingLocation--;
    }

    public void output(String str) {
        // The current typed line stays in the document above the output as past input.
        append("\n" + str, outputStyle);
        displayPrompt();
    }

    public void error(String str) {
        append("\n" + str, errorStyle);
        displayPrompt();
    }

    /** Starts a fresh line with the prompt. */
    public void displayPrompt() {
        // The first prompt of an empty document gets no newline, so it sits on the top line.
        append((doc.getLength() > 0 ? "\n" : "") + prompt, promptStyle);
        // Set after the prompt is appended, so the prompt itself counts as output.
        userLimit = doc.getLength();
        typingLocation = userLimit;
        text.setCaretPosition(typingLocation);
    }

    private void append(String str, SimpleAttributeSet style) {
        try {
            doc.insertString(doc.getLength(), str, style);
        } catch (BadLocationException e) {
        }
    }

    public void addHistory(String line) {
        history.add(line);
        // Duplicates are kept; the index moves past the newest entry, so the next historyPrevious
        // recalls this line.
        historyIndex = history.size();
    }

    public void historyPrevious() {
        // At the oldest entry the line stays as it is.
        if (historyIndex > 0) {
            historyIndex--;
            setText((String)history.elementAt(historyIndex));
        }
    }

    public void historyNext() {
        // Stepping past the newest entry clears the line and returns to the state with no entry
        // recalled.
        if (historyIndex < history.size() - 1) {
            historyIndex++;
            setText((String)history.elementAt(historyIndex));
        } else {
            historyIndex = history.size();
            setText("");
        }
    }

    /**
     * Recalls the previous history entry that starts with the text before the caret; the caret
     * stays after that text, so repeating the search goes further back.
     */
    public void doBackwardSearch() {
        int pos = Math.max(text.getCaretPosition(), userLimit);
        // The caret is clamped into the typed line: with "abc" and the caret after "b" the prefix
        // is "ab"; an empty prefix matches every entry.
        String start = getText().substring(0, Math.min(pos, typingLocation) - userLimit);
        // Starts just before the recalled entry, or at the newest when none is recalled.
        for (int i = historyIndex - 1; i >= 0; i--) {
            String line = (String)history.elementAt(i);
            if (line.startsWith(start)) {
                historyIndex = i;
                setText(line);
                // setText left the caret at the end, so it is moved back after the prefix.
                text.setCaretPosition(userLimit + start.length());
                return;
            }
        }
    }

    /**
     * Completes the command name being typed from the shell's command table: a single match is
     * written out, several are completed to their common beginning and, if that adds nothing,
     * listed.
     */
    public void doCompletion() {
        String line = getText();
        // Only the first word is completed; once a space is typed, nothing happens.
        if (line.indexOf(' ') != -1)
            return;
        CommandInfo[] cmds = zalrirex.getShell().getCommands();
        Vector found = new Vector();
        for (int i = 0; i < cmds.length; i++) {
            // The match ignores case, but the table's spelling is what gets written.
            if (cmds[i].name.toLowerCase().startsWith(line.toLowerCase()))
                found.add(cmds[i].name);
        }
        if (found.isEmpty())
            return;
        if (found.size() == 1) {
            // The trailing space makes room for arguments and stops further completion of this
            // line.
            setText(found.elementAt(0) + " ");
            return;
        }
        String common = (String)found.elementAt(0);
        for (int i = 1; i < found.size(); i++) {
            String name = (String)found.elementAt(i);
            int k = 0;
            while (k < common.length() && k < name.length() &&
                   Character.toLowerCase(common.charAt(k)) == Character.toLowerCase(name.charAt(k)))
                k++;
            // The shared beginning is compared without case and keeps the first match's spelling:
            // "load" and "loadImage" give "load".
            common = common.substring(0, k);
        }
        // If the common beginning adds nothing, the matches are listed and the typed line is
        // written again after the new prompt.
        if (common.length() > line.length()) {
            setText(common);
        } else {
            String list = "";
            for (int i = 0; i < found.size(); i++)
                list += found.elementAt(i) + "  ";
            output(list);
            setText(line);
        }
    }

    /**
     * Hands the line to the main window as an action command. Lines that end in the shell report
     * their result there, which starts a new prompt; the others (dialogs, help windows) get one
     * here.
     */
    public void execute(String line) {
        // Only displayPrompt changes userLimit, so a changed value shows the command already
        // printed a result with a new prompt.
        int limit = userLimit;
        try {
            zalrirex.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, line));
        } finally {
            // In finally, so a prompt follows even when the command throws.
            if (userLimit == limit)
                displayPrompt();
        }
    }
}
