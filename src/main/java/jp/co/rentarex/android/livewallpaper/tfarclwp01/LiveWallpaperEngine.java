/*
 * Runs the live wallpaper as a timed frame loop: updateFrame is posted on the shared handler
 * through EngineFrameTask about every 62 ms while the wallpaper is visible. Each frame registers
 * the accelerometer, consumes a tap stored by onCommand, updates gravity, draws the scene and then
 * applies any pending state change. All game data lives in static fields of TfarcLiveWallpaper01
 * that every method here reads and writes. State moves 0 to 1 to 2, one step per frame:
 * updateGravity requests the next state and drawScene applies it through changeState and
 * initState. State 1 loads the bitmaps and builds the stage and walls from the surface size known
 * at that moment, and state 2 draws the scene and spawns balls on taps.
 */
package jp.co.rentarex.android.livewallpaper.tfarclwp01;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.List;
import java.util.Vector;

import jp.co.framework.android.game.debug.Logger;
import jp.co.framework.android.game.graphics.BitmapUtil;
import jp.co.obraro.Offset;
import jp.co.obraro.Sprite;
import jp.co.obraro.Stage;
import jp.co.nortatec.RectOverlap;
import jp.co.framework.android.game.util.RandomUtil;

public class LiveWallpaperEngine extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener, SensorEventListener {
	
	/**
	 * Owning service; this engine writes its scale factors, background offset and launch intent,
	 * and reads its design size.
	 */
	final TfarcLiveWallpaper01 wallpaper;
	
	/**
	 * Set by onVisibilityChanged and cleared when the surface is destroyed; updateFrame reposts
	 * the next frame only while this is true.
	 */
	private boolean visible = false;
	/**
	 * Surface size in pixels from onSurfaceChanged; state 1 sizes the stage and the walls from
	 * these values.
	 */
	private float surfaceWidth = 0f;
	private float surfaceHeight = 0f;
	/**
	 * A single task instance is kept so that removeCallbacks cancels exactly the pending frame
	 * before a new one is posted.
	 */
	private final Runnable drawTask = new EngineFrameTask(this);
	
	public LiveWallpaperEngine(TfarcLiveWallpaper01 mainService, Resources resources) {
		// Engine is an inner class of WallpaperService, so it has to be bound to the outer service
		// instance.
		mainService.super();
		wallpaper = mainService;
		
		Logger.log("Engine : コンストラクタ");
		
		//	共通設定
		TfarcLiveWallpaper01.preferences = wallpaper.getSharedPreferences("jp.co.rentarex.android.livewallpaper.tfarclwp01", Context.MODE_PRIVATE);
		TfarcLiveWallpaper01.preferences.registerOnSharedPreferenceChangeListener(this);
		// A null key makes the listener only log, so startup does not clear balls or read the
		// background index here.
		onSharedPreferenceChanged(TfarcLiveWallpaper01.preferences, null);
		
		//	リソース
		TfarcLiveWallpaper01.resources = resources;
		
		//	初期化
		initResources(resources);
		
		// Seeds the frame timer, so the first updateFrame measures its elapsed time from
		// construction.
		TfarcLiveWallpaper01.frameStartMillis = System.currentTimeMillis();
	}
	
