/*
 * Checks the rules beneath the login screens without the UI: the order of HTPDBHelper's saved
 * accounts, how the parsers turn account-server answers into entities, generated guest names and
 * passwords, and HTPNotificationCenter's delivery by name. request, shared with HTPLoginFlowTest,
 * builds its parameters from alternating key/value strings and sends them as a GET or POST to
 * HTPConsts.BASE_API_URL plus a path. It then settles the host and returns the first answer.
 */
package com.zaltevel.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.zaltevel.platform.common.HTPConsts;
import com.zaltevel.platform.common.HTPDBHelper;
import com.zaltevel.platform.common.HTPDataCenter;
import com.zaltevel.platform.common.HTPUtils;
import com.zaltevel.platform.listener.HTPRequestListener;
import com.zaltevel.platform.model.HTPDBUser;
import com.zaltevel.platform.model.HTPError;
import com.zaltevel.platform.model.HTPHttpEntity;
import com.zaltevel.platform.model.HTPUser;
import com.zaltevel.platform.notification.HTPNotificationCenter;
import com.zaltevel.platform.request.HTPLoginParser;
import com.zaltevel.platform.request.HTPNullResponeParser;
import com.zaltevel.platform.request.HTPRegisterParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

/** The rules under the login screens: saved accounts, server answers, guest accounts, notifications. */
@RunWith(RobolectricTestRunner.class)
public class HTPRulesTest {

	@Test
	public void savedAccountsKeepTheOrderOfLastUse() {
		// This test never calls HTPlatform.init, so it sets the application context on
		// HTPDataCenter itself before using the database helper.
		HTPDataCenter.getInstance().mContext = RuntimeEnvironment.getApplication();
		HTPDBHelper db = HTPDBHelper.getInstance();
		db.update(saved("anna", "t1"));
		db.update(saved("bert", "t1"));
		db.update(saved("carl", "t1"));
		// Saving anna again replaces her token and moves her to the end: query lists accounts by
		// last use, oldest first.
		db.update(saved("anna", "t2"));
		assertEquals(Arrays.asList("bert", "carl", "anna"), names(db.query()));
		assertEquals("t2", db.queryWithUserName("anna").ltoken);

		// delete returns the number of rows removed, 1 and then 0 for the same name. The empty
		// token shows that the token plays no part in the match.
		assertEquals(1, db.delete(saved("bert", "")));
		assertEquals(0, db.delete(saved("bert", "")));
		assertNull(db.queryWithUserName("bert"));
		assertEquals(Arrays.asList("carl", "anna"), names(db.query()));
	}

	@Test
	public void parsersTurnTheServerAnswersIntoEntities() throws Exception {
		Host host = Host.create();
		String name = HTPLoginFlowTest.newName();
		// Registration is sent here as a GET, while the flow test sends it as a POST; both must
		// succeed.
		HTPHttpEntity reg = (HTPHttpEntity) request(host, new HTPRegisterParser(), false, "user/reg",
				"username", name, "password", "secret1");
		HTPUser user = (HTPUser) reg.object;
		assertTrue(reg.isCompleted);
		assertEquals(name, user.userName);
		assertFalse(HTPUtils.isNullOrEmpty(user.userId) || HTPUtils.isNullOrEmpty(user.token)
				|| HTPUtils.isNullOrEmpty(user.time) || HTPUtils.isNullOrEmpty(user.ltoken));

		// A taken name gives an entity that is not completed, carrying the server's message and no
		// user.
		HTPHttpEntity taken = (HTPHttpEntity) request(host, new HTPRegisterParser(), true, "user/reg",
				"username", name, "password", "secret2");
		assertFalse(taken.isCompleted);
		assertEquals("帳號已存在", taken.message);
		assertNull(taken.object);

		HTPUser login = (HTPUser) ((HTPHttpEntity) request(host, new HTPLoginParser(), true, "user/login",
				"username", name, "password", "secret1")).object;
		assertEquals(user.userId, login.userId);
		// Each login hands out a new token for the same user.
		assertNotEquals(user.token, login.token);
		HTPHttpEntity quick = (HTPHttpEntity) request(host, new HTPLoginParser(), false, "user/quicklogin",
				"uid", login.userId, "username", name, "ltime", login.ltime, "qltoken", login.ltoken);
		assertEquals(name, ((HTPUser) quick.object).userName);
		// The same ltoken sent a second time is refused as expired, so a quick login spends its
		// token.
		HTPHttpEntity stale = (HTPHttpEntity) request(host, new HTPLoginParser(), false, "user/quicklogin",
				"uid", login.userId, "username", name, "ltime", login.ltime, "qltoken", login.ltoken);
		assertEquals("登入已過期，請重新登入", stale.message);

		// the stand-in has no sendSms: the request fails as on a network error
		HTPError error = (HTPError) request(host, new HTPNullResponeParser(), true, "user/sendSms",
				"mobile", "0912345678", "type", "reg");
		assertFalse(HTPUtils.isNullOrEmpty(error.message));
	}

