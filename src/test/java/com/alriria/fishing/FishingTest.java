package com.alriria.fishing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class FishingTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void theLauncherIsFishingAndItsOptionsItemOpensTheOptionsScreen() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Fishing.class.getName(), launch.getComponent().getClassName());

		Fishing fishing = Robolectric.buildActivity(Fishing.class, launch).setup().get();
		shadowOf(fishing).clickMenuItem(1);
		assertEquals(OptionsScreen.class.getName(),
				shadowOf(fishing).getNextStartedActivity().getComponent().getClassName());
	}
}
