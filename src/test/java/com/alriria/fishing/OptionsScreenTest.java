/*
 * Tests of the options stored by OptionsScreen: on a fresh install every static getter reads true,
 * and clicking a checkbox stores its value at once, where the static getters and a newly opened
 * screen read it back.
 */
package com.alriria.fishing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;

import org.robolectric.RuntimeEnvironment;

import com.alriria.fishingfull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionsScreenTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void freshInstallReadsTheDefaults() {
		// No option has been stored yet, so each getter gives its default.
		assertTrue(OptionsScreen.isSoundEffectsOn(context));
		assertTrue(OptionsScreen.isBackgroundSoundsOn(context));
		assertTrue(OptionsScreen.isVibrationsOn(context));
		assertTrue(OptionsScreen.isAutoCompassOn(context));
		assertTrue(OptionsScreen.isInAppPurchasesEnabled(context));
		assertTrue(OptionsScreen.isOfferWallEnabled(context));
	}

	@Test
	public void eachCheckboxIsStoredAtOnceAndReadBackElsewhere() {
		OptionsScreen screen = Robolectric.setupActivity(OptionsScreen.class);
		// The offer wall checkbox is not clicked, so only these five options are turned off.
		int[] ids = {R.id.soundEffectsCheckbox, R.id.backgroundSoundsCheckbox, R.id.vibrationsCheckbox,
				R.id.compassCheckbox, R.id.inAppPurchasesCheckbox};
		for (int id : ids) {
			CheckBox checkbox = (CheckBox) screen.findViewById(id);
			assertTrue(checkbox.isChecked());
			// The getters below run while this screen is still open, so each click must be stored
			// when it is made.
			checkbox.performClick();
		}
		assertFalse(OptionsScreen.isSoundEffectsOn(context));
		assertFalse(OptionsScreen.isBackgroundSoundsOn(context));
		assertFalse(OptionsScreen.isVibrationsOn(context));
		assertFalse(OptionsScreen.isAutoCompassOn(context));
		assertFalse(OptionsScreen.isInAppPurchasesEnabled(context));

		// A second screen starts from the stored values, not from its layout's default checks.
		OptionsScreen reopened = Robolectric.setupActivity(OptionsScreen.class);
		assertFalse(((CheckBox) reopened.findViewById(R.id.vibrationsCheckbox)).isChecked());
	}
}
