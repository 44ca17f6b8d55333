/*
 * Runs the launcher's main method as a user start would, then finds the main frame among all AWT
 * frames and checks what it shows: a menu bar, an icon, a showing toolbar, the memory monitor, the
 * stack list, and a console whose input line is empty. It also requires a showing properties
 * window and a splash window that has already been disposed.
 */
package zalrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import zalrirex.gui.IVProperties;
import zalrirex.gui.IVStack;
import zalrirex.gui.MemoryMonitor;
import zalrirex.gui.SplashScreen;
import zalrirex.gui.console.IVConsole;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Window;

import org.junit.Test;

/**
 * The program starts as a user starts it: Launcher shows the splash, then the main window with
 * its toolbar, memory monitor, console with a prompt, stack list and properties window.
 */
public class StartTest {

    @Test
    public void launcherShowsTheMainWindow() {
        Launcher.main(new String[0]);

        // Keeps the last ZalriRex among the open frames; starting from null makes the
        // assertNotNull below fail if none was created.
        ZalriRex z = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof ZalriRex) z = (ZalriRex) f;
        assertNotNull(z);
        assertTrue(z.isShowing());
        assertNotNull(z.getJMenuBar());
        assertNotNull(z.getIconImage());

        BorderLayout layout = (BorderLayout) z.getContentPane().getLayout();
        assertTrue(layout.getLayoutComponent(BorderLayout.NORTH).isShowing());
        assertTrue(layout.getLayoutComponent(BorderLayout.WEST) instanceof MemoryMonitor);
        assertTrue(layout.getLayoutComponent(BorderLayout.EAST) instanceof IVStack);
        IVConsole console = (IVConsole) layout.getLayoutComponent(BorderLayout.CENTER);
        assertTrue(console.getUserLimit() > 0);
        assertEquals("", console.getText());

        boolean properties = false;
        for (Window w : Window.getWindows()) {
            if (w instanceof IVProperties && w.isShowing()) properties = true;
            // A disposed window stops being displayable, so the splash must already be gone once
            // the main window is up.
            if (w instanceof SplashScreen) assertFalse(w.isDisplayable());
        }
        assertTrue(properties);
        z.dispose();
    }
}
