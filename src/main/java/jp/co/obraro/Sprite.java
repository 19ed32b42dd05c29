/*
 * Draws one physics body. First it draws a box outline of the sprite's size, centred on the body.
 * Then it draws either an animation frame or a single bitmap at the body position times the stage
 * scale, turned by the body angle. Stage.addSprite sizes the body from getWidth and getHeight and
 * calls draw on every frame. setImages supplies the images and paints, and setPlayback picks
 * between looping playback and a stepped frame counter kept in startFrame.
 */
package jp.co.obraro;

import jp.co.base.lib.engine.anim.Renderer;
import jp.co.peldanex.model.AnimationState;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class Sprite {
	private float left = 0.0f;
	private float top =  0.0f;
	private float right = 0.0f;
	private float bottom = 0.0f;
	private float width = 1.0f;
	private float height = 1.0f;
	private Bitmap[] bitmaps = null;
	private AnimationState animation = null;
	private Paint strokePaint = null;
	private Paint fillPaint = null;
	private boolean loop = true;
	private int startFrame = -1;
	private boolean reverse = false;

	/**
	 * The box is centred on the origin, so a 40 by 20 sprite spans -20..20 and -10..10.
	 */
	public Sprite(float w, float h) {
		
		float halfWidth = w / 2;
		float halfHeight = h / 2;
		this.left = -halfWidth;
		this.top = -halfHeight;
		this.right = halfWidth;
		this.bottom = halfHeight;
		this.width = w;
		this.height = h;
		this.loop = true;
		this.startFrame = -1;
		this.reverse = false;

		bitmaps = null;
		this.animation = null;
		this.strokePaint = null;
		this.fillPaint = null;
	}

	public Paint getFillPaint() {
		return fillPaint;
	}

	//スケールを設定。
	public void scale(float scale) {
		//キャンバスを縮小した場合に使う
		this.width = this.width / scale;
		this.height = this.height / scale;
		// The bounds are rebuilt from the new size: with scale 2, a sprite 40 wide becomes 20 wide
		// and spans -10..10.
		float halfWidth = this.width / 2;
		float halfHeight = this.height / 2;
		this.left = -halfWidth;
		this.top = -halfHeight;
		this.right = halfWidth;
		this.bottom = halfHeight;
	}

	
	/*
	 * 描画実行
	 */
	public void draw(Canvas canvas, Body node, float scale, Matrix stage) {

		Matrix canvasMatrix = canvas.getMatrix();

		//スプライト座標をキャンバススケールに合わせ拡大。
		Vec2 position = node.getPosition();
		Matrix mtr = new Matrix();
		mtr.setTranslate(position.x, position.y);


		//オフセットの回転をセット
		float radians = node.getAngle();
		float angle = (float)Math.toDegrees(radians);
		angle = angle % 360;		

		Matrix rotate = new Matrix();
		rotate.setRotate(angle);
		// Rotation applies first, then the move to the body position, then the current canvas
		// matrix, so the outline turns around the body.
		mtr.preConcat(rotate);
		mtr.postConcat(canvasMatrix);
		canvas.setMatrix(mtr);
		
		//オプジェクト矩形
		Renderer.drawRect(canvas, this.left, this.top, this.right, this.bottom, this.strokePaint);
		//元の大きさに戻し
		canvas.setMatrix(stage);


		// Images are drawn under the stage's unscaled matrix, so positions are scaled by hand: a
		// body at (10, 5) with scale 2 draws at (20, 10).
		if(bitmaps != null) {
			//表示するための物理エンジンの座標をキャびすスケールに合わせ拡大。
			float sx = node.getPosition().x * scale;
			float sy = node.getPosition().y * scale;

		 	//使いまわしができない
		 	if(this.animation != null) {
			 	// A negative startFrame leaves the choice of frame to the renderer with the loop
			 	// flag. Otherwise the given frame is drawn, and the counter moves on after each
			 	// call unless reverse is set.
			 	if(this.startFrame < 0) {
			 		Renderer.drawAnimation(canvas, this.animation, sx, sy, bitmaps, this.loop, angle, sx, sy, fillPaint);			 				 		
			 	} else {
					Renderer.drawAnimation(canvas, this.animation, sx, sy, bitmaps, this.startFrame, angle, sx, sy, fillPaint);				 

				 	if(this.reverse == false) {
						this.startFrame++;
						// Past limit the counter wraps to 0 when looping, or else stays on limit;
						// with limit 3 it runs 0, 1, 2, 3, 0.
						if(this.startFrame > this.animation.limit) {
							if(this.loop == true) {
								this.startFrame = 0;
							} else {
								//終了。reverseがいるかも。
								this.startFrame = this.animation.limit;
							}
						}
					}
			 	}//if
		 	} else {
		 		if(bitmaps[0] != null) {
		 			// Without an animation only the first bitmap is drawn, centred on the body
		 			// position.
		 			Renderer.drawBitmap(canvas, bitmaps[0], sx - bitmaps[0].getWidth() / 2, sy - bitmaps[0].getHeight() / 2, angle, sx, sy, fillPaint);
		 		}
		 	}//if
		}

		//次の描画のため戻す
		canvas.setMatrix(canvasMatrix);
	}

	//画像を操る変数をセット
	public void setPlayback(boolean loop, int startFrame, boolean reverse) {
		this.loop = loop;
		this.startFrame = startFrame;
		this.reverse = reverse;
	}

	public void setImages(Bitmap[] bitmaps, AnimationState animation, 
		Paint strokePaint, Paint fillPaint) {
		this.bitmaps = bitmaps;
		this.animation = animation;
		this.strokePaint = strokePaint;

		if(this.strokePaint != null) {
			// The passed paint itself is changed: stroke style and a stroke width of at least 1.
			this.strokePaint.setStyle(Paint.Style.STROKE);			
			if(this.strokePaint.getStrokeWidth() <= 0) {
				this.strokePaint.setStrokeWidth(1.0f);
			}
		}
		this.fillPaint = fillPaint;
	}

	public float getWidth() {
		return this.width;
	}

	public float getHeight() {
		return this.height;
	}

	public void release() {
		this.fillPaint = null;
		this.strokePaint = null;
		this.animation = null;
		this.bitmaps = null;
	}
}
