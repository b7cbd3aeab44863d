/*
 * Runs the account login flow inside the login activity. One ViewFlipper holds the login page and,
 * when asked, the register, register-complete, bind-phone, forget-password and phone-login pages.
 * Button clicks post message codes to ownHandler. Its switch pushes or pops the activity's static
 * pageStack, inflates and rewires the target page once, attaches or detaches pages, and slides
 * forward or back. Login, register, SMS-code and phone-bind requests post form maps to
 * BASE_API_URL endpoints through parser objects, and their callbacks close the progress dialog and
 * show the result. A successful login stores the user, notifies the activity's login listener and
 * asks the activity to finish.
 */
package com.zaltevel.platform.activity.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zaltevel.platform.activity.HTPPlatformLoginActivity;
import com.zaltevel.platform.activity.HTPPlatformLoginActivity.PAGE;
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

import java.util.HashMap;
import java.util.Map;

import static com.zaltevel.platform.activity.HTPPlatformLoginActivity.pageStack;

/**
 * Holds no page state of its own apart from the cached page views and the fields below; which page
 * is current is tracked in the activity's shared pageStack, so both must move together.
 */
public class HTHTLoginView {

	private HTPPlatformLoginActivity context;
	private LinearLayout container;
	private ViewFlipper mFlipper;

	/**
	 * Receives navigation codes from this view's buttons and from the phone-login view, which is
	 * given this handler when it is created.
	 */
	private Handler ownHandler;
	/**
	 * Carries requests that leave this view, such as going back to the first login screen, showing
	 * the statement dialog and finishing the activity.
	 */
	private Handler activityHandler;
	/**
	 * Message codes for ownHandler. Each is a final int set from a literal, so it is a constant
	 * variable and can be used as a case label. Values 1 to 13 must stay distinct because the
	 * switch dispatches on them.
	 */
	public final int ENTER_HT_REGISTER_COMPLETE_VIEW = 1;
	public final int ENTER_HT_BIND_PHONE_VIEW = 2;
	public final int ENTER_HT_REGISTER_VIEW = 3;
	public final int ENTER_HT_FORGET_VIEW = 4;
	public final int ENTER_HT_POHONE_LOGIN_VIEW = 5;
	public final int ENTER_GAME = 6;
	public final int HT_LOGIN_VIEW_BACK_FROM_HT_REGISTER_VIEW = 7;
	public final int HT_LOGIN_VIEW_BACK_FROM_HT_FORGET_VIEW = 8;
	public final int HT_FORGET_VIEW_BACK_FROM_HT_PHONE_VIEW = 9;
	public final int HT_FORGET_PHONE_VIEW_BACK_FROM_HT_PHONE_REGISTER_VIEW = 10;
	public final int HT_FORGET_PHONE_VIEW_BACK_FROM_HT_PHONE_VERFY_VIEW = 11;
	public final int HT_FORGET_PHONE_VIEW_BACK_FROM_HT_PHONE_REGISTER_COMPLETE_VIEW = 12;
	public final int SHOW_PRIVACY_STATEMENTE = 13;

	/**
	 * Each page view is inflated on first use and then cached, so text typed into a page survives
	 * leaving it and coming back.
	 */
	private View baseView;
	private View htLoginView;
	private View htRegisterView;
	private View htForgetView;
	private View htRegisterCompleteView;
	private View htBindPhoneView;
	/**
	 * Stays null until the first ENTER_HT_POHONE_LOGIN_VIEW message, which is why the register and
	 * forget cases check it before touching its frame.
	 */
	private HTPhoneLoginView2 htPhoneLoginView;

	private RelativeLayout.LayoutParams flipperparams;
	/**
	 * Holds the result of the screenshot taken after registration and picks the message shown on
	 * the register-complete page; it starts true.
	 */
	private boolean isSaved = true;
	/**
	 * Set only after a successful registration. The complete page, the bind-phone back dialog and
	 * a successful bind then reuse these values to log in.
	 */
	private String mUserName;
	private String mPassWord;
	/**
	 * Mirrors the agreement checkbox. It starts true, so registration is allowed until the box is
	 * unchecked.
	 */
	private boolean isAgree = true;

