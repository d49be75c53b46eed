package com.seldato.kuaidi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.seldato.kuaidi.server.Backend;
import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.LoginResult;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts a fresh backend replacement for each test and points the JVM's HTTP proxy at it, as the
 * README's start does; helpers wait for the app's answers and open the screens it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static final String CUSTOMER = "13800000001";
	protected static final String COURIER = "13900000001";
	protected static final String SOUND = "http://203.0.113.10/kuaidi/uploads/note.mp3";
	protected Backend backend;
	protected Application app;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		new File("/sdcard").mkdirs();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/**
	 * Runs the main looper, its clock 50 ms a step, until the condition holds, while the app's requests
	 * go on in the background.
	 */
	protected void await(BooleanSupplier condition) {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	/** Points the app's requests at a closed port, so that each fails, or back at the backend. */
	protected void offline(boolean off) {
		System.setProperty("http.proxyPort", off ? "1" : String.valueOf(backend.port()));
	}

	/**
	 * Opens an order's detail screen and taps play twice on its SOUND (5 s to prepare, 1 s long): each
	 * tap returns at once and the sound plays to its end; closing the screen releases the player.
	 */
	protected <T extends Activity> T play(Class<T> type, Intent intent) {
		MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SOUND), new ShadowMediaPlayer.MediaInfo(1000, 5000));
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		for (int i = 0; i < 2; i++) {
			long tapped = SystemClock.uptimeMillis();
			screen.get().findViewById(R.id.btn_play).performClick();
			assertEquals(tapped, SystemClock.uptimeMillis());
			await(player[0]::isPlaying);
			await(() -> !player[0].isPlaying());
		}
		screen.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
		return screen.get();
	}

	/** Sets the login result as a successful login of that seeded user leaves it. */
	protected LoginResult loginAs(String userName) {
		LoginResult result = new Gson().fromJson(new Gson().toJson(backend.user(userName)), LoginResult.class);
		LoginManager.getInstance().setLoginResult(result);
		return result;
	}

	/** Waits for the next activity the app starts and returns its intent. */
	protected Intent nextActivity() {
		final Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Sends one form straight to the backend (outside the app), to set up a test's state. */
	protected String post(String code, String... keysAndValues) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(
				"http://127.0.0.1:" + backend.port() + "/kuaidi/index.php/Android/index/reqCode/" + code).openConnection();
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Drags a finger dy pixels over the view: up (negative) or down (positive). */
	protected void drag(View pull, int dy) {
		await(() -> true);
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, 150 + dy * Math.min(i, 2) / 2, 0));
		}
	}
}