	/***
	 * センサーの有効化
	 */
	private void registerSensor()
	{
		//	センサー有効?
		if ( (!TfarcLiveWallpaper01.sensorRegistered) && (TfarcLiveWallpaper01.sensorManager != null) && (TfarcLiveWallpaper01.accelerometer != null) ) {
			// Only after a successful registration does the loop below re-fetch the sensor,
			// unregister and register again, repeating while that fails; nCount is tested after
			// its increment against 150, so there are at most 151 passes.
			TfarcLiveWallpaper01.sensorRegistered = TfarcLiveWallpaper01.sensorManager.registerListener(this, TfarcLiveWallpaper01.accelerometer,SensorManager.SENSOR_DELAY_GAME);
			if (TfarcLiveWallpaper01.sensorRegistered == true) {
				int nCount = 0;
				
				//	センサーを取り直して登録し直す(最大150回)
				do
				{
					List<Sensor> listSensors = TfarcLiveWallpaper01.sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
					
					// Cleared first, so an empty sensor list leaves the accelerometer null for the
					// re-registration.
					TfarcLiveWallpaper01.accelerometer = null;
					if (listSensors.size() > 0) {
						TfarcLiveWallpaper01.accelerometer = listSensors.get(0);
					}
					
					//unregisterListener
					TfarcLiveWallpaper01.sensorManager.unregisterListener(this);
					
					//registerListener
					TfarcLiveWallpaper01.sensorRegistered = TfarcLiveWallpaper01.sensorManager.registerListener(this, TfarcLiveWallpaper01.accelerometer, SensorManager.SENSOR_DELAY_GAME);
					
					nCount++;
				} while ((nCount <= 150) && (TfarcLiveWallpaper01.sensorRegistered == false));
			}
			
			Logger.log("###########################################################");
			Logger.log("checkSensor() : senRegisterFlg_ : " + TfarcLiveWallpaper01.sensorRegistered);
			Logger.log("###########################################################");
		} 
	}
	
	// Game - Start
	private void addBall(float x, float y) {
			// The new FadingSprite is appended to the list, and the lines below reach it as the
			// last element.
			TfarcLiveWallpaper01.balls.addElement(new FadingSprite(80.0f, 80.0f, 160));
			Offset offset = new Offset();
			offset.density = 1.0f;
			// The stage receives a random start angle from 0 to 359 through the Offset.
			offset.angle = RandomUtil.nextInt(360);
			TfarcLiveWallpaper01.stage.addSprite(x, y, TfarcLiveWallpaper01.balls.elementAt(TfarcLiveWallpaper01.balls.size()-1).getSprite(), offset);
			
			// Picks a random motif set; its bitmaps exist only after state 1 has loaded them.
			int motif = RandomUtil.nextInt(TfarcLiveWallpaper01.motifResIds.length);
			Paint paint = new Paint();
			TfarcLiveWallpaper01.balls.elementAt(TfarcLiveWallpaper01.balls.size()-1).getSprite().setImages(TfarcLiveWallpaper01.motifBitmaps[motif], null, null, paint);
			TfarcLiveWallpaper01.balls.elementAt(TfarcLiveWallpaper01.balls.size()-1).getSprite().setPlayback(true, 0, false); 
	}
	
	private void addWall(float x, float y, float w, float h) {
		// Walls are kept in their own list, apart from the fading balls.
		TfarcLiveWallpaper01.walls.addElement(new Sprite(w, h));
		// Walls are added with a null offset, unlike balls, which get density and angle.
		TfarcLiveWallpaper01.stage.addSprite(x, y, TfarcLiveWallpaper01.walls.elementAt(TfarcLiveWallpaper01.walls.size()-1), null);
	}
	
