/*
 * Builds the right-click popup for the ZalriRex window, holding four menus: Operation,
 * Enhancement, Analysis and Vision. Each menu is rebuilt from a snapshot of the parent's state,
 * taken in the constructor or in update(): the open-image count and, when at least one image is
 * open, the current image's ImageInfo. That snapshot decides whether each item is enabled. Every
 * item sends its events to the parent, so one listener handles the whole popup. The listener tells
 * items apart by their action command strings.
 */
package zalrirex.gui;

import zalrirex.ZalriRex;
import zalrirex.utils.ImageInfo;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.DataBuffer;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * The enabled state of each item is fixed when it is built, so update() must run again after the
 * parent's images change, or the menus will show stale availability.
 */
public class IVPopup extends JPopupMenu {

	/**
	 * The owning window serves two roles: it is the source of the image count and ImageInfo, and
	 * it is the ActionListener that every menu item is wired to.
	 */
	ZalriRex parent;
	/**
	 * The open-image count from the last snapshot; most items need more than 0, two-operand items
	 * need more than 1, and background subtraction needs more than 9.
	 */
	int nbImages;
	/**
	 * Copied from the parent together with the image count in the constructor and in update(), so
	 * it reflects the last rebuild.
	 */
	boolean isPropertyWindowVisible;
	/**
	 * Only read after an nbImages > 0 check joined with &&, so when no image is open the null or
	 * stale value is never dereferenced.
	 */
	ImageInfo nfo;
	/**
	 * moperation, menhancement, manalysis and vision menu fields are replaced by a new JMenu on
	 * every build; earlier instances are dropped when removeAll() runs.
	 */
	JMenu mfile, moperation, mhelp, mvision, mneural, manalysis, menhancement,
			mwindow;

	/**
	 * Takes the snapshot first and then builds the menus, because every create* method reads
	 * nbImages and nfo while deciding enablement.
	 */
	public IVPopup(ZalriRex iv) {
		super();
		parent = iv;
		isPropertyWindowVisible = iv.isPropertyWindowVisible();
		nbImages = iv.getNbImages();
		// With no images, nfo stays null here, and the && short-circuits in the builders keep it
		// from being touched.
		if (nbImages > 0)
			 nfo = iv. getImageInfo();
		// Call order sets the top-to-bottom order of the menus in the popup: Operation,
		// Enhancement, Analysis, Vision.
		createOperationMenu(this);
		createEnhancementMenu(this);
		createAnalysisMenu(this);
		createVisionMenu(this);

	}

	/**
	 * Rebuilds the popup from fresh parent state; it repeats the constructor's snapshot and build
	 * steps after clearing the old contents.
	 */
	public void update() {
		// Without this, each call would append a second full set of menus below the old ones.
		this.removeAll();
		nbImages = parent.getNbImages();
		isPropertyWindowVisible = parent.isPropertyWindowVisible();
		// When the count has dropped to 0, nfo keeps the previous image's info, but no check reads
		// it because each begins with nbImages > 0.
		if (nbImages > 0)
			 nfo =parent. getImageInfo();
		createOperationMenu(this);
		createEnhancementMenu(this);
		createAnalysisMenu(this);
		createVisionMenu(this);
	}

