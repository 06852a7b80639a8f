/*
 * Gives every app test a prepared device. A static block starts a CmsServer on port 80 once per
 * JVM, serving files under stubs/cms/data. Before each test, device() resets the app's static
 * state and marks WiFi connected and external storage mounted. Subclasses open screens with start
 * or next, move the main looper with idle or waitFor, and read results through text, toast, dialog
 * and row. The DBHelper singleton, MainActivity's activity lists and WelcomeActivity's version
 * fields all live in statics, so device() must run first to stop one test's data from reaching the
 * next.
 */
package com.fenreno;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenreno.control.db.DBHelper;
import com.fenreno.ui.main.MainActivity;
import com.fenreno.ui.rightpanel.UpdateActivity;
import com.fenreno.ui.welcome.WelcomeActivity;

import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cms.CmsServer;

/** The device as the app meets it: the CMS stand-in running, the network up, storage mounted. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * The Robolectric application, set again before each test; offline() and the subclasses use it
	 * to get system services and the DBHelper.
	 */
	protected Context context;

	static {
		try {
			new CmsServer(Paths.get("stubs/cms/data")).start(80);
		} catch (BindException e) {
			// already serving this JVM
		} catch (Exception e) {
			// Any startup failure other than a taken port is wrapped, so the class fails to
			// initialize and every test built on it errors.
			throw new RuntimeException(e);
		}
	}

	@Before
	public void device() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Clears DBHelper's private static mdbHelper through reflection, so that no helper
		// instance cached by an earlier test reaches this one.
		Field helper = DBHelper.class.getDeclaredField("mdbHelper");
		helper.setAccessible(true);
		helper.set(null, null);
		// Empty activity lists and zeroed version fields give each test a blank start;
		// WelcomeActivity fills the version fields when it runs.
		MainActivity.exitActivityList.clear();
		MainActivity.backActivityList.clear();
		WelcomeActivity.versionOld = 0;
		WelcomeActivity.versionUpdate = 0;
		WelcomeActivity.versionName = null;
		WelcomeActivity.updateInfo = null;
		setWifi(NetworkInfo.State.CONNECTED);
		// Mounted storage lets the app write its downloads under the external storage directory,
		// which the update test in MainScreenTest reads.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Turns off WiFi first, then replaces the mobile entry with one that is disconnected and not
	 * available, so neither network type reports a connection.
	 */
	protected void offline() {
		setWifi(NetworkInfo.State.DISCONNECTED);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false,
				NetworkInfo.State.DISCONNECTED));
	}

	/**
	 * Maps the State to the DetailedState constant of the same name, which works for CONNECTED and
	 * DISCONNECTED; UNKNOWN has no such constant, and valueOf would throw. The network is marked
	 * available only when connected.
	 */
	private void setWifi(NetworkInfo.State state) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0,
				state == NetworkInfo.State.CONNECTED, state));
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent());
	}

	/**
	 * setClass gives the intent an explicit component, and setup() takes the activity through
	 * create, start and resume, so the activity returned is already resumed and has read its
	 * extras.
	 */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that the given one started last, as the system would. */
	protected static Activity next(Activity from) throws ClassNotFoundException {
		// getNextStartedActivity takes the intent off the shadow's queue, so each started intent
		// is used once; with none queued, getComponent fails with a NullPointerException. The
		// intent must name its class explicitly.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	protected static String nextStarted(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Returns the simple class name by greedily stripping up to the last dot, so
		// ".ui.rightpanel.UpdateActivity" becomes "UpdateActivity". Like next, it consumes the
		// intent, and it returns null when nothing was started.
		return intent == null ? null : intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	protected static void idle() {
		// Runs the tasks that are due on the main looper now, without moving its clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper and the app's worker threads run until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Deadline of 30 seconds of wall time, counted from the call.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Each pass lets the main thread handle messages that worker threads have posted, then
			// sleeps so those threads can make progress.
			idle();
			Thread.sleep(20);
		}
	}

	/** Waits until the image view shows a loaded picture rather than a resource. */
	protected static void waitForPicture(final ImageView image) throws InterruptedException {
		// A placeholder taken from a resource can also be a BitmapDrawable, so the drawable must
		// also come from no resource id, for which the shadow reports -1.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& shadowOf(image.getDrawable()).getCreatedFromResId() == -1);
	}

	/**
	 * Assumes the view exists and is a TextView; otherwise this throws a NullPointerException or a
	 * ClassCastException.
	 */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		// String.valueOf turns "no toast yet" into the string "null" instead of throwing.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	protected static AlertDialog dialog() {
		// Returns null when no dialog has been shown, which CityTest relies on.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** The row view that a list shows at a position, once laid out. */
	protected static View row(android.widget.ListView list, int position) {
		// A ListView creates no child views until it is measured and laid out; the exact 480x2000
		// size leaves room for the rows the tests read.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		// Children are indexed from the first visible row, so the position is offset; a row
		// outside the 2000-pixel height gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Runs the app's data update for a city, as the data update screen does, until it is done. */
	protected void updateCity(int layoutId, final int textId) throws InterruptedException {
		// Each click on a layout starts that city's download; the wait ends on the completion text
		// or fails after 30 seconds, and finish() then closes the update screen.
		final UpdateActivity update = start(UpdateActivity.class);
		update.findViewById(layoutId).performClick();
		waitFor(() -> text(update, textId).equals("数据更新完毕"));
		update.finish();
	}
}