	private void initState(final int state) {
		switch (state) {
			case 0:
				Logger.log("initState() : 起動時");
				break;
				
			case 1:
				Logger.log("initState() : 起動後の初期化");
				
				//	センサーの初期化
				TfarcLiveWallpaper01.sensorRegistered = false;
				// Reached once, when the loop moves from state 0 to state 1; sensorRegistered is
				// reset so that registerSensor registers again.
				TfarcLiveWallpaper01.sensorManager = (SensorManager) wallpaper.getSystemService(Context.SENSOR_SERVICE);
				List<Sensor> listSensors = TfarcLiveWallpaper01.sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
				// With no accelerometer present, the field keeps its earlier value, which is null
				// after releaseResources, and registerSensor then skips registration.
				if (listSensors.size() > 0) {
					TfarcLiveWallpaper01.accelerometer = listSensors.get(0);
				}
				
				//	メモリ内に背景イメージを読み込む
				TfarcLiveWallpaper01.backgroundBitmaps = new Bitmap[TfarcLiveWallpaper01.backgroundResIds.length];
				BitmapUtil.loadBitmaps(TfarcLiveWallpaper01.resources, TfarcLiveWallpaper01.backgroundResIds, TfarcLiveWallpaper01.backgroundBitmaps);
				TfarcLiveWallpaper01.moreAppIconBitmap = BitmapUtil.loadBitmap(TfarcLiveWallpaper01.resources, R.drawable.icon_moreapp);
				
				//	メモリにテクスチャを読み込む
				TfarcLiveWallpaper01.motifBitmaps = new Bitmap[TfarcLiveWallpaper01.motifResIds.length][];
				for (int i = 0; i < TfarcLiveWallpaper01.motifResIds.length; ++i) {
					TfarcLiveWallpaper01.motifBitmaps[i] = new Bitmap[TfarcLiveWallpaper01.motifResIds[i].length];
					BitmapUtil.loadBitmaps(TfarcLiveWallpaper01.resources, TfarcLiveWallpaper01.motifResIds[i], TfarcLiveWallpaper01.motifBitmaps[i]);
				}
				
				// Create physics world
				TfarcLiveWallpaper01.stage = new Stage(40.0f);
				// World bounds reach 100 px past each surface edge; the gravity of (0, 9.8) set
				// here is replaced on every state-2 frame by updateGravity.
				TfarcLiveWallpaper01.stage.create(-100.0f, -100.0f, (100.0f+surfaceWidth), (100.0f+surfaceHeight), 0.0f, 9.8f, false);
				
				// Add walls
				TfarcLiveWallpaper01.walls = new Vector<Sprite>();
				// Each 20 px wall sits 10 px outside one surface edge, halfway along it; at width
				// 1080, for example, the right wall's x is 1090.
				addWall(-10.0f, (surfaceHeight/2), 20.0f, surfaceHeight); // Left
				addWall((surfaceWidth +10.0f), (surfaceHeight/2), 20.0f, surfaceHeight); // Right
				addWall((surfaceWidth/2), -10.0f, surfaceWidth, 20.0f); // Top
				addWall((surfaceWidth/2), (surfaceHeight +10.0f), surfaceWidth, 20.0f); // Bottom
				
				// A fresh empty list; handleTouch compares its size with maxSprites.
				TfarcLiveWallpaper01.balls = new Vector<FadingSprite>();
				break;
				
			case 2:
				Logger.log("initState() : ゲーム中");
				break;
		}
	}
	
