/*
 * Runs a phone-number sign-in flow inside one ViewFlipper with four pages: password login,
 * registration, login after registration, and verification-code login. Each page is inflated once
 * and its listeners are rebound every time it is built. Buttons post message codes 3 to 8 to
 * ownHandler, which flips pages and pushes or pops HTPPlatformLoginActivity.pageStack so the stack
 * matches the flipper. Login, SMS and registration requests go through parser post calls; on
 * success the user is stored in HTPDataCenter and HTPDBHelper, and a successful login finishes the
 * activity. createView must run before getFrameBound returns a view.
 */
package com.zaltevel.platform.activity.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zaltevel.platform.activity.HTPPlatformLoginActivity;
import com.zaltevel.platform.common.HTPConsts;
import com.zaltevel.platform.common.HTPDBHelper;
import com.zaltevel.platform.common.HTPDataCenter;
import com.zaltevel.platform.common.HTPUtils;
import com.zaltevel.platform.listener.HTPRequestListener;
import com.zaltevel.platform.model.HTPDBUser;
import com.zaltevel.platform.model.HTPError;
import com.zaltevel.platform.model.HTPHttpEntity;
import com.zaltevel.platform.model.HTPUser;
import com.zaltevel.platform.request.HTPLoginParser;
import com.zaltevel.platform.request.HTPNullResponeParser;
import com.zaltevel.platform.request.HTPRegisterParser;

import java.util.HashMap;
import java.util.Map;

public class HTPhoneLoginView2 {
	/**
	 * Handler of the parent screen; this class only sends it the empty codes 9 (back from the
	 * login page) and 13 (statement tapped).
	 */
	private Handler fatherHandler;
	/**
	 * Built in the constructor and driven by the page buttons; every page change goes through its
	 * handleMessage so the flipper and pageStack change together.
	 */
	private Handler ownHandler;
	private HTPPlatformLoginActivity context;
	private LinearLayout container;
	/**
	 * Anonymous subclass that picks slide animations by direction before each flip.
	 */
	private ViewFlipper mFlipper;
	private RelativeLayout.LayoutParams flipperparams;

	/**
	 * Values of Message.what handled by ownHandler: 3 to 5 move forward to a page, 6 to 8 step one
	 * page back.
	 */
	public final int ENTER_PHONE_REGISTER_VIEW = 3;
	public final int ENTER_PHONE_REGISTER_COMPLETE_VIEW = 4;
	public final int ENTER_PHONE_VERFY_CODE_LOGIN_VIEW = 5;
	public final int PHONE_LOGIN_VIEW_BACK_FROM_PHONE_REGISTER_VIEW = 6;
	public final int PHONE_LOGIN_VIEW_BACK_FROM_PHONE_VERFY_LOGIN_VIEW = 7;
	public final int PHONE_LOGIN_VIEW_BACK_FROM_PHONE_REGISTER_COMPLETE_VIEW = 8;

	// 基础View
	private View baseView;
	// 手机号登陆View
	private View phoneLoginView;
	// 手机号注册View
	private View phoneRegisterView;
	// 手机号注册完成后登陆View
	private View phoneRegisterCompleteView;
	// 手机号验证码登陆View
	private View phoneVerfyLoginView;

	/**
	 * Starts true, so registration is allowed until the agreement checkbox is unchecked; only the
	 * checkbox listener changes it.
	 */
	private boolean isAgree = true;

	/**
	 * Null until a registration succeeds; then both hold the number and password that were sent,
	 * for the post-registration page to prefill and reuse.
	 */
	private String mPhoneNumber;
	private String mPhonePWD;

