package com.alriria;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;

import com.alriria.display.menulist.MenuListView;
import com.alriria.fishing.Fishing;
import com.alriria.fishingfull.R;
import com.alriria.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import standin.AarkiStandIn;
import standin.AppServerStandIn;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Starts the game as the launcher does, with the Aarki and app server stand-ins running, and
 * closes the gift that the bundled config shows at start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public abstract class FishingTestCase {
	protected final Context context = RuntimeEnvironment.getApplication();
	/** One for all the tests of a class, since AarkiSingleton keeps the address it started with. */
	protected static AarkiStandIn aarki;
	protected final AppServerStandIn appServer = new AppServerStandIn();
	protected ActivityController<Fishing> controller;
	protected Fishing fishing;

	/** The Play Store's billing service (v3), which a phone with the Play Store has. */
	public static final ComponentName PLAY_STORE_BILLING = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");

	public static void installPlayStore(Context context) throws Exception {
		ShadowPackageManager device = shadowOf(context.getPackageManager());
		device.addServiceIfNotPresent(PLAY_STORE_BILLING);
		device.addIntentFilterForService(PLAY_STORE_BILLING, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
	}

	/**
	 * Forgets the app's singletons, as a new process would: they keep the context they started
	 * with, and the tests of a class share one JVM.
	 */
	public static void newProcess() throws Exception {
		String[][] singletons = {
			{ "com.alriria.aarki.AarkiSingleton", "aarkiInstance" },
			{ "com.alriria.actioncredits.ActionCreditsSingleton", "acInstance" },
			{ "com.alriria.appcontrol.AppControlSingleton", "appControlInstance" },
			{ "com.alriria.display.message.OneTimeMessageSingleton", "otmInstance" },
		};
		for (String[] singleton : singletons) {
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	@Before
	public void startFishing() throws Exception {
		if (aarki == null) {
			aarki = new AarkiStandIn();
			System.setProperty("aarki.url", aarki.start());
		}
		aarki.setOffersAvailable(true);
		aarki.setFailing(false);
		System.setProperty("appserver.url", appServer.start());
		System.setProperty("ping.url", appServer.getUrl());
		Screen.loadSounds(context);
		installPlayStore(context);
		launch();
	}

	/** Launches the game in a new process and closes the gift it shows. */
	protected void launch() throws Exception {
		newProcess();
		controller = Robolectric.buildActivity(Fishing.class).setup();
		fishing = controller.get();
		Screen.idle();
		Screen.topDialog(fishing).dismiss();
		Screen.idle();
	}

	@After
	public void stopFishing() {
		controller.pause().stop().destroy();
		appServer.stop();
	}

	/** Leaves the game and starts it again, as a new process. */
	protected void restart() throws Exception {
		controller.pause().stop().destroy();
		launch();
	}

	/** The user's wallet at Aarki, as AarkiSingleton names it for this full version. */
	public static String walletUser(Context context) {
		return Util.getAlririaPublicId(context) + "BSFFV";
	}

	/** The newest message logged under the tag. */
	protected static String lastLog(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		return logs.get(logs.size() - 1).msg;
	}

	protected MenuListView menus() {
		return (MenuListView) fishing.findViewById(R.id.menuListView);
	}

	protected void tap(String text) {
		Screen.tap(fishing, text);
	}

	/** The texts of the top window. */
	protected List<String> screen() {
		return Screen.texts(Screen.root(fishing));
	}
}
