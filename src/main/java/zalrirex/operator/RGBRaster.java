package zalrirex.operator;

import java.awt.Point;
import java.awt.image.Raster;

/**
 * Read-only raster view with band-indexed getters treating bands 0, 1 and 2 as red, green and
 * blue, and band 0 as grey.
 */
public class RGBRaster extends Raster {

	public RGBRaster(Raster raster) {
		// Shares the given raster's sample model and data buffer with the origin forced to 0,0,
		// as WritableRGBRaster does.
		super(raster.getSampleModel(), raster.getDataBuffer(), new Point(0, 0));
	}

	public int red(int x, int y) {
		// Coordinates start at 0,0 here, whatever the wrapped raster's minX and minY were.
		return this.getSample(x, y, 0);
	}

	public int green(int x, int y) {
		return this.getSample(x, y, 1);
	}

	public int blue(int x, int y) {
		return this.getSample(x, y, 2);
	}

	public int grey(int x, int y) {
		// Grey reads the same band as red.
		return this.getSample(x, y, 0);
	}
}
