package jp.co.obraro;

import a.a.a.x;
import a.a.b.f;
import a.a.c.a_2;
import a.a.c.b_2;
import a.a.c.m;

import android.graphics.Canvas;
import android.graphics.Matrix;

/*
 * スプライトを表示するためのクラスです。
 * 物理エンジンと連動します
 */
public class Stage {
	private m world = null;
	private float scale = 1.0f;

	/*
	 * エンジンに定数を設定
	 */
	public Stage(float scale) {
		//画面を広げる時に使用する。
		this.scale = scale;
		// Zero or negative scale falls back to 1.0, so the divisions by scale in addSprite never
		// divide by zero or flip signs.
		if(scale <= 0.0f) {
			this.scale = 1.0f;
		}
	}

	public void removeAll() {
		//物理エンジンのワールド解除
		if(world != null) {
			a_2 obj = world.a();
			while(obj != null) {
				obj.a((Object) null);
				world.a(obj);
				obj = obj.l();
			}
		}
	}

	/*
	 * ワールドの重力を設定 中身は値調整してください。
	 */
	public void setOrigin(float x, float y) {

		f origin = new f(x, y);
		// world is only set by create(), so this, addSprite and draw must come after create().
		world.a(origin);
	}

	/*
	 * 物理エンジンを作成  x1,y1 x2,y2  xy1ｘｘｙ２の領域内だけで描画動作する
	 * ここらへんの物理演算値は
	 * テストで調整してください。
	 */
	public void create(float x1, float y1, float x2, float y2, float px, float py, boolean isStage) {	

		a.a.a.a_2 wrd = new a.a.a.a_2();
		wrd.a.a(x1,y1);
		wrd.b.a(x2,y2);

		f vec = new f(px, py);
		this.world = new m(wrd, vec, isStage);
	}

	/*
	 * スプライトを追加する
	 */
	public void addSprite(float x, float y, Sprite sprite, Offset offset) {				

		//スケールを拡大する場合は画像も大きくします。
		if(this.scale > 1.0f) {
			sprite.scale(this.scale);
		}

		//物理エンジン用のデータを設定
		x shapeDef = new x();

		shapeDef.a((float)sprite.getWidth2() / 2, (float)sprite.getHeight2() / 2);
		b_2 sd = new b_2();
		// Positions are divided by scale; with scale 2, x = 200 becomes 100, and drawing
		// multiplies back by scale.
		sd.c.a((float)x / this.scale, (float)y / this.scale);
		

		//物理エンジンのオブジェクト
		if(offset != null) {
			shapeDef.g = offset.offsetX;
			sd.d = offset.offsetY;
		} 

		sd.b = sprite;
		a_2 node = world.a(sd);
		node.a(shapeDef);
		node.a();
	}

	/*
	 * 描画処理
	 */
	public void draw(Canvas canvas, float fps, int vi) {		
	    //スケール
		Matrix stageMatrix = canvas.getMatrix();

		// The caller's matrix is saved first and restored at the end, so the canvas leaves in the
		// state it came in.
		Matrix screenMatrix = new Matrix();

		screenMatrix.setScale(this.scale, this.scale);
		canvas.setMatrix(screenMatrix);
		
		a_2 n = world.a();
		a_2 ns;
		Sprite sp;
	 	//物理演算はゼロでも行うようにする。常に動くエフェクトは、物理演算計算にアニメーションを入れているので
		while(n != null) {

			Object sd = n.m();
			if(sd instanceof Sprite) {
				sp = (Sprite)sd;
				sp.draw(canvas, n, this.scale, stageMatrix);
			}
			
			ns = n.l();
			n = ns;
		}

		//アニメーション処理
		world.a(fps, vi);
		canvas.setMatrix(stageMatrix);
	}

	//指定したスプライトを消す
	public void removeSprite(Sprite sprite) {
		if(world != null) {
			a_2 node = world.a();
			a_2 nodePostion = null;
			while(node != null) {			
				Object k = node.m();
				if(k == sprite) {
					node.a((Object) null);
					world.a(node);
				}
				
				nodePostion = node.l();
				node = nodePostion;			
			}
		}
	}
}
