package zalrirex.gui;

import zalrirex.ZalriRex;
import zalrirex.utils.ImageInfo;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * <p>This class is a JFrame wich contains an image display.</p>
 */
public class IVImageFrame extends JFrame implements Printable{
  /**
   * The image displayed
   */
  private DisplayPanel imagepanel;
  /**
   * the phase image displayed
   */
  private DisplayPanel phasepanel;
  /**
   * The ZalriRex instance
   */
  public final ZalriRex zalrirex;
  /**
   * The image
   */
  private final RenderedOp rop;
  /**
   * The image
   */
  private RenderedImage rim;
  /**
   * The displayed image 
   */
  private PlanarImage displayRop;
  /**
   * The displayed image 
   */
  private PlanarImage displayRopP;
  /**
   * Screen size
   */
  private Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  /**
   * Maximum image width
   */
  private int maxX = screenSize.width-50;
  /**
   * Maximum image height
   */
  private int maxY = screenSize.height-50;
  /**
   * Scale ratio
   */
  private double scaleX = 1.0;
  /**
   * Scale ratio
   */
  private double scaleY = 1.0;
  /**
   * The ImageInfo object for this frame
   */
  private ImageInfo nfo;
  /**
   * Printing pages .
   */
  private int m_maxNumPage = 1;
  
  /**
   * Build a new ImageFrame instance.
   */
  public IVImageFrame(ZalriRex zalrirex,RenderedOp rop) {
    super();
    this.rop = rop;
    this.zalrirex = zalrirex;
    setBackground(Color.white);
    // updateCursor reads the zalrirex field, so it must run after the assignment above or it
    // would throw a NullPointerException.
    updateCursor();    
    // The rendered image is created from the image in the stack.
    rim = rop.createSnapshot();
    nfo = new ImageInfo(rim);
    setTitle(nfo.getTitle());
    // info
    int x = nfo.getX();
    int y = nfo.getY();
    int w = nfo.getWidth();
    int h = nfo.getHeight();
    int nbbands = nfo.getNbBands();
    String cm = nfo.getColorModel();
    boolean isC = nfo.isComplex();

    // halve the displayed size until the whole image fits in the screen
    int k=0;
    // Worked example: a 3000x2000 image at x=y=0 on a 1920x1080 screen gives maxX=1870 and
    // maxY=1030. One halving gives 1500x1000, which fits, so k=1.
    // The origin is drawn at the same scale, so it is halved too.
    while ((x+w>maxX)||(y+h>maxY)) {
    	x=x/2;
    	y=y/2;
    	w=w/2;
    	h=h/2;
    	++k;
    }
    // The scale is 1/2^k, so the panels draw at the same reduction as the halved w and h used for
    // the window size. With k=1 the scale is 0.5.
    if (k>0) {
    	scaleX/=Math.pow(2.0,k);
    	scaleY/=Math.pow(2.0,k);
    }    
    
    // Create the display panel
    if (isC&&(nbbands==2||nbbands==6)) {
      // magnitude
      ParameterBlock pb = new ParameterBlock();
      pb.addSource(rim);
      RenderedOp m = JAI.create("magnitude",pb);
      RenderedOp p = JAI.create("phase",pb);
      pb = new ParameterBlock();
      pb.addSource(m);
      PlanarImage mm = JAI.create("extrema",pb);
      pb = new ParameterBlock();
      pb.addSource(p);
      PlanarImage pp = JAI.create("extrema",pb);
      // Scaling
      double m2[][] = (double [][])mm.getProperty("extrema");
      double m3[] = new double[m2[0].length];
      // This maps each band's largest magnitude to 255. For example, a maximum of 510 gives a
      // factor of 0.5.
      for (int i=0;i<m2[0].length;i++) m3[i]=255.0/m2[1][i];
      m2 = (double [][])pp.getProperty("extrema");
      double p3[] = new double[m2[0].length];
      // Phase is scaled so that its largest value maps to 128. A maximum of pi gives a factor of
      // about 40.7.
      for (int i=0;i<m2[0].length;i++) p3[i]=128.0/m2[1][i];
      pb = new ParameterBlock();
      // The extrema node passes its source pixels through, so scaling it scales the magnitude
      // image itself.
      pb.addSource(mm);
      pb.add(m3);
      mm = JAI.create("multiplyconst",pb);
      pb = new ParameterBlock();
      pb.addSource(pp);
      pb.add(p3);
      pp =  JAI.create("multiplyconst",pb);
      // The layout taken from a TYPE_INT_RGB image sets the sample and color models of the
      // "format" output. The same hint serves both calls because magnitude and phase have the same
      // size.
      ImageLayout jailayout = new ImageLayout(new BufferedImage(mm.getWidth(),mm.getHeight(), BufferedImage.TYPE_INT_RGB));
      RenderingHints rh = new RenderingHints(JAI.KEY_IMAGE_LAYOUT,jailayout);            
      pb = new ParameterBlock();
      pb.addSource(mm);
      pb.add(DataBuffer.TYPE_INT);
      mm =  JAI.create("format",pb,rh);
      pb = new ParameterBlock();
      pb.addSource(pp);
      pb.add(DataBuffer.TYPE_INT);
      pp =  JAI.create("format",pb,rh);
      displayRop  = mm.createSnapshot();
      displayRopP = pp.createSnapshot();
      imagepanel = new DisplayPanel(zalrirex,displayRop,scaleX,scaleY);
      phasepanel = new DisplayPanel(zalrirex,displayRopP,scaleX,scaleY);
      JTabbedPane stackPane = new JTabbedPane();
      stackPane.addTab("Magnitude",imagepanel);
      stackPane.addTab("Phase",phasepanel);
      JScrollPane scrollPane = new JScrollPane(stackPane,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      getContentPane().add(scrollPane);
      // The window size is the scaled image plus its x,y offset, plus 20 pixels of margin.
      setSize(x+w+20,y+h+20);
    } else if (nbbands<=3&&cm!=null) {
      imagepanel = new DisplayPanel(zalrirex,rim,scaleX,scaleY);
      JScrollPane scrollPane = new JScrollPane(imagepanel,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      getContentPane().add(scrollPane);
      setSize(x+w+20,y+h+20);
    } else {
      BufferedImage image = new BufferedImage(320,240,BufferedImage.TYPE_INT_RGB);
      // The placeholder is fixed at 320x240, so it is shown at scale 1.0 whatever the computed
      // scale is.
      imagepanel = new DisplayPanel(zalrirex,image,1.0,1.0);
      Graphics g = image.getGraphics();
      g.setColor(Color.white);
      g.fillRect(0,0,320,240);
      g.setColor(Color.black);
      g.setFont(new Font("TimesRoman",Font.PLAIN,12));
      g.drawString("Not viewable",130,140);
      setSize(320,240);
      JScrollPane scrollPane = new JScrollPane(imagepanel,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      getContentPane().add(scrollPane);
    }
    addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) { dispose(); } });
  }
  
