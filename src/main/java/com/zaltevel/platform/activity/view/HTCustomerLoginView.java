/*
 * Runs a quick-registration flow inside a ViewFlipper on the login screen. The flipper first shows
 * a register form, then a page showing the new credentials, and optionally a phone-binding page. A
 * valid form is posted to user/reg, and the returned user is stored in the shared data center and
 * the local DB. A snapshot is taken, and ENTER_REGISTER_COMPLETE is sent to ownHandler, whose
 * switch pushes a page onto the activity's static pageStack and flips forward. Entering from the
 * complete page, or after a successful bind, calls doLoginAndEnterGame, which logs in with the
 * remembered credentials, notifies the activity's login listener and asks the activity handler to
 * finish. createView must run before any flip message or setAccount, since these use views it
 * builds.
 */
package com.zaltevel.platform.activity.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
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

@SuppressLint("InflateParams")
public class HTCustomerLoginView{
	/**
	 * Used as the layout inflater, the Context for toasts and dialogs, and cast to Activity for
	 * the snapshot.
	 */
	private HTPPlatformLoginActivity context;
	/**
	 * Receives the page-flip what-codes below; getOwnHandler lets outside code send the same
	 * codes.
	 */
	private Handler ownHandler;
	/**
	 * Carries messages back to the activity: leaving this page, showing the statement, and
	 * finishing after login.
	 */
	private Handler activityHandler;

	private View baseView;
	private LinearLayout container;
	private ViewFlipper mFlipper;

	private View registerView;
	private EditText nameET;
	private EditText pwET;
	
	private View registerCompleteView;
	private View bindPhoneNumberView;
	
	private RelativeLayout.LayoutParams flipperparams;
	/**
	 * What-codes for ownHandler; a code with no case in its switch, such as ENTER_GAME, is ignored
	 * there.
	 */
	public final int ENTER_REGISTER_COMPLETE = 3;
	public final int ENTER_BIND_PHONE_NUMBER = 4;
	public final int ENTER_GAME = 5;
	public final int REGISTER_COMPLETE_BACK_FROM_BIND_PHONE_NUMBER = 6;
	
	/**
	 * Set only after a successful registration and read by the complete page and
	 * doLoginAndEnterGame, so both are null before that.
	 */
	private String mUserName;
	private String mPassWord;
	/**
	 * isSaved holds the snapshot result and starts true, so the complete page shows the normal
	 * text unless a snapshot failed; isAgree mirrors the agreement checkbox and also starts true.
	 */
	private boolean isSaved = true;
	private boolean isAgree = true;
	
	
	/**
	 * Returns the root inflated by createView, or null before createView has run.
	 */
	public View getFrameBound() {
		return baseView;
	}
	
	public Handler getOwnHandler() {
		return ownHandler;
	}
	
