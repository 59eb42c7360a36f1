package com.alriria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

import standin.AarkiStandIn;
import standin.AppServerStandIn;
import standin.LanravoServerStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * The start: launches the manifest's launcher activity (or the declared activity named by
 * -Dactivity) under Robolectric as Android would, takes the steps given in -Dsteps (separated by
 * ';': tap:TEXT, tapid:VIEW_ID_NAME, type:TEXT, menu:TITLE, back, wait:MILLIS, install:PACKAGE, which
 * leaves the top activity for the store, installs a package and comes back), and after each writes
 * a PNG of the top window to target/start-N.png and prints the texts on screen. The stand-in
 * servers of stubs/ run meanwhile, and the settings point the app at them. -Dinstaller names the
 * store the app was installed from. Each activity goes through its lifecycle as Android takes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Start {
	private static final List<String> LOG_TAGS = Arrays.asList("Fishing", "ActionCredits", "Billing", "Billing3", "AmazonBilling", "AmazonPurchaseListener");

	private final Context context = RuntimeEnvironment.getApplication();
	private final Deque<ActivityController<? extends Activity>> controllers = new ArrayDeque<ActivityController<? extends Activity>>();
	private int shots = 0;
	private int printedLogs = 0;

	/** Starts the stand-in servers of stubs/ and points the app's settings at them. */
	private void startStandIns() throws Exception {
		String appServer = new AppServerStandIn().start();
		System.setProperty("appserver.url", appServer);
		System.setProperty("ping.url", appServer);
		System.setProperty("lanravo.url", new LanravoServerStandIn().start());
		System.setProperty("aarki.url", new AarkiStandIn().start());
	}

	@Test
	public void start() throws Exception {
		startStandIns();
		Screen.loadSounds(context);
		FishingTestCase.installPlayStore(context);
		String name = System.getProperty("activity", "");
		Intent intent = name.isEmpty()
				? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
				: new Intent().setClassName(context, name);
		String installer = System.getProperty("installer", "");
		if (!installer.isEmpty()) {
			context.getPackageManager().setInstallerPackageName(context.getPackageName(), installer);
		}
		if (!launch(intent)) {
			throw new IllegalArgumentException("Not a declared activity: " + name);
		}
		show("start");
		for (String step : System.getProperty("steps", "").split(";")) {
			if (!step.trim().isEmpty() && controllers.isEmpty()) {
				System.out.println("== " + step.trim() + ": not taken, no activity left; the run ends");
				return;
			} else if (!step.trim().isEmpty()) {
				step(step.trim());
				show(step.trim());
			}
		}
	}

	private Activity activity() {
		return controllers.peek().get();
	}

	private boolean launch(Intent intent) throws ClassNotFoundException {
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
		if (info == null || !context.getPackageName().equals(info.activityInfo.packageName)) {
			return false;
		}
		Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		ActivityController<? extends Activity> below = controllers.peek();
		if (below != null) {
			below.pause();
		}
		controllers.push(Robolectric.buildActivity(type, intent).setup());
		if (below != null) {
			below.stop();
		}
		return true;
	}

	private void step(String step) throws Exception {
		Activity activity = activity();
		Dialog dialog = Screen.topDialog(activity);
		String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
		if (step.startsWith("tap:")) {
			Screen.tap(activity, arg);
		} else if (step.startsWith("tapid:")) {
			Screen.root(activity).findViewById(context.getResources().getIdentifier(arg, "id", context.getPackageName())).performClick();
		} else if (step.startsWith("install:")) {
			PackageInfo info = new PackageInfo();
			info.packageName = arg;
			controllers.peek().pause().stop();
			shadowOf(context.getPackageManager()).installPackage(info);
			controllers.peek().restart().resume();
		} else if (step.startsWith("type:")) {
			firstEditText(Screen.root(activity)).setText(arg);
		} else if (step.startsWith("menu:") && dialog != null) {
			System.out.println("[menu] a dialog is on top and takes the Menu key: nothing happens; close it first (back)");
		} else if (step.startsWith("menu:")) {
			RoboMenu menu = new RoboMenu(activity);
			activity.onCreateOptionsMenu(menu);
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				if (arg.equals(String.valueOf(item.getTitle()))) {
					activity.onOptionsItemSelected(item);
				}
			}
		} else if (step.equals("back")) {
			if (dialog != null) {
				dialog.onBackPressed();
			} else {
				activity.onBackPressed();
			}
		} else if (step.startsWith("wait:")) {
			long end = System.currentTimeMillis() + Long.parseLong(arg);
			while (System.currentTimeMillis() < end) {
				Screen.idle();
				Thread.sleep(50);
			}
		} else {
			throw new IllegalArgumentException("Unknown step: " + step);
		}
		settle();
	}

	private EditText firstEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Runs what is posted, follows started activities, and ends finished ones as Android does: the
	 * finished one is paused, the one below restarted and resumed, then the finished one stopped and
	 * destroyed.
	 */
	private void settle() throws Exception {
		Screen.idle();
		while (!controllers.isEmpty()) {
			Intent started = shadowOf(activity()).getNextStartedActivity();
			if (started != null) {
				if (!launch(started)) {
					System.out.println("[intent] " + started.getAction() + " " + started.getDataString());
				}
			} else if (activity().isFinishing()) {
				ActivityController<? extends Activity> finished = controllers.pop().pause();
				if (!controllers.isEmpty()) {
					controllers.peek().restart().resume();
				}
				finished.stop().destroy();
				System.out.println("[finished] " + finished.get().getClass().getName());
			} else {
				return;
			}
			Screen.idle();
		}
	}

	/** Prints what the host and the billing classes logged since the last step. */
	private void printLogs() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; printedLogs < logs.size(); printedLogs++) {
			ShadowLog.LogItem item = logs.get(printedLogs);
			if (LOG_TAGS.contains(item.tag)) {
				System.out.println("[log " + item.tag + "] " + item.msg);
			}
		}
	}

	/** Writes the top window as a PNG and prints its texts. */
	private void show(String label) throws Exception {
		printLogs();
		if (controllers.isEmpty()) {
			System.out.println("== " + label + ": no activity left");
			return;
		}
		Dialog dialog = Screen.topDialog(activity());
		View root = Screen.root(activity());
		if (root.getWidth() == 0) {
			int width = context.getResources().getDisplayMetrics().widthPixels;
			root.measure(View.MeasureSpec.makeMeasureSpec(width * 9 / 10, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		}
		root.jumpDrawablesToCurrentState();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", "start-" + (++shots) + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + label + ": " + (dialog != null ? "dialog over " : "")
				+ activity().getClass().getName() + " -> " + file);
		for (String text : Screen.texts(root)) {
			System.out.println("  " + text);
		}
	}
}
