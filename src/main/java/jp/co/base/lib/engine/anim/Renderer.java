/*
 * Draws sprite rectangles and bitmaps onto an Android Canvas, rotating each bitmap about a pivot
 * without leaving the rotation on the canvas. The looping drawAnimation draws the AnimationState's
 * current count through the frame-indexed overload and then advances that shared state, so each
 * call both renders a frame and steps the animation.
 */
package jp.co.base.lib.engine.anim;

import jp.co.peldanex.model.AnimationState;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/*
 * スプライトの矩形と画像を描画する
 */
public class Renderer {

	/*
	 * paint が null なら何も描かない
	 */
	public static void drawRect(Canvas canvas, float left, float top, float right, float bottom, Paint paint) {
		if(paint != null) {
			canvas.drawRect(left, top, right, bottom, paint);
		}
	}

	/*
	 * (px, py) を中心に angle 度回転して (x, y) に描く
	 */
	public static void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float angle, float px, float py, Paint paint) {
		// save and restore bracket the rotation so that it applies only to this bitmap and not to
		// later draws on the same canvas.
		canvas.save();
		canvas.rotate(angle, px, py);
		canvas.drawBitmap(bitmap, x, y, paint);
		canvas.restore();
	}

	/*
	 * 現在フレームを描いて進める。limit を越えたら loop なら 0 に戻し、そうでなければ limit で止める
	 */
	public static void drawAnimation(Canvas canvas, AnimationState animation, float x, float y, Bitmap[] bitmaps, boolean loop, float angle, float px, float py, Paint paint) {
		// The frame is drawn before the count is incremented, so the first call shows frame 0;
		// without loop the count is pinned at limit, so the last frame repeats.
		drawAnimation(canvas, animation, x, y, bitmaps, animation.count, angle, px, py, paint);
		animation.increment();
		if(animation.count > animation.limit) {
			if(loop) {
				animation.reset();
			} else {
				animation.count = animation.limit;
			}
		}
	}

	/*
	 * frame 番目の画像を (x, y) を中心に描く
	 */
	public static void drawAnimation(Canvas canvas, AnimationState animation, float x, float y, Bitmap[] bitmaps, int frame, float angle, float px, float py, Paint paint) {
		// frame selects a FrameLayer, whose index selects the bitmap, so both must lie inside
		// their arrays; getWidth()/2 is integer division, so an 11 px wide bitmap is shifted left
		// by 5, not 5.5.
		Bitmap bitmap = bitmaps[animation.frames[frame].index];
		drawBitmap(canvas, bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2, angle, px, py, paint);
	}
}
