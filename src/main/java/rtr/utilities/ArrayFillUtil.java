package rtr.utilities;

import java.util.Arrays;

public class ArrayFillUtil {

	/**
	 * Sets every cell of a grid to the value.
	 */
	public static void fill(byte[][] array, byte value) {
		for(byte[] row : array)
			Arrays.fill(row, value);
	}
}