	/**
	 * Builds the Operation menu and adds it to jmb, which is the popup itself in both callers;
	 * each item is enabled or disabled by the image count and, for some, by the band count or data
	 * type of nfo.
	 */
	public void createOperationMenu(JComponent jmb) {
		moperation = new JMenu("Operation");
		moperation.setMnemonic(KeyEvent.VK_O);
		{
			// The labels differ from the commands: Action sends nullMode, Zoom sends zoomMode and
			// Select sends selectMode.
			JMenu m = new JMenu("Mode");
			if (nbImages > 0)
				createMenuItem("Action", null, 0, "nullMode", m);
			else
				createDisabledMenuItem("Action", null, 0, "nullMode", m);
			if (nbImages > 0)
				createMenuItem("Zoom", null, 0, "zoomMode", m);
			else
				createDisabledMenuItem("Zoom", null, 0, "zoomMode", m);
			if (nbImages > 0)
				createMenuItem("Select", null, 0, "selectMode", m);
			else
				createDisabledMenuItem("Select", null, 0, "selectMode", m);
			// Data Type commands are the word "format" followed by the target type, for example
			// "format ushort", so one command prefix covers all six types.
			JMenu mc = new JMenu("Conversion"); {
				JMenu mdt = new JMenu("Data Type");
				mdt.setMnemonic(KeyEvent.VK_D);
				if (nbImages > 0)
					createMenuItem("Byte", null, 0, "format byte", mdt);
				else
					createDisabledMenuItem("Byte", null, 0, "format byte", mdt);
				if (nbImages > 0)
					createMenuItem("Short", null, 0, "format short", mdt);
				else
					createDisabledMenuItem("Short", null, 0, "format short", mdt);
				if (nbImages > 0)
					createMenuItem("Ushort", null, 0, "format ushort", mdt);
				else
					createDisabledMenuItem("Ushort", null, 0, "format ushort",
							mdt);
				if (nbImages > 0)
					createMenuItem("Int", null, 0, "format int", mdt);
				else
					createDisabledMenuItem("Int", null, 0, "format int", mdt);
				if (nbImages > 0)
					createMenuItem("Float", null, 0, "format float", mdt);
				else
					createDisabledMenuItem("Float", null, 0, "format float", mdt);
				if (nbImages > 0)
					createMenuItem("Double", null, 0, "format double", mdt);
				else
					createDisabledMenuItem("Double", null, 0, "format double",
							mdt);
				JMenu mcd = new JMenu("Color Depth");
				mcd.setMnemonic(KeyEvent.VK_C);
				// Only an image with exactly 3 bands enables this; a 1-band or 4-band image leaves
				// it disabled.
				if (nbImages > 0&&nfo.getNbBands()==3)
					createMenuItem("Color to gray", null, 0, "rgbtogray",
							mcd);
				else
					createDisabledMenuItem("Color to gray", null, 0,
							"rgbtogray", mcd);
				// The mirror of the item above: only a 1-band image enables it, so at most one of
				// the two Color Depth items is enabled at a time.
				if (nbImages > 0&&nfo.getNbBands()==1)
					createMenuItem("Gray to color", null, 0, "graytorgb",
							mcd);
				else
					createDisabledMenuItem("Gray to color", null, 0,
							"graytorgb", mcd);
				mc.add(mdt);
				mc.add(mcd);
			}
			JMenu mt = new JMenu("Geometric");
			mt.setMnemonic(KeyEvent.VK_G);
			if (nbImages > 0)
				createMenuItem("Crop", null, 0, "crop", mt);
			else
				createDisabledMenuItem("Crop", null, 0, "crop", mt);
			if (nbImages > 0)
				createMenuItem("Transpose", null, 0, "transpose", mt);
			else
				createDisabledMenuItem("Transpose", null, 0, "transpose", mt);
			mt.addSeparator();
			if (nbImages > 0)
				createMenuItem("Translate", null, 0, "translate", mt);
			else
				createDisabledMenuItem("Translate", null, 0, "translate", mt);
			if (nbImages > 0)
				createMenuItem("Scale", null, 0, "scale", mt);
			else
				createDisabledMenuItem("Scale", null, 0, "scale", mt);
			if (nbImages > 0)
				createMenuItem("Rotate", null, 0, "Rotate", mt);
			else
				createDisabledMenuItem("Rotate", null, 0, "Rotate", mt);
			// Add, Subtract, Multiply and Divide need a second operand, so they require two open
			// images; with one image they show but are disabled.
			JMenu ma = new JMenu("Arithmetic");
			ma.setMnemonic(KeyEvent.VK_A);
			if (nbImages > 1)
				createMenuItem("Add", null, 0, "add", ma);
			else
				createDisabledMenuItem("Add", null, 0, "add", ma);
			if (nbImages > 1)
				createMenuItem("Subtract", null, 0, "Subtract", ma);
			else
				createDisabledMenuItem("Subtract", null, 0, "Subtract", ma);
			if (nbImages > 1)
				createMenuItem("Multiply", null, 0, "Multiply", ma);
			else
				createDisabledMenuItem("Multiply", null, 0, "Multiply", ma);
			if (nbImages > 1)
				createMenuItem("Divide", null, 0, "Divide", ma);
			else
				createDisabledMenuItem("Divide", null, 0, "Divide", ma);
			ma.addSeparator();
			// The items from here down to Log take a single image, so one open image enables them.
			if (nbImages > 0)
				createMenuItem("Absolute", null, 0, "Absolute", ma);
			else
				createDisabledMenuItem("Absolute", null, 0, "Absolute", ma);
			if (nbImages > 0)
				createMenuItem("Exp", null, 0, "Exp", ma);
			else
				createDisabledMenuItem("Exp", null, 0, "Exp", ma);
			if (nbImages > 0)
				createMenuItem("Log", null, 0, "Log", ma);
			else
				createDisabledMenuItem("Log", null, 0, "Log", ma);
			if (nbImages > 0)
				createMenuItem("Invert", null, 0, "Invert", ma);
			else
				createDisabledMenuItem("Invert", null, 0, "Invert", ma);
			if (nbImages > 0)
				createMenuItem("Log", null, 0, "Log", ma);
			else
				createDisabledMenuItem("Log", null, 0, "Log", ma);
			// Like the binary arithmetic items, this needs two images, so it follows nbImages > 1
			// rather than > 0.
			if (nbImages > 1)
				createMenuItem("Mean of 2 images", null, 0, "mean2", ma);
			else
				createDisabledMenuItem("Mean of 2 images", null, 0, "mean2",
						ma);
			ma.addSeparator();
			// Complex operations need an even band count (real/imaginary pairs)
			if (nbImages > 1&&nfo.getNbBands()%2==0)
				createMenuItem("Multiply complex", null, 0,
						"Multiplycomplex", ma);
			else
				createDisabledMenuItem("Multiply  complex", null, 0,
						"Multiplycomplex", ma);
			if (nbImages > 1&&nfo.getNbBands()%2==0)
				createMenuItem("Divide  complex", null, 0, "Dividecomplex",
						ma);
			else
				createDisabledMenuItem("Divide  complex", null, 0,
						"Dividecomplex", ma);
			// Unary complex items need only one image, but still need an even band count: 2 bands
			// enable Conjugate, while 3 bands disable it.
			if (nbImages > 0&&nfo.getNbBands()%2==0)
				createMenuItem("Conjugate", null, 0, "Conjugate", ma);
			else
				createDisabledMenuItem("Conjugate", null, 0, "Conjugate", ma);
			if (nbImages > 0&&nfo.getNbBands()%2==0)
				createMenuItem("Phase", null, 0, "Phase", ma);
			else
				createDisabledMenuItem("Phase", null, 0, "Phase", ma);
			if (nbImages > 0&&nfo.getNbBands()%2==0)
				createMenuItem("Magnitude", null, 0, "magnitude", ma);
			else
				createDisabledMenuItem("Magnitude", null, 0, "magnitude", ma);
			if (nbImages > 0&&nfo.getNbBands()%2==0)
				createMenuItem("Magnitude squared", null, 0,
						"magnitudesquared", ma);
			else
				createDisabledMenuItem("Magnitude squared", null, 0,
						"magnitudesquared", ma);
			if (nbImages > 0&&nfo.getNbBands()%2==0)
				createMenuItem("Periodic shift", null, 0,
						"periodicshift", ma);
			else
				createDisabledMenuItem("Periodic shift", null, 0,
						"periodicshift", ma);
			if (nbImages > 0&&nfo.getNbBands()%2==0)
				createMenuItem("Polar to complex", null, 0,
						"polartocomplex", ma);
			else
				createDisabledMenuItem("Polar to complex", null, 0,
						"polartocomplex", ma);
			ma.addSeparator();
			JMenu ml = new JMenu("Logical");
			ml.setMnemonic(KeyEvent.VK_L);
			// Logical operations are enabled only for integral data types, byte up to
			// DataBuffer.TYPE_INT. Float and double leave them disabled.
			if (nbImages > 1&&nfo.getDataType()<=DataBuffer.TYPE_INT)
				createMenuItem("And", null, 0, "and2", ml);
			else
				createDisabledMenuItem("And", null, 0, "and2", ml);
			if (nbImages > 1&&nfo.getDataType()<=DataBuffer.TYPE_INT)
				createMenuItem("Or", null, 0, "or2", ml);
			else
				createDisabledMenuItem("Or", null, 0, "or2", ml);
			if (nbImages > 1&&nfo.getDataType()<=DataBuffer.TYPE_INT)
				createMenuItem("Xor", null, 0, "xor", ml);
			else
				createDisabledMenuItem("Xor", null, 0, "xor", ml);
			// Not takes one operand, so one image is enough, but the integral type rule still applies.
			if (nbImages > 0&&nfo.getDataType()<=DataBuffer.TYPE_INT)
				createMenuItem("Not", null, 0, "not2", ml);
			else
				createDisabledMenuItem("Not", null, 0, "not2", ml);
			// Max and Min compare two images, so they need more than one open image and have no
			// data-type rule, unlike the Logical items.
			JMenu mr = new JMenu("Relational");
			mr.setMnemonic(KeyEvent.VK_R);
			if (nbImages > 1)
				createMenuItem("Max", null, 0, "Max", mr);
			else
				createDisabledMenuItem("Max", null, 0, "Max", mr);
			if (nbImages > 1)
				createMenuItem("Min", null, 0, "Min", mr);
			else
				createDisabledMenuItem("Min", null, 0, "Min", mr);
			JMenu mm = new JMenu("Morphological");
			mm.setMnemonic(KeyEvent.VK_M);
			if (nbImages > 0)
				createMenuItem("Dilate", null, 0, "Dilate", mm);
			else
				createDisabledMenuItem("Dilate", null, 0, "Dilate", mm);
			if (nbImages > 0)
				createMenuItem("Erode", null, 0, "Erode", mm);
			else
				createDisabledMenuItem("Erode", null, 0, "Erode", mm);
			JMenu mth = new JMenu("Threshold");
			mth.setMnemonic(KeyEvent.VK_T);
			if (nbImages > 0)
				createMenuItem("Binarize", null, 0, "binarize", mth);
			else
				createDisabledMenuItem("Binarize", null, 0, "binarize", mth);
			if (nbImages > 0)
				createMenuItem("Simple threshold", null, 0, "simplethreshold",
						mth);
			else
				createDisabledMenuItem("Simple threshold", null, 0,
						"simplethreshold", mth);
			// Combine and Select act on one image; Merge joins bands from two images, so it alone
			// needs nbImages > 1.
			JMenu mbdm = new JMenu("Band manipulation");
			mbdm.setMnemonic(KeyEvent.VK_B);
			if (nbImages > 0)
				createMenuItem("Band Combine", null, 0, "bandcombine", mbdm);
			else
				createDisabledMenuItem("Band Combine", null, 0, "bandcombine",
						mbdm);
			if (nbImages > 0)
				createMenuItem("Band Select", null, 0, "bandselect", mbdm);
			else
				createDisabledMenuItem("Band Select", null, 0, "bandselect",
						mbdm);
			if (nbImages > 1)
				createMenuItem("Band Merge", null, 0, "bandmerge", mbdm);
			else
				createDisabledMenuItem("Band Merge", null, 0, "bandmerge", mbdm);
			// Both compositing items take two images.
			JMenu mic = new JMenu("Image compositing");
			mic.setMnemonic(KeyEvent.VK_I);
			if (nbImages > 1)
				createMenuItem("Overlay", null, 0, "overlay", mic);
			else
				createDisabledMenuItem("Overlay", null, 0, "overlay", mic);
			if (nbImages > 1)
				createMenuItem("Composite", null, 0, "composite", mic);
			else
				createDisabledMenuItem("Composite", null, 0, "composite", mic);
			// The order of these adds is the order the submenus appear under Operation.
			moperation.add(m);
			moperation.add(mc);
			moperation.add(mt);
			moperation.add(ma);
			moperation.add(ml);
			moperation.add(mr);
			moperation.add(mm);
			moperation.add(mth);
			moperation.add(mbdm);
			moperation.add(mic);
		}
		// The menu is added to jmb only after all its submenus are filled, so it is complete when
		// it is attached.
		jmb.add(moperation);
	}

