/*
 * Main window of an image processing program. It turns menu, toolbar, dialog, drag-and-drop and
 * window events into text command lines and runs each through shell, which executes it on a static
 * Shell holding the images and then refreshes the stack view, menu bar and properties window.
 * Image frames made by addWindow register this object as their WindowListener, so activating a
 * frame re-pushes its image onto the Shell and closing one removes its image and drops the frame
 * from frames. Window bounds, last folders and five recent entries are read from a properties file
 * in the user's home folder by the constructor and written back by quitAction before the JVM
 * exits. The current interaction mode and the last chosen capture dialog are instance state read
 * by getMode and snapshotAction.
 */
package zalrirex;

import zalrirex.gui.FullScreenWindow;
import zalrirex.gui.IVAbout;
import zalrirex.gui.IVHelp;
import zalrirex.gui.IVHistogram;
import zalrirex.gui.IVImageFrame;
import zalrirex.gui.IVMenuBar;
import zalrirex.gui.IVPlayer;
import zalrirex.gui.IVPrefs;
import zalrirex.gui.IVProperties;
import zalrirex.gui.IVStack;
import zalrirex.gui.IVToolBar;
import zalrirex.gui.MemoryMonitor;
import zalrirex.gui.PrintPreview;
import zalrirex.gui.console.IVConsole;
import zalrirex.gui.dialog.BinarizeChooser;
import zalrirex.gui.dialog.BoxFilterChooser;
import zalrirex.gui.dialog.CaptureDialog;
import zalrirex.gui.dialog.ClampingChooser;
import zalrirex.gui.dialog.CompositeChooser;
import zalrirex.gui.dialog.ConvolveChooser;
import zalrirex.gui.dialog.GaussianChooser;
import zalrirex.gui.dialog.GenerateChooser;
import zalrirex.gui.dialog.ImageFileChooser;
import zalrirex.gui.dialog.MedianMinMaxFilterChooser;
import zalrirex.gui.dialog.MorphologicalMaskChooser;
import zalrirex.gui.dialog.NewChooser;
import zalrirex.gui.dialog.PiecewiseChooser;
import zalrirex.gui.dialog.PiecewiseChooser2;
import zalrirex.gui.dialog.RescaleChooser;
import zalrirex.gui.dialog.RotateChooser;
import zalrirex.gui.dialog.ScaleChooser;
import zalrirex.gui.dialog.ScriptChooser;
import zalrirex.gui.dialog.SeriesChooser;
import zalrirex.gui.dialog.ShearChooser;
import zalrirex.gui.dialog.ThresholdChooser;
import zalrirex.gui.dialog.TranslateChooser;
import zalrirex.gui.dialog.TransposeChooser;
import zalrirex.gui.dialog.URLChooser;
import zalrirex.gui.dialog.UnsharpMaskingChooser;
import zalrirex.utils.ImageInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.media.Buffer;
import javax.media.format.VideoFormat;
import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;
import javax.media.protocol.BufferTransferHandler;
import javax.media.protocol.DataSource;
import javax.media.protocol.PushBufferDataSource;
import javax.media.protocol.PushBufferStream;
import javax.media.util.BufferToImage;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * ZalriRex simple image processing program
 */
