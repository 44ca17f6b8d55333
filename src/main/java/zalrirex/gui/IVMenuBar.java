/*
 * Builds the application's main Swing menu bar (File, Operation, Enhancement, Analysis, Vision,
 * Window, Help) from a snapshot of the parent window's state. The constructor and update() both
 * read the image count, the property-window flag and, when at least one image is open, the current
 * image's info, then call the create methods in a fixed order. Each create method decides per item
 * whether it is enabled from that snapshot, and builds it through createMenuItem or
 * createDisabledMenuItem. Every item gets the parent as its ActionListener and an action command
 * string, so the parent tells items apart only by that string.
 */
package zalrirex.gui;

import zalrirex.ZalriRex;
import zalrirex.utils.ImageInfo;

import java.awt.Event;
import java.awt.event.KeyEvent;
import java.awt.image.DataBuffer;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * Title: ZalriRex
 * Description: Main Menu
 *
 * Usage :
 * Adding a menu  :
 * - Create  a JMenu  of appropriate type
 * - Add the JMenu to menubar
 * Important private variable :
 * - ZalriRex parent : reference to main container
 * - int nbImages : number of images in parent
 *
 */


public class IVMenuBar extends JMenuBar {

	/**
	 * Needed by every item builder, since it is registered as the ActionListener of each item; it
	 * is also the only source of the image count, image info, network mode and recent-file list.
	 */
	ZalriRex parent;               // parent container
	/**
	 * Snapshot taken at construction or at the last update(); the menus do not follow later
	 * changes in the parent until update() runs again. Items for one image need it above 0, items
	 * for two images need it above 1.
	 */
	int nbImages;                    // number of images
	/**
	 * Picks the label of the properties toggle in the Window menu; read from the parent together
	 * with nbImages.
	 */
	boolean isPropertyWindowVisible;
	/**
	 * Info on the parent's current image, fetched only when nbImages is above 0. Every use sits
	 * behind a short-circuit nbImages test, so it is never read while it is still null.
	 */
	ImageInfo nfo;

	// our menus
	JMenu mfile;
	/**
	 * Each of these menu fields is replaced with a fresh JMenu every time its create method runs,
	 * so a reference kept from before an update() points to a menu that has been removed.
	 */
	JMenu moperation;
	JMenu mhelp;
	JMenu mvision;
	JMenu mneural;
	JMenu manalysis;
	JMenu menhancement;
	JMenu mwindow;

  //---------------------------------------------------------------------------------- Class constructor
	/**
	 * Class initializer
	 * @param parent Parent window pointer
	 */

  public IVMenuBar(ZalriRex parent) {

    // Must be assigned before any create method runs, because those methods read state through
    // parent and register it as the listener of each item.
    this.parent=parent;
    isPropertyWindowVisible=parent.isPropertyWindowVisible();
    nbImages=parent.getNbImages();
    // The image info is fetched after nbImages is known, so a parent with no images is never asked
    // for it. Band and data-type tests in the create methods depend on this value.
    if(nbImages>0) nfo=parent.getImageInfo();
    
    // The order of these calls fixes the left-to-right order of the menus in the bar, because each
    // method appends its top menu with add().
    createFileMenu(this);
    createOperationMenu(this);
    createEnhancementMenu(this);
    createAnalysisMenu(this);
    createVisionMenu(this);
    createWindowMenu(this);
    createHelpMenu(this);
  }

  //------------------------------------------------------------------------------------ update

	/**
	 * Update the menubar according to application state
	 * This methods is usually called if a modification in parent
	 * (such as adding an image) has implications in the menu.
	 */

  public void update() {

    // Clears every existing menu first; the create methods only append, so without this a rebuild
    // would show every menu twice.
    removeAll();
    nbImages=parent.getNbImages();
    isPropertyWindowVisible=parent.isPropertyWindowVisible();
    // With no images, nfo keeps whatever it held before. That is harmless only because every test
    // that reads it checks nbImages first.
    if(nbImages>0) nfo=parent.getImageInfo();
    
    createFileMenu(this);
    createOperationMenu(this);
    createEnhancementMenu(this);
    createAnalysisMenu(this);
    createVisionMenu(this);
    createWindowMenu(this);
    createHelpMenu(this);

  }

  //------------------------------------------------------------------------------------ createFileMenu
	/**
	 * FILE MENU METHODS
	 * Create the file menu
	 * @param menubar MenuBar to which the menu will be added
	 */

