/*
 * Runs a multi-page login flow inside one container, with a shared page stack recording which page
 * is on top. Child views are built with innerHandler and send it message codes. The handler pushes
 * or pops the stack and swaps the container's view with a slide animation, or it finishes the
 * activity. The first page shown depends on whether the local user database returns any rows. The
 * back key is turned into handler messages, sent either to innerHandler or to a child view's own
 * handler. Which one is chosen depends on the top page and the stack depth.
 */
package com.zaltevel.platform.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.zaltevel.platform.activity.view.HTCustomerLoginView;
import com.zaltevel.platform.activity.view.HTFirstLoginView;
import com.zaltevel.platform.activity.view.HTHTLoginView;
import com.zaltevel.platform.activity.view.HTLoginView;
import com.zaltevel.platform.activity.view.HTPhoneLoginView;
import com.zaltevel.platform.activity.view.LoginPageStack;
import com.zaltevel.platform.common.HTPDBHelper;
import com.zaltevel.platform.common.HTPDataCenter;
import com.zaltevel.platform.common.HTPUtils;
import com.zaltevel.platform.listener.HTPLoginListener;
import com.zaltevel.platform.listener.HTPThirdPartyLoginListener;
import com.zaltevel.platform.model.HTPDBUser;

import java.util.List;

public class HTPPlatformLoginActivity extends HTPBaseActivity {

	/**
	 * Message codes for innerHandler's what field, sent by child views and by dispatchKeyEvent.
	 * They are switch labels, so each value must stay distinct.
	 */
	public static final int ACTIVITY_FINISH = 15;
	public static final int LOGIN_GOOGLE = 20;
	public static final int LOGIN_FACEBOOK = 21;
	public static final int NOTFIRST_LOGIN_BACK_FROM_FIRST_LOGIN = 2;
	public static final int ENTER_FIRST_LOGIN_FROM_NOTFIRST_LOGIN = 1;
	public static final int ENTER_HT_LOGIN = 3;
	public static final int ENTER_HT_COUSTOMER = 4;
	public static final int ENTER_HT_PHONE = 5;
	public static final int FIRST_LOGIN_BACK_FROM_HT_LOGIN = 6;
	public static final int FIRST_LOGIN_BACK_FROM_CUSTOMER_LOGIN = 7;
	public static final int FIRST_LOGIN_BACK_FROM_PHONE_LOGIN = 8;
	public static final int ENTER_HT_REGISTER = 9;
	public static final int HT_LOGIN_BACK_FROM_HT_REGISTER = 10;
	public static final int ENTER_HT_FORGET = 11; 
	public static final int HT_LOGIN_BACK_FROM_HT_FORGET = 12;
	public static final int HT_FORGET_BACK_FROM_PHONE_LOGIN = 13;
	public static final int SHOW_STATEMENT_DAILOG = 14;

	/** 登录界面填充 */
	private LinearLayout container;
	/** 首次登陆界面 */
	private HTFirstLoginView HTFirstLoginView;
	/** 非首次登陆界面 */
	private HTLoginView HTLoginView;

	private HTHTLoginView HTPlatformLoginView;

	private HTCustomerLoginView HTCustomerLoginView;

	private PopupWindow mPopupWindow;
	private HTPhoneLoginView HTPhoneLoginView;
	
	/**
	 * Static, so it is shared by every instance of this activity. onCreate clears it instead of
	 * replacing it once it exists.
	 */
	public static LoginPageStack pageStack;
	
	/**
	 * Replaced on each onCreate. Views keep the handler they were built with, so a cached view
	 * could still hold an earlier instance's handler.
	 */
	private static Handler innerHandler = null;

	/**
	 * Copied from the data center on each onCreate.
	 */
	public static HTPLoginListener mLoginListener = null;
	
