/*
 * Draws a 256-bin histogram of an image onto an AWT canvas, one pixel column per grey level, and
 * outlines the chosen threshold range on top. setHistogram must run before the first paint. That
 * paint renders the bars once into an off-screen image, and later repaints reuse it, redrawing
 * only the range outline. The owning dialog sets minThreshold and maxThreshold directly before
 * calling repaint.
 */
package zalrirex.gui.dialog;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.Histogram;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

public class ThresholdPlot extends Canvas 
{
  
  int WIDTH = 256;
  int HEIGHT = 64; 
  
  
  double minThreshold = 0.0;
  double maxThreshold = 128.0;
  
  int[] histogram;
  Color[] hColors;
  int hmax;
  BufferedImage graphic;
  
  Histogram theHistogram;
  
  public ThresholdPlot() {
    
    // A newly created component has zero size, so this sets 0x0 until the owner calls setSize.
    WIDTH = getWidth();
    HEIGHT = getHeight();
    
    setSize( WIDTH,HEIGHT );
  }
  
  
  void setHistogram( RenderedImage inputImage ) {
     
      SampleModel sampleModel;
      sampleModel = inputImage.getSampleModel();
      int nbands = sampleModel.getNumBands();
      // 256 bins over [0, 256) give each bin a width of one, so bin j counts samples with value j.
      int numBins = 256;
      int[] bins = new int[nbands];
      double[] low = new double[nbands];
      double[] high = new double[nbands];
      for ( int i = 0; i < nbands; i++ ) {
          bins[i] = numBins;
          low[i] = 0.0D;
          high[i] = 256.0D;
      }
  
      ParameterBlock pb = new ParameterBlock();
      // Histogram parameters in order: no region of interest, sampling every pixel in x and y
      // (period 1), then bins, low and high per band.
      pb.addSource( inputImage ).add( null ).
      add( new Integer( 1 ) ).
      add( new Integer( 1 ) ).add( bins ).
      add( low ).add( high );
      
      //...then call the "histogram" operator:
      RenderedOp output = JAI.create( "histogram", pb );
      // The histogram comes back as a property of the result image, not as its pixels.
      theHistogram = (Histogram)output.getProperty("histogram");
      
  }
  
  /**
   * Returns the largest bin count; it reads element 0 first, so the array must not be empty.
   */
  private int getBinHighValue( int[] histogram ) {
      
      int max = histogram[0];
      for( int i=0; i < histogram.length; i++ ) {
          if( histogram[i] > max ) {
              max = histogram[i];
          }
      }
 
     return max;
  }
  
  /**
   * The default update clears the canvas before painting; calling paint directly draws over the
   * cached image instead.
   */
  public void update( Graphics g ) {
    paint( g );
  }
  
  public void paint( Graphics g )  {
    
    WIDTH = getWidth();
    HEIGHT = getHeight();
    
    setSize( WIDTH,HEIGHT );
    // The bars are rendered only on the first paint and the image is reused afterwards, so a later
    // histogram or size change does not show.
    if( graphic == null ) {
      
      
      graphic = new BufferedImage( WIDTH,HEIGHT,BufferedImage.TYPE_INT_RGB );
      Graphics gr = graphic.getGraphics();
      
      gr.setColor( Color.white );
      gr.fillRect( 0,0,WIDTH,HEIGHT );
      
      // One or two bands give a single black plot of band 0; otherwise three bands are drawn as
      // red, green and blue bars.
      if( theHistogram.getNumBands() < 3 ) {
          int hmax = getBinHighValue(  theHistogram.getBins( 0 ) );
          gr.setColor( Color.black );
          
          for( int j = 0; j < theHistogram.getNumBins( 0 ); j++ ) {
              // Heights scale so the fullest bin reaches the top: with HEIGHT 90, a bin holding
              // half the maximum draws from y 88 up to y 44.
              gr.drawLine( j,HEIGHT-2, j,HEIGHT-2-(int)(((double)theHistogram.getBinSize( 0,j )/(double)hmax)*(HEIGHT-2)) );
          }
      }
      else {
          int max0 = getBinHighValue(  theHistogram.getBins( 0 ) );
          int max1 = getBinHighValue(  theHistogram.getBins( 1 ) );
          int max2 = getBinHighValue(  theHistogram.getBins( 2 ) );
          
          int histoMax = max0;
          if( max1 > histoMax ) {
              histoMax = max1;
          }
          if( max2 > histoMax) 
              histoMax = max2;
          
          for( int j = 0; j < theHistogram.getNumBins( 0 ); j++ ) {
              // Each band scales to its own maximum, so bar heights compare shapes across bands,
              // not absolute counts.
              int y0 = HEIGHT-2-(int)(((double)theHistogram.getBinSize( 0,j )/(double)max0)*(HEIGHT-2));
              int y1 = HEIGHT-2-(int)(((double)theHistogram.getBinSize( 1,j )/(double)max1)*(HEIGHT-2));
              int y2 = HEIGHT-2-(int)(((double)theHistogram.getBinSize( 2,j )/(double)max2)*(HEIGHT-2));
              
              // Translucent colours let the three bands' bars show through one another where they
              // overlap.
              gr.setColor(  new Color( 255, 0, 0, 120 ).brighter().brighter() );
              gr.drawLine( j,HEIGHT-2, j,y0 );
              gr.setColor( new Color( 0, 255, 0, 80 )  );
              gr.drawLine( j,HEIGHT-2, j,y1 );
              gr.setColor( new Color( 0, 0, 255, 80 )  );
              gr.drawLine( j,HEIGHT-2, j,y2 );
          }
      }
      g.drawImage( graphic, 0, 0, this );
    }
    
    g.drawImage( graphic, 0, 0, this );
    
    g.setColor( Color.white );
    g.drawRect( 0,0,WIDTH,HEIGHT );
    
    g.setColor( Color.black);
    // Column x stands for grey level x, so the outline spans the chosen range directly: low 20 and
    // high 200 give a box starting at x 20, 180 wide.
    g.drawRect( (int)minThreshold,0,(int)(maxThreshold-minThreshold),HEIGHT );
    
  }
  
}
