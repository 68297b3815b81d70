/*
 * Base for the screen tests: it runs on Robolectric, seeds the packaged database before each test,
 * and fails any test whose screens logged an error. Helpers start Home from the launcher intent,
 * follow the intent an action started, click views or list rows, and idle the main looper so that
 * posted work runs before assertions. Seeding goes through the app's own SQLiteHelper, so the
 * asset is copied first and test rows are added to it. AsyncTask work runs at once on the caller
 * unless smartSearchRecreatedMidway swaps in a queue.
 */
package welvivex.apps.easydrugs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.Log;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import welvivex.apps.easydrugs.R;

import yogurt.apps.utils.SQLiteHelper;

/** Runs the app's screens as Android joins them, on rows put into the packaged database. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

	protected Application app;

	@Before
	public void startApp() {
		// AsyncTask work now runs on the calling thread as soon as it is submitted, so searches
		// finish inside click.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The flag is static and lives on from test to test, so each test starts unsubscribed.
		Home.mSubscribedToFullFeatures = false;
		app = RuntimeEnvironment.getApplication();
		seed();
	}

	/** Screens catch their errors and only log them: a logged error fails the test. */
	@After
	public void noScreenFailed() {
		// MasterActivity.handleException logs under this tag at error level, so only levels below
		// ERROR may pass.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyDrug"))
			assertTrue(item.msg + ": " + item.throwable, item.type < Log.ERROR);
	}

	/** Forms, units, companies, ingredients, categories and products. */
	void seed() {
		// open copies the asset if the file is absent, so the rows are added on top of whatever
		// the packaged file holds.
		SQLiteHelper helper = new SQLiteHelper(app, "EasyDrugs111216.sqlite", 1);
		SQLiteDatabase db = helper.open();
		insert(db, "Form", 1, "Tablets");
		insert(db, "Form", 2, "Syrup");
		insert(db, "Medicine_ActiveIngredient_Unit", 1, "mg");
		insert(db, "Company", 1, "Pharco");
		insert(db, "Company", 2, "Amoun");
		insert(db, "Company", 3, "3M Egypt");
		insert(db, "Company", 4, "Apex");
		insert(db, "ActiveIngredient", 1, "Paracetamol");
		insert(db, "ActiveIngredient", 2, "Caffeine");
		insert(db, "ActiveIngredient", 3, "Ibuprofen");
		insert(db, "Category", 1, null, "Analgesics");
		// An empty parent is seeded next to a null one; the category test expects both to count as
		// top-level.
		insert(db, "Category", 2, "", "Antibiotics");
		insert(db, "Category", 3, 1, "Headache");
		insert(db, "Category", 4, 1, "Fever");
		insert(db, "Category", 5, 2, "Penicillins");
		drug(db, 1, "Panadol 500 mg", 1, "30", 1, 3, 1, "500");
		drug(db, 2, "Panadol Extra 500 mg", 1, "45", 1, 3, 1, "500");
		// Gives product 2 a second ingredient: Caffeine at 65 in unit 1.
		insert(db, "Medicine_ActiveIngredient", 2, 2, "65", 1);
		drug(db, 3, "Abimol 500 mg", 1, "12.5", 2, 4, 1, "500");
		drug(db, 4, "Cetal 500 mg", 1, "9", 2, 4, 1, "500");
		drug(db, 5, "Cetal Syrup", 2, "15", 2, 4, 1, "500");
		drug(db, 6, "Panadol 1000 mg", 1, "40", 1, 3, 1, "1000");
		drug(db, 7, "Brufen 400 mg", 1, "25", 1, 3, 3, "400");
		helper.close();
	}

	private static void drug(SQLiteDatabase db, int id, String name, int form, String price, int company,
			int category, int ai, String concentration) {
		// Values go in table column order: id, name, size "20", form id, price, company id.
		insert(db, "Medicine", id, name, "20", form, price, company);
		insert(db, "Medicine_Category", id, category);
		// Every product gets one category row and one ingredient row, both in unit 1.
		insert(db, "Medicine_ActiveIngredient", id, ai, concentration, 1);
	}

	static void insert(SQLiteDatabase db, String table, Object... values) {
		// One placeholder per value: three values give "?,?,?".
		StringBuilder marks = new StringBuilder("?");
		for (int i = 1; i < values.length; i++)
			marks.append(",?");
		// Values are bound to the placeholders; only the table name is pasted into the SQL.
		db.execSQL("INSERT INTO " + table + " VALUES (" + marks + ")", values);
	}

	/** Starts the app as Android does, from the manifest's launcher intent. */
	Home startHome() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails if the manifest's launcher activity is not Home.
		assertEquals(Home.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(Home.class, launch).setup().get();
	}

	/** Starts the screen that the last action asked for. */
	<T extends Activity> T follow(Activity from, Class<T> screen) {
		// Takes the intent off the started queue, so each started screen can be followed only
		// once.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// setup drives the new screen through create, start and resume.
		T started = Robolectric.buildActivity(screen, next).setup().get();
		idle();
		return started;
	}

	/**
	 * Smart-searches from the search screen and recreates the list screen, as a rotation does,
	 * while its search is still waiting to run; the first screen's dialog must close with it.
	 */
	<T extends Activity> T smartSearchRecreatedMidway(SearchDrugs search, String keyword, Class<T> screen) {
		List<Runnable> waitingToRun = new ArrayList<Runnable>();
		// Tasks are only collected now, so the search has not run when the screen is recreated.
		ShadowPausedAsyncTask.overrideExecutor(waitingToRun::add);
		search.txtKeyword.setText(keyword);
		click(search, R.id.btnSmartSearch);
		// Takes the list screen's intent from the search click and starts that screen while its
		// search waits.
		ActivityController<T> controller = Robolectric.buildActivity(screen, shadowOf(search).getNextStartedActivity()).setup();
		// The latest dialog is the progress dialog the list screen just showed.
		Dialog progress = ShadowDialog.getLatestDialog();
		T recreated = controller.recreate().get();
		// Recreation must close the first screen's progress dialog.
		assertFalse(progress.isShowing());
		// Runs the held tasks, after which the recreated screen must show the results.
		waitingToRun.forEach(Runnable::run);
		idle();
		return recreated;
	}

	static void click(Activity screen, int id) {
		// performClick calls the view's click handler at once; idling then runs whatever it
		// posted.
		screen.findViewById(id).performClick();
		idle();
	}

	static void clickRow(ListView list, int position) {
		// Goes through the list's item click listener, as a tap on that row does.
		shadowOf(list).performItemClick(position);
		idle();
	}

	static void idle() {
		// Runs every message already posted to the main thread, such as listener callbacks and
		// task results.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