	public HTPhoneLoginView2(HTPPlatformLoginActivity context, Handler handler) {
		this.context = context;
		fatherHandler = handler;
		// The no-argument Handler binds to the Looper of the thread running this constructor, so
		// flipper changes run on that thread.
		ownHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case ENTER_PHONE_REGISTER_VIEW:// 跳转到注册界面
						// The peek guard ignores a repeat request for the page already on top, so
						// a double tap neither pushes twice nor flips twice.
						if (HTPPlatformLoginActivity.pageStack.peek() != HTPPlatformLoginActivity.PAGE.HTPHONEREGISTER) {
							HTPPlatformLoginActivity.pageStack.push(HTPPlatformLoginActivity.PAGE.HTPHONEREGISTER);
							buildPhoneRegisterView();

							// Dropping the other forward pages leaves only the login page plus the
							// one being added, so showNext from the login page lands on the new
							// page.
							if (phoneVerfyLoginView != null && phoneVerfyLoginView.getParent() != null) {
								mFlipper.removeView(phoneVerfyLoginView);
							}

							if (phoneRegisterCompleteView != null && phoneRegisterCompleteView.getParent() != null) {
								mFlipper.removeView(phoneRegisterCompleteView);
							}

							// A view that still has a parent cannot be added again; Android's
							// addView throws in that case.
							if (phoneRegisterView.getParent() == null) {
								mFlipper.addView(phoneRegisterView);
							}

							mFlipper.showNext();
						}
						break;
					case ENTER_PHONE_REGISTER_COMPLETE_VIEW:// 跳转到紧接着注册登陆界面
						// The registration page stays in the flipper, so children become [login,
						// register, complete] and showNext from register (index 1) lands on
						// complete (index 2).
						if (HTPPlatformLoginActivity.pageStack.peek() != HTPPlatformLoginActivity.PAGE.HTPHONEREGISTERCOMPLETE) {
							HTPPlatformLoginActivity.pageStack.push(HTPPlatformLoginActivity.PAGE.HTPHONEREGISTERCOMPLETE);
							buildPhoneRegisterCompleteView();

							if (phoneVerfyLoginView != null && phoneVerfyLoginView.getParent() != null) {
								mFlipper.removeView(phoneVerfyLoginView);
							}

							if (phoneRegisterCompleteView.getParent() == null) {
								mFlipper.addView(phoneRegisterCompleteView);
							}

							mFlipper.showNext();
						}

						break;
					case ENTER_PHONE_VERFY_CODE_LOGIN_VIEW:// 跳转到验证码登陆界面
						// Both registration pages are removed, so the flipper is [login, verify]
						// and showNext from login shows the code page.
						if (HTPPlatformLoginActivity.pageStack.peek() != HTPPlatformLoginActivity.PAGE.HTPHONEVERFYLOGIN) {
							HTPPlatformLoginActivity.pageStack.push(HTPPlatformLoginActivity.PAGE.HTPHONEVERFYLOGIN);
							buildPhoneVerfyLoginView();

							if (phoneRegisterView != null && phoneRegisterView.getParent() != null) {
								mFlipper.removeView(phoneRegisterView);
							}

							if (phoneRegisterCompleteView != null && phoneRegisterCompleteView.getParent() != null) {
								mFlipper.removeView(phoneRegisterCompleteView);
							}

							if (phoneVerfyLoginView.getParent() == null) {
								mFlipper.addView(phoneVerfyLoginView);
							}

							mFlipper.showNext();
						}
						break;
					case PHONE_LOGIN_VIEW_BACK_FROM_PHONE_REGISTER_VIEW:// 从注册页面跳回到手机号密码登陆界面
						// Rebuilding rebinds the reused login page's listeners, showPrevious moves
						// one child back, and pop undoes the push done when this page was entered.
						buildPhoneLoginView();
						mFlipper.showPrevious();
						HTPPlatformLoginActivity.pageStack.pop();
						break;
					case PHONE_LOGIN_VIEW_BACK_FROM_PHONE_VERFY_LOGIN_VIEW:// 从验证码页面跳回到手机号密码登陆界面
						buildPhoneLoginView();
						mFlipper.showPrevious();
						HTPPlatformLoginActivity.pageStack.pop();
						break;
					// This back step rebuilds the registration page rather than the login page:
					// from [login, register, complete] at index 2, showPrevious shows index 1 and
					// pop removes HTPHONEREGISTERCOMPLETE.
					case PHONE_LOGIN_VIEW_BACK_FROM_PHONE_REGISTER_COMPLETE_VIEW:// 从注册完成页面跳回到注册界面
						buildPhoneRegisterView();
						mFlipper.showPrevious();
						HTPPlatformLoginActivity.pageStack.pop();
						break;
					default:
						break;
				}
			}
		};

		mFlipper = new ViewFlipper(context) {
			@Override
			public void showNext() {
				// Forward flips slide out and in to the left; showPrevious below uses the
				// right-hand animations. The mFlipper field is set by the time any flip runs.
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
	 * Returns null until createView has inflated the base layout.
	 */
	public View getFrameBound() {
		return baseView;
	}

	public Handler getOwnHandler() {
		return ownHandler;
	}

	public void createView() {
		// The base layout is inflated only once, so a later createView reuses it.
		if (baseView == null) {
			baseView = context.getLayoutInflater().inflate(
					HTPUtils.getLayoutByR(context, "htp_base_login_view"), null);
		}

		container = (LinearLayout) baseView
				.findViewById(HTPUtils.getViewByR(context, "base_login_view_container"));

		flipperparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Centres the flipper both ways inside its parent.
		flipperparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		flipperparams.addRule(RelativeLayout.CENTER_VERTICAL);
		mFlipper.setLayoutParams(flipperparams);

		container.addView(mFlipper);

		// Leaves the login page as the only child. showNext on a single child wraps back to index
		// 0, so the login page stays shown, with the forward animation.
		initFliper();

		mFlipper.showNext();
	}

	public void initFliper() {
		// Clears every page so the login page becomes child 0, the index that back steps return
		// to.
		if (mFlipper != null) {
			mFlipper.removeAllViews();
		}

		buildPhoneLoginView();

		mFlipper.addView(phoneLoginView);
	}

	public void buildPhoneLoginView() {
		// Only the first call inflates; later calls find the same child views and replace their
		// listeners.
		if (phoneLoginView == null) {
			phoneLoginView = context.getLayoutInflater().inflate(
					HTPUtils.getLayoutByR(context, "htp_phone_login_view"), null);
		}

		// 后退到初始界面
		ImageView phoneLoginBackIcon = (ImageView) phoneLoginView
				.findViewById(HTPUtils.getViewByR(context, "htp_phone_login_back"));
		phoneLoginBackIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Resets the flipper to just the login page so a later entry starts from a known
				// state, then tells the parent.
				if (mFlipper != null) {
					mFlipper.removeAllViews();
					mFlipper.addView(phoneLoginView);
				}

				// 通知上级界面从手机号登陆返回
				fatherHandler.sendEmptyMessage(9);
			}
		});

		// 手机号注册按钮
		Button phoneRegisterBt = (Button) phoneLoginView
				.findViewById(HTPUtils.getViewByR(context, "htp_phone_register_btn"));
		phoneRegisterBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ownHandler.sendEmptyMessage(ENTER_PHONE_REGISTER_VIEW);
			}
		});

		// 验证码登陆按钮
		TextView phoneVerfyBt = (TextView) phoneLoginView
				.findViewById(HTPUtils.getViewByR(context, "htp_phone_verfy_login_btn"));
		phoneVerfyBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ownHandler.sendEmptyMessage(ENTER_PHONE_VERFY_CODE_LOGIN_VIEW);
			}
		});

		// 手机号密码登陆输入框
		final EditText phoneET = (EditText) phoneLoginView.findViewById(HTPUtils.getViewByR(context, "htp_phone_input_et"));
		final EditText passwordET = (EditText) phoneLoginView.findViewById(HTPUtils.getViewByR(context, "htp_pass_word_input"));
		Button loginBT = (Button) phoneLoginView.findViewById(HTPUtils.getViewByR(context, "htp_phone_login_btn"));
		// Hides the soft keyboard using the password field's window token, then sends a password
		// login (isVerfy false).
		loginBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(passwordET.getWindowToken(), 0);

				doPhoneLogin(phoneET.getText().toString(), passwordET.getText().toString(), false);
			}
		});

	}

	public void buildPhoneRegisterView() {
		// Inflated once; each build makes a new countdown object and rebinds every listener on
		// this page.
		if (phoneRegisterView == null) {
			phoneRegisterView = context.getLayoutInflater().inflate(
					HTPUtils.getLayoutByR(context, "htp_phone_register_view"), null);
		}

		// 后退到手机号登陆界面
		ImageView phoneRegisterBackIcon = (ImageView) phoneRegisterView
				.findViewById(HTPUtils.getViewByR(context, "htp_phone_registe_back"));
		phoneRegisterBackIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ownHandler.sendEmptyMessage(PHONE_LOGIN_VIEW_BACK_FROM_PHONE_REGISTER_VIEW);
			}
		});

		TextView statementTV = (TextView) phoneRegisterView
				.findViewById(HTPUtils.getViewByR(context, "htp_statement_tv"));
		statementTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 通知上级界面显示声明
				fatherHandler.sendEmptyMessage(13);
			}
		});

		final EditText phoneET = (EditText) phoneRegisterView.findViewById(HTPUtils.getViewByR(context, "htp_phone_input_et"));
		final EditText verfyET = (EditText) phoneRegisterView.findViewById(HTPUtils.getViewByR(context, "htp_verfy_input"));
		final EditText passwordET = (EditText) phoneRegisterView.findViewById(HTPUtils.getViewByR(context, "htp_pass_word_input"));

		// 验证码获取按钮加倒计时
		TextView verfy_tv = (TextView) phoneRegisterView.findViewById(HTPUtils.getViewByR(context, "htp_get_verfy_code"));

		// Countdown of 60000 ms in 1000 ms steps; it is started only by getPhoneVerfyCode once the
		// server accepts the request.
		final MyCountDownBt countDownBt = new MyCountDownBt(verfy_tv, 60000, 1000);

		verfy_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The "reg" type marks this SMS request as being for registration; the code-login
				// page sends "login".
				getPhoneVerfyCode(phoneET.getText().toString(), "reg", countDownBt);
			}
		});

		CheckBox checkBox = (CheckBox) phoneRegisterView.findViewById(HTPUtils.getViewByR(context, "htp_checkBox"));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isAgree = true;
				} else {
					isAgree = false;
				}
			}
		});

		Button phoneRegisterBt = (Button) phoneRegisterView.findViewById(HTPUtils.getViewByR(context, "ht_phone_register_btn"));
		phoneRegisterBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(passwordET.getWindowToken(), 0);

				// With the checkbox unchecked no request is made, only a reminder toast.
				if (isAgree) {
					registerPhone(phoneET.getText().toString(), verfyET.getText().toString(), passwordET.getText().toString());
				} else {
					HTPUtils.doShowToast(context, HTPUtils.getStringByR(context, "htp_please_read"));
				}
			}
		});

		LinearLayout policy = (LinearLayout) phoneRegisterView
				.findViewById(HTPUtils.getViewByR(context, "htp_policy_linear"));
		// INVISIBLE hides the policy row but keeps its space in the layout; the row shows only
		// when POLICY_URL is neither null nor empty.
		if (HTPUtils.isNullOrEmpty(HTPConsts.POLICY_URL)) {
			policy.setVisibility(View.INVISIBLE);
		} else {
			policy.setVisibility(View.VISIBLE);
		}
	}

	public void buildPhoneRegisterCompleteView() {
		// Prefills both fields from mPhoneNumber and mPhonePWD, which registerPhone sets just
		// before asking for this page.
		if (phoneRegisterCompleteView == null) {
			phoneRegisterCompleteView = context.getLayoutInflater().inflate(
					HTPUtils.getLayoutByR(context, "htp_phone_register_and_login_view"), null);
		}

		final EditText phoneET = (EditText) phoneRegisterCompleteView
				.findViewById(HTPUtils.getViewByR(context, "htp_phone_et"));
		final EditText passET = (EditText) phoneRegisterCompleteView
				.findViewById(HTPUtils.getViewByR(context, "htp_phone_pwd_et"));

		phoneET.setText(mPhoneNumber);
		passET.setText(mPhonePWD);

		Button loginBT = (Button) phoneRegisterCompleteView
				.findViewById(HTPUtils.getViewByR(context, "ht_phone_login_btn"));
		loginBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(passET.getWindowToken(), 0);

				// Sends the stored fields, not the edit texts, so text typed into this page does
				// not change the request.
				doPhoneLogin(mPhoneNumber, mPhonePWD, false);
			}
		});
	}

	public void buildPhoneVerfyLoginView() {
		// Reached from the login page; its back icon returns there through code 7.
		if (phoneVerfyLoginView == null) {
			phoneVerfyLoginView = context.getLayoutInflater().inflate(
					HTPUtils.getLayoutByR(context, "htp_phone_verfy_code_login_view"), null);
		}

		// 后退到手机号登陆界面
		ImageView phoneVerfyLoginBackIcon = (ImageView) phoneVerfyLoginView
				.findViewById(HTPUtils.getViewByR(context, "htp_phone_verfy_login_back"));
		phoneVerfyLoginBackIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ownHandler.sendEmptyMessage(PHONE_LOGIN_VIEW_BACK_FROM_PHONE_VERFY_LOGIN_VIEW);
			}
		});

		final EditText phoneET = (EditText) phoneVerfyLoginView.findViewById(HTPUtils.getViewByR(context, "htp_verfy_phone_et"));
		final EditText verfyET = (EditText) phoneVerfyLoginView.findViewById(HTPUtils.getViewByR(context, "htp_verfy_code_et"));

		TextView verfy_tv = (TextView) phoneVerfyLoginView.findViewById(HTPUtils.getViewByR(context, "htp_verfy_log_get_verfy"));

		final MyCountDownBt countDownBt = new MyCountDownBt(verfy_tv, 60000, 1000);

		verfy_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getPhoneVerfyCode(phoneET.getText().toString(), "login", countDownBt);
			}
		});

		Button loginBT = (Button) phoneVerfyLoginView.findViewById(HTPUtils.getViewByR(context, "ht_phone_login_btn"));
		loginBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(verfyET.getWindowToken(), 0);

				// isVerfy true makes doPhoneLogin send the second value as "vercode" and check it
				// only for emptiness.
				doPhoneLogin(phoneET.getText().toString(), verfyET.getText().toString(), true);
			}
		});
	}

	// 登陆请求封装
	private void doPhoneLogin(String number, String passWord, boolean isVerfy) {
		// Checks run in order (empty number, number format, then the mode-specific check), and
		// each failure shows a toast and sends nothing. In password mode the regex needs 6 to 16
		// characters other than line breaks: "abc12" (5) fails and "abc123" passes.
		if (HTPUtils.isNullOrEmpty(number)) {
			Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_phone"), Toast.LENGTH_SHORT).show();
		} else if (!HTPUtils.isPhoneNumber(number)) {
			Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_right_phone"), Toast.LENGTH_SHORT).show();
		} else {
			if (isVerfy) {
				if (HTPUtils.isNullOrEmpty(passWord)) {
					Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_verfy_code"), Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				if (!passWord.matches("^.{6,16}$")) {
					Toast.makeText(context, HTPUtils.getStringByR(context, "pwd_length_limit"), Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// The progress dialog opens before the post, and both listener callbacks close it
			// first.
			HTPUtils.doShowProgressDialog(context, HTPUtils.getStringByR(context, "htp_is_logining"));

			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", number);
			// The same endpoint serves both modes; only the field name, "vercode" or "password",
			// differs.
			if (isVerfy) {
				map.put("vercode", passWord);
			} else {
				map.put("password", passWord);
			}
			String url = HTPConsts.BASE_API_URL + "user/mobilelogin";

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
					// On success the parsed HTPUser becomes the current user and is written to the
					// database with an empty password, keeping the login token and time.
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

						// The static login listener is told before the activity closes; a null
						// listener is skipped.
						if (HTPPlatformLoginActivity.mLoginListener != null) {
							HTPPlatformLoginActivity.mLoginListener.onLoginCompleted(user);
						}

						// context can be null after clear(), and finish is skipped if the activity
						// is already finishing.
						if (context != null && !context.isFinishing()) {
							context.finish();
						}
					} else {
						HTPUtils.doShowToast(context, httpEntity.message);
					}
				}
			});
		}
	}

	// 获取验证码
	private void getPhoneVerfyCode(String number, String type, final MyCountDownBt countDownBt) {
		// Same phone checks as login; the progress dialog is shown only once they pass.
		if (HTPUtils.isNullOrEmpty(number)) {
			Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_phone"), Toast.LENGTH_SHORT).show();
		} else if (!HTPUtils.isPhoneNumber(number)) {
			Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_right_phone"), Toast.LENGTH_SHORT).show();
		} else {
			HTPUtils.doShowProgressDialog(context, HTPUtils.getStringByR(context, "htp_get_ing"));

			Map<String, String> map = new HashMap<String, String>();
			// The type value ("reg" or "login") tells the server which SMS to send; the response
			// carries no object, hence the null-response parser.
			map.put("mobile", number);
			map.put("type", type);
			String url = HTPConsts.BASE_API_URL + "user/sendSms";

			HTPNullResponeParser parser = new HTPNullResponeParser();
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
						// The countdown starts only after the server accepts, so a failed request
						// leaves the button ready to retry.
						countDownBt.start();
						HTPUtils.doShowToast(context, HTPUtils.getStringByR(context, "htp_send_verfy_success"));
					} else {
						HTPUtils.doShowToast(context, httpEntity.message);
					}
				}
			});
		}
	}

	// 手机号注册
	private void registerPhone(final String number, String verfyCode, final String passWord) {
		// Validation order is number empty, number format, code empty, then the 6 to 16 character
		// password rule; the first failure toasts and stops.
		if (HTPUtils.isNullOrEmpty(number)) {
			Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_phone"), Toast.LENGTH_SHORT).show();
		} else if (!HTPUtils.isPhoneNumber(number)) {
			Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_right_phone"), Toast.LENGTH_SHORT).show();
		} else if (HTPUtils.isNullOrEmpty(verfyCode)) {
			Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_verfy_code"), Toast.LENGTH_SHORT).show();
		} else if (!passWord.matches("^.{6,16}$")) {
			Toast.makeText(context, HTPUtils.getStringByR(context, "pwd_length_limit"), Toast.LENGTH_SHORT).show();
		} else {
			HTPUtils.doShowProgressDialog(context, HTPUtils.getStringByR(context, "htp_get_ing"));

			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", number);
			map.put("vercode", verfyCode);
			// The password is sent as typed; only the database copy stores an empty password.
			map.put("password", passWord);
			String url = HTPConsts.BASE_API_URL + "user/mobilereg";

			HTPRegisterParser parser = new HTPRegisterParser();
			parser.post(url, map, new HTPRequestListener() {

				@Override
				public void onFailed(HTPError error) {
					HTPUtils.doCancelProgressDialog(context);
					HTPUtils.doShowToast(context, error.message);
				}

				@Override
				public void onCompleted(HTPHttpEntity httpEntity) {
					HTPUtils.doCancelProgressDialog(context);
					// Registration also signs the user in: the returned user is stored in memory
					// and in the database just as a login would be, but the activity stays open.
					if (httpEntity.isCompleted) {
						HTPUtils.doShowToast(context, HTPUtils.getStringByR(context, "htp_register_success"));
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

						// number and passWord are final so this callback can save them for the
						// post-registration page.
						mPhoneNumber = number;
						mPhonePWD = passWord;

						// Goes through ownHandler so pageStack gets HTPHONEREGISTERCOMPLETE pushed
						// and the flipper moves forward.
						ownHandler.sendEmptyMessage(ENTER_PHONE_REGISTER_COMPLETE_VIEW);
					} else {
						HTPUtils.doShowToast(context, httpEntity.message);
					}
				}
			});
		}
	}

	/**
	 * Drops this object's references to the activity, both handlers and all views. Build methods,
	 * handler cases and request callbacks read these fields, so no more pages should be built or
	 * shown after this call.
	 */
	public void clear() {
		if (context != null) {
			context = null;
		}

		if (fatherHandler != null) {
			fatherHandler = null;
		}

		if (ownHandler != null) {
			ownHandler = null;
		}

		if (container != null) {
			container = null;
		}

		if (mFlipper != null) {
			mFlipper = null;
		}

		if (baseView != null) {
			baseView = null;
		}

		if (phoneLoginView != null) {
			phoneLoginView = null;
		}

		if (phoneVerfyLoginView != null) {
			phoneVerfyLoginView = null;
		}

		if (phoneRegisterView != null) {
			phoneRegisterView = null;
		}

		if (phoneRegisterCompleteView != null) {
			phoneRegisterCompleteView = null;
		}
	}

}
