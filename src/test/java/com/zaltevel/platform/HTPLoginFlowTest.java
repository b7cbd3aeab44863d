/*
 * Drives the login screens end to end under Robolectric through host, which taps, types, presses
 * back and waits as a player would. setUp starts a bare Activity as the game and initialises
 * HTPlatform on it. Each test then calls doLogin and checks the page stack of
 * HTPPlatformLoginActivity, toasts, view texts and the users handed to the login listener.
 * Accounts are created on the account server through HTPRulesTest.request. For the saved-account
 * pages, save also writes them straight into HTPDBHelper before doLogin runs.
 */
package com.zaltevel.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zaltevel.platform.activity.HTPPlatformLoginActivity;
import com.zaltevel.platform.activity.HTPPlatformLoginActivity.PAGE;
import com.zaltevel.platform.activity.HTPQuickLoginActivity;
import com.zaltevel.platform.api.HTPlatform;
import com.zaltevel.platform.common.HTPConsts;
import com.zaltevel.platform.common.HTPDBHelper;
import com.zaltevel.platform.common.HTPUtils;
import com.zaltevel.platform.listener.HTPLoginListener;
import com.zaltevel.platform.model.HTPDBUser;
import com.zaltevel.platform.model.HTPError;
import com.zaltevel.platform.model.HTPHttpEntity;
import com.zaltevel.platform.model.HTPUser;
import com.zaltevel.platform.request.HTPRegisterParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import host.Host;

