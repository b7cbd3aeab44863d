/*
 * Builds and drives the phone-number sign-in screens inside the login activity: password login,
 * SMS-code login, registration, and a post-registration login page, all hosted as children of one
 * ViewFlipper. Button listeners post message codes to ownHandler, and its switch adds or removes
 * the matching child view, pushes or pops HTPPlatformLoginActivity.pageStack, and flips with a
 * slide animation. Form actions check their input locally, then POST a form map to an endpoint
 * under HTPConsts.BASE_API_URL through a parser's listener. On a successful login or registration
 * the returned user goes into HTPDataCenter and the database. After a login the activity is told
 * to finish through activityHandler. createView must run before any message reaches ownHandler,
 * because the switch uses mFlipper.
 */
package com.zaltevel.platform.activity.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.zaltevel.platform.request.HTPLoginParser;
import com.zaltevel.platform.request.HTPNullResponeParser;
import com.zaltevel.platform.request.HTPRegisterParser;

import java.util.HashMap;
import java.util.Map;

public class HTPhoneLoginView {
	/**
	 * Message codes handled by ownHandler; the three ENTER codes show a child view after the
	 * current one.
	 */
	public final int ENTER_PHONE_REGISTER_VIEW = 3;
	public final int ENTER_PHONE_REGISTER_COMPLETE_VIEW = 4;
	public final int ENTER_PHONE_VERFY_CODE_LOGIN_VIEW = 5;

	/**
	 * Back codes, each returning from one child page via showPrevious; they share the number space
	 * with the ENTER codes above, so new codes must not collide.
	 */
	public final int PHONE_LOGIN_VIEW_BACK_FROM_PHONE_REGISTER_VIEW = 6;
	public final int PHONE_LOGIN_VIEW_BACK_FROM_PHONE_VERFY_LOGIN_VIEW = 7;
	public final int PHONE_LOGIN_VIEW_BACK_FROM_PHONE_REGISTER_COMPLETE_VIEW = 8;
	
	private View baseView;
	private LinearLayout container;
	private View phoneLoginView;
	private View phoneRegisterCompleteView;
	private View phoneVerfyLoginView;
	private View phoneRegisterView;
	
	/**
	 * Set only after a successful registration and read by the post-registration page, which fills
	 * its fields from these values and logs in with them.
	 */
	private String mPhoneNumber;
	private String mPhonePWD;
	
	/**
	 * Mirrors the registration checkbox; it starts true, so registering is allowed until the box
	 * is unchecked.
	 */
	private boolean isAgree = true;
	
	private ViewFlipper mFlipper;

	private HTPPlatformLoginActivity context;
	private Handler activityHandler;
	/**
	 * Created with the no-argument constructor, so it dispatches on the looper of the thread that
	 * constructs this object; that thread must have a looper, normally the UI thread.
	 */
	private Handler ownHandler;

	private RelativeLayout.LayoutParams flipperparams;