	/**
	 * Builds the Enhancement menu with the same pattern: nearly every item depends only on whether
	 * any image is open.
	 */
	public void createEnhancementMenu(JComponent jmb) {
		menhancement = new JMenu("Enhancement");
		menhancement.setMnemonic(KeyEvent.VK_E);
		{
			JMenu mcolor = new JMenu("Color");
			mcolor.setMnemonic(KeyEvent.VK_C);
			{
				JMenu mlookup = new JMenu("Lookup table");
				// These two items are added to mcolor, not mlookup, so they sit directly in the
				// Color submenu above the Lookup table submenu, which is appended afterwards.
				if (nbImages > 0)
					createMenuItem("Brigthness/Constrast", null, 0,
							"rescale", mcolor);
				else
					createDisabledMenuItem("Brigthness/Constrast", null, 0,
							"rescale", mcolor);
				if (nbImages > 0)
					createMenuItem("Clamping", null, 0, "clamping", mcolor);
				else
					createDisabledMenuItem("Clamping", null, 0, "clamping",
							mcolor);
				mlookup.setMnemonic(KeyEvent.VK_L);
				if (nbImages > 0)
					createMenuItem("Pseudo", null, 0, "lookup pseudo", mlookup);
				else
					createDisabledMenuItem("Pseudo", null, 0, "lookup pseudo",
							mlookup);
				if (nbImages > 0)
					createMenuItem("Red", null, 0, "lookup red", mlookup);
				else
					createDisabledMenuItem("Red", null, 0, "lookup red",
							mlookup);
				if (nbImages > 0)
					createMenuItem("Blue", null, 0, "lookup blue", mlookup);
				else
					createDisabledMenuItem("Blue", null, 0, "lookup blue",
							mlookup);
				if (nbImages > 0)
					createMenuItem("Green", null, 0, "lookup green", mlookup);
				else
					createDisabledMenuItem("Green", null, 0, "lookup green",
							mlookup);
				// The Lookup table submenu is attached only after its four items are added; its
				// commands are "lookup" followed by a mode word, for example "lookup red".
				mcolor.add(mlookup);
			}
			JMenu mhistogram = new JMenu("Histogram");
			mhistogram.setMnemonic(KeyEvent.VK_H);
			{
				// Both histogram items share the "matchcdf" command word; the second word,
				// equalize or normalize, picks the variant.
				if (nbImages > 0)
					createMenuItem("Equalize", null, 0, "matchcdf equalize",
							mhistogram);
				else
					createDisabledMenuItem("Equalize", null, 0,
							"matchcdf equalize", mhistogram);
				if (nbImages > 0)
					createMenuItem("Normalize", null, 0, "matchcdf normalize",
							mhistogram);
				else
					createDisabledMenuItem("Normalize", null, 0,
							"matchcdf normalize", mhistogram);
			}
			JMenu mspacef = new JMenu("Spatial filtering");
			mspacef.setMnemonic(KeyEvent.VK_S);
			{
				// Sharpen, Laplacian and the gradient items send "convolve" plus a kernel name,
				// while the plain Convolve item sends "convolve" alone.
				if (nbImages > 0)
					createMenuItem("Sharpen", null, 0, "convolve sharpen",
							mspacef);
				else
					createDisabledMenuItem("Sharpen", null, 0,
							"convolve sharpen", mspacef);
				if (nbImages > 0)
					createMenuItem("Unsharp masking", null, 0,
							"unsharpmasking", mspacef);
				else
					createDisabledMenuItem("Unsharp masking", null, 0,
							"unsharpmasking", mspacef);
				if (nbImages > 0)
					createMenuItem("Laplacian", null, 0, "convolve laplacian",
							mspacef);
				else
					createDisabledMenuItem("Laplacian", null, 0,
							"convolve laplacian", mspacef);
				if (nbImages > 0)
					createMenuItem("Convolve", null, 0, "convolve", mspacef);
				else
					createDisabledMenuItem("Convolve", null, 0, "convolve",
							mspacef);
				JMenu mgradient = new JMenu("Gradient");
				mgradient.setMnemonic(KeyEvent.VK_G);
				{
					if (nbImages > 0)
						createMenuItem("Gradient Horizontal", null, 0,
								"convolve derivhoriz", mgradient);
					else
						createDisabledMenuItem("Gradient Horizontal", null, 0,
								"convolve derivhoriz", mgradient);
					if (nbImages > 0)
						createMenuItem("Gradient Vertical", null, 0,
								"convolve derivvert", mgradient);
					else
						createDisabledMenuItem("Gradient Vertical", null, 0,
								"convolve derivvert", mgradient);
				}
				JMenu mblur = new JMenu("Smoothing");
				mblur.setMnemonic(KeyEvent.VK_S);
				{
					if (nbImages > 0)
						createMenuItem("Gaussian", null, 0, "gaussian", mblur);
					else
						createDisabledMenuItem("Gaussian", null, 0, "gaussian",
								mblur);
					if (nbImages > 0)
						createMenuItem("Box average", null, 0, "boxfilter",
								mblur);
					else
						createDisabledMenuItem("Box average", null, 0,
								"boxfilter", mblur);
				}
				JMenu mnoise = new JMenu("Noise reduction");
				mnoise.setMnemonic(KeyEvent.VK_N);
				{
					if (nbImages > 0)
						createMenuItem("Median Filter", null, 0, "medianfilter",
								mnoise);
					else
						createDisabledMenuItem("Median Filter", null, 0,
								"medianfilter", mnoise);
					if (nbImages > 0)
						createMenuItem("Max Filter", null, 0, "maxfilter",
								mnoise);
					else
						createDisabledMenuItem("Max Filter", null, 0,
								"maxfilter", mnoise);
					if (nbImages > 0)
						createMenuItem("Min Filter", null, 0, "minfilter",
								mnoise);
					else
						createDisabledMenuItem("Min Filter", null, 0,
								"minfilter", mnoise);
				}
				JMenu msharpen = new JMenu("Frequency domain");
				msharpen.setMnemonic(KeyEvent.VK_F);
				JMenu mRestoration = new JMenu("Restoration");
				mRestoration.setMnemonic(KeyEvent.VK_R);

				// The Gradient, Smoothing and Noise reduction submenus are attached after the four
				// direct items, so they appear below them in Spatial filtering.
				mspacef.add(mgradient);
				mspacef.add(mblur);
				mspacef.add(mnoise);
			}

			menhancement.add(mcolor);
			menhancement.add(mhistogram);
			menhancement.add(mspacef);
		}
		jmb.add(menhancement);
	}

