/*
 * Wraps a Sprite that fades out after a set number of frames. Each isFinished call counts one
 * frame. Once maxFrames is reached, each further call lowers the fill paint's alpha by 32 until it
 * reaches 0, and then isFinished returns true. A negative maxFrames never fades.
 */
package jp.co.rentarex.android.livewallpaper.tfarclwp01;

import jp.co.obraro.Sprite;

public class FadingSprite {

	private int frameCount = 0;
	private int maxFrames = -1;
	private Sprite sprite = null;

	public FadingSprite(float width, float height, int maxFrames) {
		this.sprite = new Sprite(width, height);
		this.frameCount = 0;
		this.maxFrames = maxFrames;
	}

	/*
	 * カウンタとアルファ値を操作
	 */
	private boolean fade() {
		if (maxFrames >= 0) {
			frameCount++;

			if (frameCount >= maxFrames) {
				if (fadeStep() == true) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean fadeStep() {
		int alpha = this.sprite.getFillPaint().getAlpha();
		// Starting from 255 this takes eight calls: 223, 191 and so on down to 31, and then the
		// result is clamped to 0.
		alpha = alpha - 32;

		//最小値ガード
		alpha = (alpha < 0) ? 0 : alpha;

		this.sprite.getFillPaint().setAlpha(alpha);
		if (alpha <= 0) {
			return true;
		}
		return false;
	}

	/*
	 * 画面描画用のスプライトを取得
	 */
	public Sprite getSprite() {
		return this.sprite;
	}

	
	/*
	 * 画面から消えたかどうか？
	 */
	public boolean isFinished() {
		
		return fade();
	}

	
	/*
	 * 削除するときに関連するオブジェクトを開放する
	 */
	public void release() {		
		this.sprite.release();
		this.sprite = null;
	}
}