	public HTPhoneLoginView(HTPPlatformLoginActivity context, Handler handler) {
		this.context = context;
		this.activityHandler = handler;

		ownHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case ENTER_PHONE_REGISTER_VIEW:
					// The peek guard drops a repeated message when this page is already on top, so
					// a double tap neither pushes twice nor flips past the page.
					if(HTPPlatformLoginActivity.pageStack.peek()!=PAGE.HTPHONEREGISTER){
						HTPPlatformLoginActivity.pageStack.push(PAGE.HTPHONEREGISTER);
					buildPhoneRegisterView();
					// Detaching the other optional pages keeps this one as the child right after
					// the login view. With children [login, register], showNext goes from index 0
					// to 1.
					if (phoneVerfyLoginView != null
							&& phoneVerfyLoginView.getParent() != null) {
						mFlipper.removeView(phoneVerfyLoginView);
					}
					if (phoneRegisterCompleteView != null
							&& phoneRegisterCompleteView.getParent() != null) {
						mFlipper.removeView(phoneRegisterCompleteView);
					}
					// A view that already has a parent cannot be added again, so it is added only
					// when detached.
					if (phoneRegisterView.getParent() == null) {
						mFlipper.addView(phoneRegisterView);
					}
					mFlipper.showNext();
					}
					break;
				case ENTER_PHONE_REGISTER_COMPLETE_VIEW:
					// Entered from the register page, so the children become [login, register,
					// complete] and showNext moves from index 1 to 2.
					if(HTPPlatformLoginActivity.pageStack.peek()!=PAGE.HTPHONEREGISTERCOMPLETE){
						HTPPlatformLoginActivity.pageStack.push(PAGE.HTPHONEREGISTERCOMPLETE);
					buildPhoneRegisterCompleteView();
					if (phoneVerfyLoginView != null
							&& phoneVerfyLoginView.getParent() != null) {
						mFlipper.removeView(phoneVerfyLoginView);
					}
					if (phoneRegisterCompleteView.getParent() == null) {
						mFlipper.addView(phoneRegisterCompleteView);
					}
					mFlipper.showNext();
					}
					break;
				case ENTER_PHONE_VERFY_CODE_LOGIN_VIEW:
					// The register and complete pages are removed so this page sits at index 1,
					// next to the login view.
					if(HTPPlatformLoginActivity.pageStack.peek()!=PAGE.HTPHONEVERFYLOGIN){
						HTPPlatformLoginActivity.pageStack.push(PAGE.HTPHONEVERFYLOGIN);
					buildPhoneVerfyLoginView();
					if (phoneRegisterView != null
							&& phoneRegisterView.getParent() != null) {
						mFlipper.removeView(phoneRegisterView);
					}
					if (phoneRegisterCompleteView != null
							&& phoneRegisterCompleteView.getParent() != null) {
						mFlipper.removeView(phoneRegisterCompleteView);
					}
					if (phoneVerfyLoginView.getParent() == null) {
						mFlipper.addView(phoneVerfyLoginView);
					}
					mFlipper.showNext();
					}
					break;
				case PHONE_LOGIN_VIEW_BACK_FROM_PHONE_REGISTER_VIEW:
					// Pops only if the register page is on top of the stack. If the top is another
					// page, the flipper still moves back but the stack is left as it is.
					if(HTPPlatformLoginActivity.pageStack.peek()!=PAGE.HTPHONE){
					buildPhoneLoginView();
					mFlipper.showPrevious();
					if(	HTPPlatformLoginActivity.pageStack.peek()==PAGE.HTPHONEREGISTER){
						HTPPlatformLoginActivity.pageStack.pop();
					}
					}
					break;
				case PHONE_LOGIN_VIEW_BACK_FROM_PHONE_VERFY_LOGIN_VIEW:
					if(HTPPlatformLoginActivity.pageStack.peek()!=PAGE.HTPHONE){
					buildPhoneLoginView();
					mFlipper.showPrevious();
					if(	HTPPlatformLoginActivity.pageStack.peek()==PAGE.HTPHONEVERFYLOGIN){
						HTPPlatformLoginActivity.pageStack.pop();
					}
					}
					break;
				case PHONE_LOGIN_VIEW_BACK_FROM_PHONE_REGISTER_COMPLETE_VIEW:
					// Going back from the complete page calls showPrevious from index 2 to 1,
					// which is the register page, so that page's listeners are rebound rather than
					// the login page's.
					if(HTPPlatformLoginActivity.pageStack.peek()!=PAGE.HTPHONE){
					buildPhoneRegisterView();
					mFlipper.showPrevious();
					if(	HTPPlatformLoginActivity.pageStack.peek()==PAGE.HTPHONEREGISTERCOMPLETE){
						HTPPlatformLoginActivity.pageStack.pop();
					}
					}
					break;
				}
			}

		};
	}

	/**
	 * Root view to embed in the activity; it stays null until createView is called.
	 */
	public View getFrameBound() {
		return baseView;
	}

	/**
	 * Exposed so outside code can post the same navigation codes the buttons use.
	 */
	public Handler getOwnHandler() {
		return ownHandler;
	}

	/**
	 * The inflated base view is reused on later calls, but the flipper is rebuilt each time by
	 * initFliper.
	 */
	public void createView() {
		if (baseView == null) {
			baseView = context.getLayoutInflater().inflate(HTPUtils.getLayoutByR(context,
					"htp_base_login_view"), null);
		}
		container = (LinearLayout) baseView.findViewById(HTPUtils.getViewByR(
				context, "base_login_view_container"));

		// add the flipper holding the phone views to the container
		initFliper();
	}

	/**
	 * Clearing the old flipper detaches the cached phone views, which would otherwise still have a
	 * parent and make addView throw when they are put into the new flipper.
	 */
	private void initFliper() {
		if (mFlipper != null) {
			mFlipper.removeAllViews();
		}
		// Each flip direction loads its own in and out animations before delegating, so forward
		// moves slide left and backward moves slide right. The overrides reach the outer mFlipper
		// field, which is already assigned by the time any flip runs.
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
		// Wrap-content size, centred both ways inside the container.
		flipperparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		flipperparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		flipperparams.addRule(RelativeLayout.CENTER_VERTICAL);
		mFlipper.setLayoutParams(flipperparams);
		container.addView(mFlipper);
		// With a single child, showNext wraps the index back to 0, so the login view is shown at
		// start.
		buildPhoneLoginView();
		mFlipper.addView(phoneLoginView);
		mFlipper.showNext();
	}

	/**
	 * The view is inflated once and then reused, but its listeners are set again on every call.
	 * Each call replaces the earlier listeners, so repeated calls from the back cases are
	 * harmless.
	 */
	public void buildPhoneLoginView() {
		if (phoneLoginView == null) {
			phoneLoginView = context.getLayoutInflater().inflate(HTPUtils.getLayoutByR(context,
					"htp_phone_login_view"), null);
		}
		ImageView phoneLoginBackIcon = (ImageView) phoneLoginView
				.findViewById(HTPUtils.getViewByR(context,
						"htp_phone_login_back"));
		phoneLoginBackIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// back to the login view
				activityHandler
						.sendEmptyMessage(HTPPlatformLoginActivity.FIRST_LOGIN_BACK_FROM_PHONE_LOGIN);
			}
		});
		Button phoneRegisterBt = (Button) phoneLoginView
				.findViewById(HTPUtils.getViewByR(context,
						"htp_phone_register_btn"));
		phoneRegisterBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ownHandler.sendEmptyMessage(ENTER_PHONE_REGISTER_VIEW);
			}
		});
		TextView phoneVerfyBt = (TextView) phoneLoginView
				.findViewById(HTPUtils.getViewByR(context,
						"htp_phone_verfy_login_btn"));
		phoneVerfyBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ownHandler.sendEmptyMessage(ENTER_PHONE_VERFY_CODE_LOGIN_VIEW);
			}
		});
		final EditText phoneET = (EditText) phoneLoginView
				.findViewById(HTPUtils.getViewByR(context,
						"htp_phone_input_et"));
		final EditText passwordET = (EditText) phoneLoginView
				.findViewById(HTPUtils.getViewByR(context,
						"htp_pass_word_input"));
		Button loginBT = (Button) phoneLoginView
				.findViewById(HTPUtils.getViewByR(context,
						"htp_phone_login_btn"));
		// The soft keyboard is hidden first, then the typed number and password are validated and
		// sent as a password login.
		loginBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(passwordET.getWindowToken(), 0);
				doPhoneLogin(phoneET.getText().toString(),passwordET.getText().toString(),false);
			}
		});
	}

	/**
	 * Each call builds a fresh countdown object for the code button, and the checkbox listener
	 * rewrites isAgree.
	 */
	public void buildPhoneRegisterView() {
		if (phoneRegisterView == null) {
			phoneRegisterView = context.getLayoutInflater()
					.inflate(HTPUtils.getLayoutByR(context,
							"htp_phone_register_view"), null);
		}
		ImageView phoneRegisterBackIcon = (ImageView) phoneRegisterView
				.findViewById(HTPUtils.getViewByR(context,
						"htp_phone_registe_back"));
		phoneRegisterBackIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				ownHandler.sendEmptyMessage(PHONE_LOGIN_VIEW_BACK_FROM_PHONE_REGISTER_VIEW);
			}
		});
		TextView statementTV = (TextView)phoneRegisterView
				.findViewById(HTPUtils.getViewByR(context,
						"htp_statement_tv"));
		statementTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// open the statement view
				activityHandler.sendEmptyMessage(HTPPlatformLoginActivity.SHOW_STATEMENT_DAILOG);
			}
		});
		final EditText phoneET = (EditText) phoneRegisterView
				.findViewById(HTPUtils.getViewByR(context,
						"htp_phone_input_et"));
		final EditText verfyET = (EditText) phoneRegisterView
				.findViewById(HTPUtils.getViewByR(context,
						"htp_verfy_input"));
		final EditText passwordET = (EditText) phoneRegisterView
				.findViewById(HTPUtils.getViewByR(context,
						"htp_pass_word_input"));
		TextView verfy_tv = (TextView) phoneRegisterView
				.findViewById(HTPUtils.getViewByR(context,
						"htp_get_verfy_code"));
		// Constructed with 60000 and 1000. Its start() is called only after the server confirms
		// the SMS was sent.
		final MyCountDownBt countDownBt = new MyCountDownBt(verfy_tv, 60000, 1000);
		verfy_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// "reg" is sent as the type field of the SMS request, unlike "login" on the
				// code-login page.
				getPhoneVerfyCode(phoneET.getText().toString(),"reg",countDownBt);
			}
		});
		CheckBox checkBox = (CheckBox) phoneRegisterView
				.findViewById(HTPUtils.getViewByR(context,
						"htp_checkBox"));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0,
					boolean isChecked) {
				if (isChecked) {
					isAgree = true;
				} else {
					isAgree = false;
				}
			}
		});
		Button phoneRegisterBt = (Button) phoneRegisterView
				.findViewById(HTPUtils.getViewByR(context,
						"ht_phone_register_btn"));
		phoneRegisterBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(passwordET.getWindowToken(), 0);
				// Registration goes ahead only while the agreement box is checked. Otherwise a
				// toast is shown and no request is made.
				if(isAgree){
					registerPhone(phoneET.getText().toString(),verfyET.getText().toString(),passwordET.getText().toString());
				}else{
					HTPUtils.doShowToast(context, HTPUtils.getStringByR(context, "htp_please_read"));
				}
			}
		});
		LinearLayout policy = (LinearLayout)phoneRegisterView.findViewById(HTPUtils.getViewByR(context, "htp_policy_linear"));
		// INVISIBLE rather than GONE, so the policy row keeps its space in the layout when no
		// policy URL is configured.
		if(HTPUtils.isNullOrEmpty(HTPConsts.POLICY_URL)){
			policy.setVisibility(View.INVISIBLE);
		}else{
			policy.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Filled in from the values cached by a successful registerPhone call.
	 */
	public void buildPhoneRegisterCompleteView() {
		if (phoneRegisterCompleteView == null) {
			phoneRegisterCompleteView = context
					.getLayoutInflater()
					.inflate(
							HTPUtils.getLayoutByR(context,
									"htp_phone_register_and_login_view"),
							null);
		}
		final EditText phoneET = (EditText) phoneRegisterCompleteView
				.findViewById(HTPUtils.getViewByR(context,
						"htp_phone_et"));
		final EditText passET = (EditText) phoneRegisterCompleteView
				.findViewById(HTPUtils.getViewByR(context,
						"htp_phone_pwd_et"));
		// These fields only display the values. The button below logs in with mPhoneNumber and
		// mPhonePWD, so any edits made in the fields are not sent.
		phoneET.setText(mPhoneNumber);
		passET.setText(mPhonePWD);
		Button loginBT = (Button) phoneRegisterCompleteView
				.findViewById(HTPUtils.getViewByR(context,
						"ht_phone_login_btn"));
		loginBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(passET.getWindowToken(), 0);

				doPhoneLogin(mPhoneNumber,mPhonePWD,false);
			}
		});
	}

	/**
	 * Here the second input holds the SMS code, which doPhoneLogin sends in place of a password.
	 */
	public void buildPhoneVerfyLoginView() {
		if (phoneVerfyLoginView == null) {
			phoneVerfyLoginView = context
					.getLayoutInflater()
					.inflate(
							HTPUtils.getLayoutByR(context,
									"htp_phone_verfy_code_login_view"),
							null);
		}
		ImageView phoneVerfyLoginBackIcon = (ImageView) phoneVerfyLoginView
				.findViewById(HTPUtils.getViewByR(context,
						"htp_phone_verfy_login_back"));
		phoneVerfyLoginBackIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				ownHandler.sendEmptyMessage(PHONE_LOGIN_VIEW_BACK_FROM_PHONE_VERFY_LOGIN_VIEW);
			}
		});
		final EditText phoneET = (EditText) phoneVerfyLoginView
				.findViewById(HTPUtils.getViewByR(context,
						"htp_verfy_phone_et"));
		final EditText verfyET = (EditText) phoneVerfyLoginView
				.findViewById(HTPUtils.getViewByR(context,
						"htp_verfy_code_et"));
		TextView verfy_tv = (TextView) phoneVerfyLoginView
				.findViewById(HTPUtils.getViewByR(context,
						"htp_verfy_log_get_verfy"));
		// A separate countdown instance from the register page; each page's code button is tied to
		// its own.
		final MyCountDownBt countDownBt = new MyCountDownBt(verfy_tv, 60000, 1000);
		verfy_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				getPhoneVerfyCode(phoneET.getText().toString(),"login",countDownBt);
			}
		});
		Button loginBT = (Button) phoneVerfyLoginView
				.findViewById(HTPUtils.getViewByR(context,
						"ht_phone_login_btn"));
		loginBT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(verfyET.getWindowToken(), 0);

				// The true flag makes doPhoneLogin skip the length check and send the code as
				// "vercode".
				doPhoneLogin(phoneET.getText().toString(),verfyET.getText().toString(),true);
			}
		});
	}
	
	/**
	 * Validation order: an empty number gives one toast, a number failing HTPUtils.isPhoneNumber
	 * gives another, and only a number passing both starts a request. The progress dialog is shown
	 * before the request and dismissed in both callbacks.
	 */
	private void getPhoneVerfyCode(String number,String type, final MyCountDownBt countDownBt){
		if(HTPUtils.isNullOrEmpty(number)){
			Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_phone"), Toast.LENGTH_SHORT).show();
		}else if(!HTPUtils.isPhoneNumber(number)){
			Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_right_phone"), Toast.LENGTH_SHORT).show();
		}else{
			HTPUtils.doShowProgressDialog(context, HTPUtils.getStringByR(context, "htp_get_ing"));
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", number);
			map.put("type", type);
			String url = HTPConsts.BASE_API_URL + "user/sendSms";
			new HTPNullResponeParser().post(url, map, new HTPRequestListener() {

				@Override
				public void onFailed(HTPError error) {
					HTPUtils.doCancelProgressDialog(context);
					HTPUtils.doShowToast(context, error.message);
				}

				@Override
				public void onCompleted(HTPHttpEntity httpEntity) {
					HTPUtils.doCancelProgressDialog(context);
					// isCompleted is false when the server answered but rejected the request. Its
					// message is then shown and the countdown is not started.
					if (httpEntity.isCompleted) {
						countDownBt.start();
						HTPUtils.doShowToast(context, HTPUtils.getStringByR(context, "htp_send_verfy_success"));
					} else {
						HTPUtils.doShowToast(context, httpEntity.message);
					}
				}
			});
		}
		
	}
	
	/**
	 * Checks run in this order: number present, number format, code present, then password length.
	 * The first failure shows a toast and stops, so the request is sent only when all four pass.
	 */
	private void registerPhone(final String number,String verfyCode,final String passWord){
		if(HTPUtils.isNullOrEmpty(number)){
			Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_phone"), Toast.LENGTH_SHORT).show();
		}else if(!HTPUtils.isPhoneNumber(number)){
			Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_right_phone"), Toast.LENGTH_SHORT).show();
		}else if(HTPUtils.isNullOrEmpty(verfyCode)){
			Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_verfy_code"), Toast.LENGTH_SHORT).show();
		}else if(!passWord.matches("^.{6,16}$")){
			Toast.makeText(context, HTPUtils.getStringByR(context, "pwd_length_limit"), Toast.LENGTH_SHORT).show();
		}else{
			HTPUtils.doShowProgressDialog(context, HTPUtils.getStringByR(context, "htp_get_ing"));
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", number);
		map.put("vercode",verfyCode);
		map.put("password", passWord);
		String url = HTPConsts.BASE_API_URL + "user/mobilereg";
		new HTPRegisterParser().post(url, map, new HTPRequestListener() {
			@Override
			public void onFailed(HTPError error) {
				HTPUtils.doCancelProgressDialog(context);
				HTPUtils.doShowToast(context, error.message);
			}

			@Override
			public void onCompleted(HTPHttpEntity httpEntity) {
				HTPUtils.doCancelProgressDialog(context);
				if (httpEntity.isCompleted) {
					HTPUtils.doShowToast(context, HTPUtils.getStringByR(context, "htp_register_success"));
					
					// Cached before the page switch so buildPhoneRegisterCompleteView, which the
					// handler runs for that page, can prefill from them.
					mPhoneNumber = number;
					mPhonePWD = passWord;
					// The cast assumes HTPRegisterParser places an HTPUser in httpEntity.object on
					// success.
					HTPUser user = (HTPUser)httpEntity.object;
					HTPDataCenter.getInstance().mUser = user;
					HTPDBUser dbUser = new HTPDBUser();
					dbUser.userId = user.userId;
					dbUser.userName = user.userName;
					// The stored record keeps the login token and time but an empty password.
					dbUser.password = "";
					dbUser.ltime = user.ltime;
					dbUser.ltoken = user.ltoken;
					dbUser.mobile = user.mobile;
					HTPDBHelper.getInstance().update(dbUser);
					// Posted rather than called directly, so the page switch runs through the
					// handler's stack guard like a button press.
					ownHandler.sendEmptyMessage(ENTER_PHONE_REGISTER_COMPLETE_VIEW);
				} else {
					HTPUtils.doShowToast(context, httpEntity.message);
				}
			}
		});}
	}
	
	/**
	 * passWord holds either a password or an SMS code, chosen by isVerfy. The number checks are
	 * shared by both, and each mode then has its own second check.
	 */
	private void doPhoneLogin(String number,String passWord,boolean isVerfy){
		if(HTPUtils.isNullOrEmpty(number)){
			Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_phone"), Toast.LENGTH_SHORT).show();
		}else if(!HTPUtils.isPhoneNumber(number)){
			Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_right_phone"), Toast.LENGTH_SHORT).show();
		}else{
			// In code mode the only check is that the code is non-empty. In password mode the 6–16
			// character rule applies, as it does for registration.
			if(isVerfy){
				if(HTPUtils.isNullOrEmpty(passWord)){
					Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_verfy_code"), Toast.LENGTH_SHORT).show();
					return;
				}
			}else{
			if(!passWord.matches("^.{6,16}$")){
				Toast.makeText(context, HTPUtils.getStringByR(context, "pwd_length_limit"), Toast.LENGTH_SHORT).show();
				return;
			}
			}
			HTPUtils.doShowProgressDialog(context, HTPUtils.getStringByR(context, "htp_is_logining"));
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", number);
			// The secret goes under "vercode" or "password" to the same endpoint, so the server
			// can tell the two kinds of login apart.
			if(isVerfy){
				map.put("vercode", passWord);
			}else{
				map.put("password", passWord);
			}
			String url = HTPConsts.BASE_API_URL + "user/mobilelogin";
			new HTPLoginParser().post(url, map, new HTPRequestListener() {

				@Override
				public void onFailed(HTPError error) {
					HTPUtils.doCancelProgressDialog(context);
					HTPUtils.doShowToast(context, error.message);
				}

				@Override
				public void onCompleted(HTPHttpEntity httpEntity) {
					HTPUtils.doCancelProgressDialog(context);
					if (httpEntity.isCompleted) {

						// Same persistence steps as after registration: the user becomes the
						// current user in HTPDataCenter and a record with an empty password is
						// written to the database.
						HTPUser user = (HTPUser)httpEntity.object;
						HTPDataCenter.getInstance().mUser = user;
						HTPDBUser dbUser = new HTPDBUser();
						dbUser.userId = user.userId;
						dbUser.userName = user.userName;
						dbUser.password = "";
						dbUser.ltime = user.ltime;
						dbUser.ltoken = user.ltoken;
						dbUser.mobile = user.mobile;
						HTPDBHelper.getInstance().update(dbUser);
					
						// The static listener is notified before the activity is asked to finish,
						// and only if a listener has been set.
						if(HTPPlatformLoginActivity.mLoginListener!=null){
							HTPPlatformLoginActivity.mLoginListener.onLoginCompleted(user);
						}
						// ACTIVITY_FINISH is sent only on success. A failed or rejected login
						// shows a toast and leaves the phone login page open.
						if(activityHandler!=null){
						// tell the activity that the phone login succeeded
						activityHandler
								.sendEmptyMessage(HTPPlatformLoginActivity.ACTIVITY_FINISH);
						}
					} else {
						HTPUtils.doShowToast(context, httpEntity.message);
					}
				}
			});
		}
	}
}
