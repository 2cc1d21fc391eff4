/*
 * Base class for the Robolectric tests. Before each test it clears process-level static state and
 * starts a MockWebServer that answers each request path with the matching file under stubs/server,
 * or with an error. It then sets the system property quanolix.server to the server's base URL.
 * Subclasses drive activities and services through shared helpers: advancing the main looper,
 * waiting on a condition, reading view texts, picking started services, and reading quote
 * databases directly. The failing list is read by serve on every request, so a test must add a
 * path to it before the app asks for that path.
 */
package com.quanolix.sikh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import com.quanolix.database.DataBaseHelper;
import com.quanolix.moreapps.DBDailyCardsInfo;
import com.quanolix.moreapps.Utility;
import com.quanolix.tune.UtilityTune;
import com.util.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Starts the app as a new process would, against the stand-in server's files of stubs/server
 * served by a MockWebServer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Resolved against the working directory of the test run, and each request path maps straight
	 * onto a file beneath it.
	 */
	static final File SERVER_FILES = new File("stubs/server");

	/**
	 * Created anew in each startServer and shut down in stopServer, so requests never carry over
	 * between tests.
	 */
	MockWebServer server;

	/** Paths that the server answers with an error. */
	final List<String> failing = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		// Runs before the server starts, so each test begins with no singleton or list left over
		// from an earlier test in the same JVM.
		newProcess();
		server = new MockWebServer();
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				// Strips the leading slash, so a request for /SukhmaniSahib/quanolix_sikh.db is
				// served from stubs/server/SukhmaniSahib/quanolix_sikh.db.
				return serve(request.getPath().substring(1));
			}
		});
		server.start();
		System.setProperty("quanolix.server", server.url("/").toString());
		// Every media source reports a 60000 ms duration and no preparation delay, so the shadow
		// media player can prepare and play any source the app sets.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	MockResponse serve(String path) {
		File file = new File(SERVER_FILES, path);
		// A failing path gets 500 even when its file exists, and a missing file or a directory
		// gets 404. For example, adding SukhmaniSahib/quanolix_sikh.db to failing turns that
		// download into a 500.
		if (failing.contains(path) || !file.isFile())
			return new MockResponse().setResponseCode(failing.contains(path) ? 500 : 404);
		try {
			// Sends the whole file as the body. A read error surfaces as a RuntimeException inside
			// the dispatcher.
			return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@After
	public void stopServer() throws Exception {
		server.shutdown();
	}

	/** Drops what a process keeps in memory: the singletons and the loaded lists. */
	static void newProcess() throws Exception {
		// Each listed class has every static field of its own type set to null, which drops the
		// held instance. For example, UtilityTune._utilityTune goes back to null, so the next
		// getInstance builds one with empty tune lists.
		for (Class<?> c : new Class<?>[]{DataBaseHelper.class, ShowInterstitialAds.class,
				InAppPurchase.class, HandlePhoneCall.class, DBDailyCardsInfo.class, Utility.class,
				UtilityTune.class}) {
			for (Field f : c.getDeclaredFields()) {
				// Only fields whose type is exactly the declaring class are cleared, which is why
				// the other static values are reset one by one below.
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		MyApplication.item_text = new ArrayList<>();
		MyApplication.total_record = 0;
		IabHelper.clearOwnedPurchases();
		// The application object lives on across newProcess, so its per-process fields are nulled
		// instead. The null check covers a call made before any application exists.
		MyApplication app = MyApplication.getInstance();
		if (app != null) {
			app.favItems = null;
			app.myMediaPlayer = null;
		}
	}

	/** Runs the main looper through the next few hundred milliseconds. */
	static void idle() {
		// Advances the paused main looper's clock by 300 ms and runs everything that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Runs the main looper, and lets time pass, until the condition holds. */
	static void waitFor(BooleanSupplier condition) {
		// Gives ten seconds of wall time. Each round advances the looper clock by 100 ms, checks
		// the condition, and sleeps 20 ms of real time so work on other threads, such as the
		// server's replies, can progress.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static String text(Activity activity, int id) {
		TextView view = activity.findViewById(id);
		// Null when the current layout has no view with that id.
		return view == null ? null : view.getText().toString();
	}

	/** Starts the launcher and waits until a quote is shown. */
	static ActivityController<DailyActivity> startDaily() {
		ActivityController<DailyActivity> controller = Robolectric
				.buildActivity(DailyActivity.class).setup();
		// setup() takes the activity through create, start and resume. The wait ends once a quote
		// view exists and the date label has text.
		waitFor(() -> text(controller.get(), R.id.text_item) != null
				&& text(controller.get(), R.id.date).length() > 0);
		return controller;
	}

	/** The next service started of that class, passing over the others. */
	static Intent startedService(Class<?> service) {
		Intent intent;
		do {
			// Consumes started services in start order, so intents of other classes that come
			// earlier are dropped from the queue.
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!service.getName().equals(intent.getComponent().getClassName()));
		return intent;
	}

	/** Column Item_Text of a quote database file, in row order. */
	static List<String> quotes(File db) {
		List<String> texts = new ArrayList<>();
		// Opened read-only so reading the expected quotes leaves the file unchanged. Each value is
		// trimmed before it is compared.
		SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = database.rawQuery("SELECT Item_Text FROM Pediadaily", null);
		while (cursor.moveToNext())
			texts.add(cursor.getString(0).trim());
		cursor.close();
		database.close();
		return texts;
	}
}
