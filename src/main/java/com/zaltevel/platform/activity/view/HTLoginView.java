/*
 * Builds the returning-user login screen around the accounts stored through HTPDBHelper.
 * createView shows the last account returned by query() in a disabled account field. The
 * fast-login button then uses token quick login or password login, depending on what that record
 * holds. On success, both network paths publish the user to HTPDataCenter, store the account with
 * an empty password, notify the static login listener and ask the activity to finish. A drop-down
 * PopupWindow lists the stored accounts so one can be selected or deleted; this updates
 * local_user, mUerName and the field together. Login actions require the "service_terms"
 * preference to be "true". The drop-down arrow and the statement link do not.
 */
package com.zaltevel.platform.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltevel.platform.activity.HTPPlatformLoginActivity;
import com.zaltevel.platform.common.HTPConsts;
import com.zaltevel.platform.common.HTPDBHelper;
import com.zaltevel.platform.common.HTPDataCenter;
import com.zaltevel.platform.common.HTPFileReader;
import com.zaltevel.platform.common.HTPSharePreferenceUtils;
import com.zaltevel.platform.common.HTPUtils;
import com.zaltevel.platform.listener.HTPRequestListener;
import com.zaltevel.platform.model.HTPDBUser;
import com.zaltevel.platform.model.HTPError;
import com.zaltevel.platform.model.HTPHttpEntity;
import com.zaltevel.platform.model.HTPUser;
import com.zaltevel.platform.request.HTPLoginParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HTLoginView {
	private HTPPlatformLoginActivity context;
	private View baseView;
	private Handler activityHandler;
	private ImageView htLogo;
    /**
     * Disabled in createView, so the shown account changes only through setAccount or the
     * drop-down list.
     */
    private EditText nameET;

    /**
     * Name of the selected account; doQuickLogin refuses to run while it is empty, and the adapter
     * compares each row against it to show the selected marker.
     */
    private String mUerName;
    /**
     * Created anew by initPopView on each arrow tap and after each successful deletion.
     */
    private PopupWindow mPopView;
    /**
     * Record whose userName, password, ltime and ltoken decide which login the fast-login button
     * runs; replaced by setAccount or a drop-down selection.
     */
    private HTPDBUser local_user = new HTPDBUser();
    

	public HTLoginView(HTPPlatformLoginActivity context,Handler handler) 
	{
		this.context = context;
		activityHandler = handler;
	}

	public View getFrameBound() 
	{
		return baseView;
	}

	@SuppressLint("InflateParams") 
	public void createView() {

		if(baseView == null) 
		{
			// Inflated only on the first call; later calls reuse the tree and replace the
			// listeners.
			baseView = context.getLayoutInflater().inflate(HTPUtils.getLayoutByR(context, "htp_login_view"),null);;
		}
		try {
			InputStream is = HTPFileReader.openFile(context, "ht_jalsato_log.png");
			if (is != null) {
				Bitmap bmp = BitmapFactory.decodeStream(is);
				if (bmp != null) {
					htLogo = (ImageView) baseView.findViewById(HTPUtils.getViewByR(context, "htp_ht_logo"));
					htLogo.setImageBitmap(bmp);
					// FIT_XY stretches the logo to the view bounds; a null stream, a failed decode
					// or an IOException leaves the layout's own image.
					htLogo.setScaleType(ScaleType.FIT_XY);
				}
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
        nameET = (EditText) baseView.findViewById(HTPUtils.getViewByR(context, "htp_login_account_et"));
		nameET.setEnabled(false);
		// Must come after nameET is found so setAccount can write the stored name into the field.
		setAccount();
		
		Button fastLogin = (Button)baseView.findViewById(HTPUtils.getViewByR(context, "ht_fast_login_btn"));
		fastLogin.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v) 
			{
				if(isAgreeServiceTerms()){
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard before the request starts and its progress dialog
					// appears.
					imm.hideSoftInputFromWindow(nameET.getWindowToken(),0);
					// The token branch is tested first. For example, a record with password "" and
					// non-empty ltime and ltoken goes to doQuickLogin. A record with password
					// "abc" and userName "bob" goes to doLoginGame. A record with neither only
					// gets the empty-account toast.
					if (HTPUtils.isNullOrEmpty(local_user.password) && !HTPUtils.isNullOrEmpty(local_user.ltime) 
							&& !HTPUtils.isNullOrEmpty(local_user.ltoken))
					{
						doQuickLogin(nameET.getText().toString());
					} 
					else if(!HTPUtils.isNullOrEmpty(local_user.password) && !HTPUtils.isNullOrEmpty(local_user.userName))
					{
						doLoginGame();
					} 
					else
					{
						HTPUtils.doShowToast(context, HTPUtils.getStringByR(context, "htp_account_cannot_null"));
					}
				}else{
					showUnagreeServiceTerms();
				}
			}
		});

		//其他账号登录
		Button orherLogin = (Button)baseView.findViewById(HTPUtils.getViewByR(context, "other_login_btn"));
		orherLogin.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(isAgreeServiceTerms()){
					// Goes back to the first-login page; like the other login actions it requires
					// agreement first.
					activityHandler.sendEmptyMessage(HTPPlatformLoginActivity.ENTER_FIRST_LOGIN_FROM_NOTFIRST_LOGIN);
				}else{
					showUnagreeServiceTerms();
				}
			}
		});

		//弹出下拉列表的图标
		ImageView arrowIcon = (ImageView)baseView.findViewById(HTPUtils.getViewByR(context, "htp_drop_icon_image"));
        arrowIcon.setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// The arrow works without agreement, since choosing or deleting an account sends
				// no login request.
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(nameET.getWindowToken(),0);
				// The database is queried on each tap so the list reflects earlier deletions; a
				// null or empty result shows nothing.
				List<HTPDBUser> list = HTPDBHelper.getInstance().query();
				if(list != null && list.size() != 0)
				{
					// The popup is rebuilt from the fresh list, then shown anchored below the
					// account field.
					initPopView(list);
					if(!mPopView.isShowing())
					{
						mPopView.showAsDropDown(nameET);
					} 
					else 
					{
						mPopView.dismiss();
					}
				}
			}
		});
        
        CheckBox checkBoxBt = (CheckBox)baseView.findViewById(HTPUtils.getViewByR(context, "htp_checkBox"));
		// Set before the listener is attached so this initial state does not rewrite the
		// preference.
		if(isAgreeServiceTerms()){
			checkBoxBt.setChecked(true);
		}else{
			checkBoxBt.setChecked(false);
		}
		checkBoxBt.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// Stored as "true"/"false"; only "true" passes isAgreeServiceTerms.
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
				// The statement can be opened without agreement so the terms can be read first.
				activityHandler.sendEmptyMessage(HTPPlatformLoginActivity.SHOW_STATEMENT_DAILOG);
			}
		});
	}

	//快速登录
	private void doQuickLogin(String userName) 
	{
		// Sends uid, username, ltime and the stored ltoken (under the key "qltoken") as a GET to
		// user/quicklogin, built from local_user; the toast is shown instead when mUerName is
		// empty.
		if(HTPUtils.isNullOrEmpty(mUerName)) 
		{
			HTPUtils.doShowToast(context,HTPUtils.getStringByR(context, "htp_account_cannot_null"));
		} 
		else 
		{
			// The progress dialog is cancelled in both callbacks, so it closes on failure as well
			// as on any server reply.
			HTPUtils.doShowProgressDialog(context,HTPUtils.getStringByR(context, "htp_is_logining"));

			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", local_user.userId);
			map.put("username", local_user.userName);
			map.put("ltime", local_user.ltime);
			map.put("qltoken", local_user.ltoken);

			String url = HTPConsts.BASE_API_URL + "user/quicklogin";
			new HTPLoginParser().get(url, map, new HTPRequestListener() {
				@Override
				public void onFailed(HTPError error) {
					HTPUtils.doCancelProgressDialog(context);
					HTPUtils.doShowToast(context, error.message);
				}

				@Override
				public void onCompleted(HTPHttpEntity httpEntity) {
					HTPUtils.doCancelProgressDialog(context);
					
					// When isCompleted is false the server's message is toasted and the stored
					// record is left unchanged.
					if(httpEntity.isCompleted) {
						HTPUser user = (HTPUser) httpEntity.object;
						HTPDataCenter.getInstance().mUser = user;
						HTPUtils.doShowToast(context,HTPUtils.getStringByR(context, "htp_login_sucess"));
						//将用户信息存入数据库
						
						HTPDBUser dbUser = new HTPDBUser();
						dbUser.userId = user.userId;
						dbUser.userName = user.userName;
						// The password is stored empty, so the next fast-login tap for this
						// account takes the token branch using the ltime and ltoken from this
						// response.
						dbUser.password = "";
						dbUser.ltime = user.ltime;
						dbUser.ltoken = user.ltoken;
						dbUser.mobile = user.mobile;
						
						// Writes the new token pair over the stored record for this account.
						HTPDBHelper.getInstance().update(dbUser);
						// The static listener is told about the login before the activity is asked
						// to finish.
						if(HTPPlatformLoginActivity.mLoginListener != null){
							HTPPlatformLoginActivity.mLoginListener.onLoginCompleted(user);
						}
						if(activityHandler != null){
							activityHandler.sendEmptyMessage(HTPPlatformLoginActivity.ACTIVITY_FINISH);
						}
					} 
					else 
					{
						HTPUtils.doShowToast(context, httpEntity.message);
					}
				}
			});
		}
	}

	//游戏登录
	private void doLoginGame() 
	{
		// Credentials come from local_user, not from the text field; an empty name and an empty
		// password each get their own toast, and no request is sent.
		String userName = local_user.userName;
		String passWord = local_user.password;
		
		if(HTPUtils.isNullOrEmpty(userName))
		{
			HTPUtils.doShowToast(context,HTPUtils.getStringByR(context, "htp_account_cannot_null"));
		}
		else 
		{
			if(HTPUtils.isNullOrEmpty(passWord))
			{
				HTPUtils.doShowToast(context,HTPUtils.getStringByR(context, "htp_pwd_cannot_null"));
			} 
			else 
			{
				HTPUtils.doShowProgressDialog(context,HTPUtils.getStringByR(context, "htp_is_logining"));

				Map<String, String> map = new HashMap<String, String>();
				map.put("username", userName);
				map.put("password", passWord);
				

				String url = HTPConsts.BASE_API_URL + "user/login";
				// POSTs username and password to user/login; both callbacks cancel the progress
				// dialog first.
				new HTPLoginParser().post(url, map, new HTPRequestListener() {
					@Override
					public void onFailed(HTPError error) {
						HTPUtils.doCancelProgressDialog(context);
						HTPUtils.doShowToast(context, error.message);
					}

					@Override
					public void onCompleted(HTPHttpEntity httpEntity) {
						HTPUtils.doCancelProgressDialog(context);
						
						if(httpEntity.isCompleted) 
						{
							HTPUser user = (HTPUser) httpEntity.object;
							HTPDataCenter.getInstance().mUser = user;
							//将用户信息存入数据库
							
							HTPDBUser dbUser = new HTPDBUser();
							dbUser.userId = user.userId;
							dbUser.userName = user.userName;
							// After a password login the stored password is replaced by an empty
							// string, so later fast logins for this account use the returned token
							// pair instead.
							dbUser.password = "";
							dbUser.ltime = user.ltime;
							dbUser.ltoken = user.ltoken;
							dbUser.mobile = user.mobile;
							
						
							// Writes the returned token pair for this account, then the listener
							// and the finish request follow as in quick login.
							HTPDBHelper.getInstance().update(dbUser);
							if(HTPPlatformLoginActivity.mLoginListener != null){
								HTPPlatformLoginActivity.mLoginListener.onLoginCompleted(user);
							}
							if(activityHandler != null){
								activityHandler.sendEmptyMessage(HTPPlatformLoginActivity.ACTIVITY_FINISH);
							}
						} else {
							HTPUtils.doShowToast(context, httpEntity.message);
						}
					}
				});
			}
		}
	}
	
	//显示上次登录账号
    public void setAccount() 
    {
    	// Treats the last element of query() as the account to show; a null or empty list leaves
    	// local_user, mUerName and the field unchanged.
    	List<HTPDBUser> list = HTPDBHelper.getInstance().query();
    	if(list != null && list.size() != 0)
    	{
    		HTPDBUser dbUser = list.get(list.size() - 1);
    		local_user = dbUser;
    		mUerName = dbUser.userName;
    		// The null check lets this run before createView has found the field; the name is then
    		// shown only when the field exists.
    		if(nameET != null)
    		{
    			nameET.setText(dbUser.userName);
    		}
    	}
    	return;
    }
    
    /**
     * Caches the three child views of one drop-down row so recycled rows skip findViewById.
     */
    class ViewHolder 
    {  
        private ImageButton btn;
        private ImageButton selected;
        private TextView tv;
    }
    
    //adapter类
    class MyAdapter extends SimpleAdapter 
    {  
        /**
         * Kept to read each row's "name" by position, because getView is overridden and binds the
         * rows itself.
         */
        private List<HashMap<String, Object>> data;  
        public MyAdapter(Context context, List<HashMap<String, Object>> data, int resource, String[] from, int[] to) 
        {  
            super(context, data, resource, from, to);  
            this.data = data;
        }  
  
        @Override  
        public int getCount() 
        {   
            return data.size();
        }
  
        @Override  
        public Object getItem(int position) 
        {   
            // Returns the position index rather than the row's map.
            return position;
        }  
  
        @Override  
        public long getItemId(int position) 
        {   
            return position;  
        }  
  
        @Override  
        public View getView(final int position, View convertView, ViewGroup parent) 
        {  
        	final ViewHolder holder;  
            // A new row is inflated only when there is no recycled view; otherwise the cached
            // holder is reused.
            if (convertView == null) {    
                holder = new ViewHolder();  
                convertView = LayoutInflater.from(context).inflate(HTPUtils.getLayoutByR(context, "htp_dropdown_item"),null);
                holder.btn = (ImageButton) convertView.findViewById(HTPUtils.getViewByR(context, "htp_pop_delete"));
                holder.tv = (TextView) convertView.findViewById(HTPUtils.getViewByR(context, "htp_pop_textview"));
                holder.selected = (ImageButton) convertView.findViewById(HTPUtils.getViewByR(context, "htp_pop_selected"));
                convertView.setTag(holder);  
                
            }  
            else 
            {
            	holder = (ViewHolder) convertView.getTag();  
            }  
             
            // The marker shows only on the row whose name equals mUerName exactly; equals is
            // case-sensitive.
            if(data.get(position).get("name").toString().equals(mUerName))
            {
            	holder.selected.setVisibility(View.VISIBLE);
            }
            else 
            {
            	holder.selected.setVisibility(View.INVISIBLE);
            }
  
            holder.tv.setText(data.get(position).get("name").toString());  
            holder.tv.setOnClickListener(new OnClickListener() 
            {  
					@Override  
					public void onClick(View v) 
					{
						// The account is looked up by the row's visible text; if no record
						// matches, the selection stays as it was, but the popup still closes.
						String userName = ""+ ((TextView) v).getText().toString();
						HTPDBUser dbUser = HTPDBHelper.getInstance().queryWithUserName(userName);
						if (dbUser != null) {
							mUerName = dbUser.userName;
							local_user = dbUser;
							nameET.setText(dbUser.userName);
						}

						mPopView.dismiss();
						notifyDataSetChanged();
					}
			});  
  
            holder.btn.setOnClickListener(new OnClickListener()
            {  
			@Override  
			public void onClick(View v) 
			{  
					// The popup is dismissed first; after a successful delete, a new popup is
					// built with the remaining accounts and shown on the next arrow tap.
					mPopView.dismiss();
					HTPDBUser dbUser = HTPDBHelper.getInstance().queryWithUserName(data.get(position).get("name").toString());
					if(dbUser != null)
					{
						// Only a result of -1 counts as failure; any other value is treated as a
						// successful delete.
						if(HTPDBHelper.getInstance().delete(dbUser) ==  -1)
						{
							HTPUtils.doShowToast(context,HTPUtils.getStringByR(context, "htp_del_account_failed"));
						}
						else 
						{
							List<HTPDBUser> list = HTPDBHelper.getInstance().query();
							initPopView(list);
							HTPUtils.doShowToast(context,HTPUtils.getStringByR(context, "htp_del_account_success"));
				        	// With no accounts left, the field and mUerName are cleared and the
				        	// identity and token fields of local_user are reset in place. After
				        	// this, doQuickLogin refuses to run.
				        	if(list.size() == 0)
				        	{
				        		nameET.setText("");
				        		mUerName = "";
				    			local_user.userId = "";
				        		local_user.userName = "";
				        		local_user.ltime = "";
				        		local_user.ltoken = "";
				        		local_user.mobile = "";
				        	}
				        	else 
				        	{
				        		// Otherwise selection falls back to the last remaining account, as
				        		// setAccount does, even when the deleted row was not the selected
				        		// one.
				        		dbUser = list.get(list.size() -1);
				        		mUerName = dbUser.userName;
			        			local_user = dbUser;
				        		nameET.setText(dbUser.userName);
				        	}
						}
					}
					notifyDataSetChanged();  
				}  
            });  
  
            return convertView;  
        }  
    }
    
    //初始化下拉列表
    private void initPopView(List<HTPDBUser> list) 
    {
    	// Each stored account becomes one row map holding its user name and the delete drawable's
    	// resource id.
    	List<HashMap<String, Object>> listMap = new ArrayList<HashMap<String, Object>>();  
    	Iterator<HTPDBUser> iter = list.iterator();
    	while (iter.hasNext()) {
    		HTPDBUser dbUser = iter.next();
    		HashMap<String, Object> map = new HashMap<String, Object>();
    		map.put("name", dbUser.userName);
			map.put("drawable", HTPUtils.getDrawByR(context, "htp_del_acount"));
			listMap.add(map);
    	}

        MyAdapter dropDownAdapter  = new MyAdapter(context, listMap,HTPUtils.getLayoutByR(context, "htp_dropdown_item"),
        			new String[] { "name","drawable" }, new int[] { HTPUtils.getViewByR(context, "htp_pop_selected"), HTPUtils.getViewByR(context, "htp_pop_textview"),HTPUtils.getViewByR(context, "htp_pop_delete") });
        // 创建一个ListView
        ListView listView = new ListView(context);
        listView.setAdapter(dropDownAdapter);
        listView.setDivider(context.getResources().getDrawable(HTPUtils.getColorByR(context, "PopViewDividerColor")));
        listView.setDividerHeight(1);
        listView.setCacheColorHint(Color.TRANSPARENT);

        // 创建PopupWindow对象
        mPopView = new PopupWindow(listView, nameET.getWidth(), baseView.getHeight() / 2,true);
        mPopView.setFocusable(true);
        mPopView.setOutsideTouchable(true);
        mPopView.setBackgroundDrawable(context.getResources().getDrawable(HTPUtils.getDrawByR(context, "htp_popview_bg")));
    }
    
	/**
	 * False when the key is absent (default ""), holds anything but "true", or loading throws.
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
	 * Exceptions from building the toast are logged and swallowed so click handlers never fail
	 * here.
	 */
	private void showUnagreeServiceTerms(){
		try {
			Toast.makeText(context, HTPUtils.getStringByR(context,"htp_ht_privacy_unagree"), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
