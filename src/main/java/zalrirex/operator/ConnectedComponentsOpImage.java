package zalrirex.operator;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import javax.media.jai.ImageLayout;
import javax.media.jai.UntiledOpImage;

/**
 * Two-pass labeling of 4-connected nonzero pixels; output labels are renumbered 1..k in order of
 * first appearance, background stays 0.
 */
public class ConnectedComponentsOpImage extends UntiledOpImage {

    //
    // Constructor
    //

    /**
     * Load JAI source
     * @param source a RenderedImage.
     * @param layout an ImageLayout.
     */
    public ConnectedComponentsOpImage(RenderedImage source,
                                  ImageLayout layout
                                  ){
	super(source, null, layout);
    }

    //
    // The functioning engine of the operator
    //
    protected void computeImage(Raster[] sources,
				WritableRaster dest,
				Rectangle destRect) {
	RGBRaster r2 = new RGBRaster(sources[0]);

	// map region ids to connected components
	int[] eq;

	int n=1, upLabel=0, leftLabel=0;

	int width  = r2.getWidth();
	int height = r2.getHeight();
	boolean left, up;

	// Sized for the worst case of one provisional label per pixel; index 0 is unused since labels
	// start at 1.
	eq = new int[width*height+1];
	DataBufferInt db = new DataBufferInt(width*height);

	// a byte destination can only hold 256 labels
	if (dest.getDataBuffer().getDataType() == DataBuffer.TYPE_BYTE)  
		System.err.println("Warning: max number of regions = 256");

	for(int y=0; y<height; y++) {
		for(int x=0; x<width; x++) {

			// Zero pixels keep label 0 in db, which later passes rely on to mean background.
			if (r2.grey(x,y)==0) continue;

			// check context
			boolean upForeground=false, leftForeground=false;

			left = (x==0 ? false : true);
			up = (y==0 ? false : true);
 
			if(left)
				leftLabel = db.getElem(width*y+x-1);
			if(up)
				upLabel = db.getElem(width*(y-1)+x);

			if (up && (r2.grey(x,y-1)!=0) )
				upForeground = true;
			if (left && (r2.grey(x-1,y)!=0) )
				leftForeground = true;
			//set the current pixel label
			if ((upForeground) && (!leftForeground) ){
				db.setElem(y*width+x, upLabel);
			}
			else if ((leftForeground) && (!upForeground)) {
				db.setElem(y*width+x, leftLabel);
			}
			else if ((upForeground) && (leftForeground) && (leftLabel == upLabel)) {
				db.setElem(y*width+x, upLabel);
			 }
			else if ((upForeground) && (leftForeground) && (leftLabel != upLabel)) {
				db.setElem(y*width+x, upLabel);
				db.setElem(y*width+x, fixEqTable(eq,n,upLabel,leftLabel) );
			 }
			 else {
				db.setElem(y*width+x,n);
				n++;
			 }
		}
	}
	
	// Follows eq chains to each root, so every pixel ends with its set's representative label.
	for (int y=0; y<height; y++)
		for (int x=0; x<width; x++)
			if (db.getElem(y*width+x)>0) {
				int temp = db.getElem(y*width+x);
				while(eq[temp]!=0)temp=eq[temp];
				db.setElem(y*width+x,temp);
			}

   // Roots are the labels with eq==0. They are renumbered compactly, and eq is reused to hold the
   // new numbers. Non-root entries are never read again after this loop.
   int k=1;
	 for(int i=1; i<n; i++)
		if(eq[i]==0) {
			eq[i]=k;
			k++;
		}
	for (int y=0; y<height; y++)
		for (int x=0; x<width; x++) {
			if (db.getElem(y*width+x)>0) 
				dest.setSample(x,y,0,eq[db.getElem(y*width+x)]);
			else dest.setSample(x,y,0,0);
		}
}

    /**
     * Walks both chains toward their roots and links the larger root to the smaller, so eq always
     * points to lower labels and the walks terminate.
     */
    private int fixEqTable(int[] eq, int n, int t1, int t2) {

	while (t1 != t2) 
		if (t1>t2) 
			if (eq[t1]==0) {
				eq[t1] = t2;
				return t2;
			}
			else t1=eq[t1];
		else 
			if (eq[t2]==0) {
				eq[t2] = t1;
				return t1;
			}
			else t2=eq[t2];
	return t1;
    }
}
