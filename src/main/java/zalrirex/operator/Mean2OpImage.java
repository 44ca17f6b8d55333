package zalrirex.operator;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Map;
import java.util.Vector;

import javax.media.jai.ImageLayout;
import javax.media.jai.PointOpImage;
import javax.media.jai.RasterAccessor;
import javax.media.jai.RasterFormatTag;

/**
 * Point operation that writes, per band and pixel, the integer mean of the same sample across all
 * sources.
 */
public class Mean2OpImage extends PointOpImage {
	public Mean2OpImage(Vector sources, ImageLayout layout,
			Map configuration, boolean cobbleSources) {
	    super(sources, layout, configuration, cobbleSources);
	}
	
	/**
	 * Performs "Mean" on an array of "tile" sources.
	 * @param sources   An array of Rasters and associated
	 *				 rectangles.
	 * @param dest      The tile containing the results
	 *				 of the "Mean" operation on the sources.
	 * @param destRect  The rectangle within the tile to
	 *				 be "Mean"ed.
	 */
	protected void computeRect(Raster[] sources,
			WritableRaster dest,
			Rectangle destRect) {
		
		// Retrieve format tags.
		int kSource = sources.length;
		// Every source is read over the rectangle mapped from source 0, so all sources are assumed
		// to share its geometry.
		Rectangle sourceRect = mapDestRect(destRect, 0);
		RasterFormatTag[] formatTags = getFormatTags();
		
		// Format tags hold one entry per source followed by the destination's tag, which is why
		// the destination uses index kSource.
		RasterAccessor[] sourceAccessors = new RasterAccessor[kSource];
		for (int k = 0; k < kSource; k++) {
			sourceAccessors[k] = new RasterAccessor(sources[k],
			sourceRect,
			formatTags[k],
			getSourceImage(k).getColorModel());
		}
		
		RasterAccessor destAccessor =
			new RasterAccessor(dest, destRect,
				formatTags[kSource], getColorModel());
		
		// Only byte and int destinations are computed; other types print a message and leave the
		// destination data as it was.
		switch (destAccessor.getDataType()) {
			case DataBuffer.TYPE_BYTE:
				System.out.println("Byte");
				byteLoop(sourceAccessors, destAccessor);
				break;
			case DataBuffer.TYPE_INT:
				System.out.println("Int");
				intLoop(sourceAccessors, destAccessor);
				break;
			default:
				String className = this.getClass().getName();
				System.err.println(className+" does not implement"+
						" computeRect for "+
						"short/float/double data.");
		}
		
		// When the accessor worked on a copy, results must be clamped and written back or the
		// raster never sees them.
		if (destAccessor.isDataCopy()) {
			destAccessor.clampDataArrays();
			destAccessor.copyDataToRaster();
		} 
	}
	