	/**
	 * Builds the Analysis menu: statistics and image transforms each need one image, and
	 * background subtraction sits directly on the menu with its own count threshold.
	 */
	private void createAnalysisMenu(JComponent jmb) {
		manalysis = new JMenu("Analysis");
		manalysis.setMnemonic(KeyEvent.VK_A);
		{
			JMenu m = new JMenu("Statistical");
			m.setMnemonic(KeyEvent.VK_A);
			{
				// Mean, Extrema and Histogram each need a single open image.
				if (nbImages > 0)
					createMenuItem("Mean", null, 0, "mean", m);
				else
					createDisabledMenuItem("Mean", null, 0, "mean", m);
				if (nbImages > 0)
					createMenuItem("Extrema", null, 0, "extrema", m);
				else
					createDisabledMenuItem("Extrema", null, 0, "extrema", m);
				if (nbImages > 0)
					createMenuItem("Histogram", null, 0, "histogram", m);
				else
					createDisabledMenuItem("Histogram", null, 0, "histogram",
							m);

			}
			JMenu mtr = new JMenu("Image Transform");
			mtr.setMnemonic(KeyEvent.VK_I);
			{
				// The forward and inverse transforms have the same enablement rule; no band-count
				// check is made here, unlike the complex arithmetic items.
				if (nbImages > 0)
					createMenuItem("Discrete Fourier Transform", null, 0, "dft",
							mtr);
				else
					createDisabledMenuItem("Discrete Fourier Transform", null,
							0, "dft", mtr);
				if (nbImages > 0)
					createMenuItem("Inverse Discrete Fourier Transform", null,
							0, "idft", mtr);
				else
					createDisabledMenuItem("Inverse Discrete Fourier Transform",
							null, 0, "idft", mtr);
				if (nbImages > 0)
					createMenuItem("Discrete Cosinus Transform", null, 0,
							"dct", mtr);
				else
					createDisabledMenuItem("Discrete Cosinus Transform", null,
							0, "dct", mtr);
				if (nbImages > 0)
					createMenuItem("Inverse Discrete Cosinus Transform", null,
							0, "idct", mtr);
				else
					createDisabledMenuItem(
							"Inverse Discrete Cosinus Transform", null, 0,
							"idct", mtr);

			}
			JMenu mtexture = new JMenu("Texture");
			mtexture.setMnemonic(KeyEvent.VK_T);
			JMenu mSkeletonization = new JMenu("Skeletonization");
			mSkeletonization.setMnemonic(KeyEvent.VK_S);
			// The two submenus are added before the Background subtraction item is created, so
			// that item appears below them in the Analysis menu.
			manalysis.add(m);
			manalysis.add(mtr);
			// The operation takes 10 images (the background samples, then the frame), so 10 open
			// images enable it and 9 do not.
			if (nbImages > 9)
				createMenuItem("Background subtraction", null, 0,
						"backgroundsubtraction 0.001 5", manalysis);
			else
				createDisabledMenuItem("Background subtraction", null, 0,
						"backgroundsubtraction 0.001 5", manalysis);
		}
		jmb.add(manalysis);
	}

