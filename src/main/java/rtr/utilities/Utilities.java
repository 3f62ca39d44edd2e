package rtr.utilities;

import java.util.Random;

public class Utilities {

	private static final Random random = new Random();

	private static long timer;

	/**
	 * A random number from 0 to n - 1.
	 */
	public static int randomInt(int n) {
		return random.nextInt(n);
	}

	/**
	 * A random number from min to max, both included.
	 */
	public static int randomInt(int min, int max) {
		return min + random.nextInt(max - min + 1);
	}

	/**
	 * True when x, y lies outside a grid of the given width and height.
	 */
	public static boolean isOutOfBounds(int width, int height, int x, int y) {
		return x < 0 || y < 0 || x >= width || y >= height;
	}

	public static void startTimer() {
		timer = System.nanoTime();
	}

	/**
	 * Prints the label and the milliseconds since startTimer when they are over the cap.
	 */
	public static void endTimer(String label, int cap) {
		long elapsed = (System.nanoTime() - timer) / 1000000;
		if(elapsed > cap)
			System.out.println(label + elapsed);
	}
}
