/*
 * A frame sequence with a counter; Sprite wraps its own frame counter at limit.
 */
package jp.co.peldanex.model;

public class AnimationState {

	/*
	 * 描画用の連番画像
	 */
	public FrameLayer[] frames;

	

	/*
	 * 現在フレーム
	 */
	public int count;

	/*
	 * フレーム上限値
	 */
	public int limit;

	
	/*
	 * フレームカウント
	 */
	public void increment() {
		this.count++;
	}
	
	public void reset() {
		this.count = 0;
	}
}