	/**
	 * Sums each band over all sources, then divides; division truncates, e.g. samples 10, 11 and
	 * 12 give 33 / 3 = 11.
	 */
	private void byteLoop(RasterAccessor[] sourceAccessors, 
			RasterAccessor destAccessor) {
		
		int width = destAccessor.getWidth();
		int height = destAccessor.getHeight();
		int bands = destAccessor.getNumBands();
		int kSources = sourceAccessors.length;
		int off_y, off_x;
		int pixel;
	    
		// Sums are kept as int per band and pixel; 8-bit samples cannot overflow until more than
		// about eight million sources.
		int [][] sum = new int[bands][width*height];
		
		byte [][] dstData = destAccessor.getByteDataArrays();
	      
		int [] dstBandOffsets = destAccessor.getBandOffsets();
		int dstPixelStride = destAccessor.getPixelStride();
		int dstScanlineStride = destAccessor.getScanlineStride();
	      
		for (int k = 0; k < kSources; k++) {
			byte [][] srcData = sourceAccessors[k].getByteDataArrays();
	       
			int[] srcBandOffsets = sourceAccessors[k].getBandOffsets();
			int srcPixelStride = sourceAccessors[k].getPixelStride();
			int srcScanlineStride = sourceAccessors[k].getScanlineStride();
	    	// The band count comes from the destination, so each source must have at least that
	    	// many bands.
	    	for (int b = 0; b < bands; b++) { // for each band
		    	byte[] srcDataBand = srcData[b];
		    	off_y = srcBandOffsets[b];
		    	for (int y = 0; y < height; y++) { // for each row
		    		off_x = off_y;
		    		for (int x = 0; x < width; x++) { // for each col. 
		    			// Masking with 0xff reads bytes as unsigned 0 to 255 instead of Java's
		    			// signed -128 to 127.
		    			pixel = srcDataBand[off_x] & 0xff;
		    			sum[b][y*width+x] += pixel;
		    			off_x += srcPixelStride;
		    		}
		    		off_y += srcScanlineStride;
	    		} 
	    	} // end for each band
		} // end for each source
		
		/* divide by kSources */
		for (int b = 0; b < bands; b++) { // for each band
			byte[] dstDataBand = dstData[b];
			off_y = dstBandOffsets[b];
			for (int y = 0; y < height; y++) { // for each row
				off_x = off_y;
				for (int x = 0; x < width; x++) { // for each col. 
					// The mean of unsigned bytes never exceeds 255, so the mask only reinterprets
					// the value for the byte cast.
					dstDataBand[off_x] = (byte)((sum[b][y*width+x] / kSources) & 0xff);
					off_x += dstPixelStride;
				}
				off_y += dstScanlineStride;
			} 
		} // end for each band
	}
	
	
	/**
	 * Same as byteLoop for int data, but sums of large int samples can overflow before the
	 * division.
	 */
	private void intLoop(RasterAccessor[] sourceAccessors,
			RasterAccessor destAccessor) {
		
	    int width = destAccessor.getWidth();
	    int height = destAccessor.getHeight();
	    int bands = destAccessor.getNumBands();
	    int kSources = sourceAccessors.length;

	    int off_y, off_x;
	    int pixel;
	    
	    int [][] sum = new int[bands][width*height];
	      
	    int [][] dstData = destAccessor.getIntDataArrays();
	      
	    int [] dstBandOffsets = destAccessor.getBandOffsets();
	    int dstPixelStride = destAccessor.getPixelStride();
	    int dstScanlineStride = destAccessor.getScanlineStride();
	    
	    for (int k = 0; k < kSources; k++) {
	    	int [][] srcData = sourceAccessors[k].getIntDataArrays();
	   
	    	int[] srcBandOffsets = sourceAccessors[k].getBandOffsets();
	    	int srcPixelStride = sourceAccessors[k].getPixelStride();
	    	int srcScanlineStride = sourceAccessors[k].getScanlineStride();
	
	    	for (int b = 0; b < bands; b++) { // for each band
	    		int[] srcDataBand = srcData[b];
	    		off_y = srcBandOffsets[b];
		    	for (int y = 0; y < height; y++) { // for each row
		    		off_x = off_y;
		    		for (int x = 0; x < width; x++) { // for each col. 
		    			pixel = srcDataBand[off_x];
		    			sum[b][y*width+x] += pixel;
		    			off_x += srcPixelStride;
		    		}
		    		off_y += srcScanlineStride;
	    		} 
	    	} // end for each band
	    } // end for each source
	    
	    /* divide by kSources */
	    for (int b = 0; b < bands; b++) { // for each band
	    	int[] dstDataBand = dstData[b];
	    	off_y = dstBandOffsets[b];
	    	for (int y = 0; y < height; y++) { // for each row
	    		off_x = off_y;
	    		for (int x = 0; x < width; x++) { // for each col. 
	    			// Integer division truncates toward zero, so negative means round up, e.g. -7
	    			// / 2 = -3.
	    			dstDataBand[off_x] = sum[b][y*width+x] / kSources;
	    			off_x += dstPixelStride;
	    		}
	    		off_y += dstScanlineStride;
	    	} 
	    } // end for each band
	}
}