  public void createFileMenu(JComponent menubar) {
    // The File menu mixes items that are always enabled (New, Loads, Preferences, Execute script,
    // Quit) with Save and Print items that need at least one open image.
    mfile=new JMenu("File");     // Main menu
    mfile.setMnemonic(KeyEvent.VK_F);
 // File menu
    createMenuItem("New image","icons/New.GIF",KeyEvent.VK_N,"constant",mfile);
    // The Recents submenu is built only when the parent's network mode equals "local" in any
    // letter case; in any other mode the File menu has no Recents entry at all.
    String m=parent.getNetworkMode(); // only if in local mode
    if(m.equalsIgnoreCase("local")) {
      JMenu mfilerecent=new JMenu("Recents");
      // Each array slot becomes at most one item, in array order. Slots that are skipped leave no
      // gap in the submenu.
      String filerecent[]=parent.getRecent();
      // Overwritten for each script entry; it only carries the path part of the URL into the
      // command string.
      String filename=new String();
      for(int i=0;i<filerecent.length;i++) {
        // Null and empty slots are skipped, so a partly filled recent list yields a shorter
        // submenu and not blank items.
        if((filerecent[i]!=null)&&(!filerecent[i].equals(""))){
          String testname=filerecent[i];
          int l=testname.length();
          // Entries of three characters or fewer are dropped without an item, even as plain URLs.
          // For example, a four-character entry ending in "py" passes, while "a.p" does not.
          if(l>3) {
            char ext1=testname.charAt(l-2);
            char ext2=testname.charAt(l-1);
            // Only the last two characters are compared, case-sensitively, so any entry ending in
            // lowercase "py" counts as a script, with or without a dot before it; an entry ending
            // in "PY" goes to the URL branch.
            if(ext1=='p'&&ext2=='y') {  // extension is .py
              try {
                // A script entry has to parse as a URL; if it does not, the MalformedURLException
                // is swallowed and no item appears for that entry.
                URL fileurl=new URL(filerecent[i]);
                filename=fileurl.getFile();
                // The label is the full recent entry, while the command is the word script
                // followed by the URL's path part in single quotes, so the parent gets a path and
                // not the full URL.
                createMenuItem(filerecent[i],null,0,"script "+"'"+filename+"'",mfilerecent);
              } catch (MalformedURLException mue) { } // do not create menu item
            } else {
              // Entries that are not scripts keep their full text inside the quotes, giving the
              // command url 'entry'. There is no icon and no hot key (key 0).
              createMenuItem(filerecent[i],null,0,"url "+"'"+filerecent[i]+"'",mfilerecent);
            }
          }
        }
      }
    // The Recents submenu is attached even when no slot produced an item, in which case it opens
    // empty.
    mfile.add(mfilerecent);
    }
    mfile.addSeparator(); // separate New from Loads

    createMenuItem("Load image","icons/Open.GIF",KeyEvent.VK_L,"fileload",mfile);
    createMenuItem("Load image from URL","icons/ComputerIn.GIF",KeyEvent.VK_U,"url",mfile);
    createMenuItem("Load an image series","icons/OpenProject.GIF",KeyEvent.VK_I,"seriesload",mfile);
    mfile.addSeparator(); // separate Loads from Save,Print

    // Save, Print preview and Print each need an image. In the disabled branch they keep their
    // icon and Ctrl accelerator but do not respond.
    if (nbImages>0) {
      createMenuItem("Save","icons/SaveAs.GIF",KeyEvent.VK_S,"filestore",mfile);
    } else {
      createDisabledMenuItem("Save","icons/SaveAs.GIF",KeyEvent.VK_S,"filestore",mfile);
    }
    if (nbImages>0) {
      createMenuItem("Print preview","icons/PageSetup.GIF",KeyEvent.VK_T,"printpreview",mfile);
    } else {
      createDisabledMenuItem("Print preview","icons/PageSetup.GIF",KeyEvent.VK_T,"printpreview",mfile);
    }
    if (nbImages>0) {
      createMenuItem("Print","icons/Print.GIF",KeyEvent.VK_P,"print",mfile);
    } else {
      createDisabledMenuItem("Print","icons/Print.GIF",KeyEvent.VK_P,"print",mfile);
    }
    mfile.addSeparator(); // separate Save,Print from Preferences

    createMenuItem("Preferences","icons/Favorite.GIF",KeyEvent.VK_R,"preferences",mfile);
    createMenuItem("Execute script","icons/BlueFlag.GIF",KeyEvent.VK_X,"executescript",mfile);
    mfile.addSeparator(); // separate Quit
    createMenuItem("Quit","icons/Error.GIF",KeyEvent.VK_Q,"quit",mfile); // Quit item

    menubar.add(mfile);
  }
  
  //------------------------------------------------------------------------------------ createOperationMenu

