/*
 * Shows a dimmed full-screen activity with a popup that welcomes back the last saved account, then
 * after a pause logs that account in by itself, either with a stored login time and token or with
 * a stored user name and password. onCreate loads the saved accounts in initData, and showDailog
 * posts two delayed tasks: one shows the popup and the other picks the login path. A successful
 * reply stores the user in the shared data center, saves the record again with an empty password,
 * and hideDailog closes the popup before it reports to the login listener and finishes. A missing
 * account, a failed request or the switch button leads instead to goToLoginActivity, which opens
 * the full login page and finishes this one.
 */
package com.zaltevel.platform.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.platform.common.HTPConsts;
import com.zaltevel.platform.common.HTPDBHelper;
import com.zaltevel.platform.common.HTPDataCenter;
import com.zaltevel.platform.common.HTPUtils;
import com.zaltevel.platform.listener.HTPLoginListener;
import com.zaltevel.platform.listener.HTPRequestListener;
import com.zaltevel.platform.model.HTPDBUser;
import com.zaltevel.platform.model.HTPError;
import com.zaltevel.platform.model.HTPHttpEntity;
import com.zaltevel.platform.model.HTPUser;
import com.zaltevel.platform.request.HTPLoginParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HTPQuickLoginActivity extends HTPBaseActivity {
	private Context mContext;
	/**
	 * Copied from the data center in onCreate, but hideDailog reads the listener from the data
	 * center directly, not from this field.
	 */
	public static HTPLoginListener mLoginListener = null;
	private RelativeLayout Container;
	private PopupWindow mPopupWindow;
	private View mRelative;
	private TextView accountTv;
	private TextView switchBT;
	/**
	 * Replaced in initData by the chosen saved record; the delayed login task reads its password,
	 * ltime and ltoken fields to choose a path.
	 */
	private HTPDBUser local_user = new HTPDBUser();
	private String mUerName;
	/**
	 * Set by the switch button; the delayed login task and both response handlers check it, so a
	 * reply arriving after a switch does not sign in the old account.
	 */
	private boolean Flag_Switch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this ;
		mLoginListener = HTPDataCenter.getInstance().mLoginListener;
		
		Container = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams RlParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		Container.setLayoutParams(RlParams);
		// Half-transparent black (alpha 0x80) dims whatever is behind this activity while the
		// popup shows.
		Container.setBackgroundColor(Color.parseColor("#80000000"));
		setContentView(Container);
		initData();
		// initData has handed over to the login activity when no account is saved
		if (!isFinishing()) {
			showDailog();
		}
	}
	
	private void initData(){
		List<HTPDBUser> local_users = null;
		try {
			// A failing query is ignored and leaves the list null, which is then handled the same
			// as having no saved account.
			local_users = HTPDBHelper.getInstance().query();
		} catch (Exception e) {
		}
		
		if(local_users != null && local_users.size() != 0){
			// Takes the last record the query returns; with three saved records this is index 2.
			HTPDBUser dbUser = local_users.get(local_users.size() - 1); 
			this.local_user = dbUser;
			mUerName = dbUser.userName;
		}else{
			goToLoginActivity();
			return;
		}
	}
	
	private void showDailog(){
		// The popup view is inflated only once and reused if showDailog runs again.
		if(mRelative == null){
			mRelative = getLayoutInflater().inflate(
							HTPUtils.getLayoutByR(mContext, "htp_quick_login_view"), null);
		}
		
		accountTv = (TextView) mRelative.findViewById(HTPUtils.getViewByR(mContext, "htp_quick_title"));
		accountTv.setText(HTPUtils.getStringByR(mContext, "htp_welcome_back") + mUerName);
		
		switchBT = (TextView) mRelative.findViewById(HTPUtils.getViewByR(mContext, "htp_quick_switch_bt"));
		switchBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Flag_Switch = true;
				goToLoginActivity();
			}
		});
		
		mPopupWindow = new PopupWindow(mRelative, ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(HTPUtils.getStyleByR(mContext,"QuickLoginAnimation"));
		
        Rect frame = new Rect();
        final View decoreView = getWindow().getDecorView();
        decoreView.getWindowVisibleDisplayFrame(frame);
        // The visible frame starts below the status bar, so frame.top is its height; with a 63 px
        // bar the popup's top sits at 63 + 80 = 143 px.
        final int statusBarHeight = frame.top;
        final int windowY = statusBarHeight + 80;
		
		try {
			// The 100 ms delay gives the activity window time to attach, since showing a popup
			// against the decor view needs its window token; if showing still throws, the user is
			// sent to the full login page.
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					try {
						mPopupWindow.showAtLocation(decoreView, Gravity.TOP, 0, windowY);
					} catch (Exception e) {
						goToLoginActivity();
					}
				}
			},100);
			
			// After 2.5 s: no password but both ltime and ltoken present takes the token path; a
			// password and user name take the password path; any other record starts no login, and
			// the popup stays until the user switches.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						// a switch to another account already left for the login page
						if (Flag_Switch) {
							return;
						}
						if (HTPUtils.isNullOrEmpty(local_user.password)
								&& !HTPUtils.isNullOrEmpty(local_user.ltime)
								&& !HTPUtils.isNullOrEmpty(local_user.ltoken)) {
							doQuickLogin(mUerName);
						} else if (!HTPUtils.isNullOrEmpty(local_user.password)
								&& !HTPUtils.isNullOrEmpty(local_user.userName)) {
							doLoginGame();
						}
					} catch (Exception e) {
						goToLoginActivity();
					}
				}
			},2500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void doQuickLogin(String userName){
		// Checks the field mUerName, not the parameter, though the only caller passes that same
		// field.
		if (HTPUtils.isNullOrEmpty(mUerName)) {
			HTPUtils.doShowToast(mContext, 
					HTPUtils.getStringByR(mContext, "htp_account_cannot_null"));
			goToLoginActivity();
			return;
		} else {
			Map<String, String> params = new HashMap<String, String>();
			// The token login sends the saved id, name, login time and token as a GET request.
			params.put("uid",local_user.userId);
			params.put("username", local_user.userName);
			params.put("ltime",local_user.ltime);
			params.put("qltoken", local_user.ltoken);
			String url = HTPConsts.BASE_API_URL + "user/quicklogin";
			HTPLoginParser parser = new HTPLoginParser();
			parser.get(url, params, new HTPRequestListener() {
				@Override
				public void onFailed(HTPError error) {
					HTPUtils.doShowToast(mContext, error.message);
					goToLoginActivity();
				}
				@Override
				public void onCompleted(HTPHttpEntity httpEntity) {
					if (httpEntity.isCompleted) {
						if(!Flag_Switch){
							final HTPUser user = (HTPUser) httpEntity.object;
							HTPDataCenter.getInstance().mUser = user;
							
							HTPUtils.doShowToast(mContext, HTPUtils.getStringByR(
											mContext, "htp_login_sucess"));

							HTPDBUser dbUser = new HTPDBUser();
							dbUser.userId = user.userId;
							dbUser.userName = user.userName;
							// The password is cleared on save, so on the next start this record
							// meets the token-path condition (empty password, non-empty ltime and
							// ltoken).
							dbUser.password = "";
							dbUser.ltime = user.ltime;
							dbUser.ltoken = user.ltoken;
							dbUser.mobile = user.mobile;
							HTPDBHelper.getInstance().update(dbUser);
							hideDailog(user);
						}
					} else {
						HTPUtils.doShowToast(mContext, httpEntity.message);
						goToLoginActivity();
					}
				}
			});
		}
	}
	
	/**
	 * Password login, sent by POST; unlike the token path it shows no success toast before
	 * closing.
	 */
	private void doLoginGame() {
		String userName = local_user.userName;
		String passWord = local_user.password;

		if (HTPUtils.isNullOrEmpty(userName)) {
			HTPUtils.doShowToast(mContext, 
								HTPUtils.getStringByR(mContext, "htp_account_cannot_null"));
			goToLoginActivity();
			return;
		} else if (HTPUtils.isNullOrEmpty(passWord)) {
			HTPUtils.doShowToast(mContext, 
					HTPUtils.getStringByR(mContext, "htp_pwd_cannot_null"));
			goToLoginActivity();
			return;
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", userName);
			params.put("password", passWord);
			
			String url = HTPConsts.BASE_API_URL + "user/login";
			HTPLoginParser parser = new HTPLoginParser();
			parser.post(url, params, new HTPRequestListener() {
				@Override
				public void onFailed(HTPError error) {
					HTPUtils.doShowToast(mContext, error.message);
					goToLoginActivity();
				}
				@Override
				public void onCompleted(HTPHttpEntity httpEntity) {
					if (httpEntity.isCompleted) {
						if(!Flag_Switch){
							final HTPUser user = (HTPUser) httpEntity.object;
							HTPDataCenter.getInstance().mUser = user;
							
							HTPDBUser dbUser = new HTPDBUser();
							dbUser.userId = user.userId;
							dbUser.userName = user.userName;
							dbUser.password = "";
							dbUser.ltime = user.ltime;
							dbUser.ltoken = user.ltoken;
							dbUser.mobile = user.mobile;
							HTPDBHelper.getInstance().update(dbUser);
							hideDailog(user);
						}
					} else {
						HTPUtils.doShowToast(mContext, httpEntity.message);
						goToLoginActivity();
					}
				}
			});
		}
	}

	private void hideDailog(final HTPUser user) {
		// Dismissing is posted to the main thread because the response callbacks may not run on
		// it.
		new Handler().post(new Runnable(){
			@Override
			public void run() {
				try {
					mPopupWindow.dismiss();
				} catch (Exception e) {
					// dismiss failed: report the login and close right away
					HTPDataCenter.getInstance().mLoginListener.onLoginCompleted(user);
					HTPQuickLoginActivity.this.finish();
				}
			}
			
		});
		
		//延迟回调
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// already reported when the dismiss failed
				if (HTPQuickLoginActivity.this.isFinishing()) {
					return;
				}
				HTPDataCenter.getInstance().mLoginListener.onLoginCompleted(user);
				HTPQuickLoginActivity.this.finish();
			}
		},850);
	}
	
	private void goToLoginActivity(){
		// The login page is started before this activity finishes, and the popup is dismissed so
		// it does not outlive the finished window.
		Intent intent = new Intent(this,HTPPlatformLoginActivity.class);
		startActivity(intent);
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is consumed, so the user cannot leave while the quick login runs;
		// only repeated key events reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