	@Test
	public void generatedGuestAccountsPassTheRegisterRules() {
		Set<String> names = new HashSet<String>();
		// 200 rounds. Each name must start with a letter, use only the allowed characters and be 4
		// to 16 long, each password must be 6 to 16 long, and no name may repeat.
		for (int i = 0; i < 200; i++) {
			String name = HTPUtils.getAutoCreateUserName();
			assertTrue(name, name.matches("^[a-z|A-Z]{1}.{0,}$") && name.matches("^[a-z|A-Z|0-9|_|.|-]{1,}$")
					&& name.matches("^.{4,16}$"));
			assertTrue(HTPUtils.getRandomPassword().matches("^.{6,16}$"));
			names.add(name);
		}
		assertEquals(200, names.size());
	}

	@Test
	public void notificationCenterDeliversToTheListenersOfTheName() {
		final List<String> heard = new ArrayList<String>();
		HTPNotificationCenter center = HTPNotificationCenter.getInstance();
		String name = "HTP_TEST_" + System.nanoTime();
		// Two listeners on the same name hear the post in the order they were registered. The one
		// on another name hears nothing.
		center.register(name, n -> heard.add("a " + n.name + " " + n.userObject));
		center.register(name, n -> heard.add("b " + n.userObject));
		center.register(name + "_OTHER", n -> heard.add("other"));
		center.postNotification(name, "10001");
		assertEquals(Arrays.asList("a " + name + " 10001", "b 10001"), heard);
	}

	/**
	 * Sends a request to the account server and waits for its answer: the HTPHttpEntity, or the
	 * HTPError of a failure. Answers must come on the main thread.
	 */
	static Object request(Host host, HTPNullResponeParser parser, boolean post, String path, String... pairs) {
		Map<String, String> params = new HashMap<String, String>();
		// Pairs are read two at a time, so ("username", "a", "password", "b") gives two entries.
		// An odd count throws ArrayIndexOutOfBoundsException, and a repeated key keeps its last
		// value.
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		final List<Object> answers = new ArrayList<Object>();
		HTPRequestListener listener = new HTPRequestListener() {
			@Override
			public void onCompleted(HTPHttpEntity httpEntity) {
				// An answer off the main thread is stored as a string, so the caller's cast to
				// HTPHttpEntity or HTPError fails the test.
				answers.add(Looper.myLooper() == Looper.getMainLooper() ? httpEntity : "not on the main thread");
			}

			@Override
			public void onFailed(HTPError error) {
				answers.add(Looper.myLooper() == Looper.getMainLooper() ? error : "not on the main thread");
			}
		};
		if (post) {
			parser.post(HTPConsts.BASE_API_URL + path, params, listener);
		} else {
			parser.get(HTPConsts.BASE_API_URL + path, params, listener);
		}
		// If no answer has come once the host settles, get(0) throws IndexOutOfBoundsException.
		// Any later answers are ignored.
		host.settle();
		return answers.get(0);
	}

	private static HTPDBUser saved(String name, String ltoken) {
		HTPDBUser user = new HTPDBUser();
		// The user id and ltime follow from the name alone, so saving the same name again hits the
		// same account.
		user.userId = "1" + name;
		user.userName = name;
		user.password = "";
		user.ltime = "1700000000";
		user.ltoken = ltoken;
		user.mobile = "";
		return user;
	}

	private static List<String> names(List<HTPDBUser> users) {
		List<String> names = new ArrayList<String>();
		for (HTPDBUser user : users) {
			names.add(user.userName);
		}
		return names;
	}
}