  /**
   * OPERATIVE MENU METHODS
   */
   public void createOperationMenu(JComponent menubar)
   {
    // Each submenu is filled first and attached near the end of this method, so the order of the
    // add calls there, not the order of building, decides how the submenus appear.
    moperation=new JMenu("Operation"); // Main menu
    moperation.setMnemonic(KeyEvent.VK_O);
    // Mode items carry no icon or key; their commands (nullMode, zoomMode, selectMode) only need
    // one open image.
    JMenu moperationmode=new JMenu("Mode");
    if (nbImages>0) {
      createMenuItem("Action",null,0,"nullMode",moperationmode);
    } else {
      createDisabledMenuItem("Action",null,0,"nullMode",moperationmode);
    }
    if (nbImages>0) {
      createMenuItem("Zoom",null,0,"zoomMode",moperationmode);
    } else {
      createDisabledMenuItem("Zoom",null,0,"zoomMode",moperationmode);
    }
    if (nbImages>0) {
      createMenuItem("Select",null,0,"selectMode",moperationmode);
    } else {
      createDisabledMenuItem("Select",null,0,"selectMode",moperationmode);
    }

  // Conversion
    JMenu mconvert=new JMenu("Conversion");
    // Each data-type item sends the word format followed by the target type name, so the parent
    // gets the type as the second word of a single command.
    JMenu moperationconvertformat=new JMenu("Data Type");
    moperationconvertformat.setMnemonic(KeyEvent.VK_D);
    if (nbImages>0) {
      createMenuItem("Byte",null,0,"format byte",moperationconvertformat);
    } else {
      createDisabledMenuItem("Byte",null,0,"format byte",moperationconvertformat);
    }
    if (nbImages>0) {
      createMenuItem("Short",null,0,"format short",moperationconvertformat);
    } else {
      createDisabledMenuItem("Short",null,0,"format short",moperationconvertformat);
    }
    if (nbImages>0) {
      createMenuItem("Ushort",null,0,"format ushort",moperationconvertformat);
    } else {
      createDisabledMenuItem("Ushort",null,0,"format ushort",moperationconvertformat);
    }
    if (nbImages>0) {
      createMenuItem("Int",null,0,"format int",moperationconvertformat);
    } else {
      createDisabledMenuItem("Int",null,0,"format int",moperationconvertformat);
    }
    if (nbImages>0) {
      createMenuItem("Float",null,0,"format float",moperationconvertformat);
    } else {
      createDisabledMenuItem("Float",null,0,"format float",moperationconvertformat);
    }
    if (nbImages>0) {
      createMenuItem("Double",null,0,"format double",moperationconvertformat);
    } else {
      createDisabledMenuItem("Double",null,0,"format double",moperationconvertformat);
    }

    JMenu moperationconvertcolor=new JMenu("Color Depth"); // submenu of Conversion
    moperationconvertcolor.setMnemonic(KeyEvent.VK_C);
    // Color to gray is offered only when the current image has exactly 3 bands; a 4-band image
    // leaves both color items disabled.
    if (nbImages>0&&nfo.getNbBands()==3) {
      createMenuItem("Color to gray",null,0,"rgbtogray",moperationconvertcolor);
    } else {
      createDisabledMenuItem("Color to gray",null,0,"rgbtogray",moperationconvertcolor);
    }
    // Gray to color needs exactly 1 band, so at most one of the two color-depth items is enabled
    // for any image.
    if (nbImages>0&&nfo.getNbBands()==1) {
      createMenuItem("Gray to color",null,0,"graytorgb",moperationconvertcolor);
    } else {
      createDisabledMenuItem("Gray to color",null,0,"graytorgb",moperationconvertcolor);
    }

    JMenu moperationgeometric=new JMenu("Geometric");
    moperationgeometric.setMnemonic(KeyEvent.VK_G);
    if (nbImages>0) {
      createMenuItem("Crop",null,0,"crop",moperationgeometric);
    } else {
      createDisabledMenuItem("Crop",null,0,"crop",moperationgeometric);
    }
    if (nbImages>0) {
      createMenuItem("Transpose",null,0,"transpose",moperationgeometric);
    } else {
      createDisabledMenuItem("Transpose",null,0,"transpose",moperationgeometric);
    }
    moperationgeometric.addSeparator();
    if (nbImages>0) {
      createMenuItem("Translate",null,0,"translate",moperationgeometric);
    } else {
      createDisabledMenuItem("Translate",null,0,"translate",moperationgeometric);
    }
    if (nbImages>0) {
      createMenuItem("Scale",null,0,"scale",moperationgeometric);
    } else {
      createDisabledMenuItem("Scale",null,0,"scale",moperationgeometric);
    }
    if (nbImages>0) {
      createMenuItem("Rotate",null,0,"Rotate",moperationgeometric);
    } else {
      createDisabledMenuItem("Rotate",null,0,"Rotate",moperationgeometric);
    }

    JMenu moperationarithmetic=new JMenu("Arithmetic"); // Arithmetic
    moperationarithmetic.setMnemonic(KeyEvent.VK_A);
    // Two-operand arithmetic needs at least two open images (nbImages above 1). With one image,
    // Add through Divide stay disabled while the single-image items below are enabled.
    if (nbImages>1) {
      createMenuItem("Add",null,0,"add",moperationarithmetic);
    } else {
      createDisabledMenuItem("Add",null,0,"add",moperationarithmetic);
    }
    if (nbImages>1) {
      createMenuItem("Subtract",null,0,"Subtract",moperationarithmetic);
    } else {
      createDisabledMenuItem("Subtract",null,0,"Subtract",moperationarithmetic);
    }
    if (nbImages>1) {
      createMenuItem("Multiply",null,0,"Multiply",moperationarithmetic);
    } else {
      createDisabledMenuItem("Multiply",null,0,"Multiply",moperationarithmetic);
    }
    if (nbImages>1) {
      createMenuItem("Divide",null,0,"Divide",moperationarithmetic);
    } else {
      createDisabledMenuItem("Divide",null,0,"Divide",moperationarithmetic);
    }
    moperationarithmetic.addSeparator();
    // Single-image arithmetic items need only one open image and no band or type condition.
    if (nbImages>0) {
      createMenuItem("Absolute",null,0,"Absolute",moperationarithmetic);
    } else {
      createDisabledMenuItem("Absolute",null,0,"Absolute",moperationarithmetic);
    }
    if (nbImages>0) {
      createMenuItem("Exp",null,0,"Exp",moperationarithmetic);
    } else {
      createDisabledMenuItem("Exp",null,0,"Exp",moperationarithmetic);
    }
    if (nbImages>0) {
      createMenuItem("Log",null,0,"Log",moperationarithmetic);
    } else {
      createDisabledMenuItem("Log",null,0,"Log",moperationarithmetic);
    }
    if (nbImages>0) {
      createMenuItem("Invert",null,0,"Invert",moperationarithmetic);
    } else {
      createDisabledMenuItem("Invert",null,0,"Invert",moperationarithmetic);
    }
    if (nbImages>0) {
      createMenuItem("Log",null,0,"Log",moperationarithmetic);
    } else {
      createDisabledMenuItem("Log",null,0,"Log",moperationarithmetic);
    }
    if (nbImages>1) {
      createMenuItem("Mean of 2 images",null,0,"mean2",moperationarithmetic);
    } else {
      createDisabledMenuItem("Mean of 2 images",null,0,"mean2",moperationarithmetic);
    }

    moperationarithmetic.addSeparator();
    // The complex items need an even band count in the current image's info; for example 2 bands
    // passes, while 3 fails (3 % 2 is 1). Only the current image is checked, not the second
    // operand.
    if (nbImages>1&&nfo.getNbBands()%2==0) {
      createMenuItem("Multiply complex",null,0,"Multiplycomplex",moperationarithmetic);
    } else {
      createDisabledMenuItem("Multiply  complex",null,0,"Multiplycomplex",moperationarithmetic);
    }
    if (nbImages>1&&nfo.getNbBands()%2==0) {
      createMenuItem("Divide  complex",null,0,"Dividecomplex",moperationarithmetic);
    } else {
      createDisabledMenuItem("Divide  complex",null,0,"Dividecomplex",moperationarithmetic);
    }
    // Unary complex items keep the even-band rule but need only one image; a 1-band image gives 1
    // % 2 == 1 and disables all of them.
    if (nbImages>0&&nfo.getNbBands()%2==0) {
      createMenuItem("Conjugate",null,0,"Conjugate",moperationarithmetic);
    } else {
      createDisabledMenuItem("Conjugate",null,0,"Conjugate",moperationarithmetic);
    }
    if (nbImages>0&&nfo.getNbBands()%2==0) {
      createMenuItem("Phase",null,0,"Phase",moperationarithmetic);
    } else {
      createDisabledMenuItem("Phase",null,0,"Phase",moperationarithmetic);
    }
    if (nbImages>0&&nfo.getNbBands()%2==0) {
      createMenuItem("Magnitude",null,0,"magnitude",moperationarithmetic);
    } else {
      createDisabledMenuItem("Magnitude",null,0,"magnitude",moperationarithmetic);
    }
    if (nbImages>0&&nfo.getNbBands()%2==0) {
      createMenuItem("Magnitude squared",null,0,"magnitudesquared",moperationarithmetic);
    } else {
      createDisabledMenuItem("Magnitude squared",null,0,"magnitudesquared",moperationarithmetic);
    }
    if (nbImages>0&&nfo.getNbBands()%2==0) {
      createMenuItem("Periodic shift",null,0,"periodicshift",moperationarithmetic);
    } else {
      createDisabledMenuItem("Periodic shift",null,0,"periodicshift",moperationarithmetic);
    }
    if (nbImages>0&&nfo.getNbBands()%2==0) {
      createMenuItem("Polar to complex",null,0,"polartocomplex",moperationarithmetic);
    } else {
      createDisabledMenuItem("Polar to complex",null,0,"polartocomplex",moperationarithmetic);
    }
    moperationarithmetic.addSeparator();

    JMenu moperationlogical=new JMenu("Logical");
    moperationlogical.setMnemonic(KeyEvent.VK_L);
    // Logical operations are enabled only for integral data types (codes 0 to 3: byte to int). The
    // binary ones also need at least two images.
    if (nbImages>1&&nfo.getDataType()<=DataBuffer.TYPE_INT) {
      createMenuItem("And",null,0,"and2",moperationlogical);
    } else {
      createDisabledMenuItem("And",null,0,"and2",moperationlogical);
    }
    // A float image has type code 4, which is above TYPE_INT (3), so every logical item is
    // disabled for it whatever the image count.
    if (nbImages>1&&nfo.getDataType()<=DataBuffer.TYPE_INT) {
      createMenuItem("Or",null,0,"or2",moperationlogical);
    } else {
      createDisabledMenuItem("Or",null,0,"or2",moperationlogical);
    }
    if (nbImages>1&&nfo.getDataType()<=DataBuffer.TYPE_INT) {
      createMenuItem("Xor",null,0,"xor",moperationlogical);
    } else {
      createDisabledMenuItem("Xor",null,0,"xor",moperationlogical);
    }
    // Not is the one unary logical item, so it needs one image; the type test is the same as for
    // the binary ones.
    if (nbImages>0&&nfo.getDataType()<=DataBuffer.TYPE_INT) {
      createMenuItem("Not",null,0,"not2",moperationlogical);
    } else {
      createDisabledMenuItem("Not",null,0,"not2",moperationlogical);
    }

    JMenu moperationrelational=new JMenu("Relational");
    moperationrelational.setMnemonic(KeyEvent.VK_R);
    // Max and Min compare two images, so they follow the two-image rule and ignore bands and data
    // type.
    if (nbImages>1) {
      createMenuItem("Max",null,0,"Max",moperationrelational);
    } else {
      createDisabledMenuItem("Max",null,0,"Max",moperationrelational);
    }
    if (nbImages>1) {
      createMenuItem("Min",null,0,"Min",moperationrelational);
    } else {
      createDisabledMenuItem("Min",null,0,"Min",moperationrelational);
    }

    JMenu moperationmorpho=new JMenu("Morphological");
    moperationmorpho.setMnemonic(KeyEvent.VK_M);
    if (nbImages>0) {
      createMenuItem("Dilate",null,0,"Dilate",moperationmorpho);
    } else {
      createDisabledMenuItem("Dilate",null,0,"Dilate",moperationmorpho);
    }
    if (nbImages>0) {
      createMenuItem("Erode",null,0,"Erode",moperationmorpho);
    } else {
      createDisabledMenuItem("Erode",null,0,"Erode",moperationmorpho);
    }

    JMenu moperationthreshold=new JMenu("Threshold");
    moperationthreshold.setMnemonic(KeyEvent.VK_T);
    if (nbImages>0) {
      createMenuItem("Binarize",null,0,"binarize",moperationthreshold);
    } else {
      createDisabledMenuItem("Binarize",null,0,"binarize",moperationthreshold);
    }
    if (nbImages>0) {
      createMenuItem("Simple threshold",null,0,"simplethreshold",moperationthreshold);
    } else {
      createDisabledMenuItem("Simple threshold",null,0,"simplethreshold",moperationthreshold);
    }

    JMenu moperationband=new JMenu("Band manipulation");
    moperationband.setMnemonic(KeyEvent.VK_B);
    if (nbImages>0) {
      createMenuItem("Band Combine",null,0,"bandcombine",moperationband);
    } else {
      createDisabledMenuItem("Band Combine",null,0,"bandcombine",moperationband);
    }
    if (nbImages>0) {
      createMenuItem("Band Select",null,0,"bandselect",moperationband);
    } else {
      createDisabledMenuItem("Band Select",null,0,"bandselect",moperationband);
    }
    // Band Merge combines bands from more than one image and so needs two; Combine and Select work
    // on one.
    if(nbImages>1) {
      createMenuItem("Band Merge",null,0,"bandmerge",moperationband);
    } else {
      createDisabledMenuItem("Band Merge",null,0,"bandmerge",moperationband);
    }

    JMenu moperationcomposite=new JMenu("Image compositing");
    moperationcomposite.setMnemonic(KeyEvent.VK_I);
    // Both compositing items need two images, and no band or type test is applied.
    if (nbImages>1) {
      createMenuItem("Overlay",null,0,"overlay",moperationcomposite);
    } else {
      createDisabledMenuItem("Overlay",null,0,"overlay",moperationcomposite);
    }
    if (nbImages>1) {
      createMenuItem("Composite",null,0,"composite",moperationcomposite);
    } else {
      createDisabledMenuItem("Composite",null,0,"composite",moperationcomposite);
    }

    // The Conversion submenu gets its two children here, after both are filled, and is then
    // attached to Operation as the second entry, after Mode.
    mconvert.add(moperationconvertformat); // convert data type
    mconvert.add(moperationconvertcolor); // convert color
    moperation.add(moperationmode); // mode
    moperation.add(mconvert); // convert
    moperation.add(moperationgeometric); // geometric
    moperation.add(moperationarithmetic); // arithmetic
    moperation.add(moperationlogical);
    moperation.add(moperationrelational);
    moperation.add(moperationmorpho);
    moperation.add(moperationthreshold);
    moperation.add(moperationband);
    moperation.add(moperationcomposite);
    menubar.add(moperation);
  }

