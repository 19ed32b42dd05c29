/*
 * Loads resource images into Bitmaps, releases them, and draws them at a position without
 * rotation. loadBitmaps fills the caller's array slot by slot, so that array must be at least as
 * long as resIds; recycleBitmaps later frees those same slots.
 */
package jp.co.framework.android.game.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

/*
 * Bitmap の読み込み、解放、描画
 */
public class BitmapUtil {

	/*
	 * resIds の画像を同じ位置の bitmaps に読み込む
	 */
	public static void loadBitmaps(Resources res, int[] resIds, Bitmap[] bitmaps) {
		for(int i = 0; i < resIds.length; i++) {
			bitmaps[i] = loadBitmap(res, resIds[i]);
		}
	}

	public static Bitmap loadBitmap(Resources res, int resId) {
		return BitmapFactory.decodeResource(res, resId);
	}

	/*
	 * null の配列や要素はとばす
	 */
	public static void recycleBitmaps(Bitmap[] bitmaps) {
		if(bitmaps == null) {
			return;
		}
		for(int i = 0; i < bitmaps.length; i++) {
			if(bitmaps[i] != null) {
				bitmaps[i].recycle();
				// Nulling the slot makes a repeated recycleBitmaps call skip it instead of
				// recycling it again.
				bitmaps[i] = null;
			}
		}
	}

	public static void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y, Paint paint) {
		canvas.drawBitmap(bitmap, x, y, paint);
	}
}
