/*
 * Runs LiveWallpaperEngine through its lifecycle under Robolectric, using a proxy SurfaceHolder
 * whose lockCanvas returns a Canvas over the screen bitmap and counts frames. The tap, tilt and
 * runFrames helpers advance the main looper until an exact number of frames has been drawn, so
 * assertions land on known frame counts rather than on wall time. The service keeps balls and
 * gravityValues in static fields that outlive a test, so gravityValues is reset before each test
 * and Config.debugMode is restored after it. Pixels are then compared against background colours,
 * the icon area and ball centroids.
 */
package jp.co.rentarex.android.livewallpaper.tfarclwp01;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import jp.co.framework.android.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperEngineTest {

	static final int BACKGROUND_1 = 0xff1a237e;
	static final int BACKGROUND_3 = 0xff4a148c;
	static final int BLACK = 0xff000000;

	TfarcLiveWallpaper01 service;
	Bitmap screen;
	/**
	 * This counts lockCanvas calls, one per drawn frame; runFrames waits on it.
	 */
	int frames;
	ShadowSensorManager sensors;
	Sensor accelerometer;

	@Before
	public void freshProcess() {
		// The service keeps its state in static fields, which outlive one test here.
		TfarcLiveWallpaper01.gravityValues = new float[3];
	}

	@After
	public void shippedConfig() {
		// Config.debugMode is static, and the debug test sets it true, so it must be put back for
		// the tests that follow.
		Config.debugMode = false;
	}

	/* The host's part: a surface of the given size that draws into screen, then shown. */
	LiveWallpaperEngine start(int width, int height) {
		service = Robolectric.setupService(TfarcLiveWallpaper01.class);
		screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Every other SurfaceHolder call returns null, so posting the canvas does nothing and the
		// tests read each frame straight from screen.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { SurfaceHolder.class },
				(proxy, method, args) -> {
					if (method.getName().equals("lockCanvas")) {
						frames++;
						return new Canvas(screen);
					}
					return null;
				});
		// getSurfaceHolder is overridden so that the engine's own lookups reach the proxy rather
		// than a host surface.
		LiveWallpaperEngine engine = new LiveWallpaperEngine(service, service.getResources()) {
			@Override
			public SurfaceHolder getSurfaceHolder() {
				return holder;
			}
		};
		// The calls follow the host's order: create, surface created, size, then visible; the
		// surface change and the visibility each draw a frame, leaving frames at 2.
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		engine.onVisibilityChanged(true);
		return engine;
	}

	void addAccelerometer() {
		sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
	}

	void tilt(float x, float y) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { x, y, 0f }).build());
	}

	void tap(LiveWallpaperEngine engine, int x, int y) {
		engine.onCommand(WallpaperManager.COMMAND_TAP, x, y, 0, null, false);
		runFrames(1);
	}

	/* Exactly count frames: the engine waits 62 ms less its own drawing time. */
	void runFrames(int count) {
		// Stepping the looper 1 ms at a time stops right after the target frame, so no extra frame
		// slips in; the loop never ends if the engine stops drawing.
		int target = frames + count;
		while (frames < target) {
			ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		}
	}

	/* Centre of the pixels that are neither the background nor the "more apps" icon. */
	float[] ballCentre() {
		float sumX = 0, sumY = 0;
		int count = 0;
		for (int y = 0; y < screen.getHeight(); y++) {
			for (int x = 0; x < screen.getWidth(); x++) {
				// The icon box covers x 330 to 449 and y 40 to 87; if no other pixel differs from
				// the background, count stays 0 and both results are NaN.
				boolean icon = x >= 330 && x < 450 && y >= 40 && y < 88;
				if (!icon && screen.getPixel(x, y) != BACKGROUND_1) {
					sumX += x;
					sumY += y;
					count++;
				}
			}
		}
		return new float[] { sumX / count, sumY / count };
	}

	@Test
	public void startDrawsBackgroundIconAndFramesEvery62ms() {
		WallpaperService.Engine created = Robolectric.setupService(TfarcLiveWallpaper01.class).onCreateEngine();
		assertTrue(created instanceof LiveWallpaperEngine);

		start(480, 854);
		// Surface changed and visible each draw a frame: states 0 and 1, still black.
		assertEquals(2, frames);
		assertEquals(BLACK, screen.getPixel(10, 400));
		ShadowLooper.idleMainLooper(62, TimeUnit.MILLISECONDS);
		// 62 ms later, the scheduled loop has drawn at least one more frame; one further frame is
		// then needed before the background replaces black.
		assertTrue(frames >= 3);
		runFrames(1);
		assertEquals(BACKGROUND_1, screen.getPixel(10, 400));
		// (335, 60) lies inside the icon box that ballCentre skips.
		assertEquals(0xffffffff, screen.getPixel(335, 60));
		// No debug overlay as shipped.
		assertEquals(BACKGROUND_1, screen.getPixel(260, 55));
	}

	@Test
	public void tapAddsBallAtThatPoint() {
		LiveWallpaperEngine engine = start(480, 854);
		runFrames(1);
		tap(engine, 240, 400);
		// balls is a static list on the service class, read here directly.
		assertEquals(1, TfarcLiveWallpaper01.balls.size());
		float[] centre = ballCentre();
		assertEquals(240f, centre[0], 2f);
		assertEquals(400f, centre[1], 2f);
	}

	@Test
	public void ballsStopAt40AndFadeOutAfter160Frames() {
		LiveWallpaperEngine engine = start(480, 854);
		runFrames(1);
		for (int i = 0; i < 45; i++) {
			// i%5 picks columns 100 to 340 in steps of 60 and i/5 picks rows 150 to 630, so the 45
			// taps cover 45 distinct points; only 40 balls are kept.
			tap(engine, 100 + (i % 5) * 60, 150 + (i / 5) * 60);
		}
		assertEquals(40, TfarcLiveWallpaper01.balls.size());

		// The first ball counts from the frame it was added in: 160 frames, then alpha falls by 32
		// a frame and reaches 0 on the eighth.
		runFrames(166 - 45);
		assertEquals(40, TfarcLiveWallpaper01.balls.size());
		runFrames(1);
		// The balls were added one per frame, so after the first one goes, each further frame
		// removes one more, and 39 frames empty the list.
		assertEquals(39, TfarcLiveWallpaper01.balls.size());
		runFrames(39);
		assertEquals(0, TfarcLiveWallpaper01.balls.size());
		// (100, 150) is where the first tap landed; with every ball gone, the background shows
		// there again.
		assertEquals(BACKGROUND_1, screen.getPixel(100, 150));
	}

	@Test
	public void tiltDownMakesBallFallToBottomWall() {
		addAccelerometer();
		LiveWallpaperEngine engine = start(480, 854);
		runFrames(1);
		// Once the engine is visible, it is registered as an accelerometer listener.
		assertTrue(sensors.hasListener(engine, accelerometer));
		tap(engine, 240, 300);
		tilt(0f, 9.8f);
		runFrames(80);
		// The box may tip over on landing, so only its height is sure.
		assertEquals(854f - 40f, ballCentre()[1], 3f);
	}

	@Test
	public void tiltHasDeadZoneAndNegatedX() {
		addAccelerometer();
		LiveWallpaperEngine engine = start(480, 854);
		runFrames(1);
		tap(engine, 240, 300);
		tilt(0.5f, -0.5f);
		runFrames(30);
		float[] centre = ballCentre();
		// Both readings of 0.5 lie inside the dead zone, so after 30 frames the ball is still at
		// the tap point.
		assertEquals(240f, centre[0], 2f);
		assertEquals(300f, centre[1], 2f);

		// Positive x pushes the ball left at 9.8 m/s2, 40 px a metre; a y reading inside the dead
		// zone adds nothing. A frame draws, then steps 1/16 s: 10 frames show 9 steps, which move
		// 9.8 * 40 / 256 * (1 + 2 + ... + 9) = 68.9 px.
		tilt(3f, 0.3f);
		runFrames(10);
		centre = ballCentre();
		assertEquals(240f - 68.9f, centre[0], 3f);
		assertEquals(300f, centre[1], 2f);
	}

	@Test
	public void tapOnMoreAppsStartsAddActivity() {
		LiveWallpaperEngine engine = start(480, 854);
		runFrames(1);
		// (390, 64) lies inside the icon box that ballCentre skips.
		tap(engine, 390, 64);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AddActivity.class.getName(), started.getComponent().getClassName());
		// The mask checks FLAG_ACTIVITY_NEW_TASK whatever other flags are set; Android requires
		// this flag when an activity is started from a non-activity context such as a service.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

		AddActivity activity = Robolectric.buildActivity(AddActivity.class, started).setup().get();
		// AddActivity is expected to be finishing already once it has been created and resumed.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingClearsBallsAndSwitchesBackground() {
		LiveWallpaperEngine engine = start(480, 854);
		runFrames(1);
		tap(engine, 240, 400);
		assertEquals(1, TfarcLiveWallpaper01.balls.size());

		ActivityController<TfarcLiveWallpaper01Settings> settings = Robolectric.buildActivity(TfarcLiveWallpaper01Settings.class).setup();
		ListPreference list = (ListPreference) settings.get().findPreference(service.getString(R.string.pre_key_del));
		assertEquals("0", list.getValue());
		list.setValue("2");
		// Destroying the settings activity ends the change; the running engine is expected to have
		// cleared the balls and to draw the new background on its next frame, with no restart.
		settings.destroy();

		assertEquals(0, TfarcLiveWallpaper01.balls.size());
		runFrames(1);
		assertEquals(BACKGROUND_3, screen.getPixel(240, 400));
	}

	@Test
	public void surface640WideKeepsHeightRatioAndShiftsBackground() {
		LiveWallpaperEngine engine = start(640, 854);
		runFrames(1);
		assertEquals(BLACK, screen.getPixel(65, 400));
		assertEquals(BACKGROUND_1, screen.getPixel(68, 400));
		assertEquals(BACKGROUND_1, screen.getPixel(546, 400));
		// The background band runs from about x 68 to 546, close to the 480 px design width, with
		// black margins on both sides.
		assertEquals(BLACK, screen.getPixel(548, 400));
		engine.onDestroy();

		// Any other width scales the design by the width ratio on both axes.
		start(960, 900);
		runFrames(1);
		// 960 is twice 480, so the design scaled by 2 is 1708 px tall and covers the bottom-right
		// pixel of this 900 px surface.
		assertEquals(BACKGROUND_1, screen.getPixel(959, 899));
		assertEquals(0xffffffff, screen.getPixel(670, 110));
	}

	@Test
	public void hiddenOrDestroyedStopsFramesAndSensor() {
		addAccelerometer();
		LiveWallpaperEngine engine = start(480, 854);
		runFrames(1);
		engine.onVisibilityChanged(false);
		int drawn = frames;
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(drawn, frames);
		// While the engine is hidden, no frame is drawn in 200 ms and the engine no longer listens
		// to the sensor.
		assertFalse(sensors.hasListener(engine));

		engine.onVisibilityChanged(true);
		runFrames(3);
		assertTrue(sensors.hasListener(engine, accelerometer));

		// A null holder is passed, so stopping here must not touch the holder argument.
		engine.onSurfaceDestroyed(null);
		drawn = frames;
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(drawn, frames);

		engine.onVisibilityChanged(true);
		engine.onDestroy();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		// Becoming visible draws one frame even after the surface is destroyed, and onDestroy
		// leaves no frames scheduled, so the count ends exactly one higher.
		assertEquals(drawn + 1, frames);
	}

	@Test
	public void debugModeLogsAndDrawsMemoryFigures() {
		Config.debugMode = true;
		ShadowLog.clear();
		start(480, 854);
		assertTrue(ShadowLog.getLogsForTag("Logger").size() > 0);
		// The two regions are expected to hold some of Logger's white memory text, which is drawn
		// only in debug mode.
		assertTrue(hasWhite(250, 45, 330, 100));
		assertTrue(hasWhite(250, 135, 480, 190));
	}

	/**
	 * left and top are inclusive and right and bottom exclusive; the scan returns at the first
	 * opaque white pixel.
	 */
	boolean hasWhite(int left, int top, int right, int bottom) {
		for (int y = top; y < bottom; y++) {
			for (int x = left; x < right; x++) {
				if (screen.getPixel(x, y) == 0xffffffff) {
					return true;
				}
			}
		}
		return false;
	}
}