    //---------------------------------------------------------------------------------- createEnhancementMenu
  public void createEnhancementMenu(JComponent menubar)
  {
    // Enhancement items need only one open image; none look at bands or data type.
    menhancement=new JMenu("Enhancement"); // Main menu
    menhancement.setMnemonic(KeyEvent.VK_E);

    JMenu menhancementcolor=new JMenu("Color");
    menhancementcolor.setMnemonic(KeyEvent.VK_C);

    // The lookup submenu is filled below and then nested inside the Color submenu, not attached to
    // Enhancement directly.
    JMenu menhancementlookup=new JMenu("Lookup table");

    if (nbImages>0) {
      createMenuItem("Brigthness/Constrast",null,0,"rescale",menhancementcolor);
    } else {
      createDisabledMenuItem("Brigthness/Constrast",null,0,"rescale",menhancementcolor);
    }
    if (nbImages>0) {
      createMenuItem("Clamping",null,0,"clamping",menhancementcolor);
    } else {
      createDisabledMenuItem("Clamping",null,0,"clamping",menhancementcolor);
    }
    menhancementlookup.setMnemonic(KeyEvent.VK_L);
    if (nbImages>0) {
      createMenuItem("Pseudo",null,0,"lookup pseudo",menhancementlookup);
    } else {
      createDisabledMenuItem("Pseudo",null,0,"lookup pseudo",menhancementlookup);
    }
    if (nbImages>0) {
     createMenuItem("Red",null,0,"lookup red",menhancementlookup);
    } else {
      createDisabledMenuItem("Red",null,0,"lookup red",menhancementlookup);
    }
    if (nbImages>0) {
     createMenuItem("Blue",null,0,"lookup blue",menhancementlookup);
    } else {
      createDisabledMenuItem("Blue",null,0,"lookup blue",menhancementlookup);
    }

    if (nbImages>0) {
     createMenuItem("Green",null,0,"lookup green",menhancementlookup);
    } else {
      createDisabledMenuItem("Green",null,0,"lookup green",menhancementlookup);
    }

    // Attached after its last item is added, so the lookup table ends up as the last entry in the
    // Color submenu.
    menhancementcolor.add(menhancementlookup);

    JMenu menhancementhisto=new JMenu("Histogram");
    menhancementhisto.setMnemonic(KeyEvent.VK_H);

    if (nbImages>0) {
      // Histogram commands share the verb matchcdf and differ only in the second word, equalize or
      // normalize.
      createMenuItem("Equalize",null,0,"matchcdf equalize",menhancementhisto);
    } else {
      createDisabledMenuItem("Equalize",null,0,"matchcdf equalize",menhancementhisto);
    }

    if (nbImages>0) {
      createMenuItem("Normalize",null,0,"matchcdf normalize",menhancementhisto);
    } else {
      createDisabledMenuItem("Normalize",null,0,"matchcdf normalize",menhancementhisto);
    }

    JMenu menhancementspatial=new JMenu("Spatial filtering");
    menhancementspatial.setMnemonic(KeyEvent.VK_S);

    // Several spatial items reuse the verb convolve with a kernel name as the second word; plain
    // Convolve sends the bare verb with no second word.
    if (nbImages>0) {
      createMenuItem("Sharpen",null,0,"convolve sharpen",menhancementspatial);
    } else {
      createDisabledMenuItem("Sharpen",null,0,"convolve sharpen",menhancementspatial);
    }
    if (nbImages>0) {
      createMenuItem("Unsharp masking",null,0,"unsharpmasking",menhancementspatial);
    } else {
      createDisabledMenuItem("Unsharp masking",null,0,"unsharpmasking",menhancementspatial);
    }

    if (nbImages>0) {
      createMenuItem("Laplacian",null,0,"convolve laplacian",menhancementspatial);
    } else {
      createDisabledMenuItem("Laplacian",null,0,"convolve laplacian",menhancementspatial);
    }
    if (nbImages>0) {
      createMenuItem("Convolve",null,0,"convolve",menhancementspatial);
    } else {
      createDisabledMenuItem("Convolve",null,0,"convolve",menhancementspatial);
    }

    JMenu menhancementspatialgradient=new JMenu("Gradient");
    menhancementspatialgradient.setMnemonic(KeyEvent.VK_G);

    if (nbImages>0) {
      createMenuItem("Gradient Horizontal",null,0,"convolve derivhoriz",menhancementspatialgradient);
    } else {
      createDisabledMenuItem("Gradient Horizontal",null,0,"convolve derivhoriz",menhancementspatialgradient);
    }
    if (nbImages>0) {
      createMenuItem("Gradient Vertical",null,0,"convolve derivvert",menhancementspatialgradient);
    } else {
      createDisabledMenuItem("Gradient Vertical",null,0,"convolve derivvert",menhancementspatialgradient);
    }
    JMenu menhancementspatialsmooth=new JMenu("Smoothing");
    menhancementspatialsmooth.setMnemonic(KeyEvent.VK_S);

    if (nbImages>0) {
      createMenuItem("Gaussian",null,0,"gaussian",menhancementspatialsmooth);
    } else {
      createDisabledMenuItem("Gaussian",null,0,"gaussian",menhancementspatialsmooth);
    }
    if (nbImages>0) {
      createMenuItem("Box average",null,0,"boxfilter",menhancementspatialsmooth);
    } else {
      createDisabledMenuItem("Box average",null,0,"boxfilter",menhancementspatialsmooth);
    }

    JMenu menhancementspatialnoise=new JMenu("Noise reduction");
    menhancementspatialnoise.setMnemonic(KeyEvent.VK_N);

    if (nbImages>0) {
      createMenuItem("Median Filter",null,0,"medianfilter",menhancementspatialnoise);
    } else {
      createDisabledMenuItem("Median Filter",null,0,"medianfilter",menhancementspatialnoise);
    }
    if (nbImages>0) {
      createMenuItem("Max Filter",null,0,"maxfilter",menhancementspatialnoise);
    } else {
      createDisabledMenuItem("Max Filter",null,0,"maxfilter",menhancementspatialnoise);
    }
    if (nbImages>0) {
      createMenuItem("Min Filter",null,0,"minfilter",menhancementspatialnoise);
    } else {
      createDisabledMenuItem("Min Filter",null,0,"minfilter",menhancementspatialnoise);
    }

    JMenu menhancementfrequency=new JMenu("Frequency domain");
    menhancementfrequency.setMnemonic(KeyEvent.VK_F);

    JMenu menhancementrestoration=new JMenu("Restoration");
    menhancementrestoration.setMnemonic(KeyEvent.VK_R);

    // Gradient, Smoothing and Noise reduction nest under Spatial filtering, giving a three-level
    // path from Enhancement.
    menhancementspatial.add(menhancementspatialgradient);
    menhancementspatial.add(menhancementspatialsmooth);
    menhancementspatial.add(menhancementspatialnoise);

    menhancement.add(menhancementcolor);
    menhancement.add(menhancementhisto);
    menhancement.add(menhancementspatial);
    menubar.add(menhancement);
  }

