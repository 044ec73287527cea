/*
 * Tests the login, logout and account functions of the extension, and two paths that reach the
 * local game server from GameHost.startServer. Most tests run init() first; the first test shows
 * that a login before init ends in a LOGIN_ERROR naming a NullPointerException. Results come back
 * as event levels through await or as return values through result, and the tests check the SDK
 * props SESSION and UIN through SdkMgr.getInst(). The server-backed tests point an SDK URL prop at
 * the server and then wait for its log with serverPrinted.
 */
package com.n163.ane.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.n163.ane.GameHost;
import com.netease.ntunisdk.base.SdkMgr;

import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;

public class AccountTest extends GameHost {

	/**
	 * Starts a login and returns the session field of the LOGIN_SUCCESS level; init() must already
	 * have run.
	 */
	private String login() throws Exception {
		call("netease_function_login");
		return new JSONObject(await("LOGIN_SUCCESS")).getString("session");
	}

	@Test
	public void loginBeforeInitFailsAndAfterInitGivesASession() throws Exception {
		call("netease_function_login");
		assertTrue(await("LOGIN_ERROR").contains("NullPointerException"));
		init();
		assertEquals("false", result("netease_function_haslogin"));
		call("netease_function_login");
		JSONObject login = new JSONObject(await("LOGIN_SUCCESS"));
		assertEquals("0", login.getString("uid"));
		assertEquals(SdkMgr.getInst().getPropStr("SESSION"), login.getString("session"));
		assertFalse(login.getString("session").isEmpty());
		assertEquals("true", result("netease_function_haslogin"));
	}

	@Test
	public void verifyLoginReportsTheAccountToRetrieveUser() throws Exception {
		String url = startServer();
		// The server's device path answers one line of JSON. Its device_id and device_key are
		// written to shared preferences before init() runs.
		JSONObject device = new JSONObject(new Scanner(new URL(url + "device").openStream()).nextLine());
		activity.getSharedPreferences("NtUniSdk_SP", 0).edit()
				.putString("NtUniSdkDeviceId_key", device.getString("device_id"))
				.putString("NtUniSdkDeviceKey_key", device.getString("device_key")).commit();
		init();
		// Set after init, and points at the server's root path.
		SdkMgr.getInst().setPropStr("RETRIEVE_USER_URL", url);
		call("netease_set_user_info", "{\"name\":\"Ace\",\"grade\":\"12\"}");
		call("netease_function_verify_login", "10001", "s1");
		assertEquals("10001", await("VERIFY_LOGIN_SUCCESS"));
		assertEquals("s1", SdkMgr.getInst().getPropStr("SESSION"));
		// The server is expected to log the account under the device id, with an empty aid and the
		// nickname and grade taken from set_user_info.
		assertTrue(serverPrinted("account " + device.getString("device_id"))
				.contains("{\"aid\":\"\",\"nickname\":\"Ace\",\"grade\":\"12\"}"));
	}

	@Test
	public void verifyLoginWithoutASessionKeepsTheChannelSession() throws Exception {
		init();
		String session = login();
		// A null session and an empty session both keep the session from login(), while UIN takes
		// the latest id, 8.
		call("netease_function_verify_login", "7", null);
		assertEquals("7", await("VERIFY_LOGIN_SUCCESS"));
		call("netease_function_verify_login", "8", "");
		assertEquals("8", await("VERIFY_LOGIN_SUCCESS"));
		assertEquals("8", SdkMgr.getInst().getPropStr("UIN"));
		assertEquals(session, SdkMgr.getInst().getPropStr("SESSION"));
	}

	@Test
	public void logoutEndsTheLogin() throws Exception {
		init();
		login();
		call("netease_function_logout");
		assertEquals("", await("LOGOUT_SUCCESS"));
		assertEquals("false", result("netease_function_haslogin"));
	}

	@Test
	public void logoutWithoutTheLogoutFeatureOnlyTellsTheGame() throws Exception {
		init();
		login();
		// With FEATURE_HAS_LOGOUT at 0, logout still sends LOGOUT_SUCCESS, but haslogin stays
		// true.
		SdkMgr.getInst().setPropInt("FEATURE_HAS_LOGOUT", 0);
		call("netease_function_logout");
		assertEquals("", await("LOGOUT_SUCCESS"));
		assertEquals("true", result("netease_function_haslogin"));
	}

	@Test
	public void switchAccountLogsOutAndInAgain() throws Exception {
		init();
		String first = login();
		call("netease_function_switch_account");
		await("LOGOUT_SUCCESS");
		// The second login must give a session different from the first.
		assertNotEquals(first, new JSONObject(await("LOGIN_SUCCESS")).getString("session"));
	}

	@Test
	public void userCenterGuestBindAndAuthTypeFollowTheChannelsFeatures() {
		init();
		assertEquals("false", result("netease_function_has_user_center"));
		assertEquals("false", result("netease_function_has_switch_account"));
		assertEquals("false", result("netease_has_guest_bind"));
		call("netease_function_user");
		call("netease_guest_bind");
		assertEquals("0", result("netease_auth_type"));
		// Calling the user center and guest bind must not yield any event whose code ends in
		// _ERROR; the list of codes is the failure message.
		assertTrue(codes().toString(), codes().stream().noneMatch(c -> c.endsWith("_ERROR")));
	}

	@Test
	public void deviceAnswersModelMacAndImsi() throws Exception {
		JSONObject device = new JSONObject(result("netease_function_device"));
		assertEquals(Build.MODEL, device.getString("model"));
		// Only the presence of mac and imsi is checked, not their values.
		assertTrue(device.has("mac") && device.has("imsi"));
	}

	@Test
	public void dataReportReachesTheServer() throws Exception {
		String url = startServer();
		init();
		SdkMgr.getInst().setPropStr("DRPF_URL", url + "drpf");
		call("netease_drpf", "{\"event\":\"level_up\"}");
		// serverPrinted fails the test if this line does not appear within ten seconds.
		serverPrinted("drpf {\"event\":\"level_up\"}");
	}
}
