package com.alriria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alriria.fishingfull.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What a user sees and does on the screen, for the start and the tests: the top window, its
 * texts, and taps on what shows a text.
 */
public class Screen {

	/** Runs what is posted to the UI thread, with a second of time passing. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Tells Robolectric's media player the app's raw sounds, each half a second long, as a device knows them. */
	public static void loadSounds(Context context) throws IllegalAccessException {
		for (Field sound : R.raw.class.getFields()) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + sound.getInt(null)),
					new ShadowMediaPlayer.MediaInfo(500, 0));
		}
	}

	/** Runs the UI thread until the condition holds, for at most five seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(20);
		}
		idle();
	}

	/** The newest dialog of the activity that shows; those of other activities are not on its screen. */
	public static Dialog topDialog(Activity activity) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Dialog dialog = dialogs.get(i);
			Context context = dialog.getContext();
			while (!(context instanceof Activity) && context instanceof ContextWrapper) {
				context = ((ContextWrapper) context).getBaseContext();
			}
			if (dialog.isShowing() && context == activity) {
				return dialog;
			}
		}
		return null;
	}

	/** The top window: the activity's dialog that shows, or else the activity. */
	public static View root(Activity activity) {
		Dialog dialog = topDialog(activity);
		return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
	}

	/**
	 * Taps the view (or list row) showing the text in the top window, and lets the UI run; when
	 * none shows it, each list in the window is scrolled on, as a user swipes, until a row shows it.
	 */
	public static void tap(Activity activity, String text) {
		View root = root(activity);
		View view = find(root, text);
		List<AbsListView> lists = new ArrayList<AbsListView>();
		if (view == null) {
			addLists(root, lists);
		}
		for (int i = 0; view == null && i < lists.size(); i++) {
			AbsListView list = lists.get(i);
			while (view == null && list.canScrollList(1)) {
				list.scrollListBy(list.getHeight() / 2);
				view = find(list, text);
			}
		}
		if (view == null) {
			throw new IllegalArgumentException("Nothing on screen reads: " + text + " " + texts(root));
		}
		click(view);
		idle();
	}

	public static void click(View view) {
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

	private static void addLists(View view, List<AbsListView> lists) {
		if (view instanceof AbsListView && view.getVisibility() == View.VISIBLE) {
			lists.add((AbsListView) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			addLists(((ViewGroup) view).getChildAt(i), lists);
		}
	}

	public static View find(View view, String text) {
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

	/** The texts that show, in order; a checkbox as "[x] label", a text field as "[text]". */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		addTexts(view, texts);
		return texts;
	}

	private static void addTexts(View view, List<String> texts) {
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
			texts.add(text);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				addTexts(group.getChildAt(i), texts);
			}
		}
	}
}