	/**
	 * Pages that can sit on pageStack. This class pushes FIRSTLOGIN, NOTFIRSTLOGIN, HTLOGINT,
	 * HTCUSTOMER and HTPHONE, and dispatchKeyEvent also reads the deeper values.
	 */
	public enum PAGE{
		FIRSTLOGIN,//首次登陆
		NOTFIRSTLOGIN,//非首次登陆，无账号登陆
		HTLOGINT,//往通页面
		HTCUSTOMER,//游客登陆
		HTPHONE,//手机验证登陆
		HTCUSTOMERCOMPLETE,//游客补全账号
		HTCUSTOMERBINDPHONE, //游客补全手机
		HTLOGINREGISTER,//通行证注册
		HTLOGINFORGET,//通行证找回密码
		HTLOGINREGISTERCOMPLETE,//通行证注册8虚拟号码完善资料
		HTLOGINBIND, //通行证注册绑定手机
		HTPHONEREGISTER,//手机注册填写信息
		HTPHONEVERFYLOGIN,  //手机验证后登陆
		HTPHONEREGISTERCOMPLETE,//手机注册后手机绑定通行证
		
	}
	
	private RelativeLayout.LayoutParams flipperparams;
	private ViewFlipper mFlipper;
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View layout = getLayoutInflater().inflate(	
		          HTPUtils.getLayoutByR(this,"htp_activity_platform_login"), null);
		this.setContentView(layout);
		container = (LinearLayout) layout.findViewById(HTPUtils.getViewByR(this, "login_container_layout"));

		if(pageStack != null){
			pageStack.clear();
		}else{
			pageStack = new LoginPageStack();
		}

		mLoginListener = HTPDataCenter.getInstance().mLoginListener;
		
