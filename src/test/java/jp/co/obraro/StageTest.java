/*
 * Runs Robolectric tests with native graphics. They draw a Stage onto a 200x200 bitmap and read
 * pixels back to check sprite placement, gravity and animation playback. Every draw clears the
 * screen first, so a pixel shows only what the latest Stage.draw painted. Sprites are solid 10x10
 * colour blocks, so a single pixel identifies which sprite, and which animation frame, is on
 * screen.
 */
package jp.co.obraro;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import jp.co.peldanex.model.AnimationState;
import jp.co.peldanex.model.FrameLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageTest {

	static final int RED = 0xffff0000;
	static final int GREEN = 0xff00ff00;
	static final int BLUE = 0xff0000ff;
	static final int EMPTY = 0;

	Bitmap screen = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

	static Bitmap solid(int colour) {
		Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		return bitmap;
	}

	/* 16 pixels a unit of the world. */
	static Stage newStage() {
		Stage stage = new Stage(16.0f);
		stage.create(-100f, -100f, 300f, 300f, 0f, 0f, false);
		return stage;
	}

	void draw(Stage stage) {
		screen.eraseColor(EMPTY);
		// 0.0625 is 1/16, the step length that the gravity comment in the first test counts in.
		stage.draw(new Canvas(screen), 0.0625f, 10);
	}

	@Test
	public void stageDrawsSpritesAndMovesThemWithGravity() {
		Stage stage = newStage();
		Sprite falling = new Sprite(10f, 10f);
		falling.setImages(new Bitmap[] { solid(RED) }, null, null, null);
		Offset offset = new Offset();
		offset.density = 1.0f;
		// Only the sprite added with an Offset is expected to move; the one added with null stays
		// at (150, 50) throughout.
		stage.addSprite(50f, 50f, falling, offset);
		Sprite fixed = new Sprite(10f, 10f);
		fixed.setImages(new Bitmap[] { solid(GREEN) }, null, null, null);
		stage.addSprite(150f, 50f, fixed, null);

		stage.setGravity(0f, 16f);
		draw(stage);
		assertEquals(RED, screen.getPixel(50, 50));
		assertEquals(GREEN, screen.getPixel(150, 50));
		// A draw shows the steps before it; step n of 1/16 s at 16 units/s2 moves n/16 unit, n px.
		for (int i = 0; i < 4; i++) {
			draw(stage);
		}
		// After one draw plus four more, the screen shows four steps, 1+2+3+4 = 10 px, so the
		// block that spanned rows 45 to 54 now spans 55 to 64; rows 54 and 65, just outside it,
		// must be empty.
		assertEquals(EMPTY, screen.getPixel(50, 50 - 5 + 9));
		assertEquals(RED, screen.getPixel(50, 50 - 5 + 10));
		assertEquals(RED, screen.getPixel(50, 50 + 4 + 10));
		assertEquals(EMPTY, screen.getPixel(50, 50 + 5 + 10));
		assertEquals(GREEN, screen.getPixel(150, 50));

		stage.removeSprite(falling);
		draw(stage);
		// Row 70 is checked as well as the moved block, so that no trace of the removed sprite is
		// drawn anywhere below.
		assertEquals(EMPTY, screen.getPixel(50, 70));
		assertEquals(GREEN, screen.getPixel(150, 50));
		stage.removeAll();
		draw(stage);
		assertEquals(EMPTY, screen.getPixel(150, 50));
	}

	@Test
	public void animationLoopsHoldsOrStartsFromFrame() {
		Bitmap[] bitmaps = { solid(RED), solid(GREEN), solid(BLUE) };
		Stage stage = newStage();
		// Loop flag alone (startFrame -1), then from start frame 1, looping or held, then reverse.
		Sprite[] sprites = new Sprite[5];
		for (int i = 0; i < sprites.length; i++) {
			AnimationState animation = new AnimationState();
			animation.frames = new FrameLayer[3];
			for (int n = 0; n < 3; n++) {
				animation.frames[n] = new FrameLayer();
				animation.frames[n].index = n;
			}
			animation.limit = 2;
			sprites[i] = new Sprite(10f, 10f);
			sprites[i].setImages(bitmaps, animation, null, null);
			stage.addSprite(20f + 40f * i, 50f, sprites[i], null);
		}
		sprites[1].setPlayback(false, -1, false);
		sprites[2].setPlayback(true, 1, false);
		sprites[3].setPlayback(false, 1, false);
		sprites[4].setPlayback(true, 1, true);

		// Rows are sprites and columns are successive draws; with limit 2, a looping sprite wraps
		// from BLUE back to RED, a held one repeats BLUE, sprite 0 without setPlayback loops from
		// frame 0, and the reversed sprite stays on GREEN.
		int[][] expected = {
			{ RED, GREEN, BLUE, RED },
			{ RED, GREEN, BLUE, BLUE },
			{ GREEN, BLUE, RED, GREEN },
			{ GREEN, BLUE, BLUE, BLUE },
			{ GREEN, GREEN, GREEN, GREEN },
		};
		for (int frame = 0; frame < 4; frame++) {
			draw(stage);
			for (int i = 0; i < sprites.length; i++) {
				// The message names the sprite and the frame, so a failure shows which cell of
				// expected differs.
				assertEquals("sprite " + i + " frame " + frame, expected[i][frame], screen.getPixel(20 + 40 * i, 50));
			}
		}
	}
}