    //---------------------------------------------------------------------------------- createAnalysisMenu
  private void createAnalysisMenu(JComponent menubar) {
    // Analysis holds two submenus followed by one direct item, so the Background subtraction entry
    // sits below the Statistical and Image Transform submenus.
    manalysis=new JMenu("Analysis"); // Main menu
    manalysis.setMnemonic(KeyEvent.VK_A);

    JMenu manalysisstat=new JMenu("Statistical");
    manalysisstat.setMnemonic(KeyEvent.VK_A);
    // Statistical items need one image and send single-word commands.
    if (nbImages>0) {
      createMenuItem("Mean",null,0,"mean",manalysisstat);
    } else {
      createDisabledMenuItem("Mean",null,0,"mean",manalysisstat);
    }
    if (nbImages>0) {
      createMenuItem("Extrema",null,0,"extrema",manalysisstat);
    } else {
      createDisabledMenuItem("Extrema",null,0,"extrema",manalysisstat);
    }
    if (nbImages>0) {
      createMenuItem("Histogram",null,0,"histogram",manalysisstat);
    } else {
      createDisabledMenuItem("Histogram",null,0,"histogram",manalysisstat);
    }
    JMenu manalysistransform=new JMenu("Image Transform");
    manalysistransform.setMnemonic(KeyEvent.VK_I);
    // Forward and inverse transforms are gated the same way, so an inverse item is enabled even
    // for an image that came from no forward transform.
    if (nbImages>0) {
      createMenuItem("Discrete Fourier Transform",null,0,"dft",manalysistransform);
    } else {
      createDisabledMenuItem("Discrete Fourier Transform",null,0,"dft",manalysistransform);
    }
    if (nbImages>0) {
      createMenuItem("Inverse Discrete Fourier Transform",null,0,"idft",manalysistransform);
    } else {
      createDisabledMenuItem("Inverse Discrete Fourier Transform",null,0,"idft",manalysistransform);
    }
    if (nbImages>0) {
      createMenuItem("Discrete Cosinus Transform",null,0,"dct",manalysistransform);
    } else {
      createDisabledMenuItem("Discrete Cosinus Transform",null,0,"dct",manalysistransform);
    }
    if (nbImages>0) {
      createMenuItem("Inverse Discrete Cosinus Transform",null,0,"idct",manalysistransform);
    } else {
      createDisabledMenuItem("Inverse Discrete Cosinus Transform",null,0,"idct",manalysistransform);
    }

    JMenu manalysistexture=new JMenu("Texture");
    manalysistexture.setMnemonic(KeyEvent.VK_T);

    JMenu manalysisskeleton=new JMenu("Skeletonization");
    manalysisskeleton.setMnemonic(KeyEvent.VK_S);

    manalysis.add(manalysisstat);
    manalysis.add(manalysistransform);

  //*********** Background subtraction
    if (nbImages>9)
    {
      // This item needs at least ten open images (nbImages above 9), the strictest threshold in
      // the bar. Its command carries two numeric arguments that the parent receives unchanged.
      createMenuItem("Background subtraction",null,0,"backgroundsubtraction 0.001 5",manalysis);
    }
    else
    {
      createDisabledMenuItem("Background subtraction",null,0,"backgroundsubtraction 0.001 5",manalysis);
    }
  //***********
    menubar.add(manalysis);
  }

