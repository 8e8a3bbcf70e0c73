import java.awt.Image;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * Transforms an image base on specific criteria such as resizing to screenSize or zoom in/out
 *
 */
public class ImageScale {
	
	/**
	 * Reference variables to determine either zooming in or out to change image size
	 */
	static public final boolean ZOOM_IN = false;
	/**
	 * These values match the zoomOut argument of zoomImage, so they can be passed straight in.
	 */
	static public final boolean ZOOM_OUT = true;
	static public final int ZOOM_AMOUNT = 10;
	static private final int ORIGINAL_IMAGE = 1;
	static private final double PERCENT_DIVIDE = 100;
	
	/**
	 * Holds current zoom percent
	 */
	static private double percent;

	/**
	 * Reads in the default image to the ImageIcon
	 * @param defaultDir
	 * @return image
	 */
	public static ImageIcon getImage(File defaultDir) {
		return new ImageIcon(defaultDir.toString());				
	}
	
	/**
	 * Scales an image one zoom step in or out
	 * 
	 * @param currentFile
	 * @param iWidth
	 * @param iHeight
	 * @param zoomedAmount
	 * @param zoomOut
	 * @return the scaled image
	 */
	public static Image zoomImage(Image currentFile, int iWidth, int iHeight, int zoomedAmount, boolean zoomOut) {
		
		Image updatedImage = null;
		
		// This local percent shadows the static field, so zooming leaves getZoomPercent unchanged.
		double magImage = 0.0; double percent = 0.0;
		
		// Zoom out of Image
		if (zoomOut)
			percent = zoomedAmount - ZOOM_AMOUNT;
		// Zoom in on image
		else
			percent = zoomedAmount + ZOOM_AMOUNT;
		
		// From 100, one step in gives 110 and a factor of 1.1, so 800 by 600 becomes 880 by 660.
		magImage = percent/PERCENT_DIVIDE;
		
		// An exact factor of 1.0 returns the image as given, unscaled.
		if (magImage == ORIGINAL_IMAGE)
			updatedImage = currentFile;
		else 
			updatedImage = currentFile.getScaledInstance((int)(iWidth * magImage), (int)(iHeight * magImage), Image.SCALE_FAST);
		
		return updatedImage;
	}
		
		
	
	/**
	 * Calculates the image size and resizes it to fill the screen
	 * 
	 * @param currentFile
	 * @param iHeight
	 * @param iWidth
	 * @param sHeight
	 * @param sWidth
	 * @return scaledImage
	 */
	
	public static Image fitToScreen(Image currentFile, int iHeight, int iWidth, int sHeight, int sWidth) {

		double magImage = 0.0;
		double newWidth = 0.0;
		double newHeight = 0.0;

		// The longer image side is matched to the same screen side first.
		if (iHeight > iWidth) {
			newHeight = sHeight;
			magImage = (double) sHeight / (double) iHeight;
			newWidth = iWidth * magImage;
		}
		else if (iHeight < iWidth) {	
			newWidth = sWidth;
			magImage = (double) sWidth / (double) iWidth;
			newHeight = iHeight * magImage;		
			}
		else if (iHeight == iWidth) {
			newHeight = sHeight;
			magImage = (double) sHeight / (double) iHeight;
			newWidth = iWidth * magImage;
		}

		if (newWidth > sWidth) {
			newWidth = sWidth;
			magImage = (double) sWidth / (double) iWidth;
			newHeight = iHeight * magImage;
		}
		else if (newHeight > sHeight) {
			newHeight = sHeight;
			magImage = (double) sHeight / (double) iHeight;
			newWidth = iWidth * magImage;
		}
				
		setZoomPercent(magImage);
		return currentFile.getScaledInstance((int)newWidth, (int)newHeight, Image.SCALE_FAST);
	}
	
	/**
	 * Sets the current zoom percent in a double value
	 * 
	 * @param noPercent
	 */
	public static void setZoomPercent(double noPercent) {
		
		// Stored as a percentage and truncated on reading, so 0.756 reads back as 75.
		percent = noPercent * 100;
	}
	
	/**
	 * Gets the current zoom percent as an int value
	 * 
	 * @return percent
	 */
	public static int getZoomPercent() {
		return (int) percent;
	}
}
