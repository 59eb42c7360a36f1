package com.alriria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alriria.fishing.help.InGameHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppServerStandIn;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void absentOrBadNumbersReadAsZero() {
		// Empty, null and non-numeric text all read as 0.
		assertEquals(0, Util.stringToInt(""));
		assertEquals(0, Util.stringToInt(null));
		assertEquals(0, Util.stringToInt("ten"));
		assertEquals(12, Util.stringToInt("12"));
		assertEquals(0L, Util.stringToLong(""));
		// A value past the int range still parses as a long.
		assertEquals(5000000000L, Util.stringToLong("5000000000"));
		assertEquals(0f, Util.stringToFloat(""), 0f);
		// Empty text gives the passed default, while "no" gives false even though the default is
		// true.
		assertTrue(Util.stringToBoolean("", true));
		assertFalse(Util.stringToBoolean("no", true));
		// A negative value must survive the round trip through its bytes.
		assertEquals(-2, Util.getIntFromBytes(Util.getIntBytes(-2)));
	}

	@Test
	public void xmlNodesVisitTheirDirectChildElementsOnly() {
		// The text node and the HelpMessage nested in Group are skipped, leaving one message.
		String xml = "<InGameHelp><HelpMessage id='CAST'/>text<Group><HelpMessage id='NESTED'/></Group></InGameHelp>";
		InGameHelp help = InGameHelp.parse(new ByteArrayInputStream(xml.getBytes()));
		assertEquals(1, help.getHelpMessageList().size());
		assertEquals("CAST", help.getHelpMessage(InGameHelp.CAST).getId());
		assertNull(help.getHelpMessage("NESTED"));
	}

	@Test
	public void randomBoundsAreBothIncluded() {
		boolean[] seen = new boolean[3];
		// In 300 draws from 1 to 3, missing a value has a chance of about 3 × (2/3)^300, so each
		// bound must turn up.
		for (int i = 0; i < 300; i++) {
			int value = RandomUtil.getRandomInt(1, 3, false);
			assertTrue(value >= 1 && value <= 3);
			seen[value - 1] = true;
		}
		assertTrue(seen[0] && seen[1] && seen[2]);
	}

	@Test
	public void digestsAndSignatures() throws Exception {
		// The standard SHA-1 digest of "abc", in lowercase hex.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SecurityUtil.sha1HexDigest("abc"));

		KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
		generator.initialize(1024);
		KeyPair signer = generator.generateKeyPair();
		KeyPair other = generator.generateKeyPair();
		Signature signature = Signature.getInstance("SHA1withDSA");
		signature.initSign(signer.getPrivate());
		signature.update("signed".getBytes());
		byte[] sig = signature.sign();

		// The public key is passed as uppercase hex of its encoded form; a key of another pair or
		// altered data must fail.
		assertTrue(SecurityUtil.dsaVerifySignature("signed".getBytes(), sig, SecurityUtil.dsaLoadPublicKey(hex(signer.getPublic().getEncoded()))));
		assertFalse(SecurityUtil.dsaVerifySignature("signed".getBytes(), sig, SecurityUtil.dsaLoadPublicKey(hex(other.getPublic().getEncoded()))));
		assertFalse(SecurityUtil.dsaVerifySignature("changed".getBytes(), sig, signer.getPublic()));
	}

	@Test
	public void appServerReportsReachTheServer() throws Exception {
		AppServerStandIn server = new AppServerStandIn();
		System.setProperty("appserver.url", server.start());
		try {
			// The report is sent in the background, so the loop polls every 20 ms for up to 5
			// seconds.
			AppServer.postACSpent(context, null, null, 250);
			long end = System.currentTimeMillis() + 5000;
			while (server.getReports().isEmpty() && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			Map<String, String> report = server.getReports().get(0);
			assertEquals("spent", report.get("event"));
			assertEquals("250", report.get("amount"));
			assertEquals(context.getPackageName(), report.get("package"));
			assertEquals(Util.getAlririaPublicId(context), report.get("user_id"));
		} finally {
			server.stop();
			System.clearProperty("appserver.url");
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder text = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff gives 0 to 255, so each byte becomes exactly two uppercase digits.
			text.append(String.format("%02X", b & 0xff));
		}
		return text.toString();
	}
}