	/**
	 * Builds the Vision menu, with Hough Transform and Edge detection submenus, each enabled by a
	 * single open image.
	 */
	private void createVisionMenu(JComponent jmb) {
		mvision = new JMenu("Vision");
		mvision.setMnemonic(KeyEvent.VK_V);
		{
			JMenu ht = new JMenu("Hough Transform");
			ht.setMnemonic(KeyEvent.VK_H);
			{
				// The Hough commands carry their numeric arguments after the command name,
				// separated by spaces, so each item always sends the same fixed values.
				if (nbImages > 0)
					createMenuItem("Line detection", null, 0,
							"houghlines 5 5 255", ht);
				else
					createDisabledMenuItem("Line detection", null, 0,
							"houghlines 5 5 255", ht);
				if (nbImages > 0)
					createMenuItem("Circle detection", null, 0,
							"houghcircles 5 5 255 4 12", ht);
				else
					createDisabledMenuItem("Circle detection", null, 0,
							"houghcircles 5 5 255 4 12", ht);
			}
			JMenu medge = new JMenu("Edge detection");
			medge.setMnemonic(KeyEvent.VK_E);
			{
				// All four edge detectors share the "gradientmagnitude" command word and differ
				// only in the operator name that follows it.
				if (nbImages > 0)
					createMenuItem("Sobel", null, 0, "gradientmagnitude sobel",
							medge);
				else
					createDisabledMenuItem("Sobel", null, 0,
							"gradientmagnitude sobel", medge);
				if (nbImages > 0)
					createMenuItem("Roberts", null, 0,
							"gradientmagnitude roberts", medge);
				else
					createDisabledMenuItem("Roberts", null, 0,
							"gradientmagnitude roberts", medge);
				if (nbImages > 0)
					createMenuItem("Prewitt", null, 0,
							"gradientmagnitude prewitt", medge);
				else
					createDisabledMenuItem("Prewitt", null, 0,
							"gradientmagnitude prewitt", medge);
				if (nbImages > 0)
					createMenuItem("Freichen", null, 0,
							"gradientmagnitude freichen", medge);
				else
					createDisabledMenuItem("Freichen", null, 0,
							"gradientmagnitude freichen", medge);

			}
			JMenu msegmentation = new JMenu("Segmentation");
			msegmentation.setMnemonic(KeyEvent.VK_S);

			JMenu mRestoration3D = new JMenu("3D reconstruction");
			mRestoration3D.setMnemonic(KeyEvent.VK_3);
			// Only these two submenus are attached to Vision.
			mvision.add(ht);
			mvision.add(medge);
		}
		jmb.add(mvision);
	}

