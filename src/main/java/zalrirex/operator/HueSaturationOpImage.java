package zalrirex.operator;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import javax.media.jai.ImageLayout;
import javax.media.jai.UntiledOpImage;

/**
 * Draws a hue-saturation diagram: a 256x256 background colored with hue growing to the right and
 * HSI saturation growing upward, with each source pixel plotted as a black dot at its (hue,
 * saturation), as ChromaticityOpImage draws the r-g diagram.
 */
public class HueSaturationOpImage extends UntiledOpImage {

	public HueSaturationOpImage(RenderedImage source, ImageLayout layout) {
		super(source, null, layout);
	}

	protected void computeImage(Raster[] sources, WritableRaster dest, Rectangle destRect) {
		RGBRaster r2 = new RGBRaster(sources[0]);
		WritableRGBRaster d2 = new WritableRGBRaster(dest);

		// background: full brightness color of the hue and saturation; row 0 is saturation 1
		for (int y = 0; y < 256; y++)
			for (int x = 0; x < 256; x++) {
				// Dividing x by 256 keeps the hue below 1 (x = 255 gives 0.996). (255-y)/255 puts
				// saturation 1 on row 0 and 0 on row 255.
				int rgb = Color.HSBtoRGB(x/256f, (255-y)/255f, 1f);
				d2.setRGB(x, y, (rgb>>16) & 0xff, (rgb>>8) & 0xff, rgb & 0xff);
			}

		// The loops run over the source's size, not the 256x256 destination.
		for (int y = 0; y < r2.getHeight(); y++)
			for (int x = 0; x < r2.getWidth(); x++) {
				double[] hs = HSISegmentOpImage.hueSaturation(r2.red(x, y), r2.green(x, y), r2.blue(x, y));
				// Truncating hue*256 gives columns 0..255 while hue is below 1. Rounding
				// saturation*255 maps 1 to row 0 and 0 to row 255, as in the background.
				d2.setGrey((int)(hs[0]*256), 255 - (int)Math.round(hs[1]*255), WritableRGBRaster.BLACK);
			}
	}
}
