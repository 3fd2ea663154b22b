/*
 * Draws a random Color from one shared Random, each channel independently.
 */
package com.valnoza.util;

import java.awt.Color;
import java.util.Random;

public final class RandomColor {

	private static final Random random = new Random();

	/**
	 * 生成随机颜色，每个分量在[fc, bc)之间，超出255的按255计
	 */
	public static Color getRandomColor(int fc, int bc) {
		if (fc > 255) {
			fc = 255;
		}
		if (bc > 255) {
			bc = 255;
		}
		// nextInt needs bc greater than fc after clamping, e.g. 200 and 300 give channels from 200
		// to 254.
		int r = fc + random.nextInt(bc - fc);
		int g = fc + random.nextInt(bc - fc);
		int b = fc + random.nextInt(bc - fc);
		return new Color(r, g, b);
	}
}
