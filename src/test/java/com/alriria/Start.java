package com.alriria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import standin.AarkiStandIn;
import standin.AppServerStandIn;
import standin.LanravoServerStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * The start: launches the manifest's launcher activity (or the declared activity named by
 * -Dactivity) under Robolectric as Android would, takes the steps given in -Dsteps (separated by
 * ';': tap:TEXT, type:TEXT, menu:TITLE, back, wait:MILLIS), and after each writes a PNG of the top
 * window to target/start-N.png and prints the texts on screen. The stand-in servers of stubs/ run
 * meanwhile, and the settings point the app at them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Start {
	private final Context context = RuntimeEnvironment.getApplication();
	private final Deque<Activity> activities = new ArrayDeque<Activity>();
	private int shots = 0;

	/** Starts the stand-in servers of stubs/ and points the app's settings at them. */
	private void startStandIns() throws Exception {
		System.setProperty("appserver.url", new AppServerStandIn().start());
		System.setProperty("lanravo.url", new LanravoServerStandIn().start());
		System.setProperty("aarki.url", new AarkiStandIn().start());
	}

	@Test
	public void start() throws Exception {
		startStandIns();
		String name = System.getProperty("activity", "");
		Intent intent = name.isEmpty()
				? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
				: new Intent().setClassName(context, name);
		if (!launch(intent)) {
			throw new IllegalArgumentException("Not a declared activity: " + name);
		}
		show("start");
		for (String step : System.getProperty("steps", "").split(";")) {
			if (!step.trim().isEmpty()) {
				step(step.trim());
				show(step.trim());
			}
		}
	}

	private boolean launch(Intent intent) throws ClassNotFoundException {
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
		if (info == null || !context.getPackageName().equals(info.activityInfo.packageName)) {
			return false;
		}
		Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		activities.push(Robolectric.buildActivity(type, intent).setup().get());
		return true;
	}

	private void step(String step) throws Exception {
		Activity activity = activities.peek();
		Dialog dialog = topDialog();
		String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
		if (step.startsWith("tap:")) {
			View view = find(dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView(), arg);
			if (view == null) {
				throw new IllegalArgumentException("Nothing on screen reads: " + arg);
			}
			click(view);
		} else if (step.startsWith("type:")) {
			EditText field = findEditText(dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView());
			field.setText(arg);
		} else if (step.startsWith("menu:")) {
			RoboMenu menu = new RoboMenu(activity);
			activity.onCreateOptionsMenu(menu);
			activity.onPrepareOptionsMenu(menu);
			for (int i = 0; i < menu.size(); i++) {
				if (arg.equals(String.valueOf(menu.getItem(i).getTitle()))) {
					activity.onOptionsItemSelected(menu.getItem(i));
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
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
		} else {
			throw new IllegalArgumentException("Unknown step: " + step);
		}
		settle();
	}

	/** Runs what is posted, follows started activities, and drops finished ones. */
	private void settle() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent started = shadowOf(activities.peek()).getNextStartedActivity();
		while (started != null) {
			if (!launch(started)) {
				System.out.println("[intent] " + started.getAction() + " " + started.getDataString());
			}
			shadowOf(Looper.getMainLooper()).idle();
			started = shadowOf(activities.peek()).getNextStartedActivity();
		}
		while (!activities.isEmpty() && activities.peek().isFinishing()) {
			System.out.println("[finished] " + activities.pop().getClass().getName());
		}
	}

	private Dialog topDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	private void click(View view) {
		View row = view;
		while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		ViewParent parent = row.getParent();
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
			return;
		}
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				EditText found = findEditText(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Writes the top window as a PNG and prints its texts. */
	private void show(String label) throws Exception {
		if (activities.isEmpty()) {
			System.out.println("== " + label + ": no activity left");
			return;
		}
		Dialog dialog = topDialog();
		View root = dialog != null ? dialog.getWindow().getDecorView() : activities.peek().getWindow().getDecorView();
		if (root.getWidth() == 0) {
			int width = context.getResources().getDisplayMetrics().widthPixels;
			root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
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
				+ activities.peek().getClass().getName() + " -> " + file);
		printTexts(root);
	}

	private void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String text = ((TextView) view).getText().toString();
			if (view instanceof CompoundButton) {
				text = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + text;
			} else if (view instanceof EditText) {
				text = "[" + text + "]";
			}
			System.out.println("  " + text);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
