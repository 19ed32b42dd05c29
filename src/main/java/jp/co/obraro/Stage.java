/*
 * Ties a JBox2D world to Sprite drawing. create builds the world, and addSprite turns each Sprite
 * into a box body that carries the sprite as user data. draw renders each sprite body and then
 * steps the world. create must run before setGravity, addSprite or draw, because they use world
 * without a null check.
 */
package jp.co.obraro;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

import android.graphics.Canvas;
import android.graphics.Matrix;

/*
 * スプライトを表示するためのクラスです。
 * 物理エンジンと連動します
 */
public class Stage {
	private World world = null;
	private float scale = 1.0f;

	/*
	 * エンジンに定数を設定
	 */
	public Stage(float scale) {
		//画面を広げる時に使用する。
		this.scale = scale;
		// A zero or negative scale falls back to 1, so the later divisions by scale stay defined.
		if(scale <= 0.0f) {
			this.scale = 1.0f;
		}
	}

	public void removeAll() {
		//物理エンジンのワールド解除
		if(world != null) {
			Body obj = world.getBodyList();
			while(obj != null) {
				obj.setUserData(null);
				world.destroyBody(obj);
				obj = obj.getNext();
			}
		}
	}

	/*
	 * ワールドの重力を設定 中身は値調整してください。
	 */
	public void setGravity(float x, float y) {

		Vec2 origin = new Vec2(x, y);
		world.setGravity(origin);
	}

	/*
	 * 物理エンジンを作成  x1,y1 x2,y2 は JBox2D 2.1 のワールドに境界がないので使わない
	 * ここらへんの物理演算値は
	 * テストで調整してください。
	 */
	public void create(float x1, float y1, float x2, float y2, float gravityX, float gravityY, boolean sleep) {	

		Vec2 gravity = new Vec2(gravityX, gravityY);
		this.world = new World(gravity, sleep);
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
		FixtureDef shapeDef = new FixtureDef();
		PolygonShape box = new PolygonShape();
		box.setAsBox(sprite.getWidth() / 2, sprite.getHeight() / 2);
		shapeDef.shape = box;
		BodyDef bodyDef = new BodyDef();
		// Positions arrive in pixels and are divided by scale, so with scale 2 a sprite added at
		// (100, 60) sits at (50, 30) in the world.
		bodyDef.position.set(x / this.scale, y / this.scale);
		

		//物理エンジンのオブジェクト
		if(offset != null) {
			shapeDef.density = offset.density;
			bodyDef.angle = offset.angle;
		} 

		// The sprite stored as user data is how draw and removeSprite find it again.
		bodyDef.userData = sprite;
		Body node = world.createBody(bodyDef);
		node.createFixture(shapeDef);
		// 密度のある物体だけが動き、ほかは固定
		if(shapeDef.density > 0.0f) {
			// Without an Offset the density stays 0, so the body keeps its default static type.
			node.setType(BodyType.DYNAMIC);
		}
	}

	/*
	 * 描画処理
	 */
	public void draw(Canvas canvas, float timeStep, int iterations) {		
	    //スケール
		Matrix stageMatrix = canvas.getMatrix();

		Matrix screenMatrix = new Matrix();

		// Sprites draw under this scaled matrix. The earlier matrix is passed to each sprite for
		// its images and is put back after the world steps.
		screenMatrix.setScale(this.scale, this.scale);
		canvas.setMatrix(screenMatrix);
		
		Body n = world.getBodyList();
		Sprite sp;
	 	//物理演算はゼロでも行うようにする。常に動くエフェクトは、物理演算計算にアニメーションを入れているので
		while(n != null) {

			Object userData = n.getUserData();
			if(userData instanceof Sprite) {
				sp = (Sprite)userData;
				sp.draw(canvas, n, this.scale, stageMatrix);
			}
			
			n = n.getNext();
		}

		//アニメーション処理
		world.step(timeStep, iterations, iterations);
		canvas.setMatrix(stageMatrix);
	}

	//指定したスプライトを消す
	public void removeSprite(Sprite sprite) {
		if(world != null) {
			Body node = world.getBodyList();
			while(node != null) {			
				Object k = node.getUserData();
				// The match is by reference, and each body holding this sprite is destroyed.
				if(k == sprite) {
					node.setUserData(null);
					world.destroyBody(node);
				}
				
				node = node.getNext();			
			}
		}
	}
}
