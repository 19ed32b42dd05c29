/*
 * One shared Random; nextInt throws IllegalArgumentException unless n is positive.
 */
package jp.co.framework.android.game.util;

import java.util.Random;

public class RandomUtil {

	private static final Random random = new Random();

	/*
	 * 0 以上 n 未満の乱数
	 */
	public static int nextInt(int n) {
		return random.nextInt(n);
	}
}