	private void initResources(Resources resources) {
		Logger.log("Engine : init()");
		
		// Cap on live balls, checked in handleTouch before each addBall.
		TfarcLiveWallpaper01.maxSprites = 40;
		
		/* プリファレンスから保存した画面を取得 */
		if ( TfarcLiveWallpaper01.preferences != null ) {
			// The stored preference is a numeric string, and parseInt throws on anything else; the
			// default "0" selects the first background.
			TfarcLiveWallpaper01.backgroundIndex = Integer.parseInt(TfarcLiveWallpaper01.preferences.getString(wallpaper.getResources().getString(R.string.pre_key_del), "0"));
		}
		
		//	解放
		releaseResources();
		
		/* タッチ処理 */
		TfarcLiveWallpaper01.touched = false;
		// These are the same reset values that handleTouch writes after every frame.
		TfarcLiveWallpaper01.lastTouchX = 99999.0f;
		TfarcLiveWallpaper01.lastTouchY = 99999.0f;
		
		/* 画面切り替え */
		TfarcLiveWallpaper01.state = 0;
		// A nextState of -1 means no transition is pending.
		TfarcLiveWallpaper01.nextState = -1;
		initState(TfarcLiveWallpaper01.state);
		
		/* インテント生成 */
		wallpaper.launchIntent = new Intent();
		wallpaper.launchIntent.setClassName(wallpaper.getApplicationContext(), "jp.co.rentarex.android.livewallpaper.tfarclwp01.AddActivity");
		// NEW_TASK is needed because the activity is started from a service context rather than
		// from an activity.
		wallpaper.launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
	
	private void drawScene(Canvas c) {
		// The black fill comes first, so states 0 and 1 show a plain black frame.
		c.drawColor(0xff000000);
		
		// 描画処理
		switch (TfarcLiveWallpaper01.state) {
			case 0:	//	起動時
				break;
				
			case 1:	//	起動後の初期化
				break;
				
			case 2:	//	ゲーム中
			{
				// The background and icon are drawn in design coordinates.
				c.scale(wallpaper.scaleX, wallpaper.scaleY);
				
				// The save is taken after scaling, so restoreToCount does not undo the scale; that
				// is why the inverse scale is applied by hand below.
				int save = c.getSaveCount();
				c.save();
				
				// The background's x offset is 66.6 at width 640, else 0.
				BitmapUtil.drawBitmap(c, TfarcLiveWallpaper01.backgroundBitmaps[TfarcLiveWallpaper01.backgroundIndex], wallpaper.backgroundOffsetX, 0.0f, null);
				// The icon sits at (330, 40) in design coordinates, and handleTouch tests taps
				// against this same rectangle.
				BitmapUtil.drawBitmap(c, TfarcLiveWallpaper01.moreAppIconBitmap, 330f, 40f, null);
				
				//	セーブカウントの位置に戻す
				c.restoreToCount(save);
				
				//	拡縮率を戻す
				c.scale((1.0f/wallpaper.scaleX), (1.0f/wallpaper.scaleY));
				
				save = c.getSaveCount();
				c.save();
				
				// クライアントディスプレイを基準にワールドを表示
				TfarcLiveWallpaper01.stage.draw(c, 0.0625f, 10);
				
				// Remove fading balls
				if ( (TfarcLiveWallpaper01.balls != null) && (TfarcLiveWallpaper01.balls.size() > 0) ) {
					// Walks from the last index down, so removing an element never shifts those
					// still to be visited.
					int n = TfarcLiveWallpaper01.balls.size()-1;
					while ( n >= 0 ) {
						final FadingSprite s = TfarcLiveWallpaper01.balls.elementAt(n);
						if (s.isFinished()) {
							// A finished ball is taken off the stage, then released, then dropped
							// from the list.
							TfarcLiveWallpaper01.stage.removeSprite(s.getSprite());
							s.release();
							TfarcLiveWallpaper01.balls.remove(n);
						}
						n--;
					}
				}
				
				//	セーブカウントの位置に戻す
				c.restoreToCount(save);
				break;
			}
		}
		
		// 状態遷移
		if (TfarcLiveWallpaper01.nextState >= 0) {
			// Applied after drawing, so a state requested in updateGravity is drawn from the next
			// frame on.
			changeState(TfarcLiveWallpaper01.nextState);
			TfarcLiveWallpaper01.nextState = -1;
		}
	}
	
	@Override
	public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
		// Only taps are stored, and handleTouch consumes them on the next frame; a second tap
		// before then overwrites the first.
		if (action.equals(WallpaperManager.COMMAND_TAP)) {
			Logger.log("onCommand() : wallpaper tap");
			TfarcLiveWallpaper01.touched = true;
			
			TfarcLiveWallpaper01.lastTouchX = x;
			TfarcLiveWallpaper01.lastTouchY = y;
			
		}
		return super.onCommand(action, x, y, z, extras, resultRequested);
	}
	
	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		Logger.log("Engine : onCreate()");
		super.onCreate(surfaceHolder);
		