public class ZalriRex extends JFrame implements ActionListener,
                                                   WindowListener, DropTargetListener {

    public final static boolean JMF = false;
    /**
     * Set from the constructor argument and passed to the about window; static, so the value from
     * the last constructed instance is the one used.
     */
    public static String version;

    /** Filename for the properties file */
    private static final String configFilename = ".zalrirex";

    /** About message */
    private final static String aboutMsg =
        "ZalriRex \n \n" +
        "An application of image processing and computer vision. \n";


    /**
     * Resolved relative to the zalrirex package by Class.getResource, so the icon must ship
     * inside the package on the classpath.
     */
    private final static String iconsApp = "icons/VCRPlay.GIF";

    /**
     * Interaction modes stored in mode, chosen by the nullMode, zoomMode, selectMode and paintMode
     * action commands and read back through getMode.
     */
    public final static int nullMode = 0;
    public final static int zoomMode = 1;
    public final static int selectMode = 2;
    public final static int paintMode = 3;

    /**
     * Static, so every ZalriRex instance shares one image stack; the constructor replaces it
     * each time.
     */
    private static Shell sh;
    /**
     * Receives the echo of each command line, and also its result or error message.
     */
    private IVConsole console;
    /**
     * Properties window toggled by the properties command; it stays null until late in the
     * constructor, which isPropertyWindowVisible allows for.
     */
    private IVProperties win;
    private IVMenuBar menubar;
    private IVStack stack;
    private String slash;

    /**
     * One of the four mode constants; it starts at nullMode until a mode command changes it.
     */
    private int mode = nullMode;
    /**
     * Result of the last buildThumbnail call, null until that method has run.
     */
    private RenderedImage thumbnail;

    /**
     * Most recent first: updateRecent shifts entries toward index 4 and drops the oldest; saved as
     * recent1 to recent5.
     */
    private String[] recent = new String[5];

    /**
     * Settings read from and written to the configuration file; setProperty and getProperty work
     * on it directly.
     */
    private Properties properties;

    /**
     * Main window bounds; loadProperties replaces these defaults before the constructor applies
     * them.
     */
    private int x = 0, y = 0, width = 700, height = 120;

    /**
     * Screen extent used to wrap the placement of new image frames; the constructor replaces these
     * defaults with the real screen size.
     */
    private int maxX = 500, maxY = 500;

    /**
     * Where the previous image frame was placed; addWindow moves it 40 pixels right and down for
     * each new frame.
     */
    private Point lastLocation = null;

    /**
     * Static, set in the constructor and read by tileAction to size the grid cells.
     */
    private static Dimension screenSize;

    // List of image frame viewers
    Vector frames = new Vector();

    // Selected frame
    IVImageFrame activatedFrame = null;

    /** The Capture dialog last closed with OK on a device: snapshot grabs from its choice. */
    private CaptureDialog capture = null;

    /**
     * Starting folders for the choosers; loadDir and saveDir are also stored under properties of
     * the same name.
     */
    private File currentDir = null;
    private File loadDir = null;
    private File saveDir = null;

    /**
     * Home folder; the configuration path is dir, slash and configFilename joined.
     */
    private String dir;

    ZalriRex(String _version) {
        super("Zalrirex");

        version = _version;

        setBackground(Color.white);

        // The frame ignores the close button on its own, so this listener sends it through
        // quitAction, which saves the settings before exiting.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                quitAction();
            }
        });

        sh = new Shell();

        // The screen size bounds both frame placement in addWindow and the tiling grid.
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        maxX = screenSize.width;
        maxY = screenSize.height;
        dir = System.getProperty("user.home");
        // slash must be set before loadProperties, which builds the configuration path from it;
        // without it the path would hold the text null.
        slash = System.getProperty("file.separator");
        // Fills x, y, width, height, the folders and the recent list, all of which the steps below
        // use.
        loadProperties();

        MemoryMonitor memoryMonitor = new MemoryMonitor();
        menubar = new IVMenuBar(this);
        console = new IVConsole(this, true);
        // win is still null at this point, so isPropertyWindowVisible returns true if any of these
        // views calls it now.
        stack = new IVStack(this);

        Container c = new JPanel();
        // Makes this object the drop target for the whole content panel, so dropped files arrive
        // in drop.
        new DropTarget(c, this);
        c.setLayout(new BorderLayout());
        c.add(new IVToolBar(this), BorderLayout.NORTH);
        c.add(memoryMonitor, BorderLayout.WEST);
        c.add(console, BorderLayout.CENTER);
        c.add(stack, BorderLayout.EAST);

        setContentPane(c);
        setJMenuBar(menubar);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setIconImage((new ImageIcon(ZalriRex.class.
                                    getResource(iconsApp))).getImage());

        // Placed 240 pixels left of the screen's right edge and just below the main window's
        // height: on a 1280-wide screen with height 120 it opens at (1040, 160).
        win = new IVProperties(this, false);
        win.setLocation(maxX - 240, height + 40);

        // Uses the bounds just loaded from the properties.
        setLocation(x, y);
        setSize(width, height);
        win.show();

        show();
    }

    /**
     * Dispatches on the action command, compared without regard to case; any command not listed
     * falls through to shell as a command line.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equalsIgnoreCase("constant"))
            constantAction();
        else if (command.equalsIgnoreCase("generate"))
            generateAction();
        else if (command.equalsIgnoreCase("pattern"))
            patternAction();
        else if (command.equalsIgnoreCase("fileload"))
            fileloadAction();
        else if (command.equalsIgnoreCase("url"))
            urlAction();
        else if (command.equalsIgnoreCase("acquire"))
            acquireAction();
        else if (command.equalsIgnoreCase("snapshot"))
            snapshotAction();
        else if (command.equalsIgnoreCase("seriesload"))
            seriesloadAction();
        else if (command.equalsIgnoreCase("filestore"))
            filestoreAction();
        else if (command.equalsIgnoreCase("executeScript"))
            executeScriptAction();
        else if (command.equalsIgnoreCase("printpreview"))
            printpreviewAction();
        else if (command.equalsIgnoreCase("print"))
            printAction();
        else if (command.equalsIgnoreCase("preferences"))
            preferencesAction();
        else if (command.equalsIgnoreCase("fullscreen"))
            fullScreenAction();
        else if (command.equalsIgnoreCase("close"))
            closeAction();
        else if (command.equalsIgnoreCase("closeall"))
            closeAllAction();
        else if (command.equalsIgnoreCase("cascade"))
            cascadeAction();
        else if (command.equalsIgnoreCase("tile"))
            tileAction();
        else if (command.equalsIgnoreCase("crop"))
            cropAction();
        else if (command.equalsIgnoreCase("scale"))
            scaleAction();
        else if (command.equalsIgnoreCase("rescale"))
            rescaleAction();
        else if (command.equalsIgnoreCase("binarize"))
            binarizeAction();
        else if (command.equalsIgnoreCase("transpose"))
            transposeAction();
        else if (command.equalsIgnoreCase("translate"))
            translateAction();
        else if (command.equalsIgnoreCase("rotate"))
            rotateAction();
        else if (command.equalsIgnoreCase("shear"))
            shearAction();
        else if (command.equalsIgnoreCase("affine"))
            affineAction();
        else if (command.equalsIgnoreCase("warp"))
            warpAction();
        else if (command.equalsIgnoreCase("dilate"))
            dilateAction();
        else if (command.equalsIgnoreCase("erode"))
            erodeAction();
        else if (command.equalsIgnoreCase("opening"))
            openingAction();
        else if (command.equalsIgnoreCase("closing"))
            closingAction();
        else if (command.equalsIgnoreCase("hitmiss"))
            hitmissAction();
        else if (command.equalsIgnoreCase("simplethreshold"))
            simpleThresholdAction();
        else if (command.equalsIgnoreCase("gaussian"))
            gaussianAction();
        else if (command.equalsIgnoreCase("boxfilter"))
            boxfilterAction();
        else if (command.equalsIgnoreCase("convolve"))
            convolveAction();
        else if (command.equalsIgnoreCase("medianfilter"))
            medianfilterAction();
        else if (command.equalsIgnoreCase("maxfilter"))
            maxfilterAction();
        else if (command.equalsIgnoreCase("minfilter"))
            minfilterAction();
        else if (command.equalsIgnoreCase("unsharpmasking"))
            unsharpMaskingAction();
        else if (command.equalsIgnoreCase("nullMode")) {
            // Mode commands change only the stored mode; the active frame, if any, is asked to
            // refresh its cursor.
            mode = nullMode;
            if (activatedFrame != null) {
                activatedFrame.updateCursor();
            }
        } else if (command.equalsIgnoreCase("zoomMode")) {
            mode = zoomMode;
            if (activatedFrame != null) {
                activatedFrame.updateCursor();
            }
        } else if (command.equalsIgnoreCase("selectMode")) {
            mode = selectMode;
            if (activatedFrame != null) {
                activatedFrame.updateCursor();
            }
        } else if (command.equalsIgnoreCase("paintMode")) {
            mode = paintMode;
            if (activatedFrame != null) {
                activatedFrame.updateCursor();
            }
        } else if (command.equalsIgnoreCase("bandcombine"))
            bandcombineAction();
        else if (command.equalsIgnoreCase("bandselect"))
            bandselectAction();
        else if (command.equalsIgnoreCase("composite"))
            compositeAction();
        else if (command.equalsIgnoreCase("clamping"))
            clampingAction();
        else if (command.equalsIgnoreCase("mean"))
            meanAction();
        else if (command.equalsIgnoreCase("extrema"))
            extremaAction();
        else if (command.equalsIgnoreCase("histogram"))
            histogramAction();
        else if (command.equalsIgnoreCase("piecewise"))
            piecewiseAction();
        else if (command.equalsIgnoreCase("about"))
            aboutAction();
        else if (command.equalsIgnoreCase("help"))
            helpAction();
        else if (command.equalsIgnoreCase("helpcommand"))
            helpcommandAction();
        else if (command.equalsIgnoreCase("quit"))
            quitAction();
        else if (command.equalsIgnoreCase("properties")) {
            // Toggles the properties window, then refreshes the menu bar and revalidates the
            // layout.
            if (win.isVisible()) {
                win.hide();
            } else {
                win.show();
            }
            menubar.update();
            validate();
        } else {
            shell(command);
        }
    }

    /** Parses a string and executes the corresponding command */
    public void shell(String line) {
        // Each line is echoed first, then executed; what execute returns is printed through the
        // console's error channel, and a rejected command's IllegalArgumentException message goes
        // there too.
        console.setText(line);
        try {
            console.error(sh.execute(line));
        } catch(IllegalArgumentException e) {
            console.error(e.getMessage());
        }
        // Runs after every command, failed or not, so the stack view, menu bar and properties
        // window are refreshed whatever the command changed.
        stack.update();
        menubar.update();
        win.update();
        validate();
    }

    private void constantAction() {
        NewChooser chooser = new NewChooser(this);
        chooser.show();
        // The command runs only when the dialog was confirmed; the chooser's parameter string
        // follows the command name after one space.
        if (chooser.isOK) {
            shell("constant " + chooser.getParameters());
        }
    }

    private void generateAction() {
        GenerateChooser chooser = new GenerateChooser(this);
        if (chooser.isOK) {
            int width = chooser.width;
            int height = chooser.height;
            // Incomplete
        } else {
            console.error("No file chosen");
        }
    }

    private void patternAction() {
        GenerateChooser chooser = new GenerateChooser(this);
        if (chooser.isOK) {
            int width = chooser.width;
            int height = chooser.height;
            // Incomplete
        } else {
            console.error("No file chosen");
        }
    }

    private void fileloadAction() {
        // The chooser opens at the last load location; a null result means nothing was picked.
        File fn = ImageFileChooser.showImageFileChooserDialog(this, loadDir);
        try {
            if (fn != null) {
                // Both the load and current locations become the chosen file itself, which later
                // choosers receive as their start.
                loadDir = fn;
                currentDir = fn;
                String line = fn.toString();
                shell("fileload '" + line + "'");
                properties.setProperty("loadDir", fn.getPath());
                // File.toURL may throw MalformedURLException; the load has already run by then,
                // but the recent list is not updated.
                updateRecent(fn.toURL().toString());
            } else {
                console.error("No file chosen");
            }
        } catch(MalformedURLException ex) {
            console.error("Malformed URL Error: " + ex.getMessage());
        }

    }

    private void urlAction() {
        URLChooser chooser = new URLChooser(this);
        // The text typed in the URL dialog is parsed as a URL; a malformed one is reported and
        // neither the load nor the recent update happens.
        String line = new String(chooser.typedText);
        URL url;
        try {
            url = new URL(line);
            shell("url '" + url.toString() + "'");
            updateRecent(url.toString());
        } catch(MalformedURLException ex) {
            console.error("Malformed URL Error: " + ex.getMessage());
        }
    }

    private void seriesloadAction() {
        // The chooser returns a folder, which becomes the load and current location and is stored
        // as loadDir.
        File dirn = SeriesChooser.showSeriesChooserDialog(this, loadDir);
        if (dirn != null) {
            loadDir = dirn;
            currentDir = dirn;
            String line = dirn.toString();
            shell("seriesload '" + line + "'");
            properties.setProperty("loadDir",dirn.toString());
        } else {
            console.error("No directory chosen");
        }
    }

    private void filestoreAction() {
        try {
            // A save chooser appears only when the Shell holds at least one image.
            if (sh.size() > 0) {
                File fn = ImageFileChooser.
                    showImageFileSaverDialog(this, saveDir);
                if (fn != null) {
                    saveDir = fn;
                    currentDir = fn;
                    String line = fn.toString();
                    shell("filestore '" + line + "'");
                    properties.setProperty("saveDir", fn.getPath());
                    updateRecent(fn.toURL().toString());
                } else {
                    console.error("No file chosen");
                }
            } else {
                console.error("Nothing to save");
            }
        } catch (MalformedURLException ex) {
            console.error("Malformed URL Error: " + ex.getMessage());
        }
    }

    private void executeScriptAction() {
        // This chooser has no parent window and opens at currentDir rather than loadDir; the
        // chosen script also becomes the next load location.
        File fn = ScriptChooser.showScriptChooserDialog(null, currentDir);
        try {
            if (fn != null) {
                loadDir = fn;
                currentDir = fn;
                String line = fn.toString();
                shell("script '" + line + "'");
                properties.setProperty("loadDir", fn.getPath());
                updateRecent(fn.toURL().toString());
            } else {
                console.error("No file chosen");
            }
        } catch(MalformedURLException ex) {
            console.error("Malformed URL Error: " + ex.getMessage());
        }
    }

    /**
     * Removes every shell entry equal to the active frame's image, then closes its frame.
     */
    private void closeAction() {
        if (activatedFrame == null) return;
        RenderedImage rim = activatedFrame.getRim();
        int nbIm = sh.size();
        // Walks from the end so removing index i never shifts indices still to visit: with three
        // entries where 0 and 2 match, index 2 goes first, then 0.
        for(int i = nbIm - 1; i >= 0; i--) {
            if (rim.equals(sh.elementAt(i))) {
                sh.remove(i);
            }
        }
        // Afterwards no frame is active until another window is activated.
        activatedFrame = null;
        stack.update();
        menubar.update();
        win.update();
    }

    private void printpreviewAction() {
        if (activatedFrame == null) return;
        new PrintPreview(activatedFrame);
    }

    private void printAction() {
        try {
            // An active frame is needed, since it is the Printable handed to the print job.
            if (activatedFrame == null) return;

            PrinterJob pj = PrinterJob.getPrinterJob();
            pj.setPrintable(activatedFrame);

            // A cancelled print dialog returns before the wait cursor is set.
            if (!pj.printDialog())
                return;
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            pj.print();
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            JOptionPane.showMessageDialog(this, "Printing completed successfully",
                                          "ZalriRex", JOptionPane.INFORMATION_MESSAGE);
        } catch (PrinterException e) {
            // The cursor is restored here because print may throw after the wait cursor was set.
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Printing error: " + e.toString(),
                                          "ZalriRex", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void preferencesAction() {
        IVPrefs prefs = new IVPrefs(this);
        prefs.show();
    }

    private void closeAllAction() {
        // Empties the Shell and forgets the active frame in one step.
        sh.clear();
        activatedFrame = null;
        stack.update();
        menubar.update();
        win.update();
    }

    private void fullScreenAction() {
        if (activatedFrame == null) {
            console.error("You should load an image");
            return;
        }
        // Hands the frame's displayed image to a new full screen window.
        new FullScreenWindow(activatedFrame.getDisplayedImage());
    }

    private void acquireAction() {
        CaptureDialog dialog = new CaptureDialog(this);
        dialog.show();
        // Only a dialog closed with OK is used; the data source comes from its current device
        // choice.
        if (dialog.getAction().equals(CaptureDialog.ACTION_OK)) {
            DataSource source = dialog.createCaptureDataSource();
            if (source != null) {
                // Kept so snapshotAction can grab from the same device and format without asking
                // again.
                capture = dialog;
                new IVPlayer(this, source);
            } else {
                console.error("No device");
            }
        }
    }

    /**
     * Grabs one frame from the device and format chosen last, without the live window. With none
     * chosen yet, a Capture dialog that is never shown selects the first video capture device.
     */
    private void snapshotAction() {
        CaptureDialog dialog = capture;
        if (dialog == null) {
            dialog = new CaptureDialog(this);
            dialog.dispose();
        }
        // Cast to a push source because the handler below receives frames as the device pushes
        // them.
        PushBufferDataSource source = (PushBufferDataSource)dialog.createCaptureDataSource();
        if (source == null) {
            console.error("No device");
            return;
        }
        // The device pushes frames to the handler; the first one read is kept.
        final Buffer frame = new Buffer();
        // Only the first stream of the source is listened to.
        source.getStreams()[0].setTransferHandler(new BufferTransferHandler() {
            public void transferData(PushBufferStream stream) {
                // Reads only while the buffer is still empty, so later pushes cannot overwrite the
                // first frame; a failed read leaves it empty, yet notify still wakes the waiting
                // thread so the empty case is reported below.
                synchronized (frame) {
                    try {
                        if (frame.getData() == null) stream.read(frame);
                    } catch (IOException ex) {
                    }
                    frame.notify();
                }
            }
        });
        try {
            // The lock is held from before start until wait releases it, so a frame pushed at once
            // cannot notify before the wait begins; the handler blocks on the lock until then.
            synchronized (frame) {
                source.start();
                // Waits at most 5000 milliseconds; on timeout the buffer stays empty.
                frame.wait(5000);
            }
            source.stop();
        } catch (Exception ex) {
            console.error("Acquisition error: " + ex.getMessage());
        }
        // Disconnects after every attempt, also when start or wait threw.
        source.disconnect();
        if (frame.getData() == null) {
            console.error("No frame from the device");
            return;
        }
        // The frame's own VideoFormat tells BufferToImage how to read its pixels; the image goes
        // to the Shell and the stack view is refreshed.
        sh.setImage(new BufferToImage((VideoFormat)frame.getFormat()).createImage(frame));
        stack.update();
    }

    private void cascadeAction() {
        Frame[] allframes = getAllWindows();

        // Frames start 30 pixels from the left at the main window's height, and each next one is
        // 25 pixels further right and down: the third lands at (80, height + 50).
        int frameXOffset = 30;
        int frameYOffset = this.getHeight();
        int xOffset = 25;
        int yOffset = 25;

        for (int i=0; i < allframes.length; i++) {
            allframes[i].setLocation(frameXOffset, frameYOffset);
            // Bringing each to the front in order leaves the last frame on top.
            allframes[i].toFront();
            frameXOffset += xOffset;
            frameYOffset += yOffset;
        }
    }

    private void tileAction() {
        Frame[] allframes = getAllWindows();

        int count = allframes.length;
        if (count == 0)
            return;

        // Determine the necessary grid size
        int sqrt = (int)Math.sqrt(count);
        int rows = sqrt;
        int cols = sqrt;
        if (rows*cols < count) {
            cols++;
            if (rows*cols < count)
                rows++;
        }

        // Define some initial values for size & location.
        Dimension sz = screenSize;

        // Each cell takes an equal share of the full screen width and height.
        int w = sz.width/cols;
        int h = sz.height/rows;
        int x = 0;
        // Rows begin at the main window's height.
        int y = this.getHeight();

        // Iterate over the frames, relocating & resizing each.
        for (int row=0; row < rows; row++) {
            for (int col=0; col < cols; col++) {
                // Frames fill row by row at index row*cols+col; cells past the last frame stay
                // empty, so a 2x3 grid for 5 frames leaves the final cell unused.
                if ((row*cols+col) < count) {
                    allframes[row*cols+col].setBounds(x, y, w, h);
                    x += w;
                }
            }
            y += h;
            x = 0;
        }
    }

    private void cropAction() {
        if (activatedFrame == null) {
            console.error("You should load an image");
            return;
        }
        Rectangle r = activatedFrame.getSelection();
        if (r != null) {
            // Dividing by the frame's scale turns the selection into image pixels, truncated: at
            // scale 2, x 100 and width 50 become x 50 and width 25.
            int x = (int)(r.getX()*1./activatedFrame.getScaleX());
            int y = (int)(r.getY()*1./activatedFrame.getScaleY());
            int w = (int)(r.getWidth()*1./activatedFrame.getScaleX());
            int h = (int)(r.getHeight()*1./activatedFrame.getScaleY());
            shell("crop " + Integer.toString(x) + " " + Integer.toString(y) +
                  " " + Integer.toString(w) + " " + Integer.toString(h));
        } else {
            console.error("You should select a portion of the image");
        }
    }

    private void scaleAction() {
        ScaleChooser chooser = new ScaleChooser(this);
        // As in the other chooser actions, the command runs only when isOK is set after the dialog
        // is built, with its parameter string appended.
        if (chooser.isOK) {
            shell("scale " + chooser.getParameters());
        }
    }

    private void rescaleAction() {
        RescaleChooser chooser = new RescaleChooser(this);
        if (chooser.isOK) {
            shell("rescale " + chooser.getParameters());
        }
    }

    private void binarizeAction() {
        BinarizeChooser chooser = new BinarizeChooser(this);
        if (chooser.isOK) {
            shell("binarize " + chooser.getParameters());
        }
    }

    private void transposeAction() {
        TransposeChooser chooser = new TransposeChooser(this);
        if (chooser.isOK) {
            shell("transpose " + chooser.getParameters());
        }
    }

    private void translateAction() {
        TranslateChooser chooser = new TranslateChooser(this);
        if (chooser.isOK) {
            shell("translate " + chooser.getParameters());
        }
    }

    private void rotateAction() {
        RotateChooser chooser = new RotateChooser(this);
        if (chooser.isOK) {
            shell("rotate " + chooser.getParameters());
        }
    }

    private void shearAction() {
        ShearChooser chooser = new ShearChooser(this);
        if (chooser.isOK) {
            shell("shear " + chooser.getParameters());
        }
    }

    private void affineAction() {
        // Incomplete
    }

    private void warpAction() {
        // Incomplete
    }

    private void dilateAction() {
        // The operation name given to the chooser is the same word as the command run below.
        MorphologicalMaskChooser chooser = new MorphologicalMaskChooser(this,
                                                                        "dilate");
        if (chooser.isOK) {
            shell("dilate " + chooser.getParameters());
        }
    }

    private void erodeAction() {
        MorphologicalMaskChooser chooser = new MorphologicalMaskChooser(this,
                                                                        "erode");
        if (chooser.isOK) {
            shell("erode " + chooser.getParameters());
        }
    }

    private void openingAction() {
        MorphologicalMaskChooser chooser = new MorphologicalMaskChooser(this,
                                                                        "opening");
        if (chooser.isOK) {
            shell("opening " + chooser.getParameters());
        }
    }

    private void closingAction() {
        MorphologicalMaskChooser chooser = new MorphologicalMaskChooser(this,
                                                                        "closing");
        if (chooser.isOK) {
            shell("closing " + chooser.getParameters());
        }
    }

    private void hitmissAction() {
        MorphologicalMaskChooser chooser = new MorphologicalMaskChooser(this,
                                                                        "hitmiss");
        if (chooser.isOK) {
            shell("hitmiss " + chooser.getParameters());
        }
    }

    private void bandselectAction() {
        // The typed text goes into the command unchanged; a cancelled dialog returns null and runs
        // nothing.
        String band = JOptionPane.showInputDialog(this, "Band index :");
        if (band != null) {
            shell("bandselect " + band);
        }
    }

    private void bandcombineAction() {
        // Whatever is typed, coefficients then constant, is passed to the command as it stands.
        String matrix = JOptionPane.showInputDialog(this,
            "One coefficient per band, then a constant :");
        if (matrix != null) {
            shell("bandcombine " + matrix);
        }
    }

    private void compositeAction() {
        CompositeChooser chooser = new CompositeChooser(this, "Composite :");
        if (chooser.isOK) {
            shell("composite " + chooser.getParameters());
        }
    }

    private void simpleThresholdAction() {
        // The chooser is given the Shell's top image.
        ThresholdChooser chooser = new ThresholdChooser(this, sh.peek());
        if (chooser.isOK) {
            shell("threshold " + chooser.getParameters());
        }
    }

    private void gaussianAction() {
        GaussianChooser chooser = new GaussianChooser(this);
        if (chooser.isOK) {
            shell("gaussian " + chooser.getParameters());
        }
    }

    private void boxfilterAction() {
        BoxFilterChooser chooser = new BoxFilterChooser(this);
        if (chooser.isOK) {
            shell("boxfilter " + chooser.getParameters());
        }
    }

    private void convolveAction() {
        ConvolveChooser chooser = new ConvolveChooser(this);
        if (chooser.isOK) {
            shell("convolve " + chooser.getParameters());
        }
    }

    private void medianfilterAction() {
        // The chooser is told which of the three rank filters it configures, matching the command
        // run below.
        MedianMinMaxFilterChooser chooser =
            new MedianMinMaxFilterChooser(this, "medianfilter");
        if (chooser.isOK) {
            shell("medianfilter " + chooser.getParameters());
        }
    }

    private void maxfilterAction() {
        MedianMinMaxFilterChooser chooser =
            new MedianMinMaxFilterChooser(this, "maxfilter");
        if (chooser.isOK) {
            shell("maxfilter " + chooser.getParameters());
        }
    }

    private void minfilterAction() {
        MedianMinMaxFilterChooser chooser =
            new MedianMinMaxFilterChooser(this, "minfilter");
        if (chooser.isOK) {
            shell("minfilter " + chooser.getParameters());
        }
    }

    private void unsharpMaskingAction() {
        UnsharpMaskingChooser chooser = new UnsharpMaskingChooser(this);
        if (chooser.isOK) {
            // The command word here is unsharpmask, not the unsharpmasking action command.
            shell("unsharpmask " + chooser.getParameters());
        }
    }

    private void clampingAction() {
        ClampingChooser chooser = new ClampingChooser(this);
        if (chooser.isOK) {
            shell("clamp " + chooser.getParameters());
        }
    }

    private void extremaAction() {
        // Runs the command first, then reads the extrema property from the Shell's top image.
        shell("extrema");
        // Indexed [0][band] for minima and [1][band] for maxima, as the loop prints them; a
        // three-band image gives three lines.
        double[][] extrema = (double[][])sh.peek().
            getProperty("extrema");
        String msg = "Extrema :\n";
        for (int i=0; i < extrema[0].length; i++) {
            msg += "Band " + i + ": minimum - " + extrema[0][i] +
                " ; maximum - " + extrema[1][i] + "\n";
        }
        console.output(msg);
    }

    private void meanAction() {
        shell("mean");
        // One mean per band, printed one line each.
        double[] mean = (double[])sh.peek().
            getProperty("mean");
        String msg = "Mean :\n";
        for (int i=0; i < mean.length; i++) {
            msg += "Band " + i + ": " + mean[i] + "\n";
        }
        console.error(msg);
    }

    private void histogramAction() {
        shell("histogram");
        // The histogram window is built from the Shell's top image after the command has run.
        new IVHistogram(sh.peek());
    }

    private void piecewiseAction() {
        PiecewiseChooser chooser = new PiecewiseChooser(this);
        if (chooser.isOK) {
            // The first dialog's result configures the second; closing the second runs nothing.
            PiecewiseChooser2 chooser2 =
                new PiecewiseChooser2(this, chooser.getParameters());
            if (chooser2.isOK)
                shell("piecewise " + chooser2.getParameters());
        }
    }

    private void aboutAction() {
        // Resolved relative to the zalrirex package like the icon, so the help pages must sit
        // there on the classpath.
        URL url = ZalriRex.class.getResource("help/about.html");
        new IVAbout(version, url);
    }

    private void helpAction() {
        URL url = ZalriRex.class.getResource("help/index.html");
        new IVHelp(url);
    }

    private void helpcommandAction() {
        URL url = ZalriRex.class.getResource("help/command.html");
        new IVHelp(url);
    }

    final void quitAction() {
        // Copies the recent list and the current window bounds into the properties, so a move or
        // resize since startup is what gets saved.
        setProperty("recent1",recent[0]);
        setProperty("recent2",recent[1]);
        setProperty("recent3",recent[2]);
        setProperty("recent4",recent[3]);
        setProperty("recent5",recent[4]);
        setProperty("x",Integer.toString(this.getX()));
        setProperty("y",Integer.toString(this.getY()));
        setProperty("width",Integer.toString(this.getWidth()));
        setProperty("height",Integer.toString(this.getHeight()));
        saveProperties();

        // The Shell is shut down after saving and before the JVM exits.
        sh.quit();
        System.exit(0);
    }

    public boolean isPropertyWindowVisible() {
        // Reports true while win is still null, which holds during the constructor until the
        // properties window is created.
        if (win != null) {
            return win.isVisible();
        } else {
            return true;
        }
    }

    public void setNetworkMode(String str) {
        // These setters go through shell rather than the Shell directly, so each change is echoed
        // in the console and the views refresh.
        shell("setnetworkmode " + str);
    }

    public void setIP(String str) {
        shell("setip " + str);
    }

    public void setPort(String str) {
        shell("setport " + str);
    }

    public void setProtocol(String str) {
        shell("setprotocol " + str);
    }

    public void setRendering(String str) {
        shell("setrendering " + str);
    }

    public void setStatus(String str) {
        // Status text is shown through the console's error channel.
        console.error(str);
    }

    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    public String getRendering() {
        return sh.getRendering();
    }

    public String getNetworkMode() {
        return sh.getNetworkMode();
    }

    public String getIP() {
        return sh.getIP();
    }

    public String getPort() {
        return sh.getPort();
    }

    public String getProtocol() {
        return sh.getProtocol();
    }

    public Shell getShell() {
        return sh;
    }

    public IVStack getStack() {
        return stack;
    }

    public int getNbImages() {
        return sh.size();
    }

    public ImageInfo getImageInfo() {
        return new ImageInfo(sh.peek());
    }

    public int getMode() {
        return mode;
    }

    public String[] getRecent() {
        // Returns the array itself, so callers see later updates and any change they make is what
        // quitAction saves.
        return recent;
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    public void buildThumbnail(int width, int height) {
        RenderedOp op = sh.peek();
        Interpolation interp = Interpolation.getInstance(Interpolation.INTERP_BILINEAR);
        // Factor is target size over image size: a 640x480 image and a 128x96 thumbnail give 0.2
        // in both directions.
        float scaleX = 1/((float)op.getWidth()/width);
        float scaleY = 1/((float)op.getHeight()/height);
        // Parameters follow the JAI scale operation: x and y factor, x and y translation (zero
        // here), then the interpolation.
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(op);
        pb.add(scaleX);
        pb.add(scaleY);
        pb.add(0.0F);
        pb.add(0.0F);
        pb.add(interp);
        // Kept until the next call; getThumbnail returns it.
        thumbnail = JAI.create("scale", pb);
    }

    public RenderedImage getThumbnail() {
        return thumbnail;
    }

    private void updateRecent(String fileurl) {
        // Shifts from the oldest end so no entry is overwritten before it is copied: [a,b,c,d,e]
        // plus f gives [f,a,b,c,d] and e is dropped.
        recent[4] = recent[3];
        recent[3] = recent[2];
        recent[2] = recent[1];
        recent[1] = recent[0];
        recent[0] = fileurl;
    }

    private void loadProperties() {
        properties = new Properties();

        FileInputStream in = null;
        BufferedInputStream bin = null;
        FileOutputStream out = null;
        FilterOutputStream bos = null;

        dir = System.getProperty("user.home");
        String configFile = dir + slash + configFilename;
        try  {
            in = new FileInputStream(configFile);
            bin = new BufferedInputStream(in);
            properties.load(bin);
            bin.close();
        } catch(Exception e) {
            System.out.println("Configuration file does not exist");
            setProps();
            try {
                out = new FileOutputStream(configFile);
                bos = new BufferedOutputStream(out);
                properties.store(bos,null);
                bos.close();
                out.close();
            } catch(IOException ioe) {
                System.err.println("Properties file could not be saved");
            }
        }

        // Every key read below must exist and the numeric ones must parse as integers; new File on
        // a missing key or Integer.valueOf on a bad value throws.
        currentDir = new File(getProperty("currentDir"));
        loadDir = new File(getProperty("loadDir"));
        saveDir = new File(getProperty("saveDir"));
        width = Integer.valueOf(getProperty("width")).intValue();
        height = Integer.valueOf(getProperty("height")).intValue();
        x = Integer.valueOf(getProperty("x")).intValue();
        y = Integer.valueOf(getProperty("y")).intValue();
        // Recent entries are empty strings when the file was just created by setProps.
        recent[0] = getProperty("recent1");
        recent[1] = getProperty("recent2");
        recent[2] = getProperty("recent3");
        recent[3] = getProperty("recent4");
        recent[4] = getProperty("recent5");
    }

    private void saveProperties() {
        FileOutputStream out = null;
        FilterOutputStream bos = null;
        // Same path as loadProperties; the whole file is rewritten with the current properties.
        String configFile = dir+slash + configFilename;
        try {
            out = new FileOutputStream(configFile);
            bos = new BufferedOutputStream(out);
            properties.store(bos, null);
            bos.close();
            out.close();
            System.out.println("saveProperties OK");
        } catch(IOException ioe) {
            System.out.println("Properties file could not be saved");
        }
    }

    private void setProps() {
        System.out.println("SetProps");
        // Defaults for a first run: all three folders start at the working folder and the window
        // at the origin.
        setProperty("currentDir", System.getProperty("user.dir"));
        setProperty("loadDir", System.getProperty("user.dir"));
        setProperty("saveDir", System.getProperty("user.dir"));
        setProperty("x","0");
        setProperty("y","0");
        setProperty("width","600");
        setProperty("height","120");
        setProperty("recent1","");
        setProperty("recent2","");
        setProperty("recent3","");
        setProperty("recent4","");
        setProperty("recent5","");
    }

    public void addWindow(RenderedOp im) {
        getAllWindows();
        // With no earlier placement or at most one Shell image, placement restarts 40 pixels right
        // of the main window's x and 40 below its height; otherwise it steps 40 right and down
        // from the last frame.
        int count = sh.size();

        // Create a new frame to display the image
        IVImageFrame f = new IVImageFrame(this, im);
        // This object listens to the frame, so activating or closing it updates the Shell and
        // frames through the window callbacks below.
        f.addWindowListener(this);
        if (lastLocation != null && count > 1) {
            lastLocation.translate(40, 40);
            // Past the screen extent the position wraps back to the start: with the main window at
            // x 0 and height 120, frames go (40,160), (80,200) and on until x or y exceeds the
            // screen.
            if (lastLocation.x > maxX || lastLocation.y > maxY) {
                lastLocation.setLocation(getX() + 40, getHeight() + 40);
            }
            f.setLocation(lastLocation);
        } else {
            lastLocation = new Point(getX() + 40, getHeight() + 40);
            f.setLocation(lastLocation);
        }
        f.setIconImage((new ImageIcon(ZalriRex.class.getResource(iconsApp))).getImage());
        f.show();
        // Added to frames only after it is shown.
        frames.add(f);
    }

    public void windowOpened(WindowEvent e) {
        stack.update();
    }

    public void windowClosing(WindowEvent e) {
        // Nothing to do
    }


    public void windowClosed(WindowEvent e) {
        // Within this class only frames from addWindow register this listener, so the window is
        // cast to an image frame.
        IVImageFrame frame = (IVImageFrame)e.getWindow();
        if (frame == activatedFrame)
            activatedFrame = null;
        RenderedImage rim = frame.getRim();
        // indexOf finds the first Shell entry for the frame's image, so only that one is removed,
        // unlike closeAction, which removes every equal entry.
        int index = sh.indexOf((RenderedOp)rim);
        if (index != -1)
            sh.remove(index);
        index = frames.indexOf(frame);
        if (index != -1)
            frames.remove(index);

        stack.update();
        menubar.update();
        validate();
    }

    public void windowIconified(WindowEvent e) {
        // Nothing to do
    }

    public void windowDeiconified(WindowEvent e) {
        // Nothing to do
    }

    public void windowActivated(WindowEvent e) {
        IVImageFrame frame = (IVImageFrame)e.getWindow();
        if (frame == null)
            return;
        // The activated frame becomes the target of crop, print, full screen and close.
        activatedFrame = frame;
        frame.updateCursor();
        RenderedImage rim = frame.getRim();
        // Its image is removed from the Shell and pushed again, so it is held once and is the
        // latest pushed entry.
        int index = sh.indexOf((RenderedOp)rim);
        if (index != -1)
            sh.remove(index);
        sh.push((RenderedOp)rim);
        stack.update();
        menubar.update();
        win.update();
        validate();
    }

    public void windowDeactivated(WindowEvent e) {
        // Nothing to do
    }

    public int indexOfWindow(RenderedOp image) {
        // Positions count in frames order, matched with equals on each frame's image; -1 when no
        // frame shows it.
        Frame[] frms = getAllWindows();
        for (int i = 0; i < frms.length; i++) {
            IVImageFrame f = (IVImageFrame)frms[i];
            if (image.equals(f.getRim()))
                return i;
        }
        return -1;
    }

    public Frame[] getAllWindows() {
        // Copies the vector into a new array, so callers iterate a snapshot that later adds or
        // removes leave unchanged.
        Object[] objs = frames.toArray();
        Frame[] frms = new Frame[objs.length];
        for (int i=0; i < objs.length; i++) {
            frms[i] = (Frame)objs[i];
        }
        return frms;
    }

    public Frame getSelectedFrame() {
        // Null when no frame is active, after close or close all, or after the active frame's
        // window closed.
        return activatedFrame;
    }

    public void dropActionChanged(DropTargetDragEvent e) {
        // Nothing to do
    }

    public void dragOver(DropTargetDragEvent e) {
        // Nothing to do
    }

    public void dragEnter(DropTargetDragEvent e) {
        // Nothing to do
    }

    public void dragExit(DropTargetEvent e) {
        // Nothing to do
    }

    public void drop(DropTargetDropEvent e) {
        try {
            Transferable tr = e.getTransferable();
            // Only lists of files are accepted; any other data is rejected.
            if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);

                // Get a useful list
                List fileList =
                    (List)tr.getTransferData(DataFlavor.javaFileListFlavor);
                Iterator iterator = fileList.iterator();
                while (iterator.hasNext()) {
                    File file = (File)iterator.next();
                    // Each file is loaded through the url command with its file URL, one command
                    // per file, and is not added to the recent list.
                    shell("url '" + file.toURL().toString() + "'");
                }
                e.getDropTargetContext().dropComplete(true);
            } else {
                e.rejectDrop();
            }
        } catch (IOException io) {
            // Transfer errors are printed and the drop is rejected.
            io.printStackTrace();
            System.err.println("Exception" + io.getMessage());
            e.rejectDrop();
        } catch (UnsupportedFlavorException ufe) {
            ufe.printStackTrace();
            System.err.println("Exception" + ufe.getMessage());
            e.rejectDrop();
        }
    }
}
