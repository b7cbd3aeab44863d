/*
 * Serves as the base for extension handlers: every HTExtensionApi callback logs its name at debug
 * level, and several also keep state for subclasses. onCreate stores the context that
 * doRunnableOnMainLooper needs. onEnterGame reads server and role details from the game's map,
 * onGameLevelChanged updates the role level, and onHTPayCompleted keeps the order number. A
 * subclass that overrides these methods should call super so the fields stay filled.
 */
package com.zaltevel.extension;

import android.content.Context;

import com.zaltevel.common.HTLog;
import com.zaltevel.common.HTMapHelper;
import com.zaltevel.common.HTUtils;
import com.zaltevel.model.HTError;
import com.zaltevel.model.HTExtension;
import com.zaltevel.model.HTPayInfo;
import com.zaltevel.model.HTPayResult;
import com.zaltevel.model.HTUser;

import java.util.Map;

public class HTExtensionHandler implements HTExtensionApi
{
    /**
     * Set by HTExtensionDispatcher after the handler is created and before onCreate, to the config
     * entry this handler was loaded from.
     */
    public HTExtension mExtension = null;

    protected Context mContext = null;
    protected HTPayInfo mPayInfo = null;

    protected String mCustomOrderNumber = null;
    protected String mServerId = null;
    protected String mServerName = null;
    protected String mRoleId = null;
    protected String mRoleName = null;
    protected HTUser mUser = null;
    protected int mRoleLevel;
    protected String mIsNewRole;
    protected Map<String, String> mEnterGameParsMap;

    /**
     * Depends on mContext, so it can only be used after onCreate has stored the context.
     */
    protected void doRunnableOnMainLooper(Runnable runnable)
    {
        HTUtils.doRunnableOnMainLooper(mContext, runnable);
    }

    @Override
    public void onCreate(Context context)
    {
        this.mContext = context;
        HTLog.d("Extension onCreate=>");
    }

    @Override
    public void onPause()
    {
        HTLog.d("Extension onPause=>");
    }

    @Override
    public void onResume()
    {
        HTLog.d("Extensio onResume=>");
    }

    @Override
    public void onStart()
    {
        HTLog.d("Extension onStart=>");
    }

    @Override
    public void onStop()
    {
        HTLog.d("Extension onStop=>");
    }

    @Override
    public void onDestroy()
    {
        HTLog.d("Extension onDestroy=>");
    }

    @Override
    public void onRestart()
    {
        HTLog.d("Extension onRestart=>");
    }

    @Override
    public void doLogin()
    {
        HTLog.d("Extension doLogin=>");
    }

    @Override
    public void onHTLoginCompleted(HTUser user)
    {
        HTLog.d("Extension onHTLoginCompleted=>");
    }

    @Override
    public void onHTLoginFailed(HTError error)
    {
        HTLog.d("Extension onHTLoginFailed=>");
    }

    @Override
    public void doLogout()
    {
        HTLog.d("Extension doLogout=>");
    }

    @Override
    public void onHTLogoutCompleted()
    {
        HTLog.d("Extension onHTLogoutCompleted=>");
    }

    @Override
    public void onHTLogoutFailed(HTError error)
    {
        HTLog.d("Extension onHTLogoutFailed=>");
    }

    @Override
    public void doPay(HTPayInfo payInfo)
    {
        HTLog.d("Extension doPay=>");
    }

    @Override
    public void onHTPayCompleted(HTPayResult payResult, String custOrderNumber)
    {
        HTLog.d("Extension onHTPayCompleted=>");
        this.mCustomOrderNumber = custOrderNumber;
    }

    @Override
    public void onHTPayFailed(HTError error)
    {
        HTLog.d("Extension onHTPayFailed=>");
    }

    @Override
    public void doExit()
    {
        HTLog.d("Extension doExit=>");
    }

    @Override
    public void onHTGameExit()
    {
        HTLog.d("Extension onHTGameExit=>");
    }

    @Override
    public void onHTThirdPartyExit()
    {
        HTLog.d("Extension onHTThirdPartyExit=>");
    }

    @Override
    public void onEnterGame(Map<String, String> customParsMap)
    {
        HTLog.d("Extension onEnterGame=>");

        // The map is stored even when it is null. In that case the server and role fields keep
        // their earlier values.
        this.mEnterGameParsMap = customParsMap;
        if (this.mEnterGameParsMap != null) {
            this.mServerId = HTMapHelper.getString(this.mEnterGameParsMap, "cp_server_id");
            this.mServerName = HTMapHelper.getString(this.mEnterGameParsMap, "cp_server_name");

            this.mRoleId = HTMapHelper.getString(this.mEnterGameParsMap, "role_id");
            this.mRoleName = HTMapHelper.getString(this.mEnterGameParsMap, "role_name");
            // The level read here is replaced by any later onGameLevelChanged. For example,
            // entering with role_level 5 and then getting a change to 6 leaves mRoleLevel at 6.
            this.mRoleLevel = HTMapHelper.getInt(customParsMap, "role_level");
            this.mIsNewRole = HTMapHelper.getString(customParsMap, "is_new_role");
        }
    }

    @Override
    public void onGameLevelChanged(int newLevel)
    {
        HTLog.d("Extension onGameLevelChanged=>");

        this.mRoleLevel = newLevel;
    }
}
