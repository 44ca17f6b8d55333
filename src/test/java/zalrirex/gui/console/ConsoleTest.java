/*
 * Types a command into the main window's console with synthetic key events and checks that the
 * shell's stack grows by one image of the requested height. The pane must show the line, its
 * result and a new prompt, with the input line empty again. Further keys check that the up arrow
 * recalls the line and Tab completes a command name.
 */
package zalrirex.gui.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import zalrirex.Launcher;
import zalrirex.Shell;
import zalrirex.ZalriRex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A line typed in the console reaches the shell through the main window, and its result is
 * shown under it.
 */
public class ConsoleTest {

    /**
     * Each character goes in as a KEY_TYPED event, then the given key as one KEY_PRESSED event; a
     * key of 0 sends no press. Callers run this on the event thread.
     */
    private static void type(JTextPane pane, String chars, int key) {
        for (char c : chars.toCharArray())
            pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
        if (key != 0)
            pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
    }

    @Test
    public void typedLineRunsInTheShell() throws Exception {
        Launcher.main(new String[0]);
        ZalriRex z = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof ZalriRex) z = (ZalriRex) f;
        final IVConsole console = (IVConsole) ((BorderLayout) z.getContentPane().getLayout())
            .getLayoutComponent(BorderLayout.CENTER);
        final JTextPane pane = (JTextPane) console.getViewport().getView();
        Shell shell = z.getShell();
        // Taken before typing, so the check below does not depend on how many images the start
        // left on the stack.
        int size = shell.size();

        SwingUtilities.invokeAndWait(() -> type(pane, "constant 4 3 1 byte", KeyEvent.VK_ENTER));
        assertEquals(size + 1, shell.size());
        assertEquals(3, shell.peek().getHeight());
        assertTrue(pane.getText().contains("constant 4 3 1 byte\nconstant ... OK\n> "));
        assertEquals("", console.getText());

        // Up recalls the line; Tab completes a command name from the shell's table.
        SwingUtilities.invokeAndWait(() -> type(pane, "", KeyEvent.VK_UP));
        assertEquals("constant 4 3 1 byte", console.getText());
        SwingUtilities.invokeAndWait(() -> {
            // Escape first, so that filesto is typed into an empty line rather than after the
            // recalled one.
            type(pane, "", KeyEvent.VK_ESCAPE);
            type(pane, "filesto", KeyEvent.VK_TAB);
        });
        assertEquals("filestore ", console.getText());

        for (Component w : z.getAllWindows()) ((Frame) w).dispose();
        z.dispose();
    }
}