		// Must be assigned before initLoginActivity, because the first view is built with
		// innerHandler and would otherwise receive null.
		innerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(pageStack != null || pageStack.empty()){
					switch (msg.what) {
					case ENTER_FIRST_LOGIN_FROM_NOTFIRST_LOGIN:
						// Skips the push when this page is already on top, so a repeated message
						// does not stack duplicates.
						if(pageStack.peek() != PAGE.FIRSTLOGIN){
							pageStack.push(PAGE.FIRSTLOGIN);
							setHTFirstLoginView(false);
						}
						break;
					case NOTFIRST_LOGIN_BACK_FROM_FIRST_LOGIN :
						// Pops the first-login page and slides the returning view in from the
						// right. For example, [NOTFIRSTLOGIN, FIRSTLOGIN] becomes [NOTFIRSTLOGIN].
						if(pageStack.peek() != PAGE.NOTFIRSTLOGIN){
							pageStack.pop();
							setHTLoginView(true);
						}
						break;
					case ENTER_HT_LOGIN: 
						if(pageStack.peek() != PAGE.HTLOGINT){
							pageStack.push(PAGE.HTLOGINT);
							setHTPlatformLoginView();
						}
						break;
					case ENTER_HT_COUSTOMER: 
						if(pageStack.peek() != PAGE.HTCUSTOMER){
							pageStack.push(PAGE.HTCUSTOMER);
							setHTCustomerLoginView();
						}
						break;
					case ENTER_HT_PHONE:
						if(pageStack.peek() != PAGE.HTPHONE){
							pageStack.push(PAGE.HTPHONE);
							setHTPhoneLoginView();
						}
						break;
					case FIRST_LOGIN_BACK_FROM_HT_LOGIN :  //通往返回
						// Pops only when the HT login page is on top, then shows first login as a
						// back move. initFliper resets the HT view so that it is in its starting
						// state when re-entered.
						if(pageStack.peek() != PAGE.FIRSTLOGIN){
							if(pageStack.peek() == PAGE.HTLOGINT){
								pageStack.pop();
							}
							
							setHTFirstLoginView(true);
							if(HTPlatformLoginView != null){
								HTPlatformLoginView.initFliper();
							}
						}
						break;
					case FIRST_LOGIN_BACK_FROM_CUSTOMER_LOGIN : //游客返回
						if(pageStack.peek() != PAGE.FIRSTLOGIN){
							if(pageStack.peek() == PAGE.HTCUSTOMER){
								pageStack.pop();
							}
							setHTFirstLoginView(true);
						}
						break;
					case FIRST_LOGIN_BACK_FROM_PHONE_LOGIN://手机返回
						if(pageStack.peek() != PAGE.FIRSTLOGIN){
							if(pageStack.peek() == PAGE.HTPHONE){
								pageStack.pop();
							}
							setHTFirstLoginView(true);
						}
						break;
					// The activity finishes even if no third-party listener is set.
					case LOGIN_GOOGLE:  //调登录接口
						HTPThirdPartyLoginListener googlelistener = HTPDataCenter.getInstance().mThirdPartyLoginListener;
						if(googlelistener != null){
							googlelistener.onLoginButtonClicked(HTPThirdPartyLoginListener.HTPLoginFrom.Google);
						}
						finish();
						break;
					case LOGIN_FACEBOOK:  //调登录接口
						HTPThirdPartyLoginListener facebooklistener = HTPDataCenter.getInstance().mThirdPartyLoginListener;
						if(facebooklistener != null){
							facebooklistener.onLoginButtonClicked(HTPThirdPartyLoginListener.HTPLoginFrom.FackBook);
						}
						finish();
						break;
					case ACTIVITY_FINISH: 
						finish();
						break;
					case SHOW_STATEMENT_DAILOG: 
						showDailog();
						break;
					default:
						break;
					}
				}
			}
		};
		
		initLoginActivity();
	}

	/**
	 * A failed query is treated like an empty one, so the first-login page is shown. Each branch
	 * shows its view and then records the matching page on the stack.
	 */
	private void initLoginActivity() {
		List<HTPDBUser> list = null;
		try {
			list = HTPDBHelper.getInstance().query();
		} catch (Exception e) {
		}
		if(list == null || list.size() == 0){
			setHTFirstLoginView(false);
			pageStack.push(PAGE.FIRSTLOGIN);
		}else{
			setHTLoginView(false);
			pageStack.push(PAGE.NOTFIRSTLOGIN);
		}

		initFliper();
	}

	/**
	 * The view and its frame are built once and reused. isBack picks a slide-in from the right for
	 * returning and from the left for entering.
	 */
	private void setHTFirstLoginView(boolean isBack) {
		if(HTFirstLoginView == null){
			HTFirstLoginView = new HTFirstLoginView(this,innerHandler);
		}
		if (HTFirstLoginView.getFrameBound()==null) {
			HTFirstLoginView.createView();
		}
		container.removeAllViews();
		container.addView(HTFirstLoginView.getFrameBound());
		Animation login_anim;
		if(isBack){
			login_anim = AnimationUtils.loadAnimation(this,HTPUtils.getAnimByR(this, "htp_slidein_right"));
		}else{
			login_anim = AnimationUtils.loadAnimation(this,HTPUtils.getAnimByR(this, "htp_slidein_left"));
		}

		HTFirstLoginView.getFrameBound().startAnimation(login_anim);
		login_anim.start();
	}

	private void setHTLoginView(boolean isBack) {
		if(HTLoginView == null){
			HTLoginView = new HTLoginView(this,innerHandler);
		}
		if (HTLoginView.getFrameBound()==null) {
			HTLoginView.createView();
		}
		container.removeAllViews();
		container.addView(HTLoginView.getFrameBound());
		Animation login_anim;
		if(isBack){
			login_anim = AnimationUtils.loadAnimation(this,HTPUtils.getAnimByR(this, "htp_slidein_right"));
		}else {
			login_anim = AnimationUtils.loadAnimation(this,HTPUtils.getAnimByR(this, "htp_slidein_left"));
		}

		HTLoginView.getFrameBound().startAnimation(login_anim);
		login_anim.start();
	}

	/**
	 * 第一次登录滑动
	 */
	private void initFliper(){
		// Builds a new flipper on each call. Each override sets left-going animations for next and
		// right-going ones for previous before flipping.
		mFlipper = new ViewFlipper(this){
			
				@Override
				public void showNext() {
					mFlipper.setOutAnimation(AnimationUtils.loadAnimation(HTPPlatformLoginActivity.this, HTPUtils.getAnimByR(HTPPlatformLoginActivity.this,"htp_slideout_left")));
					mFlipper.setInAnimation(AnimationUtils.loadAnimation(HTPPlatformLoginActivity.this, HTPUtils.getAnimByR(HTPPlatformLoginActivity.this,"htp_slidein_left")));
					super.showNext();
				};
				
				@Override
				public void showPrevious() {
					mFlipper.setOutAnimation(AnimationUtils.loadAnimation(HTPPlatformLoginActivity.this, HTPUtils.getAnimByR(HTPPlatformLoginActivity.this,"htp_slideout_right")));
					mFlipper.setInAnimation(AnimationUtils.loadAnimation(HTPPlatformLoginActivity.this, HTPUtils.getAnimByR(HTPPlatformLoginActivity.this,"htp_slidein_right")));
					
					super.showPrevious();
				};
			};
			flipperparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			flipperparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			flipperparams.addRule(RelativeLayout.CENTER_VERTICAL);
			mFlipper.setLayoutParams(flipperparams);
			
	}
	
	
	/**
	 * Unlike the first-login and returning-user views, this view and the two setters below build a
	 * new view on every entry, so any input on a previous copy is lost.
	 */
	private void setHTPlatformLoginView(){
		HTPlatformLoginView = new HTHTLoginView(this,innerHandler);
		HTPlatformLoginView.createView();
		container.removeAllViews();
		container.addView(HTPlatformLoginView.getFrameBound());
		Animation login_anim = AnimationUtils.loadAnimation(this,HTPUtils.getAnimByR(this, "htp_slidein_left"));
		HTPlatformLoginView.getFrameBound().startAnimation(login_anim);
		login_anim.start();
		
	}
	
	private void setHTCustomerLoginView(){
		HTCustomerLoginView = new HTCustomerLoginView(this,innerHandler);
		HTCustomerLoginView.createView();
		container.removeAllViews();
		container.addView(HTCustomerLoginView.getFrameBound());
		Animation login_anim = AnimationUtils.loadAnimation(this,HTPUtils.getAnimByR(this, "htp_slidein_left"));
		HTCustomerLoginView.getFrameBound().startAnimation(login_anim);
		login_anim.start();
		
	}
	
	private void setHTPhoneLoginView(){
		HTPhoneLoginView = new HTPhoneLoginView(this,innerHandler);
		HTPhoneLoginView.createView();
		container.removeAllViews();
		container.addView(HTPhoneLoginView.getFrameBound());
		Animation login_anim = AnimationUtils.loadAnimation(this,HTPUtils.getAnimByR(this, "htp_slidein_left"));
		HTPhoneLoginView.getFrameBound().startAnimation(login_anim);
		login_anim.start();
		
	}
	
	private void showDailog() {

		String policy_url = HTPUtils.getStringByR(this, "htp_ht_service_terms_url");
		// The statement popup is skipped when the URL resource is null, empty or the literal
		// "error".
		if( policy_url==null || "".equals(policy_url) || "error".equals(policy_url) ){
			return;
		}
		/** 协议弹框 */
		try {
			// The popup is inflated once and reused, but its WebView reloads the URL every time it
			// is shown.
			if (mPopupWindow == null) {
				View view = getLayoutInflater().inflate(	
				          HTPUtils.getLayoutByR(this,"htp_privacy_state_dailog_view"), null);
				mPopupWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT, true);
			}
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);
			WebView webView = (WebView) mPopupWindow.getContentView().findViewById(HTPUtils.getViewByR(this,"htp_web"));

			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放

			webSettings.setLoadWithOverviewMode(true);

			webView.loadUrl(policy_url);
			ImageView close = (ImageView) mPopupWindow.getContentView().findViewById(HTPUtils.getViewByR(this,"htp_web_close"));
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					mPopupWindow.dismiss();
				}
			});

			// Anchored to the container and centred with zero offset.
			mPopupWindow.showAtLocation(container, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Refills the saved account on return, but only when the page using it is on top.
		if(pageStack.peek() == PAGE.NOTFIRSTLOGIN){
			if(HTLoginView!=null){
				HTLoginView.setAccount();
			}
		}
		if(pageStack.peek() == PAGE.HTCUSTOMER){
			if(HTCustomerLoginView!=null){
				HTCustomerLoginView.setAccount();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the flipper reference so the destroyed activity no longer holds it.
		if(null != mFlipper){
			mFlipper = null;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		int code = event.getKeyCode();
		// Every back press is consumed on ACTION_DOWN. When the stack holds fewer than 2 pages,
		// nothing else happens, so back does not close the activity from there.
		if (code == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			handled = true;
			if(pageStack.size() >= 2){
				// 子页面的返回交给对应页面自己的Handler处理
				switch (pageStack.peek()) {
				case FIRSTLOGIN:
					innerHandler.sendEmptyMessage(NOTFIRST_LOGIN_BACK_FROM_FIRST_LOGIN);
					break;
				case HTLOGINT:
					innerHandler.sendEmptyMessage(FIRST_LOGIN_BACK_FROM_HT_LOGIN);
					break;
				case HTCUSTOMER:
					innerHandler.sendEmptyMessage(FIRST_LOGIN_BACK_FROM_CUSTOMER_LOGIN);
					break;
				case HTPHONE:
					// Depth tells the two routes to the phone page apart. For example,
					// [FIRSTLOGIN, HTPHONE] has size 2, so innerHandler returns to first login. A
					// stack deeper than 3 is routed to the HT login view's handler.
					if(pageStack.size() > 3){
						// These are message codes of the sub-view's own handler; that view
						// must already exist or this throws.
						HTPlatformLoginView.getOwnHandler().sendEmptyMessage(HTPlatformLoginView.HT_FORGET_VIEW_BACK_FROM_HT_PHONE_VIEW);
					}else {
						innerHandler.sendEmptyMessage(FIRST_LOGIN_BACK_FROM_PHONE_LOGIN);
					}
					
					break;
				case HTLOGINREGISTER:
					HTPlatformLoginView.getOwnHandler().sendEmptyMessage(HTPlatformLoginView.HT_LOGIN_VIEW_BACK_FROM_HT_REGISTER_VIEW);
					break;
				case HTLOGINFORGET:
					HTPlatformLoginView.getOwnHandler().sendEmptyMessage(HTPlatformLoginView.HT_LOGIN_VIEW_BACK_FROM_HT_FORGET_VIEW);
					break;
				case HTPHONEREGISTER: 
					// The threshold here is one page deeper than for HTPHONE. Above 4, the HT
					// login view handles the back move; otherwise the phone login view does.
					if(pageStack.size() > 4){
						HTPlatformLoginView.getOwnHandler().sendEmptyMessage(HTPlatformLoginView.HT_FORGET_PHONE_VIEW_BACK_FROM_HT_PHONE_REGISTER_VIEW);
					}else{
						HTPhoneLoginView.getOwnHandler().sendEmptyMessage(HTPhoneLoginView.PHONE_LOGIN_VIEW_BACK_FROM_PHONE_REGISTER_VIEW);
					}
					
					break;
				case HTPHONEVERFYLOGIN:  
					if(pageStack.size() > 4){
						HTPlatformLoginView.getOwnHandler().sendEmptyMessage(HTPlatformLoginView.HT_FORGET_PHONE_VIEW_BACK_FROM_HT_PHONE_VERFY_VIEW);
					}else{
						HTPhoneLoginView.getOwnHandler().sendEmptyMessage(HTPhoneLoginView.PHONE_LOGIN_VIEW_BACK_FROM_PHONE_VERFY_LOGIN_VIEW);
					}
					break;
				case HTPHONEREGISTERCOMPLETE:  
					// The same rule applied one level deeper still: above 5 the HT login view's
					// handler is used, and otherwise the phone view's handler.
					if(pageStack.size() > 5){
						HTPlatformLoginView.getOwnHandler().sendEmptyMessage(HTPlatformLoginView.HT_FORGET_PHONE_VIEW_BACK_FROM_HT_PHONE_REGISTER_COMPLETE_VIEW);
					}else{
						HTPhoneLoginView.getOwnHandler().sendEmptyMessage(HTPhoneLoginView.PHONE_LOGIN_VIEW_BACK_FROM_PHONE_REGISTER_COMPLETE_VIEW);
					}
					break;
				default:
					break;
				}
			}
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}
}