    //---------------------------------------------------------------------------------- createVisionMenu
  private void createVisionMenu(JComponent menubar)
  {
    // Vision has two filled submenus, Hough Transform and Edge detection, each gated on one open
    // image.
    mvision=new JMenu("Vision"); // Main menus
    mvision.setMnemonic(KeyEvent.VK_V);

    JMenu mvisionhough=new JMenu("Hough Transform");
    mvisionhough.setMnemonic(KeyEvent.VK_H);
    if (nbImages>0) {
      // The Hough commands pass fixed numeric arguments in the command string; changing them here
      // changes what the parent receives, since the user cannot edit them from the menu.
      createMenuItem("Line detection",null,0,"houghlines 5 5 255",mvisionhough);
    } else {
      createDisabledMenuItem("Line detection",null,0,"houghlines 5 5 255",mvisionhough);
    }
    if (nbImages>0) {
      createMenuItem("Circle detection",null,0,"houghcircles 5 5 255 4 12",mvisionhough);
    } else {
      createDisabledMenuItem("Circle detection",null,0,"houghcircles 5 5 255 4 12",mvisionhough);
    }

    JMenu mvisionedge=new JMenu("Edge detection");
    mvisionedge.setMnemonic(KeyEvent.VK_E);

    if (nbImages>0) {
      // All edge items send gradientmagnitude with an operator name as the second word.
      createMenuItem("Sobel",null,0,"gradientmagnitude sobel",mvisionedge);
    } else {
      createDisabledMenuItem("Sobel",null,0,"gradientmagnitude sobel",mvisionedge);
    }
    if (nbImages>0) {
      createMenuItem("Roberts",null,0,"gradientmagnitude roberts",mvisionedge);
    } else {
      createDisabledMenuItem("Roberts",null,0,"gradientmagnitude roberts",mvisionedge);
    }
    if (nbImages>0) {
      createMenuItem("Prewitt",null,0,"gradientmagnitude prewitt",mvisionedge);
    } else {
      createDisabledMenuItem("Prewitt",null,0,"gradientmagnitude prewitt",mvisionedge);
    }
    if (nbImages>0) {
      createMenuItem("Freichen",null,0,"gradientmagnitude freichen",mvisionedge);
    } else {
      createDisabledMenuItem("Freichen",null,0,"gradientmagnitude freichen",mvisionedge);
    }

    JMenu mvisionseg=new JMenu("Segmentation");
    mvisionseg.setMnemonic(KeyEvent.VK_S);

    JMenu mvisiondepth=new JMenu("3D reconstruction");
    mvisiondepth.setMnemonic(KeyEvent.VK_3);

    // Only these two submenus are attached, so they are the only entries Vision shows.
    mvision.add(mvisionhough);
    mvision.add(mvisionedge);

    menubar.add(mvision);
  }

