/*
 * Provides logging and on-screen memory readouts for debugging. Every call checks the static
 * Config.debugMode, so changing it at runtime takes effect on the next call. Both draw methods
 * format three labelled MemoryMonitor values and pass them to drawLines, which stacks them
 * downward from (x, y).
 */
package jp.co.framework.android.game.debug;

import jp.co.framework.android.Config;
import jp.co.nortatec.MemoryMonitor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

/*
 * デバッグ用のログと画面表示。Config.debugMode が true のときだけ動く。
 */
public class Logger {

	/**
	 * The tests look up log lines by this tag.
	 */
	private static final String TAG = "Logger";
	private static final float LINE_HEIGHT = 20.0f;

	public static void log(String message) {
		if(Config.debugMode) {
			Log.d(TAG, message);
		}
	}

	/*
	 * ネイティブヒープの値を (x, y) から一行ずつ描く
	 */
	public static void drawDebugInfo(Canvas canvas, float x, float y) {
		if(Config.debugMode) {
			drawLines(canvas, x, y,
				"NativeHeapSize : " + MemoryMonitor.getNativeHeapSize(),
				"NativeHeapAllocated : " + MemoryMonitor.getNativeHeapAllocated(),
				"NativeHeapFree : " + MemoryMonitor.getNativeHeapFree());
		}
	}

	/*
	 * アプリのメモリの値を (x, y) から一行ずつ描く
	 */
	public static void drawAppDebugInfo(Canvas canvas, float x, float y, Context context) {
		if(Config.debugMode) {
			drawLines(canvas, x, y,
				"AvailMem : " + MemoryMonitor.getAvailMem(context),
				"Threshold : " + MemoryMonitor.getThreshold(context),
				"LowMemory : " + MemoryMonitor.isLowMemory(context));
		}
	}

	/**
	 * A new white 16 px Paint is made on every call, and y is the text baseline; lines are
	 * LINE_HEIGHT apart, so starting at y 50 the three lines sit at 50, 70 and 90.
	 */
	private static void drawLines(Canvas canvas, float x, float y, String... lines) {
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(16.0f);
		for(int i = 0; i < lines.length; i++) {
			canvas.drawText(lines[i], x, y + LINE_HEIGHT * i, paint);
		}
	}
}