	/**
	 * Builds a Neural Imaging menu with no items, sets its mnemonic and adds it to jmb.
	 */
	private void createNeuralMenu(JComponent jmb) {
		mneural = new JMenu("Neural Imaging");
		mneural.setMnemonic(KeyEvent.VK_N);
		{

		}
		jmb.add(mneural);
	}

	/**
	 * Adds an enabled item to jm. iconName is a resource path resolved against ZalriRex; a null
	 * name or a resource that cannot be found both give a text-only item. mnemo 0 means no
	 * mnemonic and no accelerator.
	 */
	private void createMenuItem(String label, String iconName, int mnemo,
			String cmd, JMenu jm) {
		JMenuItem item = null;
		URL u = null;
		if (iconName != null) {
			// Class.getResource resolves a name without a leading slash against the package of
			// ZalriRex and one with a leading slash against the classpath root; it gives null when
			// nothing is found.
			u = ZalriRex.class.getResource(iconName);
		}
		if (u == null)
			item = new JMenuItem(label);
		else
			item = new JMenuItem(label, new ImageIcon(u));
		if (mnemo != 0) {
			// The mnemonic key is reused as the accelerator with Ctrl held, so mnemo KeyEvent.VK_S
			// would also bind Ctrl+S.
			KeyStroke accel = KeyStroke.getKeyStroke(mnemo, ActionEvent.CTRL_MASK);
			item.setMnemonic(mnemo);
			item.setAccelerator(accel);
		}

		// The parent receives an ActionEvent whose getActionCommand() is cmd, which is how one
		// listener tells items apart.
		item.addActionListener(parent);
		item.setActionCommand(cmd);

		jm.add(item);
	}