    //---------------------------------------------------------------------------------- createNeuralMenu
  private void createNeuralMenu(JComponent menubar)
  {
    // Builds an empty Neural Imaging menu with mnemonic N and appends it to the given bar.
    mneural=new JMenu("Neural Imaging"); // Main menu
    mneural.setMnemonic(KeyEvent.VK_N);
    menubar.add(mneural);
  }

    //---------------------------------------------------------------------------------- createWindowMenu
  private void createWindowMenu(JComponent menubar)
  {
    // Window arranging items need two images, closing and full screen need one, and the properties
    // toggle is always enabled.
    mwindow=new JMenu("Window"); // Main menu
    mwindow.setMnemonic(KeyEvent.VK_W);

    if (nbImages>1) {
      // Cascade and Tile have no hot key (key 0), so they have neither a mnemonic nor an
      // accelerator.
      createMenuItem("Cascade","icons/TileCascade.GIF",0,"cascade",mwindow);
    }
    else {
      createDisabledMenuItem("Cascade","icons/TileCascade.GIF", 0,"cascade",mwindow);
    }

    if (nbImages>1) {
      createMenuItem("Tile","icons/TileHorizontal.GIF", 0,"tile",mwindow);
    }
    else {
      createDisabledMenuItem("Tile","icons/TileHorizontal.GIF", 0,"tile",mwindow);
    }
    mwindow.addSeparator();
    // Both labels send the same properties command, so the parent must work out from its own state
    // whether to show or hide; the label is only right until the flag changes without an update().
    if(isPropertyWindowVisible)
      createMenuItem("Hide properties","icons/TileHorizontal.GIF", 0,"properties",mwindow);
    else
      createMenuItem("Show properties","icons/TileHorizontal.GIF", 0,"properties",mwindow);

    mwindow.addSeparator();

    if (nbImages>0) {
      // Close image uses Ctrl+M and Close all uses Ctrl+C as accelerators, since createMenuItem
      // always pairs the key with the Ctrl mask.
      createMenuItem("Close image","icons/DeleteBCard.GIF",KeyEvent.VK_M,"close",mwindow);
    }
    else {
      createDisabledMenuItem("Close image","icons/DeleteBCard.GIF",KeyEvent.VK_M,"close",mwindow);
    }
    if (nbImages>0) {
      createMenuItem("Close all","icons/Bomb.GIF",KeyEvent.VK_C,"closeall",mwindow);
    }
    else {
      createDisabledMenuItem("Close all","icons/Bomb.GIF",KeyEvent.VK_C,"closeall",mwindow);
    }
    mwindow.addSeparator();
    if (nbImages>0) {
      // Full Screen gets Ctrl+F as its accelerator; the File menu's own F mnemonic is not a Ctrl
      // accelerator, so the two do not share a shortcut.
      createMenuItem("Full Screen","icons/FullScreen.GIF",KeyEvent.VK_F,"fullscreen",mwindow);
    }
    else {
      createDisabledMenuItem("Full Screen","icons/FullScreen.GIF",KeyEvent.VK_F,"fullscreen",mwindow);
    }
    menubar.add(mwindow);
  }