	public HTHTLoginView(HTPPlatformLoginActivity context, Handler activityHandler) {
		this.context = context;
		this.activityHandler = activityHandler;

		// The no-argument Handler binds to the Looper of the calling thread, so this constructor
		// must run on a thread that has one, normally the UI thread.
		ownHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Each entry case first checks that the target page is not already on top of
				// pageStack, so a double tap neither pushes twice nor slides twice.
				switch (msg.what) {
				case HT_FORGET_VIEW_BACK_FROM_HT_PHONE_VIEW:
					// Going back from phone login rebuilds the forget page and slides back. It
					// pops HTPHONE only when that is the top entry, leaving the stack unchanged
					// otherwise.
					if (PAGE.HTLOGINFORGET != pageStack.peek()) {
						buildForgetView();
						mFlipper.showPrevious();
						htPhoneLoginView.initFliper();
						if (pageStack.peek() == PAGE.HTPHONE ) {
							pageStack.pop();
						}
					}

					break;
				case ENTER_HT_POHONE_LOGIN_VIEW:
					// addView throws if the child already has a parent, so the phone frame is
					// attached only when it is detached.
					if (PAGE.HTPHONE != pageStack.peek()) {
						pageStack.push(PAGE.HTPHONE);
						buildPhoneLoginView();
						if (htPhoneLoginView.getFrameBound().getParent() == null) {
							mFlipper.addView(htPhoneLoginView.getFrameBound());
						}
						mFlipper.showNext();
					}
					break;
				case HT_LOGIN_VIEW_BACK_FROM_HT_REGISTER_VIEW:
					// Back cases slide to the previous child and pop only the matching page. If
					// another page is on top, the stack is left as it is.
					if (PAGE.HTLOGINT != pageStack.peek()) {
						buildHtLoginView();
						mFlipper.showPrevious();
						if (pageStack.peek() == PAGE.HTLOGINREGISTER ) {
							pageStack.pop();
						}
					}
					break;
				case HT_LOGIN_VIEW_BACK_FROM_HT_FORGET_VIEW:
					if (PAGE.HTLOGINT != pageStack.peek()) {
						buildHtLoginView();
						mFlipper.showPrevious();
						if (pageStack.peek() == PAGE.HTLOGINFORGET) {
							pageStack.pop();
						}
					}
					break;
				case ENTER_HT_REGISTER_VIEW:
					if (PAGE.HTLOGINREGISTER != pageStack.peek()) {
						pageStack.push(PAGE.HTLOGINREGISTER);
						buildRegisterView();
						// The phone and forget pages are detached so the flipper holds exactly
						// login and then register. Example: after returning from forget, the
						// children are [login, forget] at index 0. Adding register without removal
						// would give [login, forget, register], and showNext would land on forget.
						if (htPhoneLoginView != null
								&& htPhoneLoginView.getFrameBound().getParent() != null) {
							mFlipper.removeView(htPhoneLoginView.getFrameBound());
						}
						if (htForgetView != null && htForgetView.getParent() != null) {
							mFlipper.removeView(htForgetView);
						}
						if (htRegisterView.getParent() == null) {
							mFlipper.addView(htRegisterView);
						}
						mFlipper.showNext();
					}
					break;
				case ENTER_HT_FORGET_VIEW:
					if (PAGE.HTLOGINFORGET != pageStack.peek()) {
						pageStack.push(PAGE.HTLOGINFORGET);
						buildForgetView();
						// Same ordering rule as the register case: register and phone pages are
						// detached so that showNext from login reaches the forget page.
						if (htRegisterView != null && htRegisterView.getParent() != null) {
							mFlipper.removeView(htRegisterView);
						}
						if (htPhoneLoginView != null
								&& htPhoneLoginView.getFrameBound().getParent() != null) {
							mFlipper.removeView(htPhoneLoginView.getFrameBound());
						}
						if (htForgetView.getParent() == null) {
							mFlipper.addView(htForgetView);
						}
						mFlipper.showNext();
					}
					break;
				case ENTER_HT_REGISTER_COMPLETE_VIEW:
					// The complete page is appended after the register page, so showNext moves
					// from index 1 to index 2.
					if (PAGE.HTLOGINREGISTERCOMPLETE != pageStack.peek()) {
						pageStack.push(PAGE.HTLOGINREGISTERCOMPLETE);
						buildRegisterCompleteView();
						if (htRegisterCompleteView.getParent() == null) {
							mFlipper.addView(htRegisterCompleteView);
						}
						mFlipper.showNext();
					}
					break;
				case ENTER_HT_BIND_PHONE_VIEW:
					if (PAGE.HTLOGINBIND != pageStack.peek()) {
						pageStack.push(PAGE.HTLOGINBIND);
						buildBindePhoneView();
						if (htBindPhoneView.getParent() == null) {
							mFlipper.addView(htBindPhoneView);
						}
						mFlipper.showNext();
					}
					break;
				case HT_FORGET_PHONE_VIEW_BACK_FROM_HT_PHONE_REGISTER_VIEW:
					// These three codes are posted from the phone-login view's sub-pages. They are
					// forwarded to that view's own handler under its own back codes.
					htPhoneLoginView.getOwnHandler().sendEmptyMessage(htPhoneLoginView.PHONE_LOGIN_VIEW_BACK_FROM_PHONE_REGISTER_VIEW);
					break;
				case HT_FORGET_PHONE_VIEW_BACK_FROM_HT_PHONE_VERFY_VIEW:
					htPhoneLoginView.getOwnHandler().sendEmptyMessage(htPhoneLoginView.PHONE_LOGIN_VIEW_BACK_FROM_PHONE_VERFY_LOGIN_VIEW);
					break;
				case HT_FORGET_PHONE_VIEW_BACK_FROM_HT_PHONE_REGISTER_COMPLETE_VIEW:
					htPhoneLoginView.getOwnHandler().sendEmptyMessage(htPhoneLoginView.PHONE_LOGIN_VIEW_BACK_FROM_PHONE_REGISTER_COMPLETE_VIEW);
					break;
				// The privacy statement dialog belongs to the activity, so the request is only
				// relayed.
				case SHOW_PRIVACY_STATEMENTE:
					HTHTLoginView.this.activityHandler.sendEmptyMessage(HTPPlatformLoginActivity.SHOW_STATEMENT_DAILOG);
					break;
				}
			}
		};
		// The anonymous subclass sets the slide direction on every call: left-sliding animations
		// going forward, right-sliding going back. The animations are loaded by resource name on
		// each call.
		mFlipper = new ViewFlipper(context) {
			@Override
			public void showNext() {
				mFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
						HTPUtils.getAnimByR(context, "htp_slideout_left")));
				mFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
						HTPUtils.getAnimByR(context, "htp_slidein_left")));
				super.showNext();
			}

			@Override
			public void showPrevious() {
				mFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
						HTPUtils.getAnimByR(context, "htp_slideout_right")));
				mFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
						HTPUtils.getAnimByR(context, "htp_slidein_right")));
				super.showPrevious();
			}
		};

	}


	/**
	 * Returns null until createView has run.
	 */
	public View getFrameBound() {
		return baseView;
	}

	public Handler getOwnHandler() {
		return ownHandler;
	}

	/**
	 * Call this once per instance. A second call would add mFlipper to a container while it
	 * already has a parent, and addView would throw.
	 */
	public void createView() {
		if (baseView == null) {
			baseView = context.getLayoutInflater().inflate(
					HTPUtils.getLayoutByR(context, "htp_base_login_view"), null);
		}
		container = (LinearLayout) baseView.findViewById(HTPUtils.getViewByR(context,
				"base_login_view_container"));

		flipperparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		flipperparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		flipperparams.addRule(RelativeLayout.CENTER_VERTICAL);
		mFlipper.setLayoutParams(flipperparams);
		container.addView(mFlipper);
		
		// With only the login child, showNext wraps to index 0, so this plays the forward slide-in
		// animation for the login page.
		initFliper();
		mFlipper.showNext();
	}

	/**
	 * Resets the flipper to hold only the login page. pageStack is not touched here; callers
	 * adjust it themselves.
	 */
	public void initFliper() {
		if (mFlipper != null) {
			mFlipper.removeAllViews();
		}
		
		buildHtLoginView();
		mFlipper.addView(htLoginView);
	}

	/**
	 * Safe to call again when returning to the page: the view is inflated once, and each call
	 * replaces the click listeners set before.
	 */
	public void buildHtLoginView() {

		if (htLoginView == null) {
			htLoginView = context.getLayoutInflater().inflate(
					HTPUtils.getLayoutByR(context, "htp_platform_login_view"), null);
		}
		final EditText userNameEt = (EditText) htLoginView.findViewById(HTPUtils.getViewByR(context,
				"ht_login_account_et"));
		final EditText loginPasswordedEt = (EditText) htLoginView.findViewById(HTPUtils.getViewByR(
				context, "ht_login_password_et"));
		ImageView HTLoginBackIcon = (ImageView) htLoginView.findViewById(HTPUtils.getViewByR(context,
				"ht_login_back"));
		HTLoginBackIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The back icon leaves this flow entirely, so the activity handles it rather than
				// ownHandler.
				activityHandler.sendEmptyMessage(HTPPlatformLoginActivity.FIRST_LOGIN_BACK_FROM_HT_LOGIN);
			}
		});
		Button HTRegisterBt = (Button) htLoginView.findViewById(HTPUtils.getViewByR(context,
				"ht_platform_register_btn"));
		HTRegisterBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ownHandler.sendEmptyMessage(HTHTLoginView.this.ENTER_HT_REGISTER_VIEW);
			}
		});
		TextView HTForgetPWBt = (TextView) htLoginView.findViewById(HTPUtils.getViewByR(context,
				"ht_platform_forget_pw_bt"));
		HTForgetPWBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ownHandler.sendEmptyMessage(HTHTLoginView.this.ENTER_HT_FORGET_VIEW);

			}
		});
		TextView htLoginBt = (TextView) htLoginView.findViewById(HTPUtils.getViewByR(context,
				"ht_platform_login_btn"));
		htLoginBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hides the soft keyboard before the progress dialog appears; the password field's
				// window token identifies the window.
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(loginPasswordedEt.getWindowToken(), 0);

				// Field text is read at click time, so the values are whatever the user typed
				// last.
				doLoginGame(userNameEt.getText().toString(), loginPasswordedEt.getText()
						.toString());
			}
		});
	}


	private void buildRegisterView() {
		if (htRegisterView == null) {
			htRegisterView = context.getLayoutInflater().inflate(
					HTPUtils.getLayoutByR(context, "htp_platform_register_view"), null);
		}

		final EditText userName = (EditText) htRegisterView.findViewById(HTPUtils.getViewByR(
				context, "ht_register_account_et"));
		final EditText loginPassworded = (EditText) htRegisterView.findViewById(HTPUtils.getViewByR(
				context, "ht_register_password_et"));
		
		ImageView HtRegisterBack = (ImageView) htRegisterView.findViewById(HTPUtils.getViewByR(
				context, "ht_register_back"));

		HtRegisterBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ownHandler.sendEmptyMessage(HT_LOGIN_VIEW_BACK_FROM_HT_REGISTER_VIEW);
			}
		});
		
		
		// The checkbox only updates isAgree; the register click checks it.
		final CheckBox checkBox = (CheckBox) htRegisterView.findViewById(HTPUtils.getViewByR(context, "htp_checkBox"));
		
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				
				if (isChecked == true) {
					isAgree = true;
				} else {
					isAgree = false;
				}
			}
		});
		
		Button HtRegister = (Button) htRegisterView.findViewById(HTPUtils.getViewByR(context,
				"ht_register_btn"));
		
		HtRegister.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(loginPassworded.getWindowToken(), 0);
				
				// Registration is blocked with a toast while the agreement box is unchecked.
				if (isAgree == true) {
					checkRegisterInputPrams(userName, loginPassworded, context);
				} else {
					HTPUtils.doShowToast(context, HTPUtils.getStringByR(context, "htp_please_read"));
				}
				
			}
		});
		
		TextView statementTV = (TextView) htRegisterView.findViewById(HTPUtils.getViewByR(context, "htp_statement_tv"));
		statementTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				activityHandler.sendEmptyMessage(HTPPlatformLoginActivity.SHOW_STATEMENT_DAILOG);
			}
		});
		
		LinearLayout policy = (LinearLayout) htRegisterView.findViewById(HTPUtils.getViewByR(context, "htp_policy_linear"));
		// The policy row is shown only when POLICY_URL is non-empty. INVISIBLE hides it but keeps
		// its space in the layout.
		if (!HTPUtils.isNullOrEmpty(HTPConsts.POLICY_URL)) {
			policy.setVisibility(View.VISIBLE);
		} else {
			policy.setVisibility(View.INVISIBLE);
		}
		
	}

	private void buildRegisterCompleteView() {
		if (htRegisterCompleteView == null) {
			htRegisterCompleteView = context.getLayoutInflater().inflate(
					HTPUtils.getLayoutByR(context, "htp_customer_register_enter_view"),
					null);
		}
		TextView uName = (TextView) htRegisterCompleteView.findViewById(HTPUtils.getViewByR(
				context, "htp_uname_tv"));
		TextView uPwd = (TextView) htRegisterCompleteView.findViewById(HTPUtils.getViewByR(context,
				"htp_upw_tv"));

		// Labels are joined with the credentials saved after registration, so this page must be
		// built only after mUserName and mPassWord are set.
		uName.setText(HTPUtils.getStringByR(context, "htp_account") + mUserName);
		uPwd.setText(HTPUtils.getStringByR(context, "htp_pwd") + mPassWord);

		TextView savePhoto = (TextView) htRegisterCompleteView.findViewById(HTPUtils.getViewByR(
				context, "ht_save_photo_tv"));

		// A failed screenshot shows the save-failed text in opaque red (0xffff0000); otherwise the
		// hint shows in gray.
		if (!isSaved) {
			savePhoto.setText(HTPUtils.getStringByR(context, "htp_save_false"));
			savePhoto.setTextColor(0xffff0000);
		} else {
			savePhoto.setText(HTPUtils.getStringByR(context, "htp_save_photo"));
			savePhoto.setTextColor(Color.parseColor("#888888"));
		}

		Button enter = (Button) htRegisterCompleteView.findViewById(HTPUtils.getViewByR(context,
				"customer_login_enter"));
		enter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Logs in directly with the credentials just registered.
				doLoginGame(mUserName, mPassWord);
			}
		});
	}

	private void buildBindePhoneView() {
		if (htBindPhoneView == null) {
			htBindPhoneView = context.getLayoutInflater().inflate(
					HTPUtils.getLayoutByR(context, "htp_bind_phone_view"), null);
		}
		ImageView BindPhoneBack = (ImageView) htBindPhoneView.findViewById(HTPUtils.getViewByR(
				context, "htp_bind_phone_back"));
		
		BindPhoneBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Back on the bind page does not navigate back. It asks for confirmation, and OK
				// skips binding and logs in with the stored credentials.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
				alertDialog.setTitle("提示");
				alertDialog.setPositiveButton(HTPUtils.getStringByR(context, "htp_OK"), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doLoginGame(mUserName, mPassWord);
					}
				});
				alertDialog.setNegativeButton(HTPUtils.getStringByR(context, "htp_Cancel"), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.setMessage(HTPUtils.getStringByR(context, "htp_cancel_bind_phone"));
				alertDialog.show();
			
			}
		});

		final EditText phoneET = (EditText) htBindPhoneView.findViewById(HTPUtils.getViewByR(
				context, "htp_binde_phone_et"));
		final EditText verfyET = (EditText) htBindPhoneView.findViewById(HTPUtils.getViewByR(
				context, "htp_binde_verfy_et"));
		TextView verfy_tv = (TextView) htBindPhoneView.findViewById(HTPUtils.getViewByR(context,
				"htp_bind_get_verfy_code"));
		
		// A new countdown of 60000 ms ticking every 1000 ms is made on each build and tied to the
		// get-code label. It is started only after the SMS request succeeds.
		final MyCountDownBt countDownBt = new MyCountDownBt(verfy_tv, 60000, 1000);
		verfy_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The "bindmobile" type tells the sendSms endpoint which purpose the code is for.
				getPhoneVerfyCode(phoneET.getText().toString(), "bindmobile",
						countDownBt);
			}
		});

		Button BindPhoneBT = (Button) htBindPhoneView.findViewById(HTPUtils.getViewByR(context,
				"ht_bind_phone_btn"));
		BindPhoneBT.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				doBindPhone(phoneET.getText().toString(), verfyET.getText().toString());
			}
		});
	}

	private void buildForgetView() {
		if (htForgetView == null) {
			htForgetView = context.getLayoutInflater().inflate(
					HTPUtils.getLayoutByR(context, "htp_platform_forgetpw_view"), null);
		}
		ImageView HtForgetBack = (ImageView) htForgetView.findViewById(HTPUtils.getViewByR(context,
				"ht_forget_back"));
		
		HtForgetBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ownHandler.sendEmptyMessage(HT_LOGIN_VIEW_BACK_FROM_HT_FORGET_VIEW);
			}
		});
		Button knowBT = (Button) htForgetView.findViewById(HTPUtils.getViewByR(context,
				"ht_know_bt"));
		knowBT.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Pops the top entry, which is expected to be the forget page, and resets the
				// flipper to only the login page. The activity is then asked to return to the
				// first login screen.
				HTPPlatformLoginActivity.pageStack.pop();
				if (mFlipper != null) {
					mFlipper.removeAllViews();
				}
				buildHtLoginView();
				mFlipper.addView(htLoginView);
				
				activityHandler.sendEmptyMessage(HTPPlatformLoginActivity.FIRST_LOGIN_BACK_FROM_HT_LOGIN);
			}
		});
	}

	private void buildPhoneLoginView() {
		// Created once with ownHandler, so the phone view can post codes 9 to 12 back here; its
		// frame is built only if it does not exist yet.
		if (htPhoneLoginView == null) {
			htPhoneLoginView = new HTPhoneLoginView2(context, ownHandler);
		}
		if (htPhoneLoginView.getFrameBound() == null) {
			htPhoneLoginView.createView();
		}
	}

	/**
	 * 获取验证码
	 */
	private void getPhoneVerfyCode(final String number, String type,
			final MyCountDownBt countDownBt) {
		// Checks run in order: empty number, then phone format. The request is sent only when both
		// pass.
		if (HTPUtils.isNullOrEmpty(number)) {
			Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_phone"),
					Toast.LENGTH_SHORT).show();
		} else if (!HTPUtils.isPhoneNumber(number)) {
			Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_right_phone"),
					Toast.LENGTH_SHORT).show();
		} else {
			HTPUtils.doShowProgressDialog(context,
					HTPUtils.getStringByR(context, "htp_get_ing"));
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", number);
			map.put("type", type);

			String url = HTPConsts.BASE_API_URL + "user/sendSms";
			HTPNullResponeParser parser = new HTPNullResponeParser();
			// Both callbacks close the progress dialog first, so it never stays open after a reply
			// or an error.
			parser.post(url, map, new HTPRequestListener() {

				@Override
				public void onFailed(HTPError error) {
					HTPUtils.doCancelProgressDialog(context);
					HTPUtils.doShowToast(context, error.message);
				}

				@Override
				public void onCompleted(HTPHttpEntity httpEntity) {
					HTPUtils.doCancelProgressDialog(context);
					// isCompleted separates server success from a failure reported in the body; on
					// failure the server's message is shown.
					if (httpEntity.isCompleted) {
						countDownBt.start();
						HTPUtils.doShowToast(context,
								HTPUtils.getStringByR(context, "htp_send_verfy_success"));
					} else {
						HTPUtils.doShowToast(context, httpEntity.message);
					}
				}
			});
		}
	}

	/**
	 * 绑定手机号
	 */
	private void doBindPhone(String number, String verfyCode) {
		if (HTPUtils.isNullOrEmpty(number)) {
			Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_phone"),
					Toast.LENGTH_SHORT).show();
		} else if (!HTPUtils.isPhoneNumber(number)) {
			Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_right_phone"),
					Toast.LENGTH_SHORT).show();
		} else if (HTPUtils.isNullOrEmpty(verfyCode)) {
			Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_verfy_code"),
					Toast.LENGTH_SHORT).show();
		} else {
			HTPUtils.doShowProgressDialog(context,
					HTPUtils.getStringByR(context, "htp_get_ing"));
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", number);
			map.put("vercode", verfyCode);
			// Reads uid and username from the data center's current user, which must already be
			// set by a prior login or registration.
			map.put("uid", HTPDataCenter.getInstance().mUser.userId);
			map.put("username", HTPDataCenter.getInstance().mUser.userName);
			// The signature is the MD5 of userId, key, number, key and code joined in that order.
			// For userId "U", key resource K, number "N" and code "C", it hashes "U"+K+"N"+K+"C".
			map.put(
					"sign",
					HTPUtils.getMD5(HTPDataCenter.getInstance().mUser.userId
							+ HTPUtils.getStringByR(context, "htp_bind_key")
							+ number
							+ HTPUtils.getStringByR(context, "htp_bind_key")
							+ verfyCode));

			String url = HTPConsts.BASE_API_URL + "user/mobileBind";
			HTPLoginParser parser = new HTPLoginParser();
			parser.post(url, map, new HTPRequestListener() {

				@Override
				public void onFailed(HTPError error) {
					HTPUtils.doCancelProgressDialog(context);
					HTPUtils.doShowToast(context, error.message);
				}

				@Override
				public void onCompleted(HTPHttpEntity httpEntity) {
					HTPUtils.doCancelProgressDialog(context);
					if (httpEntity.isCompleted) {
						HTPUtils.doShowToast(context,
								HTPUtils.getStringByR(context, "htp_bind_success"));
						// After a successful bind, logs in with the credentials saved at
						// registration.
						doLoginGame(mUserName, mPassWord);
					} else {
						HTPUtils.doShowToast(context, httpEntity.message);
					}
				}
			});
		}
	}

	/**
	 * 普通账户登录
	 */
	private void doLoginGame(String userName, String passWord) {
		// Empty checks come first so no request is sent without both values.
		if (HTPUtils.isNullOrEmpty(userName)) {
			HTPUtils.doShowToast(context,
					HTPUtils.getStringByR(context, "htp_account_cannot_null"));
		} else if (HTPUtils.isNullOrEmpty(passWord)) {
			HTPUtils.doShowToast(context, HTPUtils.getStringByR(context, "htp_pwd_cannot_null"));
		} else {
			HTPUtils.doShowProgressDialog(context,
					HTPUtils.getStringByR(context, "htp_is_logining"));
			Map<String, String> map = new HashMap<String, String>();
			map.put("username", userName);
			map.put("password", passWord);

			String url = HTPConsts.BASE_API_URL + "user/login";
			HTPLoginParser parser = new HTPLoginParser();
			parser.post(url, map, new HTPRequestListener() {

				@Override
				public void onFailed(HTPError error) {
					HTPUtils.doCancelProgressDialog(context);
					HTPUtils.doShowToast(context, error.message);
				}

				@Override
				public void onCompleted(HTPHttpEntity httpEntity) {
					HTPUtils.doCancelProgressDialog(context);
					if (httpEntity.isCompleted) {
						// The login parser puts the parsed HTPUser in the entity's object field;
						// it becomes the data center's current user.
						HTPUser user = (HTPUser) httpEntity.object;
						HTPDataCenter.getInstance().mUser = user;

						HTPDBUser dbUser = new HTPDBUser();
						dbUser.userId = user.userId;
						dbUser.userName = user.userName;
						// The stored record keeps the login time and token but an empty password.
						dbUser.password = "";
						dbUser.ltime = user.ltime;
						dbUser.ltoken = user.ltoken;
						dbUser.mobile = user.mobile;
						HTPDBHelper.getInstance().update(dbUser);

						// The activity's static login listener is optional and is notified only
						// when it is set.
						if (HTPPlatformLoginActivity.mLoginListener != null) {
							HTPPlatformLoginActivity.mLoginListener.onLoginCompleted(user);
						}

						if (activityHandler != null) {
							// Finishing is requested through the handler, and only if one was
							// given to the constructor.
							activityHandler.sendEmptyMessage(HTPPlatformLoginActivity.ACTIVITY_FINISH);
						}
					} else {

						HTPUtils.doShowToast(context, httpEntity.message);
					}
				}
			});
		}
	}


	/**
	 * Checks run in order, and the first failure shows its toast and stops. Example: "1abc" fails
	 * the leading-letter rule, "ab c" fails the character rule and "abc" fails the 4 to 16 length
	 * rule. A password of 5 characters fails the 6 to 16 length rule.
	 */
	private void checkRegisterInputPrams(EditText userNameEt,
			EditText loginPassworded, final Context context) {
		final String userName = userNameEt.getText().toString();
		final String password = loginPassworded.getText().toString();

		if (HTPUtils.isNullOrEmpty(userName)) {
			HTPUtils.doShowToast(context,
					HTPUtils.getStringByR(context, "htp_account_cannot_null"));
		} else if (HTPUtils.isNullOrEmpty(password)) {
			HTPUtils.doShowToast(context, HTPUtils.getStringByR(context, "htp_pwd_cannot_null"));
		} else if (!userName.matches("^[a-zA-Z]{1}.{0,}$")) {
			HTPUtils.doShowToast(context,
					HTPUtils.getStringByR(context, "htp_account_start_with_letter"));
		} else if (!userName.matches("^[a-zA-Z0-9_.-]{1,}$")) {
			HTPUtils.doShowToast(context,
					HTPUtils.getStringByR(context, "htp_account_letter_with_number"));
		} else if (!userName.matches("^.{4,16}$")) {
			HTPUtils.doShowToast(context, HTPUtils.getStringByR(context, "htp_account_length"));
		} else if (!password.matches("^.{6,16}$")) {
			HTPUtils.doShowToast(context, HTPUtils.getStringByR(context, "htp_pwd_length"));
		} else {
			HTPUtils.doShowProgressDialog(context,
					HTPUtils.getStringByR(context, "htp_is_registering"));
			Map<String, String> map = new HashMap<String, String>();
			map.put("username", userName);
			map.put("password", password);

			String url = HTPConsts.BASE_API_URL + "user/reg";
			HTPRegisterParser registerParser = new HTPRegisterParser();
			registerParser.post(url, map, new HTPRequestListener() {

				@Override
				public void onFailed(HTPError error) {
					HTPUtils.doCancelProgressDialog(context);
					HTPUtils.doShowToast(context, error.message);
				}

				@Override
				public void onCompleted(HTPHttpEntity httpEntity) {
					HTPUtils.doCancelProgressDialog(context);
					if (httpEntity.isCompleted) {
						HTPUser user = (HTPUser) httpEntity.object;
						HTPDataCenter.getInstance().mUser = user;

						HTPDBUser dbUser = new HTPDBUser();
						dbUser.userId = user.userId;
						dbUser.userName = user.userName;
						dbUser.password = "";
						dbUser.ltime = user.ltime;
						dbUser.ltoken = user.ltoken;
						dbUser.mobile = user.mobile;
						HTPDBHelper.getInstance().update(dbUser);
						// Posts a registration notification carrying the new user id, after the
						// user is saved to the database.
						HTPNotificationCenter.getInstance().postNotification(
								"HTP_USER_REGISTER", dbUser.userId);

						// Saves a screenshot named userId_userName.png; the context passed in is
						// the activity. The boolean result decides which message the complete page
						// shows.
						isSaved = HTPUtils.snapshoot((Activity) context, dbUser.userId + "_"
								+ dbUser.userName + ".png");

						// The credentials are saved before the message is posted. The handler runs
						// the message later on the same looper, and buildRegisterCompleteView
						// reads these fields at that point.
						mUserName = userName;
						mPassWord = password;
						ownHandler.sendEmptyMessage(ENTER_HT_REGISTER_COMPLETE_VIEW);
					} else {
						HTPUtils.doShowToast(context, httpEntity.message);
					}
				}
			});
		}
	}

}
