/*
 * Builds the first-login screen. The layout is inflated once, a logo image is loaded from a file,
 * and each login entry is wired to post a message code to the activity's handler. Every login
 * entry first checks the stored service-terms agreement. That agreement is the "service_terms"
 * preference string, and only "true" counts as agreed. The checkbox both shows and writes it.
 * createView must run before getFrameBound returns a view.
 */
package com.zaltevel.platform.activity.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltevel.platform.activity.HTPPlatformLoginActivity;
import com.zaltevel.platform.common.HTPFileReader;
import com.zaltevel.platform.common.HTPSharePreferenceUtils;
import com.zaltevel.platform.common.HTPUtils;

import java.io.IOException;
import java.io.InputStream;

public class HTFirstLoginView {
	/**
	 * Used as the Context for resource lookups, preferences and toasts, and as the source of the
	 * layout inflater.
	 */
	private HTPPlatformLoginActivity context;
	private View baseView;
	/**
	 * Receives the navigation message codes; this class only sends them and never handles them.
	 */
	private Handler activityHandler;
	private ImageView htLogo;
	@SuppressWarnings("unused")
	private TextView serviceTermsTv;


	public HTFirstLoginView(HTPPlatformLoginActivity context,Handler handler) 
	{
		this.context = context;
		activityHandler = handler;
	}

	/**
	 * Returns null until createView has run.
	 */
	public View getFrameBound() 
	{
		return baseView;
	}

	public void createView() {

		// The view tree is inflated only on the first call; later calls reuse it and set the
		// listeners again, replacing the earlier ones.
		if(baseView == null) 
		{
			baseView = context.getLayoutInflater().inflate(HTPUtils.getLayoutByR(context, "htp_first_login_view"),null);;
		}
		
		try {
			// If the stream is null or the bitmap fails to decode, the logo keeps whatever the
			// layout defines; an IOException is only logged and the rest of the view is still
			// built.
			InputStream is = HTPFileReader.openFile(context, "ht_jalsato_log.png");
			if (is != null) {
				Bitmap bmp = BitmapFactory.decodeStream(is);
				if (bmp != null) {
					htLogo = (ImageView) baseView.findViewById(HTPUtils.getViewByR(context, "htp_ht_logo"));
					htLogo.setImageBitmap(bmp);
					// FIT_XY stretches the bitmap to the view bounds without keeping its aspect
					// ratio.
					htLogo.setScaleType(ScaleType.FIT_XY);
				}
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Button HTLogin = (Button)baseView.findViewById(HTPUtils.getViewByR(context, "first_login_ht_login_btn"));
		HTLogin.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				// Agreement is read from preferences at click time, so a checkbox change takes
				// effect on the very next tap.
				if(isAgreeServiceTerms()){
					activityHandler.sendEmptyMessage(HTPPlatformLoginActivity.ENTER_HT_LOGIN);
				}else{
					showUnagreeServiceTerms();
				}
			}
		});

		RelativeLayout CustomerLogin = (RelativeLayout)baseView.findViewById(HTPUtils.getViewByR(context, "htp_customer_login"));
		CustomerLogin.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				if(isAgreeServiceTerms()){
					activityHandler.sendEmptyMessage(HTPPlatformLoginActivity.ENTER_HT_COUSTOMER);
				}else{
					showUnagreeServiceTerms();
				}
			}
		});
		
		RelativeLayout GoogleLogin = (RelativeLayout)baseView.findViewById(HTPUtils.getViewByR(context, "htp_phone_login"));
		GoogleLogin.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				if(isAgreeServiceTerms()){
					activityHandler.sendEmptyMessage(HTPPlatformLoginActivity.LOGIN_GOOGLE);
				}else{
					showUnagreeServiceTerms();
				}
			}
		});
		
		RelativeLayout facebookLogin = (RelativeLayout)baseView.findViewById(HTPUtils.getViewByR(context, "htp_wx_login"));
		facebookLogin.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(isAgreeServiceTerms()){
					activityHandler.sendEmptyMessage(HTPPlatformLoginActivity.LOGIN_FACEBOOK);
				}else{
					showUnagreeServiceTerms();
				}
			}
		});
		
		
		// The checkbox is set before its listener is attached, so this initial setChecked does not
		// rewrite the preference.
		CheckBox checkBoxBt = (CheckBox)baseView.findViewById(HTPUtils.getViewByR(context, "htp_checkBox"));
		if(isAgreeServiceTerms()){
			checkBoxBt.setChecked(true);
		}else{
			checkBoxBt.setChecked(false);
		}
		checkBoxBt.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// Saved as the strings "true" and "false"; isAgreeServiceTerms accepts only
					// the exact string "true".
					HTPSharePreferenceUtils.saveString(context, "service_terms", "true");
				}else{
					HTPSharePreferenceUtils.saveString(context, "service_terms", "false");		
				}
			}
		});
		
		

		TextView serviceTermsTv = (TextView)baseView.findViewById(HTPUtils.getViewByR(context, "htp_statement_tv"));
		
		serviceTermsTv.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Unlike the login entries, the statement opens without agreement, so the terms
				// can be read before accepting them.
				activityHandler.sendEmptyMessage(HTPPlatformLoginActivity.SHOW_STATEMENT_DAILOG);
			}
		});
	}
	
	/**
	 * Returns false when the key is absent (default ""), when it holds any value other than
	 * "true", or when loading throws.
	 */
	private boolean isAgreeServiceTerms() {
		boolean agree = false;
		try {
			String service_terms = HTPSharePreferenceUtils.loadString(context, "service_terms", "");
			if("true".equals(service_terms)){
				agree = true;
			}
		} catch (Exception e) {
		}
		return agree;
	}

	/**
	 * Any exception from building the toast is logged and swallowed, so the click handlers calling
	 * this cannot fail here.
	 */
	private void showUnagreeServiceTerms(){
		try {
			Toast.makeText(context, HTPUtils.getStringByR(context,"htp_ht_privacy_unagree"), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