/** The login screens as a player goes through them, from HTPlatform.init and doLogin. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HTPLoginFlowTest {
	private Host host;
	private Activity game;
	/**
	 * Users passed to onLoginCompleted, in the order the logins finished, so get(0) is a test's
	 * first login and an empty list means none finished.
	 */
	private final List<HTPUser> logins = new ArrayList<HTPUser>();

	@Before
	public void setUp() throws Exception {
		host = Host.create();
		// The activity every finished login must return to; tests compare host.current() with it
		// by identity.
		game = host.start(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
		// Runs before every test because each one starts its login with HTPlatform.doLogin, which
		// works on the activity given here.
		HTPlatform.getInstance().init(game, HTPlatform.HTPlatformDirection.Landscape, "appkey", "secret",
				"channel", "TW", "zh_TW");
	}

	@Test
	public void firstLoginPageAsksForTheTermsAndShowsThem() {
		doLogin();
		assertTrue(host.current() instanceof HTPPlatformLoginActivity);
		assertEquals(PAGE.FIRSTLOGIN, HTPPlatformLoginActivity.pageStack.peek());
		// htp_checkBox is not ticked yet, so both buttons are refused.
		host.tap("first_login_ht_login_btn");
		host.tap("htp_customer_login");
		// One toast per refused tap gives the count of 2, and neither tap pushes a page onto the
		// single FIRSTLOGIN entry.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(string("htp_ht_privacy_unagree"), ShadowToast.getTextOfLatestToast());
		assertEquals(1, HTPPlatformLoginActivity.pageStack.size());

		// The statement link opens a web view on the policy page inside the same activity; closing
		// it removes the view, so shown returns false.
		host.tap("htp_statement_tv");
		assertEquals(HTPConsts.POLICY_URL, shadowOf((WebView) host.find("htp_web")).getLastLoadedUrl());
		host.tap("htp_web_close");
		assertFalse(shown("htp_web"));
	}

	@Test
	public void registerPageChecksTheRulesThenRegistersAndEnters() {
		// Registered first so that the last row of the table below hits a name that is already
		// taken.
		HTPUser taken = register(newName(), "secret1");
		doLogin();
		// Ticking the terms box first is what lets the login and guest buttons move on, as the
		// first test shows by leaving it out.
		host.tap("htp_checkBox");
		host.tap("first_login_ht_login_btn");
		host.tap("ht_platform_register_btn");
		// Each row holds the account, the password and the expected toast's resource name. For
		// example, "1abcd" fails for its leading digit, "ab#cd" for the '#', "abc" (3 letters) and
		// "abcdefghijklmnopq" (17) for length, and "12345" (5 characters) for the password length.
		// A null means the server's own message for a taken name.
		String[][] broken = {{"1abcd", "secret1", "htp_account_start_with_letter"},
				{"ab#cd", "secret1", "htp_account_letter_with_number"}, {"abc", "secret1", "htp_account_length"},
				{"abcdefghijklmnopq", "secret1", "htp_account_length"}, {"abcd", "12345", "htp_pwd_length"},
				{taken.userName, "secret1", null}};
		for (String[] input : broken) {
			host.type("ht_register_account_et", input[0]);
			host.type("ht_register_password_et", input[1]);
			host.tap("ht_register_btn");
			assertEquals(input[2] == null ? "帳號已存在" : string(input[2]), ShadowToast.getTextOfLatestToast());
		}
		// No failed attempt leaves the register page.
		assertEquals(PAGE.HTLOGINREGISTER, HTPPlatformLoginActivity.pageStack.peek());

		String name = newName();
		host.type("ht_register_account_et", name);
		host.type("ht_register_password_et", "secret1");
		host.tap("ht_register_btn");
		// A successful registration saves the account locally, and the app writes a non-empty
		// picture named userId_name.png into the public Pictures folder.
		HTPDBUser saved = HTPDBHelper.getInstance().queryWithUserName(name);
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		assertTrue(new File(pictures, saved.userId + "_" + name + ".png").length() > 0);
		assertEquals(string("htp_account") + name, text("htp_uname_tv"));
		assertEquals(string("htp_pwd") + "secret1", text("htp_upw_tv"));
		assertEquals(string("htp_save_photo"), text("ht_save_photo_tv"));

		// Only the enter button finishes the login: the listener then gets the new account and the
		// game activity is on top again.
		host.tap("customer_login_enter");
		assertEquals(name, logins.get(0).userName);
		assertEquals(saved.userId, logins.get(0).userId);
		assertTrue(host.current() == game);
	}

	@Test
	public void guestPageRegistersTheGeneratedAccountAndEnters() {
		doLogin();
		host.tap("htp_checkBox");
		host.tap("htp_customer_login");
		// The guest page fills both fields with generated values before anything is tapped, so the
		// test reads them back to check them later.
		String name = text("register_account_et");
		String password = text("register_password_et");
		host.tap("ht_customer_register_bt");
		assertEquals(string("htp_account") + name, text("htp_uname_tv"));
		assertEquals(string("htp_pwd") + password, text("htp_upw_tv"));
		host.tap("customer_login_enter");
		assertEquals(name, logins.get(0).userName);
		assertTrue(host.current() == game);

		// the saved account logs in again with its password, which no URL carries
		doLogin();
		// The second doLogin takes the saved-account path with no taps, so the test only lets time
		// pass until the second login is recorded.
		host.waitFor(2600);
		host.waitFor(900);
		assertEquals(name, logins.get(1).userName);
		for (String url : Host.server().urls()) {
			assertFalse(url, url.contains("password"));
		}
	}

	@Test
	public void loginPageShowsTheServerMessageThenLogsIn() {
		HTPUser user = register(newName(), "secret1");
		doLogin();
		host.tap("htp_checkBox");
		host.tap("first_login_ht_login_btn");
		host.type("ht_login_account_et", user.userName);
		// A wrong password shows the server's message as a toast and calls neither listener
		// method, so logins stays empty.
		host.type("ht_login_password_et", "secret2");
		host.tap("ht_platform_login_btn");
		assertEquals("帳號或密碼錯誤", ShadowToast.getTextOfLatestToast());
		assertTrue(logins.isEmpty());

		// The login page stays on top after the failure, so only the password is typed again.
		host.type("ht_login_password_et", "secret1");
		host.tap("ht_platform_login_btn");
		assertEquals(user.userId, logins.get(0).userId);
		assertTrue(host.current() == game);
	}

	@Test
	public void backKeysWalkThePageStack() {
		doLogin();
		host.tap("htp_checkBox");
		host.tap("first_login_ht_login_btn");
		host.tap("ht_platform_register_btn");
		// FIRSTLOGIN, HTLOGINT and HTLOGINREGISTER, each tap pushing one page.
		assertEquals(3, HTPPlatformLoginActivity.pageStack.size());
		host.back();
		assertEquals(PAGE.HTLOGINT, HTPPlatformLoginActivity.pageStack.peek());
		assertTrue(shown("ht_login_account_et"));
		host.back();
		assertEquals(PAGE.FIRSTLOGIN, HTPPlatformLoginActivity.pageStack.peek());
		// The guest page is pushed from the first page, so one back returns to the first page's
		// buttons.
		host.tap("htp_customer_login");
		host.back();
		assertTrue(shown("first_login_ht_login_btn"));
		// Back on the last page leaves the stack at one entry and the login activity open.
		host.back();
		assertEquals(1, HTPPlatformLoginActivity.pageStack.size());
		assertTrue(host.current() instanceof HTPPlatformLoginActivity);
	}

	@Test
	public void savedAccountLogsInWithItsTokenAfterTheGreeting() {
		HTPUser user = register(newName(), "secret1");
		// Saved with an empty password, as the login pages save it, so the quick login can only
		// use the saved ltoken.
		save(user);
		doLogin();
		assertTrue(host.current() instanceof HTPQuickLoginActivity);
		// The greeting title is checked after a short wait, and the login itself only after a
		// longer one.
		host.waitFor(200);
		assertEquals(string("htp_welcome_back") + user.userName, text("htp_quick_title"));
		host.waitFor(2500);
		host.waitFor(900);
		assertEquals(user.userId, logins.get(0).userId);
		// The quick login replaces the saved ltoken with a new one.
		assertFalse(user.ltoken.equals(HTPDBHelper.getInstance().queryWithUserName(user.userName).ltoken));
		assertTrue(host.current() == game);
	}

	@Test
	public void switchOpensTheSavedAccountsPage() {
		HTPUser first = register(newName(), "secret1");
		HTPUser last = register(newName(), "secret1");
		save(first);
		// Saved last, so it is the account the switch page shows first.
		save(last);
		doLogin();
		host.waitFor(200);
		host.tap("htp_quick_switch_bt");
		assertEquals(PAGE.NOTFIRSTLOGIN, HTPPlatformLoginActivity.pageStack.peek());
		assertEquals(last.userName, text("htp_login_account_et"));

		// The drop icon lists each saved account as a view whose text is the name, so host.tap can
		// pick one by that text.
		host.tap("htp_drop_icon_image");
		assertTrue(shown(last.userName));
		host.tap(first.userName);
		assertEquals(first.userName, text("htp_login_account_et"));

		host.tap("htp_drop_icon_image");
		// The delete button sits in the same row as the name, so it is looked up under the name
		// view's parent and clicked directly.
		View row = (View) host.find(first.userName).getParent();
		row.findViewById(HTPUtils.getViewByR(game, "htp_pop_delete")).performClick();
		host.settle();
		assertEquals(string("htp_del_account_success"), ShadowToast.getTextOfLatestToast());
		assertNull(HTPDBHelper.getInstance().queryWithUserName(first.userName));
		// After the picked account is deleted, the field falls back to the one still saved.
		assertEquals(last.userName, text("htp_login_account_et"));
	}

	private void doLogin() {
		HTPlatform.getInstance().doLogin(new HTPLoginListener() {
			@Override
			public void onLoginCompleted(HTPUser user) {
				logins.add(user);
			}

			@Override
			public void onLoginFailed(HTPError error) {
				// A failed login ends the test at once with the error's message.
				fail(error.message);
			}
		});
		// Lets the work started by doLogin run, so the first page or the quick-login activity is
		// on top before the test looks.
		host.settle();
	}

	/** Registers on the account server as the register pages do. */
	private HTPUser register(String name, String password) {
		// Posts to user/reg. The entity's object is null when the server refuses, as the
		// taken-name check in HTPRulesTest shows, so callers get null for a name in use.
		return (HTPUser) ((HTPHttpEntity) HTPRulesTest.request(host, new HTPRegisterParser(), true, "user/reg",
				"username", name, "password", password)).object;
	}

	/** Saves the account as the login pages do. */
	private static void save(HTPUser user) {
		HTPDBUser dbUser = new HTPDBUser();
		dbUser.userId = user.userId;
		dbUser.userName = user.userName;
		// The login pages save no password, so neither does this.
		dbUser.password = "";
		dbUser.ltime = user.ltime;
		dbUser.ltoken = user.ltoken;
		dbUser.mobile = user.mobile;
		HTPDBHelper.getInstance().update(dbUser);
	}

	static String newName() {
		// Gives "u" followed by nanoTime in base 36. For example, 1000000 gives "ulfls", which
		// starts with a letter as the register rules need.
		return "u" + Long.toString(System.nanoTime(), 36);
	}

	private String string(String name) {
		return HTPUtils.getStringByR(game, name);
	}

	private String text(String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	private boolean shown(String idOrText) {
		// host.find throws IllegalArgumentException for a view it cannot find, and that is read as
		// not shown.
		try {
			host.find(idOrText);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
