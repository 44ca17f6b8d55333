/*
 * Wraps a writable raster for writing by color: red, green and blue go to bands 0, 1 and 2, a grey
 * value fills every band, and setRGB rewrites the first three samples of one pixel. The wrapping
 * constructor reuses the given raster's sample model and data buffer, so writes reach that
 * raster's storage.
 */
package zalrirex.operator;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class WritableRGBRaster extends WritableRaster {
	
	public static final int BLACK = 0;
	public static final int WHITE = 255;

	protected WritableRGBRaster(SampleModel sampleModel, DataBuffer dataBuffer, Point origin) {
		super(sampleModel, dataBuffer, origin);
	}

	protected WritableRGBRaster(SampleModel sampleModel, DataBuffer dataBuffer, Rectangle aRegion, Point sampleModelTranslate, WritableRaster parent) {
		super(sampleModel, dataBuffer, aRegion, sampleModelTranslate, parent);
	}

	protected WritableRGBRaster(SampleModel sampleModel, Point origin) {
		super(sampleModel, origin);
	}
	
	/**
	 * The origin is fixed at (0,0), so x and y index the shared buffer from its corner whatever
	 * the wrapped raster's own minX and minY.
	 */
	public WritableRGBRaster(WritableRaster wRaster) {
		super(wRaster.getSampleModel(), wRaster.getDataBuffer(), new Point(0, 0));		
	}						
	
	public void setGrey(int x, int y, int value) {
		int bands = 0;
		
		// With several bands each gets the same value, so 128 gives (128, 128, 128) on a
		// three-band raster.
		if((bands = this.getNumBands()) != 1) {
			for(int i = 0; i < bands; i++) {
				this.setSample(x, y, i, value);
			}
		} else {
			this.setSample(x, y, 0, value);
		}		
	}
	
	public void setRed(int x, int y, int value) {
		this.setSample(x, y, 0, value);
	}
	
	public void setGreen(int x, int y, int value) {
		this.setSample(x, y, 1, value);
	}

	public void setBlue(int x, int y, int value) {
		this.setSample(x, y, 2, value);
	}
	
	public void setRGB(int x, int y, int r, int g, int b) {
		// setPixel takes as many samples as the raster has bands: any band after the third keeps its
		// value.
		int [] pixel = this.getPixel(x, y, (int[])null);
		
		pixel[0] = r;
		pixel[1] = g;
		pixel[2] = b;
		
		this.setPixel(x, y, pixel);
	}	
}