	/**
	 * Builds the same item as createMenuItem, with the same icon lookup, accelerator, listener and
	 * command, and only differs by being disabled.
	 */
	private void createDisabledMenuItem(String label, String iconName,
			int mnemo, String cmd, JMenu jm) {
		JMenuItem item = null;
		URL u = null;
		if (iconName != null) {
			u = ZalriRex.class.getResource(iconName);
		}
		if (u == null)
			item = new JMenuItem(label);
		else
			item = new JMenuItem(label, new ImageIcon(u));
		if (mnemo != 0) {
			KeyStroke accel = KeyStroke.getKeyStroke(mnemo, ActionEvent.CTRL_MASK);
			item.setMnemonic(mnemo);
			item.setAccelerator(accel);
		}

		item.addActionListener(parent);
		item.setActionCommand(cmd);
		// A disabled item stays visible and keeps its command and listener, but Swing fires no
		// action for it while it is disabled.
		item.setEnabled(false);

		jm.add(item);
	}

	/**
	 * Adds a radio item whose command is the theme name with "theme" appended; b sets whether it
	 * starts selected.
	 */
	private void createRadioMenuItem(String label, ButtonGroup bg, String theme,
			boolean b, JMenu jm) {
		JRadioButtonMenuItem item = null;
		item = new JRadioButtonMenuItem(label, b);
		item.addActionListener(parent);
		// For example, theme "dark" produces the command "darktheme".
		item.setActionCommand(theme + "theme");
		jm.add(item);
		// Putting the item in bg makes it mutually exclusive with the other items in that group,
		// so selecting one deselects the rest; bg must not be null.
		bg.add(item);
	}
}
