/*
 * Tests the channel-specific functions of the extension against the SDK object from
 * UCGameSDK.defaultSDK(); the tests read or set its created, extendData, visible and paid fields.
 * Each test runs init() after GameHost's setup, calls functions by key, and reads event levels
 * with await or return values with result. channelAnswers swaps UCGameSDK.instance for an
 * anonymous subclass and restores the shared object in finally, so later tests see it again.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.n163.ane.GameHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class ChannelTest extends GameHost {
	private final UCGameSDK uc = UCGameSDK.defaultSDK();

	@Before
	public void start() {
		init();
	}

	/**
	 * Buys product p1 (desc Gold) as order o1 and parses, as JSON, the level of the first event
	 * with the given code.
	 */
	private JSONObject pay(String code) throws Exception {
		call("netease_function_pay", "p1", "Gold", "o1");
		return new JSONObject(await(code));
	}

	@Test
	public void exit() {
		assertEquals("true", result("netease_function_has_exit"));
		call("netease_function_show_exit");
		assertEquals("", await("EXIT_SUCCESS"));
		assertTrue(uc.created);
		call("netease_function_exit");
		// Lets the main looper run the exit before the flag is read.
		idle(0);
		assertFalse(uc.created);
	}

	@Test
	public void setUserInfo() {
		call("netease_set_user_info", "{uid:'u1',name:'Ann',grade:'7',hostid:'3',hostname:'S3'}");
		idle(0);
		// The expected text shows the keys renamed: uid to roleId, name to roleName, grade to
		// roleLevel, hostid to zoneId and hostname to zoneName.
		assertEquals("{\"roleId\":\"u1\",\"roleName\":\"Ann\",\"roleLevel\":\"7\",\"zoneId\":\"3\",\"zoneName\":\"S3\"}",
				String.valueOf(uc.extendData));
	}

	@Test
	public void floatButton() {
		call("netease_set_float_btn", true);
		idle(0);
		assertTrue(uc.visible);
		call("netease_set_float_btn", false);
		idle(0);
		assertFalse(uc.visible);
	}

	@Test
	public void productsAndPay() throws Exception {
		call("netease_function_reg_product", "[{id:'p1',desc:'Gold',price:6}]");
		assertEquals("uc_platform", result("netease_function_get_pay_channel", "p1"));
		// An unregistered product id is expected to get an empty channel.
		assertEquals("", result("netease_function_get_pay_channel", "p9"));
		JSONObject r = pay("PAY_ERROR");
		assertEquals("o1 p1 3 user cancelled", r.get("orderId") + " " + r.get("productId") + " " + r.get("status") + " " + r.get("reason"));
		// Reset in finally so that a failed pay does not leave the shared object paying in later
		// tests.
		uc.paid = true;
		try {
			r = pay("PAY_SUCCESS");
		} finally {
			uc.paid = false;
		}
		assertEquals(1, r.getInt("status"));
		assertFalse(r.getString("sdkOrderId").isEmpty());
	}

	@Test
	public void channelAnswers() throws Exception {
		// A one-element array, so the anonymous login override reads a code that the test changes
		// between calls.
		final int[] code = { -600 };
		UCGameSDK.instance = new UCGameSDK() {
			public void pay(Context c, PaymentInfo i, UCCallbackListener<OrderInfo> l) {
				l.callback(0, null);
			}

			public void login(Activity a, UCCallbackListener<String> l) {
				l.callback(code[0], "");
			}
		};
		try {
			assertEquals("cannot find returned order info data", pay("PAY_ERROR").getString("reason"));
			call("netease_function_login");
			// Channel code -600 is expected to reach the game as "1", and -10 as "6".
			assertEquals("1", await("LOGIN_ERROR"));
			code[0] = -10;
			call("netease_function_login");
			assertEquals("6", await("LOGIN_ERROR"));
		} finally {
			UCGameSDK.instance = uc;
		}
	}
}
