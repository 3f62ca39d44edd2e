package rtr.console;

import java.util.ArrayList;

import org.newdawn.slick.Graphics;

/**
 * Prints messages and keeps the banners shown across the screen.
 */
public class Console {

	/**
	 * Updates a banner keeps after it has faded out before it is dropped.
	 */
	private static final int BANNER_DECAY = 10;

	/**
	 * Height of one banner, so several stack without overlapping.
	 */
	private static final int BANNER_HEIGHT = 45;

	static ArrayList<ConsoleBanner> banners = new ArrayList<ConsoleBanner>();

	public static void out(String message, boolean print) {
		if(print)
			System.out.println(message);
	}

	public static void newBanner(String header, String subtitle) {
		banners.add(new ConsoleBanner(header, subtitle));
	}

	public static void update() {
		for(ConsoleBanner banner : banners)
			banner.update();
		banners.removeIf(banner -> banner.getDecayTick() > BANNER_DECAY);
	}

	public static void renderBanner(Graphics g) {
		for(int i = 0; i < banners.size(); i++)
			banners.get(i).render(i * BANNER_HEIGHT, g);
	}
}