	public HTCustomerLoginView(HTPPlatformLoginActivity context,Handler handler){
		this.context = context;
		this.activityHandler = handler;
		this.ownHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case ENTER_REGISTER_COMPLETE:
					// If the complete page is already on top, a repeated message does nothing, so
					// neither the stack nor the flipper advances twice.
					if(HTPPlatformLoginActivity.pageStack.peek() == PAGE.HTCUSTOMERCOMPLETE){
						break;
					}
					HTPPlatformLoginActivity.pageStack.push(PAGE.HTCUSTOMERCOMPLETE);
					// Rebuilt on each entry so the texts reflect the current mUserName, mPassWord
					// and isSaved.
					buildRegisterComplete();
					// Added only when parentless, because adding a view that already has a parent
					// throws IllegalStateException.
					if (registerCompleteView.getParent() == null) {
						mFlipper.addView(registerCompleteView);
					}
					// With the register view at index 0, the complete view added at index 1
					// becomes the shown child.
					mFlipper.showNext();
					break;
				case ENTER_BIND_PHONE_NUMBER:
					if(HTPPlatformLoginActivity.pageStack.peek() == PAGE.HTCUSTOMERBINDPHONE){
						break;
					}
					HTPPlatformLoginActivity.pageStack.push(PAGE.HTCUSTOMERBINDPHONE);
					buildBindPhoneNumber();
					if (bindPhoneNumberView.getParent() == null) {
						mFlipper.addView(bindPhoneNumberView);
					}
					mFlipper.showNext();
					break;
				// Going back: if the stack ends [..., COMPLETE, BINDPHONE], showPrevious shows the
				// complete page and the pop leaves COMPLETE on top.
				case REGISTER_COMPLETE_BACK_FROM_BIND_PHONE_NUMBER:
					if(HTPPlatformLoginActivity.pageStack.peek() == PAGE.HTCUSTOMERCOMPLETE){
						break;
					}
					buildRegisterComplete();
					mFlipper.showPrevious();
					if(HTPPlatformLoginActivity.pageStack.peek() == PAGE.HTCUSTOMERBINDPHONE){
						HTPPlatformLoginActivity.pageStack.pop();
					}
					break;
				}
			}
		};
	}
	
	/**
	 * baseView is inflated once and then reused; the container is looked up again on each call,
	 * and initFliper then builds a fresh flipper into it.
	 */
	public void createView(){
		if(baseView == null){
			baseView = context.getLayoutInflater().inflate(HTPUtils.getLayoutByR(context, "htp_base_login_view"), null);
		}
		container = (LinearLayout) baseView.findViewById(HTPUtils.getViewByR(context, "base_login_view_container"));
		initFliper();
	}
	private void initFliper(){
		// Emptying the old flipper detaches the cached page views, so they can be added to the new
		// flipper without throwing.
		if(mFlipper != null){
			mFlipper.removeAllViews();
		}
		// Each move sets its animations first: showNext slides the pages leftward and showPrevious
		// slides them rightward.
		mFlipper = new ViewFlipper(context){
			@Override
			public void showNext() {
				mFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, HTPUtils.getAnimByR(context, "htp_slideout_left")));
				mFlipper.setInAnimation(AnimationUtils.loadAnimation(context,HTPUtils.getAnimByR(context, "htp_slidein_left")));
				super.showNext();
			}
			@Override
			public void showPrevious() {
				mFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, HTPUtils.getAnimByR(context, "htp_slideout_right")));
				mFlipper.setInAnimation(AnimationUtils.loadAnimation(context,HTPUtils.getAnimByR(context, "htp_slidein_right")));
				super.showPrevious();
			}
		};
		flipperparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		flipperparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		flipperparams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		mFlipper.setLayoutParams(flipperparams);
		container.addView(mFlipper);
		buildRegisterView();
		mFlipper.addView(registerView);
		// With a single child, showNext wraps around to index 0, so the register form is the page
		// shown.
		mFlipper.showNext();
	}
	
	private void buildRegisterView(){
		// The view is inflated once, but its fields and listeners are looked up and set again on
		// every build.
		if(registerView == null){
			registerView = context.getLayoutInflater().inflate(HTPUtils.getLayoutByR(context, "htp_customer_register_view"), null);
		}
		ImageView HTCustomerBack = (ImageView) registerView.findViewById(HTPUtils.getViewByR(context, "custom_regist_back"));
    	HTCustomerBack.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// leave the register page
				activityHandler.sendEmptyMessage(HTPPlatformLoginActivity.FIRST_LOGIN_BACK_FROM_CUSTOMER_LOGIN);
			}
		});
    	nameET = (EditText) registerView.findViewById(HTPUtils.getViewByR(context, "register_account_et"));
    	// Both fields are prefilled with a generated account name and random password, which the
    	// user may edit before registering.
    	nameET.setText(HTPUtils.getAutoCreateUserName());
    	pwET = (EditText) registerView.findViewById(HTPUtils.getViewByR(context, "register_password_et"));
    	pwET.setText(HTPUtils.getRandomPassword());
    	pwET.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the EditText still handle the touch itself, such as taking
				// focus and placing the cursor.
				pwET.setCursorVisible(true);
				return false;
			}
		});
    	CheckBox checkBox =(CheckBox) registerView.findViewById(HTPUtils.getViewByR(context, "htp_checkBox"));
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked){
					isAgree = true;
				}else{
					isAgree = false;
				}
			}
		});
		Button coustomerLogin = (Button) registerView.findViewById(HTPUtils.getViewByR(context, "ht_customer_register_bt"));
		coustomerLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The soft keyboard is hidden first, whether the click then validates or only
				// shows the agreement toast.
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pwET.getWindowToken(), 0); 
				// Registration proceeds only while the agreement checkbox is checked; otherwise a
				// toast asks the user to read the terms.
				if(isAgree){
					checkRegisterInputPrams(nameET, pwET, context);
				}else{
					HTPUtils.doShowToast(context,HTPUtils.getStringByR(context, "htp_please_read"));
				}
			} 
		});
		
		TextView statementTV = (TextView) registerView.findViewById(HTPUtils.getViewByR(context, "htp_statement_tv"));
		statementTV.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// show the user statement page
				activityHandler.sendEmptyMessage(HTPPlatformLoginActivity.SHOW_STATEMENT_DAILOG);
			}
		});
		
		LinearLayout policy = (LinearLayout) registerView.findViewById(HTPUtils.getViewByR(context,"htp_policy_linear"));
		// INVISIBLE hides the policy row but keeps its space in the layout when POLICY_URL is null
		// or empty.
		if(HTPUtils.isNullOrEmpty(HTPConsts.POLICY_URL)){
			policy.setVisibility(View.INVISIBLE);
		}else{
			policy.setVisibility(View.VISIBLE);
		}
	}
	
	private void buildRegisterComplete(){
		if(registerCompleteView == null){
			registerCompleteView = context.getLayoutInflater().inflate(HTPUtils.getLayoutByR(context, "htp_customer_register_enter_view"), null);
		}
		TextView uName = (TextView)registerCompleteView.findViewById(HTPUtils.getViewByR(context, "htp_uname_tv"));
		TextView uPwd = (TextView)registerCompleteView.findViewById(HTPUtils.getViewByR(context, "htp_upw_tv"));
		// Each value is shown after its localized label, using the credentials saved by the
		// registration callback.
		uName.setText(HTPUtils.getStringByR(context,"htp_account") + mUserName);
		uPwd.setText(HTPUtils.getStringByR(context,"htp_pwd") + mPassWord);
		
		TextView savePhoto = (TextView)registerCompleteView.findViewById(HTPUtils.getViewByR(context, "ht_save_photo_tv"));
		// A failed snapshot is shown in red with the failure text; otherwise the normal save hint
		// is shown in grey.
		if(!isSaved){
			savePhoto.setText(HTPUtils.getStringByR(context,"htp_save_false"));
			savePhoto.setTextColor(Color.RED);
		}else{
			savePhoto.setText(HTPUtils.getStringByR(context,"htp_save_photo"));
			savePhoto.setTextColor(Color.parseColor("#888888"));
		}
		
		// Entering from this page logs in with the just-registered credentials.
		Button enter = (Button)registerCompleteView.findViewById(HTPUtils.getViewByR(context, "customer_login_enter"));
		enter.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				doLoginAndEnterGame();
			}
		});
		
	}
	
	private void buildBindPhoneNumber(){
		if(bindPhoneNumberView == null){
			bindPhoneNumberView = context.getLayoutInflater().inflate(HTPUtils.getLayoutByR(context, "htp_bind_phone_view"), null);
		}
		ImageView BindPhoneBack = (ImageView) bindPhoneNumberView.findViewById(HTPUtils.getViewByR(context, "htp_bind_phone_back"));
		// Backing out asks for confirmation: OK skips binding and logs in, while Cancel only
		// closes the dialog.
		BindPhoneBack.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				Builder alertDialog = new AlertDialog.Builder(context);
		         alertDialog.setTitle("提示");
		         alertDialog.setPositiveButton(HTPUtils.getStringByR(context, "htp_OK"), new DialogInterface.OnClickListener() {
		          @Override
		          public void onClick(DialogInterface dialog, int which) {
		           dialog.dismiss();
		           doLoginAndEnterGame();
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
		final EditText phoneET = (EditText) bindPhoneNumberView.findViewById(HTPUtils.getViewByR(context, "htp_binde_phone_et"));
		final EditText verfyET = (EditText) bindPhoneNumberView.findViewById(HTPUtils.getViewByR(context, "htp_binde_verfy_et"));
		final TextView verfy_tv = (TextView)bindPhoneNumberView.findViewById(HTPUtils.getViewByR(context, "htp_bind_get_verfy_code"));
		// Built with 60*1000 = 60000 ms in total and 1000 ms ticks; it is started only after the
		// SMS request succeeds.
		MyCountDownBt countDownBt = new MyCountDownBt(verfy_tv, 60*1000, 1000);
		verfy_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The code is requested with type "bindmobile" for whatever number is typed at the
				// moment of the click.
				getPhoneVerfyCode(phoneET.getText().toString(), "bindmobile",countDownBt);
			}
		});
		
		
		Button BindPhoneBT = (Button)bindPhoneNumberView.findViewById(HTPUtils.getViewByR(context, "ht_bind_phone_btn"));
		BindPhoneBT.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doBindPhone(phoneET.getText().toString(),verfyET.getText().toString());
			}
		});
		
	}
	
	
	/**
	 * Checks run in order, empty number first and then phone format, and only input that passes
	 * both sends the SMS request.
	 */
	private void getPhoneVerfyCode(String number,String type,MyCountDownBt countDownBt){
		if(HTPUtils.isNullOrEmpty(number)){
			Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_phone"), Toast.LENGTH_SHORT).show();
		}else if(!HTPUtils.isPhoneNumber(number)){
			Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_right_phone"), Toast.LENGTH_SHORT).show();
		}else{
			HTPUtils.doShowProgressDialog(context,HTPUtils.getStringByR(context, "htp_get_ing"));
			Map<String,String> map = new HashMap<String, String>();
			map.put("mobile", number);
			map.put("type", type);
			// Both callbacks close the progress dialog before showing their result.
			String url = HTPConsts.BASE_API_URL+"user/sendSms";
			new HTPNullResponeParser().post(url, map, new HTPRequestListener() {
				
				@Override
				public void onFailed(HTPError error) {
					HTPUtils.doCancelProgressDialog(context);
					HTPUtils.doShowToast(context, error.message);
				}
				
				@Override
				public void onCompleted(HTPHttpEntity httpEntity) {
					HTPUtils.doCancelProgressDialog(context);
					if(httpEntity.isCompleted){
						// The countdown starts only when the server reports success; otherwise the
						// server's message is shown.
						countDownBt.start();
						HTPUtils.doShowToast(context, HTPUtils.getStringByR(context, "htp_send_verfy_success"));
					}else{
						HTPUtils.doShowToast(context, httpEntity.message);
					}
				}
			});
		}	
	}
	
	private void doBindPhone(String number,String verfyCode){
		// The DB row is looked up by the data center's current user name, which the registration
		// callback set, before any input is checked.
		HTPDBUser dbUser = HTPDBHelper.getInstance().queryWithUserName(HTPDataCenter.getInstance().mUser.userName);
		if(HTPUtils.isNullOrEmpty(number)){
			Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_phone"), Toast.LENGTH_SHORT).show();
		}else if(!HTPUtils.isPhoneNumber(number)){
			Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_right_phone"), Toast.LENGTH_SHORT).show();
		}else if(HTPUtils.isNullOrEmpty(verfyCode)){
			Toast.makeText(context, HTPUtils.getStringByR(context, "htp_please_input_verfy_code"), Toast.LENGTH_SHORT).show();
		}else{
			HTPUtils.doShowProgressDialog(context,HTPUtils.getStringByR(context, "htp_bind_ing"));
			Map<String,String> map = new HashMap<String, String>();
			map.put("mobile", number);
			map.put("vercode", verfyCode);
			map.put("uid", dbUser.userId);
			map.put("username",dbUser.userName);
			// sign is the MD5 of userId + key + number + key + code; for example, userId "42", key
			// K, number N and code "1234" give MD5("42" + K + N + K + "1234").
			map.put("sign", HTPUtils.getMD5(dbUser.userId+HTPUtils.getStringByR(context, "htp_bind_key")+number+HTPUtils.getStringByR(context, "htp_bind_key")+verfyCode));
			String url = HTPConsts.BASE_API_URL+"user/mobileBind";
			new HTPNullResponeParser().post(url, map, new HTPRequestListener() {
				
				@Override
				public void onFailed(HTPError error) {
					HTPUtils.doCancelProgressDialog(context);
					HTPUtils.doShowToast(context, error.message);
				}
				
				@Override
				public void onCompleted(HTPHttpEntity httpEntity) {
					HTPUtils.doCancelProgressDialog(context);
					if(httpEntity.isCompleted){
						HTPUtils.doShowToast(context, HTPUtils.getStringByR(context, "htp_bind_success"));
						// A successful bind leads straight into login and entering the game.
						doLoginAndEnterGame();
					}else{
						HTPUtils.doShowToast(context, httpEntity.message);
					}
				}
			});
		}
	}
	
	/**
	 * Rules are checked in order, and only the first failing one produces a toast. For example,
	 * "1abc" fails the start-with-letter rule, "a b1" fails the character-set rule, and "ab" fails
	 * the 4 to 16 length rule.
	 */
	private void checkRegisterInputPrams(EditText userNameET, EditText loginPassworded ,Context context){
		String userName = userNameET.getText().toString();
		String password = loginPassworded.getText().toString();
		if(HTPUtils.isNullOrEmpty(userName)){
			HTPUtils.doShowToast(context,HTPUtils.getStringByR(context,"htp_account_cannot_null"));
		}else if(HTPUtils.isNullOrEmpty(password)){
			HTPUtils.doShowToast(context,HTPUtils.getStringByR(context,"htp_pwd_cannot_null"));
		}else if(!userName.matches("^[a-zA-Z]{1}.{0,}$")){
			HTPUtils.doShowToast(context, HTPUtils.getStringByR(context,"htp_account_start_with_letter"));
		}else if(!userName.matches("^[a-zA-Z0-9_.-]{1,}$")){
			HTPUtils.doShowToast(context, HTPUtils.getStringByR(context,"htp_account_letter_with_number"));
		}else if(!userName.matches("^.{4,16}$")){
			HTPUtils.doShowToast(context, HTPUtils.getStringByR(context,"htp_account_length"));
		}else if(!password.matches("^.{6,16}$")){
			HTPUtils.doShowToast(context, HTPUtils.getStringByR(context,"htp_pwd_length"));
		}else{
			HTPUtils.doShowProgressDialog(context,HTPUtils.getStringByR(context,"htp_is_registering"));
			Map<String,String> map = new HashMap<String, String>();
			map.put("username", userName);
			map.put("password", password);
			String url = HTPConsts.BASE_API_URL+"user/reg";
			new HTPRegisterParser().post(url, map, new HTPRequestListener() {
				
				@Override
				public void onFailed(HTPError error) {
					HTPUtils.doCancelProgressDialog(context);
					HTPUtils.doShowToast(context, error.message);
				}
				
				@Override
				public void onCompleted(HTPHttpEntity httpEntity) {
					HTPUtils.doCancelProgressDialog(context);
					if(httpEntity.isCompleted){
						// On success the parsed HTPUser replaces the shared current user, and a
						// matching DB row is written.
						HTPUser user = (HTPUser)httpEntity.object;
						HTPDataCenter.getInstance().mUser = user;
						HTPDBUser dbUser = new HTPDBUser();
						dbUser.userId = user.userId;
						dbUser.userName = user.userName;
						// The DB row stores an empty password; the typed credentials are kept only
						// in mUserName and mPassWord for the login.
						dbUser.password = "";
						dbUser.ltime = user.ltime;
						dbUser.ltoken = user.ltoken;
						dbUser.mobile = user.mobile;
						HTPDBHelper.getInstance().update(dbUser);
						// Observers of "HTP_USER_REGISTER" get the new user's id.
						HTPNotificationCenter.getInstance().postNotification("HTP_USER_REGISTER", dbUser.userId);
						// The snapshot file is named userId_userName.png, so id 42 with name abc1
						// gives "42_abc1.png"; its result drives the save text on the complete
						// page.
						isSaved = HTPUtils.snapshoot((Activity)context,dbUser.userId + "_" + dbUser.userName + ".png");
						// The credentials are stored before the message is sent, because handling
						// it builds the complete page from these fields.
						mUserName=userName;
						mPassWord=password;
						ownHandler.sendEmptyMessage(ENTER_REGISTER_COMPLETE);
					}else{
						HTPUtils.doShowToast(context,httpEntity.message);
					}
				}
			});
		}
		
	}
		
	/**
	 * Logs in with the remembered credentials. On success it stores the user as registration does,
	 * informs the static login listener if one is set, and asks the activity to finish.
	 */
	private void doLoginAndEnterGame(){
		Map<String,String> map = new HashMap<String, String>();
		map.put("username", mUserName);
		map.put("password", mPassWord);
		String url = HTPConsts.BASE_API_URL+"user/login";
		new HTPLoginParser().post(url, map, new HTPRequestListener() {
			@Override
			public void onFailed(HTPError error) {
				HTPUtils.doCancelProgressDialog(context);
				HTPUtils.doShowToast(context, error.message);
			}
			
			@Override
			public void onCompleted(HTPHttpEntity httpEntity) {
				HTPUtils.doCancelProgressDialog(context);
				if(httpEntity.isCompleted){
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
					// Both the static listener and the handler are null-checked, so a missing one
					// is simply skipped.
					if(HTPPlatformLoginActivity.mLoginListener != null){
						HTPPlatformLoginActivity.mLoginListener.onLoginCompleted(user);
					}
					if(activityHandler != null){
						activityHandler.sendEmptyMessage(HTPPlatformLoginActivity.ACTIVITY_FINISH);
					}
				}else{
					HTPUtils.doShowToast(context,httpEntity.message);
				}
			}
		});
	}
	/**
	 * Regenerates both register fields, so buildRegisterView must have run first for nameET and
	 * pwET to exist.
	 */
	public void setAccount(){
		nameET.setText(HTPUtils.getAutoCreateUserName());
		pwET.setText(HTPUtils.getRandomPassword());
	}
}