  /***************
   * Printing.
   ***************/
  
  /**
   * Print page.
   */
  public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException{
    if (rim.getColorModel()==null) return Printable.NO_SUCH_PAGE;
    BufferedImage image = ((PlanarImage)rim).getAsBufferedImage();

    //m_maxNumPage is calculated during first call.
    if (pageIndex >= m_maxNumPage || image == null) {
      return Printable.NO_SUCH_PAGE;
    }  
    // This moves the origin to the printable area, so drawing at 0,0 below lands inside the
    // margins.
    g.translate((int)pageFormat.getImageableX(),(int)pageFormat.getImageableY());
    int wPage = (int)pageFormat.getImageableWidth();
    int hPage = (int)pageFormat.getImageableHeight();
    //get image size.
    int w = image.getWidth();
    int h = image.getHeight();

    if (w == 0 || h == 0) return Printable.NO_SUCH_PAGE;

    // The image is tiled one pixel per page unit. For example, a 1200x900 image on a 468x648 area
    // gives 3 columns and 2 rows, so 6 pages.
    int nCol = Math.max((int)Math.ceil(w/(double)(wPage)),1);

    // number of pages needed to cover the image
    m_maxNumPage = nCol * Math.max((int)Math.ceil(h/(double)(hPage)),1);

    // Pages run row by row. In the example, page 4 is column 1, row 1, starting at (468,648) and
    // cut to 468x252.
    int iCol = pageIndex % nCol;
    int iRow = pageIndex / nCol;
    int x = iCol * wPage;
    int y = iRow * hPage;
    int wImage = Math.min(wPage, w-x);
    int hImage = Math.min(hPage, h-y);
	// The source rectangle is copied to the page origin at the same size, with no scaling.
	g.drawImage(image,
	0, 0, wImage, hImage,x, y, x + wImage, y + hImage, this);
    System.gc();
    return Printable.PAGE_EXISTS;
  }
  
  /***************
   * Get methods.
   ***************/
  
  /**
   * return the image.
   */
  public RenderedImage getRim() {
    return rim;
  }
  
  /**
   * return the image.
   */
  public RenderedImage getRop() {
    return rop;
  }
  
  /**
   * return the current X scale ratio.
   */
  public double getScaleX() {
    return imagepanel.getScaleX();
  }
  
  /**
   * return the current Y scale ratio.
   */
  public double getScaleY() {
    return imagepanel.getScaleY();
  }

  /**
   * return the current selection in the image.
   */
  public Rectangle getSelection() {
    // For complex images this is the selection on the magnitude tab only.
    return imagepanel.rectToDraw;
  }

  /**
   * return the display panel of the image.
   */
  public DisplayPanel getDisplay() {
    return imagepanel;
  }
  
  /**
   * return the image currently displayed.
   */
  public RenderedImage getDisplayedImage() {
    // For complex images this is the scaled magnitude image, not the source image.
    return imagepanel.getPict();
  }
  
  
  /**
   * Update the cursor for the current mode.
   */
  public void updateCursor() {
    // Modes 0 to 3 each select a cursor. Any other mode leaves the current cursor unchanged.
    if (zalrirex.getMode()==ZalriRex.nullMode)
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    else if (zalrirex.getMode()==ZalriRex.zoomMode)
      setCursor(new Cursor(Cursor.HAND_CURSOR));
    else if (zalrirex.getMode()==ZalriRex.selectMode)
      setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
    else if (zalrirex.getMode()==ZalriRex.paintMode)
      setCursor(new Cursor(Cursor.MOVE_CURSOR));
  }
  
}
