package rtr;

import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

/**
 * Loads the game's images from the class path, kept pixel sharp when scaled.
 */
public class ImageLoader {

	public static Image getImage(String path) throws SlickException {
		return new Image(path, false, Image.FILTER_NEAREST);
	}
}
