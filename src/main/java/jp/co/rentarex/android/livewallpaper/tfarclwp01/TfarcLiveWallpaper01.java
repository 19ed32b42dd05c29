/*
 * Live wallpaper service whose onCreateEngine returns a LiveWallpaperEngine built with this
 * service and its resources. The shared drawing state is held in static fields, so all instances
 * in the process see the same data: the stage, the sprite lists, the bitmaps, the sensor handles,
 * the touch position and the preferences. onCreate and onDestroy only log and then defer to the
 * superclass.
 */
package jp.co.rentarex.android.livewallpaper.tfarclwp01;

import jp.co.framework.android.game.debug.Logger;
import jp.co.obraro.Sprite;
import jp.co.obraro.Stage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;

import java.util.Vector;

/*
 * メインのライブ壁紙サービスです。
 */
public class TfarcLiveWallpaper01 extends WallpaperService {


	static int state = 0;
	static int nextState = 0;

	static long frameStartMillis = 0;
	static long fps = 0;

	
	static Resources resources = null;

	/*
	 * ライブ壁紙用のハンドラ。
	 */
	static final Handler handler = new Handler();

	/*
	 * モチーフ画像のリソース配列ID
	 * 6種類を設定。
	 */
	static final int[][] motifResIds = { 
		{ R.drawable.motif_01 },
		{ R.drawable.motif_02 },
		{ R.drawable.motif_03 },
		{ R.drawable.motif_04 }, 
		{ R.drawable.motif_05 }, 
		{ R.drawable.motif_06 },
	};

	//背景 4つ
	static final int[] backgroundResIds = { 
		R.drawable.background_01,
		R.drawable.background_02,
		R.drawable.background_03, 
		R.drawable.background_04, 
	};

	/*
	 * モチーフ画像のBitmap配列
	 */
	static Bitmap[][] motifBitmaps = null;

	/*
	 * 背景画像のBitmap配列
	 */
	static Bitmap[] backgroundBitmaps = null;

	static Bitmap moreAppIconBitmap = null;

	/*
	 * Drawableアニメのリソースに割り当てるための識別名です。
	 */
	private static final String[] animEffectNames = { "anim_effect01", 
		"anim_effect02", "anim_effect03" };

	/*
	 * タップされたフラグ
	 */
	static boolean touched = false;

	/*
	 * 設定ファイル
	 */
	static SharedPreferences preferences = null;

	/*
	 * スプライトに設定する最大値。
	 */
	static int maxSprites = 40;

	static int backgroundIndex = 0;


	//タッチした画面の最後の座標
	static float lastTouchX = 99999;
	/**
	 * Both start at 99999, far outside the 480 by 854 design size, which stands for no touch
	 * recorded yet.
	 */
	static float lastTouchY = 99999;

	
	/*
	 * 加速度センサー検内容
	 */
	static SensorManager sensorManager = null;
	
	static Sensor accelerometer = null;
	static boolean sensorRegistered = false;
	/**
	 * Holds one value for each of the three axes an accelerometer reports.
	 */
	static float[] gravityValues = new float[3];

	static Stage stage = null;
	
	/**
	 * walls holds plain sprites and balls holds sprites that fade out; both are Vectors, whose
	 * methods are synchronized.
	 */
	static Vector<Sprite> walls = null;
	static Vector<FadingSprite> balls = null;

	/**
	 * This is the 480 by 854 design resolution. These fields and the scale and offset fields below
	 * are per instance, unlike the static ones above.
	 */
	int designWidth = 480;
	int designHeight = 854;
	float backgroundOffsetX;
	float scaleY;
	float scaleX;
	Intent launchIntent;

	@Override
	public void onCreate() {
		Logger.log("");
		Logger.log("--------------------------");
		Logger.log("WallpaperService : onCreate()");
		Logger.log("--------------------------");
		super.onCreate();
	}

	/*
	 * エンジン・・・実体はLiveWallpaperEngineクラス。
	 */
	@Override
	public WallpaperService.Engine onCreateEngine() {
		Logger.log("");
		Logger.log("--------------------------");
		Logger.log("WallpaperService : onCreateEngine()");
		Logger.log("--------------------------");
		// Each call returns a new engine, so several engines can exist at once and share the
		// static state.
		return new LiveWallpaperEngine(this, this.getResources());
	}

	@Override
	public void onDestroy() {
		Logger.log("");
		Logger.log("--------------------------");
		Logger.log("WallpaperService : onDestroy()");
		Logger.log("--------------------------");
		super.onDestroy();
	}
}