		setTouchEventsEnabled(true);    //    タッチ処理を有効にする
	}
	
	@Override
	public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
		Logger.log("Engine : onDesiredSizeChanged()");
		
		// Redraws at once, and updateFrame also reposts the loop while the wallpaper is visible.
		updateFrame();
	}
	
	@Override
	public void onDestroy() {
		Logger.log("Engine : onDestroy()");
		
		// Drops the listener added in the constructor; the pending frame is then cancelled, so no
		// frame runs on a destroyed engine.
		TfarcLiveWallpaper01.preferences.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
		TfarcLiveWallpaper01.handler.removeCallbacks(drawTask);
	}
	
	private void handleTouch() {
		if (TfarcLiveWallpaper01.touched) {
			switch (TfarcLiveWallpaper01.state) {
				case 2:
				{
					// The tap is divided by the scale to test it in design coordinates; with scale
					// 2.0, a tap at (700, 100) tests (350, 50), which is inside an icon at least
					// 30 by 20.
					if (RectOverlap.overlaps(330f, 40f, (330f + TfarcLiveWallpaper01.moreAppIconBitmap.getWidth()), (40f + TfarcLiveWallpaper01.moreAppIconBitmap.getHeight()), (TfarcLiveWallpaper01.lastTouchX/wallpaper.scaleX), (TfarcLiveWallpaper01.lastTouchY/wallpaper.scaleY)) ) {
						//	移動する
						wallpaper.startActivity(wallpaper.launchIntent);
					}
					
					// A tap on the icon both starts the activity and, below the cap, adds a ball
					// at the raw tap position.
					if ( TfarcLiveWallpaper01.balls.size() < TfarcLiveWallpaper01.maxSprites ) {
						Logger.log("touchX_="+TfarcLiveWallpaper01.lastTouchX);
						Logger.log("touchX_="+TfarcLiveWallpaper01.lastTouchY);
						addBall(TfarcLiveWallpaper01.lastTouchX, TfarcLiveWallpaper01.lastTouchY);
					}
					break;
				}
			}
		}
		
		// Reset whether or not the tap was handled, so each tap spawns at most one ball, and taps
		// made in states 0 and 1 are dropped.
		TfarcLiveWallpaper01.touched = false;
		TfarcLiveWallpaper01.lastTouchX = 99999.0f;
		TfarcLiveWallpaper01.lastTouchY = 99999.0f;
	}
	
	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
	}
	
	private void finishState(final int state) {
		switch (state) {
			case 0:
				Logger.log("finishState() : 起動時");
				break;
				
			case 1:
				Logger.log("finishState() : 起動後の初期化");
				break;
				
			case 2:
				Logger.log("finishState() : ゲーム中");
				break;
		}
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			for (int i = 0; i < 3; i++) {
				// Copies the raw x, y and z acceleration, which updateGravity reads on the next
				// frame.
				TfarcLiveWallpaper01.gravityValues[i] = event.values[i];
			}
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		//	使わないのでなにもしない
	}
	
	private void updateGravity() {
		float gx = 0.0f;
		float gy = 0.0f;
		
		switch (TfarcLiveWallpaper01.state) {
			case 0:
				TfarcLiveWallpaper01.nextState = 1;
				break;
				
			case 1:
				TfarcLiveWallpaper01.nextState = 2;
				break;
				
			case 2:
			{
				// Readings within ±0.5 on an axis count as zero; x is negated, while y is used as
				// it comes.
				if ((TfarcLiveWallpaper01.gravityValues[0] > 0.5f) || (TfarcLiveWallpaper01.gravityValues[0] < -0.5f)) {
					gx = -TfarcLiveWallpaper01.gravityValues[0];
				}
				
				if ((TfarcLiveWallpaper01.gravityValues[1] > 0.5f) || (TfarcLiveWallpaper01.gravityValues[1] < -0.5f)) {
					gy = TfarcLiveWallpaper01.gravityValues[1];
				}
				
				// Normalising keeps the pull at 9.8 so that tilt changes only its direction;
				// readings (-3, 4) give gx=3, gy=4, d=5 and gravity (5.88, 7.84), and readings
				// inside the dead band on both axes give no gravity.
				double d = Math.sqrt(gx * gx + gy * gy);
				if (d > 0.0f) {
					gx /= d;
					gy /= d;
				} else {
					gx = 0.0f;
					gy = 0.0f;
				}
				TfarcLiveWallpaper01.stage.setGravity(gx * 9.8f, gy * 9.8f);
				break;
			}
		}
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Logger.log("Engine : onSharedPreferenceChanged()");
		Logger.log("key : " + key);
		
		// Any real key change clears every ball, and only the background key updates the index.
		if ( key != null ) {
			clearBalls();
			if (key.equals(wallpaper.getResources().getString(R.string.pre_key_del))) {
				TfarcLiveWallpaper01.backgroundIndex = Integer.parseInt(TfarcLiveWallpaper01.preferences.getString(key, "0"));
			}
		}
	}
	
	private void changeState(final int state) {
		Logger.log("changeState()");
		
		// Old state finishes before state changes, so each hook sees its own state number.
		finishState(TfarcLiveWallpaper01.state);
		TfarcLiveWallpaper01.state = state;
		initState(TfarcLiveWallpaper01.state);
	}
	
	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Logger.log("Engine : onSurfaceChanged()");
		
		super.onSurfaceChanged(holder, format, width, height);
		
		surfaceWidth = width;
		surfaceHeight = height;
		
		//	横の基準に合わせる
		wallpaper.scaleY = surfaceHeight / wallpaper.designHeight;
		wallpaper.scaleX = surfaceWidth / wallpaper.designWidth;
		
		//	幅640のときは縦の比率に、それ以外は横の比率に揃える
		if (surfaceWidth == 640.0f) {
			// At width 640 both factors use the height ratio; at any other width both use the
			// width ratio, so the aspect ratio is always kept.
			wallpaper.scaleX = wallpaper.scaleY;
			
			wallpaper.backgroundOffsetX = 66.6f;
		} else {
			wallpaper.scaleY = wallpaper.scaleX;
			
			wallpaper.backgroundOffsetX = 0.0f;
		}
		
		// Redraws with the new scale at once, and this also restarts the loop if the wallpaper is
		// visible.
		updateFrame();
	}
	
	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		Logger.log("Engine : onSurfaceCreated()");
		super.onSurfaceCreated(holder);
	}
	
	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		Logger.log("Engine : onSurfaceDestroyed()");
		super.onSurfaceDestroyed(holder);
		
		// Stops the loop so no later frame draws on a destroyed surface.
		visible = false;
		TfarcLiveWallpaper01.handler.removeCallbacks(drawTask);
	}
	
	/**
	 * タッチイベント
	 */
	@Override
	public void onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		
		event.getAction();
	}
	
	/**
	 * Synchronized on the engine, so calls from the posted task and from lifecycle callbacks
	 * cannot overlap.
	 */
	final synchronized void updateFrame() {
		long curTime = System.currentTimeMillis();
		TfarcLiveWallpaper01.fps = 0;
		
		// 1フレームに掛かった時間
		if ( curTime - TfarcLiveWallpaper01.frameStartMillis > 0 ) {
			// 62 ms elapsed gives 16; over 1000 ms gives 0.
			TfarcLiveWallpaper01.fps = (1000/(curTime - TfarcLiveWallpaper01.frameStartMillis));  // FPS 計算
		}
		if (TfarcLiveWallpaper01.fps <= 0) {
			// 0以下にならないよう補正
			TfarcLiveWallpaper01.fps = 1;
		}
		
		// Restarts the timer that the next frame's fps is measured against.
		TfarcLiveWallpaper01.frameStartMillis = System.currentTimeMillis();
		
		SurfaceHolder holder = getSurfaceHolder();
		// lockCanvas can return null, and then nothing is drawn, but the loop is still rescheduled
		// below.
		Canvas c = holder.lockCanvas();
		if (c != null) {
			//	センサーの有効化
			registerSensor();
			
			//	タッチした!
			handleTouch();
			
			// Touch runs before this, and updateGravity may request a transition that drawScene
			// applies.
			updateGravity();
			drawScene(c);

			Logger.drawDebugInfo(c, 250f, 60f);
			Logger.drawAppDebugInfo(c, 250f, 150f, wallpaper.getApplicationContext());
			
			holder.unlockCanvasAndPost(c);
		}
		
		//	次フレームまでの待ち時間(1フレーム62ms)
		long waitMillis = 62 - (System.currentTimeMillis() - curTime);
		if (waitMillis < 0) {
			waitMillis = 0;
		}
		
		// Cancels any pending frame first, so direct calls from callbacks do not start a second
		// loop.
		TfarcLiveWallpaper01.handler.removeCallbacks(drawTask);
		if (visible) {
			TfarcLiveWallpaper01.handler.postDelayed(drawTask, waitMillis);
		}
	}
	
	/**
	 * Unlike releaseResources, this takes each ball off the stage and keeps the list itself for
	 * reuse.
	 */
	private void clearBalls() {
		if ( TfarcLiveWallpaper01.balls != null ) {
			if ( TfarcLiveWallpaper01.balls.size() > 0 ) {
				int number = TfarcLiveWallpaper01.balls.size()-1;
				while(number>=0) {
					if ( TfarcLiveWallpaper01.stage != null ) {
						TfarcLiveWallpaper01.stage.removeSprite(TfarcLiveWallpaper01.balls.elementAt(number).getSprite());
					}
					TfarcLiveWallpaper01.balls.elementAt(number).release();
					number--;
				}
			}
			
			TfarcLiveWallpaper01.balls.clear();
		}
	}
	
	/***
	 * 破棄Core
	 */
	private void releaseResources() {
		// The ball and wall lists and the stage are set to null, and initState(1) rebuilds them.
		if ( TfarcLiveWallpaper01.balls != null ) {
			if ( TfarcLiveWallpaper01.balls.size() > 0 ) {
				int number = TfarcLiveWallpaper01.balls.size()-1;
				while(number>=0) {
					TfarcLiveWallpaper01.balls.elementAt(number).release();
					number--;
				}
			}
			
			TfarcLiveWallpaper01.balls.clear();
			TfarcLiveWallpaper01.balls = null;
		}
		
		if ( TfarcLiveWallpaper01.walls != null) {
			if ( TfarcLiveWallpaper01.walls.size() > 0 ) {
				int number = TfarcLiveWallpaper01.walls.size()-1;
				while(number>=0) {
					TfarcLiveWallpaper01.walls.elementAt(number).release();
					number--;
				}
			}
			
			TfarcLiveWallpaper01.walls.clear();
			TfarcLiveWallpaper01.walls = null;
		}
		
		if ( TfarcLiveWallpaper01.stage != null ) {
			TfarcLiveWallpaper01.stage.removeAll();
			TfarcLiveWallpaper01.stage = null;
		}
		
		//	メモリ上のイメージを破棄する
		if ( TfarcLiveWallpaper01.motifBitmaps != null ) {
			// Each motif row is recycled and cleared, from the last row to the first.
			int length = TfarcLiveWallpaper01.motifBitmaps.length - 1;
			for ( int i = length; i >= 0; i-- ) {
				BitmapUtil.recycleBitmaps(TfarcLiveWallpaper01.motifBitmaps[i]);
				TfarcLiveWallpaper01.motifBitmaps[i] = null;
			}
			TfarcLiveWallpaper01.motifBitmaps = null;
		}
		
		BitmapUtil.recycleBitmaps(TfarcLiveWallpaper01.backgroundBitmaps);
		TfarcLiveWallpaper01.backgroundBitmaps = null;
		
		//	センサーのクリア
		TfarcLiveWallpaper01.accelerometer = null;
		// Unregisters and drops the manager; initState(1) fetches it again.
		if (TfarcLiveWallpaper01.sensorManager != null) {
			TfarcLiveWallpaper01.sensorManager.unregisterListener(this);
		}
		TfarcLiveWallpaper01.sensorManager = null;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		Logger.log("Engine : onVisibilityChanged() : " + visible);
		
		this.visible = visible;
		if (visible) {
			//	センサーのリスナー設定
			if ( (TfarcLiveWallpaper01.sensorManager != null) && (TfarcLiveWallpaper01.accelerometer != null) ) {
				// Re-registers on becoming visible so that readings resume; while the flag is
				// true, registerSensor skips its retry.
				TfarcLiveWallpaper01.sensorRegistered = TfarcLiveWallpaper01.sensorManager.registerListener( this,  TfarcLiveWallpaper01.accelerometer, SensorManager.SENSOR_DELAY_GAME );
			}
			
			// Draws at once and restarts the frame loop.
			updateFrame();
		}
		else {
            // Hiding cancels the pending frame and stops sensor updates; the cleared visible flag
            // keeps a frame that is already running from reposting.
            TfarcLiveWallpaper01.handler.removeCallbacks(drawTask);
            
    		if ( (TfarcLiveWallpaper01.sensorManager != null) && (TfarcLiveWallpaper01.accelerometer != null) ) {
    			// センサのリスナー解除
                TfarcLiveWallpaper01.sensorManager.unregisterListener(this);
            }
        }
	}
}
