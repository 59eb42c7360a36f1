package com.alriria.util;

import java.util.Random;

/**
 * Random numbers between two bounds.
 */
public class RandomUtil {
	private static final Random random = new Random();

	/**
	 * A number from min to max, both included.
	 */
	public static int getRandomInt(int min, int max) {
		return getRandomInt(min, max, false);
	}

	/**
	 * A number from min up to max; max itself is included unless exclusiveMax is set.
	 */
	public static int getRandomInt(int min, int max, boolean exclusiveMax) {
		int range = exclusiveMax ? max - min : max - min + 1;
		return min + random.nextInt(range);
	}
}
