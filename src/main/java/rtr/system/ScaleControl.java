package rtr.system;

/**
 * Everything is drawn scaled up so the tiles keep their size on any display. Width and height are the
 * display's size divided by the scale.
 */
public class ScaleControl {

	/**
	 * The window size the game opens at.
	 */
	public static final int WINDOW_WIDTH = 1280;
	public static final int WINDOW_HEIGHT = 720;

	/**
	 * One step of scale for every 360 pixels of display height.
	 */
	private static final int SCALE_STEP = 360;

	private static int scale = WINDOW_HEIGHT / SCALE_STEP;
	private static int width = WINDOW_WIDTH / scale;
	private static int height = WINDOW_HEIGHT / scale;

	/**
	 * Derives the scale and the scaled size from the display's size in pixels.
	 */
	public static void setDisplaySize(int displayWidth, int displayHeight) {
		scale = Math.max(1, displayHeight / SCALE_STEP);
		width = displayWidth / scale;
		height = displayHeight / scale;
	}

	public static int getWidth() {
		return width;
	}

	public static int getHeight() {
		return height;
	}

	public static int getScale() {
		return scale;
	}
}
