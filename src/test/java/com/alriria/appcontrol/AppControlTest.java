/*
 * Tests app control's configuration: the groups and lists of the bundled config, the attribute
 * filters that decide whether an Item applies to this client, and the refusal of a cached config
 * whose signature does not check against the built-in key. Before each test, a simulated fresh
 * process runs and a new ClientInfo is built. item() and initialize then both use it, so filters
 * are judged against this Robolectric device.
 */
package com.alriria.appcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.alriria.FishingTestCase;
import com.alriria.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class AppControlTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private ClientInfo clientInfo;

	@Before
	public void newProcess() throws Exception {
		FishingTestCase.newProcess();
		clientInfo = new ClientInfo(context);
	}

	@Test
	public void theBundledConfigFillsTheClientGroupsLists() {
		AppControl.initialize(context, null, null, clientInfo);
		assertEquals("Default", AppControl.getClientGroupName());
		// Counts and values are those of the bundled config under the "Default" group.
		assertEquals(14, AppControl.getProducts().getProductList().size());
		assertEquals(3000, AppControl.getProducts().getProduct("rod_pitchfork").getCost());
		assertEquals(250, AppControl.getOffers().getOffer("install_taptap_farm").getOffer());
		assertEquals(2, AppControl.getOffers().getOfferList().size());
		assertEquals(150, AppControl.getChallenges().getChallenge("fish_of_the_day").getReward());
		assertEquals(4, AppControl.getChallenges().getChallengeList().size());
		assertEquals(1000, AppControl.getACBillingItems().getACBillingItem("buy_ac_1000").getACPurchase());
		assertTrue(AppControl.isActionCreditsEnabled() && AppControl.isInAppPurchasesEnabled() && AppControl.isOfferWallEnabled());
		assertFalse(AppControl.isPocketChangeEnabled());
		assertNotNull(AppControl.getGift());
	}

	/**
	 * Wraps the attributes in a single `<Item id='x' .../>` element, parses it, and builds the
	 * Item against the test's ClientInfo.
	 */
	private Item item(String attributes) throws Exception {
		String xml = "<Item id='x' " + attributes + "/>";
		return new Item(Util.parseXML(new ByteArrayInputStream(xml.getBytes())).getDocumentElement(), clientInfo);
	}

	@Test
	public void filtersKeepOrDropAnEntry() throws Exception {
		// Each line sets one filter attribute. The assertions fix the meaning of chance: '100'
		// drops the entry and '0' keeps it.
		assertTrue(item("minVersion='1' maxVersion='1'").isValid());
		assertFalse(item("minVersion='2'").isValid());
		assertFalse(item("maxAndroidVersion='10'").isValid());
		assertTrue(item("device='other," + Build.MODEL + "'").isValid());
		assertFalse(item("excludeDevice='" + Build.MODEL + "'").isValid());
		assertFalse(item("packagesInstalled='com.example.none'").isValid());
		assertTrue(item("packagesNotInstalled='com.example.none'").isValid());
		assertFalse(item("markets='amazon'").isValid());
		assertFalse(item("chance='100'").isValid());
		assertTrue(item("chance='0'").isValid());
	}

	@Test
	public void aCachedConfigNotSignedWithTheBuiltInKeyIsRefused() throws Exception {
		String bundled = Util.convertStreamToString(context.getAssets().open(AppCtrl.DEFAULT_APPCTRL_FILE));
		// Raising the serial number and renaming the group makes acceptance of this copy visible
		// as "Changed".
		String changed = bundled.replace("serialNumber=\"1\"", "serialNumber=\"2\"").replace("name=\"Default\"", "name=\"Changed\"");
		// Signs the config's data string with a freshly generated DSA key rather than the built-in
		// one. Each signature byte becomes two uppercase hex digits, and & 0xff keeps negative
		// bytes from sign extension.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
		generator.initialize(1024);
		KeyPair key = generator.generateKeyPair();
		Signature signer = Signature.getInstance("SHA1withDSA");
		signer.initSign(key.getPrivate());
		signer.update(AppCtrl.getAppCtrlDataString(changed).getBytes("UTF8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : signer.sign()) {
			hex.append(String.format("%02X", b & 0xff));
		}
		changed = changed.replace("<Signature value=\"\"/>", "<Signature value=\"" + hex + "\"/>");

		AppCtrl cached = AppControlParser.parse(Util.getAppCtrlDocument(changed), clientInfo);
		assertEquals("Changed", cached.getClientGroupName());
		// The signature checks against the new public key but not against the built-in one.
		assertTrue(cached.verify(changed, key.getPublic()));
		assertFalse(cached.verify(changed));

		// Saved as the cached config. initialize must refuse it and fall back to the bundled
		// "Default" group.
		OutputStream out = context.openFileOutput("appctrl.xml", Context.MODE_PRIVATE);
		out.write(changed.getBytes("UTF-8"));
		out.close();
		AppControl.initialize(context, null, null, clientInfo);
		assertEquals("Default", AppControl.getClientGroupName());
	}
}