    //---------------------------------------------------------------------------------- createHelpMenu
  private void createHelpMenu(JComponent menubar)
  {
    // Help items are always enabled because they do not depend on any image state.
    mhelp=new JMenu("Help"); // Main menu
    mhelp.setMnemonic(KeyEvent.VK_H);

    createMenuItem("Help","icons/Help.GIF",0,"help",mhelp);
    createMenuItem("Language reference","icons/Help.GIF",0,"helpcommand",mhelp);
    createMenuItem("About","icons/About.GIF",0,"about",mhelp);

    menubar.add(mhelp);
  }

   /**
    * Shared builder for enabled items: it resolves the optional icon, adds a Ctrl accelerator and
    * matching mnemonic when key is not 0, wires the parent as listener, sets the command and
    * appends the item to the target menu.
    */
   private void createMenuItem(String label,String icon,int key, String command,JMenu whereto)
  {
    JMenuItem mfileitem;
    URL urlimg=null;
    // The icon path is resolved as a class-path resource relative to the ZalriRex class; a null
    // icon argument skips the lookup.
    if(icon!=null) urlimg=ZalriRex.class.getResource(icon);
    // A missing resource gives a null URL, and the item is then built with text only, so a missing
    // icon file never stops the menu from building.
    if(urlimg==null) mfileitem=new JMenuItem(label);
    else mfileitem=new JMenuItem(label, new ImageIcon(urlimg));
    // Key 0 means no hot key. Any other value is used both as the mnemonic and, with Ctrl, as the
    // accelerator; for example VK_S gives mnemonic S and accelerator Ctrl+S.
    if(key!=0){
      KeyStroke hotKey=KeyStroke.getKeyStroke(key,Event.CTRL_MASK); // Hot key
      mfileitem.setMnemonic(key); // Hot key
      mfileitem.setAccelerator(hotKey); // Hot key
    }
    // The parent handles every item; the command set on the next line is what it uses to tell
    // items apart.
    mfileitem.addActionListener(parent);
    mfileitem.setActionCommand(command);
    whereto.add(mfileitem);// Add this item
  }

  /**
   * Builds an item exactly like createMenuItem, with the same icon, key and command, then disables
   * it, so enabling rules can switch between the two builders without changing anything else.
   */
  private void createDisabledMenuItem(String label,String icon,int key, String command,JMenu whereto)
  {
    JMenuItem mfileitem;
    URL urlimg=null;
    if(icon!=null) urlimg=ZalriRex.class.getResource(icon);
    if(urlimg==null) mfileitem=new JMenuItem(label);
    else mfileitem=new JMenuItem(label, new ImageIcon(urlimg));
    if(key!=0){
      KeyStroke hotKey=KeyStroke.getKeyStroke(key,Event.CTRL_MASK); // Hot key
      mfileitem.setMnemonic(key); // Hot key
      mfileitem.setAccelerator(hotKey); // Hot key
    }
    mfileitem.addActionListener(parent);
    mfileitem.setActionCommand(command);
    // Disabling is the only difference from createMenuItem; the listener and command are still
    // set, so the item can be re-enabled later without further wiring.
    mfileitem.setEnabled(false); // disable this menu item
    whereto.add(mfileitem); // Add this item
  }

  /**
   * Builds a radio item, starting selected or not, with the parent as listener, and adds it both
   * to the menu and to the given ButtonGroup so that one choice in the group excludes the others.
   */
  private void createRadioMenuItem(String label,ButtonGroup group,String command,boolean select,JMenu whereto)
  {
    JRadioButtonMenuItem radioitem= new JRadioButtonMenuItem(label,select);
    radioitem.addActionListener(parent);
    // The word theme is appended to the given command, so a command of dark reaches the parent as
    // darktheme.
    radioitem.setActionCommand(command+"theme");
    whereto.add(radioitem); // Add this item
    // Joining the group after the menu is what makes selecting this item clear any other selected
    // item in the same group.
    group.add(radioitem);
  }
}
