package zalrirex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Opens a modal dialog as its command does and works it as a user would, for the tests of the
 * jobs that have one.
 */
final class Dialogs {

    private Dialogs() {
    }

    /** Runs the command on the Swing thread, where the dialog waits while shown; gives the dialog. */
    static <T extends Window> T open(Class<T> type, Runnable command) throws Exception {
        // invokeLater, not invokeAndWait: a modal dialog holds the call until it closes, so
        // waiting for it would never return.
        SwingUtilities.invokeLater(command);
        // Polls 500 times at 20 ms, about ten seconds, before the test fails.
        for (int i = 0; i < 500; i++) {
            for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isShowing()) return type.cast(w);
            Thread.sleep(20);
        }
        throw new AssertionError(type.getSimpleName() + " did not show");
    }

    /** The components of the type in the container, in the order they were added. */
    static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) found.add(type.cast(k));
            // Depth first: a matching container comes before the components inside it.
            if (k instanceof Container) found.addAll(all((Container) k, type));
        }
        return found;
    }

    /** Clicks the button with the text on the Swing thread; what the click throws fails the test. */
    static void click(Container c, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Every button with the text is clicked; doClick(0) skips the pressed look's delay.
            for (AbstractButton b : all(c, AbstractButton.class)) if (text.equals(b.getText())) b.doClick(0);
        });
    }
}
