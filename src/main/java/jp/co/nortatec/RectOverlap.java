/*
 * Tests whether point (x, y) lies inside a rectangle with its edges included, so x == right still
 * counts.
 */
package jp.co.nortatec;

public class RectOverlap {

	/*
	 * 点が矩形の内側にあるかどうかの判定関数。
	 */
	public static boolean overlaps(float left, float top, float right, float bottom, float x, float y) {
		if(top > y) {
			return false;
		}
		if(bottom < y) {
			return false;
		}
		if(left > x) {
			return false;
		}
		if(right < x) {
			return false;
		}
		return true;
	}
}
