/*
 * A single entry point through which a game drives several login, pay, share, ad and data
 * platforms. init stores the Activity, loads the platform list from WidgetFactory and has each
 * manager load every platform. Most public calls take a platform name; a blank name falls back to
 * the first configured platform that reports it is logged in, and the call then goes to the
 * matching manager. Activity lifecycle events are forwarded to every registered IActivityListener.
 * onResult checks login results to start a real-name query before it passes them on. init must run
 * first, because the Activity it stores is needed to build the dialog and to run the query.
 */
package com.belsatec.tpsdktools.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import com.belsatec.tpsdktools.consts.BelsatecToolsDef;
import com.belsatec.tpsdktools.dialog.RealNameDialog;
import com.belsatec.tpsdktools.interfaces.IActivityListener;
import com.belsatec.tpsdktools.interfaces.IBelsatecListener;
import com.belsatec.tpsdktools.manager.AdManager;
import com.belsatec.tpsdktools.manager.GameDataManager;
import com.belsatec.tpsdktools.manager.PayManager;
import com.belsatec.tpsdktools.manager.UserManager;
import com.belsatec.tpsdktools.net.ApiHelper;

import java.util.ArrayList;
import java.util.List;

public class TpSdkTools {
    private final static String TAG ="TpSdkTools";

    private static TpSdkTools instance = null;
    /**
     * Set only by init. It is used to build RealNameDialog, for ApiHelper.queryIdCard, and as the
     * runOnUiThread fallback.
     */
    private Activity context;
    private IBelsatecListener listener;
    /**
     * Listeners are added and never removed, and each one is called on every forwarded event in
     * the order it was added. A listener added twice is called twice.
     */
    private List<IActivityListener> activityCallbacks = new ArrayList<>();
    private RealNameDialog mRealNameDialog;
    private String openId;
    private String type;

    /**
     * Bound to the main looper when the instance is built, so runnables posted through it run on
     * the UI thread whichever thread posts them.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    private TpSdkTools() {
    }

    /**
     * Scans the configs in list order and returns the name of the first one whose isLogin is true.
     * For example, with [A not logged in, B logged in, C logged in] it returns "B". If none is
     * logged in, it returns the one-character string "'", which the managers then receive as a
     * platform name.
     */
    private String getCurrentPlatform() {
        String currentPlatform = "'";
        List<PlatformConfig> platforms = WidgetFactory.getInstance().getPlatforms();
        if (platforms.size() > 0){
            for (int i=0; i<platforms.size(); i++){
                PlatformConfig pc = platforms.get(i);
                if (pc.isLogin()){
                    currentPlatform = pc.getName();
                    break;
                }
            }
        }
        return currentPlatform;
    }

    public static TpSdkTools getInstance() {
        if (instance == null) {
            instance = new TpSdkTools();
        }
        return instance;
    }

    /**
     * A linear search for the first config with an equal name; it returns null when nothing
     * matches.
     */
    private PlatformConfig getPlatfrom(List<PlatformConfig> platformConfigs, String name){
        PlatformConfig pc = null;
        for (PlatformConfig platformConfig:platformConfigs) {
            if (platformConfig.getName().equals(name)){
                pc = platformConfig;
                break;
            }
        }

        return pc;
    }

    /**
     * 添加IActivityListener
     * @param listener
     */
    public void addActivityCallbacks(IActivityListener listener){
        this.activityCallbacks.add(listener);
    }

    /**
     * 查询渠道类型
     * @param platform 平台名
     */
    public String channelType(String platform){
        String curPlatform = platform;
        // The name must be non-null because trim is called on it. Whitespace-only names such as "
        // " count as blank and trigger the fallback, which is the same in every method below that
        // uses this check.
        if (platform.trim().length() == 0){
            curPlatform = getCurrentPlatform();
        }
        return UserManager.getInstance().channelType2(curPlatform);
    }

    /**
     * Keeps objPlatform only if it exactly equals a configured name; otherwise it returns the
     * logged-in platform. For example, with configs [A, B] and B logged in, "A" returns "A" and
     * "X" returns "B". The match is case-sensitive, so "a" also falls back to "B".
     */
    public String checkPlatform(String objPlatform){
        String currentPlatform = objPlatform;
        List<PlatformConfig> platforms = WidgetFactory.getInstance().getPlatforms();
        boolean isOk = false;
        if (platforms.size() > 0){
            for (int i=0; i<platforms.size(); i++){
                PlatformConfig pc = platforms.get(i);
                if (pc.getName().equals(objPlatform)){
                    currentPlatform = objPlatform;
                    isOk =true;
                    break;
                }
            }
        }
        if(isOk){
            currentPlatform = objPlatform;
        }else {
            currentPlatform = getCurrentPlatform();
        }
        return currentPlatform;
    }

    public void exit(String objPlatform){
        String curPlatform = objPlatform;
        if (objPlatform.trim().length() == 0){
            curPlatform = getCurrentPlatform();
        }
        UserManager.getInstance().exit2(curPlatform);
    }

    public void getAd(String objPlatform){
        String curPlatform = objPlatform;
        if (objPlatform.trim().length() == 0){
            curPlatform = getCurrentPlatform();
        }
        AdManager.getInstance().fetchAd(curPlatform);
    }

    public Activity getContext() {
        return context;
    }

    public String getOpenId() {
        return openId;
    }
    /**
     * 获取实名
     */
    public RealNameDialog getRealDialog() {
        // The dialog is built once, from the context of the first call; a later init with another
        // Activity does not rebuild it.
        if(mRealNameDialog == null){
            mRealNameDialog = new RealNameDialog(context);
        }

        return this.mRealNameDialog;
    }

    public String getType() {
        return type;
    }

    /**
     * WidgetFactory.init must run before getPlatforms so the list is filled. Each platform then
     * has its user, pay, game data and ad modules loaded, in that order, before the next platform
     * starts.
     */
    public void init(Activity ctx) {
        this.context = ctx;

        WidgetFactory.getInstance().init();
        List<PlatformConfig> platformConfigs = WidgetFactory.getInstance().getPlatforms();
        for (PlatformConfig pc : platformConfigs) {
            Log.d(TAG, "init platform:" + pc.getName());
            //loadUser
            UserManager.getInstance().loadUser(pc.getName());
            //loadPay
            PayManager.getInstance().loadPay(pc.getName());
            //loadGameLog
            GameDataManager.getInstance().loadGameData(pc.getName());
            //loadAds
            AdManager.getInstance().loadAd(pc.getName());
        }
    }

    public void login(String objPlatform){
        String curPlatform = objPlatform;
        if (objPlatform.trim().length() == 0){
            curPlatform = getCurrentPlatform();
        }
        UserManager.getInstance().login2(curPlatform);
    }

    /**
     * 根据平台定制登录
     * @param objPlatform
     * @param loginType
     */
    public void loginCustom(String objPlatform, String loginType){
        String curPlatform = objPlatform;
        if (objPlatform.trim().length() == 0){
            curPlatform = getCurrentPlatform();
        }
        UserManager.getInstance().loginCustom2(curPlatform, loginType);
    }

    public void logout(String objPlatform){
        String curPlatform = objPlatform;
        if (objPlatform.trim().length() == 0){
            curPlatform = getCurrentPlatform();
        }
        UserManager.getInstance().logout2(curPlatform);
    }

    /**
     * Passes the event to each registered listener in order, the same way as every lifecycle
     * method below.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (this.activityCallbacks == null)
            return;
        for (IActivityListener callback : this.activityCallbacks) {
            callback.onActivityResult(requestCode,resultCode,data);
        }
    }

    public void onBackPressed() {
        if (this.activityCallbacks == null)
            return;
        for (IActivityListener callback : this.activityCallbacks) {
            callback.onBackPressed();
        }
    }

    public void onConfigurationChanged(final Configuration configuration) {
        if (this.activityCallbacks == null)
            return;
        for (IActivityListener callback : this.activityCallbacks) {
            callback.onConfigurationChanged(configuration);
        }
    }

    public void onCreate(Bundle bundle) {
        if(this.activityCallbacks == null)
            return;
        for(IActivityListener callback : this.activityCallbacks){
            callback.onCreate(bundle);
        }
    }

    public void onDestory() {
        if (this.activityCallbacks == null)
            return;
        for (IActivityListener callback : this.activityCallbacks) {
            callback.onDestroy();
        }
    }

    /**
     * Every listener is called, but each result overwrites the previous one, so only the last
     * listener's answer is returned. For example, results true then false give false; with no
     * listeners it is false.
     */
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        boolean intercept = false;
        if (this.activityCallbacks == null)
            return false;
        for (IActivityListener callback : this.activityCallbacks) {
            intercept = callback.onKeyDown(keyCode,keyEvent);
        }
        return intercept;
    }

    public void onNewIntent(final Intent intent) {
        if (this.activityCallbacks == null)
            return;
        for (IActivityListener callback : this.activityCallbacks) {
            callback.onNewIntent(intent);
        }
    }

    public void onPause() {
        if (this.activityCallbacks == null)
            return;
        for (IActivityListener callback : this.activityCallbacks) {
            callback.onPause();
        }
    }

    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions, final int[] grantResults) {
        if (this.activityCallbacks == null)
            return;
        for (IActivityListener callback : this.activityCallbacks) {
            callback.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    public void onRestart() {
        if (this.activityCallbacks == null)
            return;
        for (IActivityListener callback : this.activityCallbacks) {
            callback.onRestart();
        }
    }

    public void onRestoreInstanceState(final Bundle savedState) {
        if (this.activityCallbacks == null)
            return;
        for (IActivityListener callback : this.activityCallbacks) {
            callback.onRestoreInstanceState(savedState);
        }
    }

    /**
     * Nothing happens, including the real-name check, until setSDKListener has been called. On a
     * login success with an expansion, the expansion is parsed as a LoginResult. If its platform's
     * config has isRealName set, the real-name query starts with the sid as openId. The listener
     * is called after that, with the same data either way.
     */
    public void onResult(ResultData data){
        if (listener != null) {
            //判断是否需要实名
            if (data.getResultCode() == BelsatecToolsDef.BelsatecCode.CODE_LOGIN_SUCCESS && data.getExpansion() != null){
                LoginResult loginResult = new LoginResult();
                loginResult.loadJsonString(data.getExpansion());
                String loginPlatform = loginResult.getPlatform();
                PlatformConfig pc = getPlatfrom(WidgetFactory.getInstance().getPlatforms(), loginPlatform);
                if(pc != null && pc.isRealName()){
                    TpSdkTools.getInstance().realName(loginResult.getSid(),loginPlatform);
                }
            }

            listener.onResult(data);
        }
    }

    public void onResume() {
        if (this.activityCallbacks == null)
            return;
        for (IActivityListener callback : this.activityCallbacks) {
            callback.onResume();
        }
    }

    public void onSaveInstanceState(final Bundle outState) {
        if (this.activityCallbacks == null)
            return;
        for (final IActivityListener callback : this.activityCallbacks) {
            callback.onSaveInstanceState(outState);
        }
    }

    public void onStart() {
        if (this.activityCallbacks == null)
            return;
        for (IActivityListener callback : this.activityCallbacks) {
            callback.onStart();
        }
    }

    public void onStop() {
        if (this.activityCallbacks == null)
            return;
        for (IActivityListener callback : this.activityCallbacks) {
            callback.onStop();
        }
    }

    public void pay(String objPlatform, PayParams payParams){
        String curPlatform = objPlatform;
        if (objPlatform.trim().length() == 0){
            curPlatform = getCurrentPlatform();
        }
        PayManager.getInstance().pay2(curPlatform, payParams);
    }

    public void play(String objPlatform){
        String curPlatform = objPlatform;
        if (objPlatform.trim().length() == 0){
            curPlatform = getCurrentPlatform();
        }
        AdManager.getInstance().playAd(curPlatform);
    }

    /**
     * 实名认证
     * @param openId
     */
    public void realName(String openId, String type) {
        // openId and type are stored before the query starts, so getOpenId and getType report the
        // latest request; from onResult, type is the login platform's name.
        this.openId = openId;
        this.type = type;
        ApiHelper.queryIdCard(context, openId, type);
    }

    /**
     * The handler is tried first. context.runOnUiThread is used only when the handler is null,
     * which also requires init to have set the context.
     */
    public void runOnMainThread(final Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (context != null) {
            context.runOnUiThread(runnable);
        }
    }

    public void setSDKListener(IBelsatecListener listener) {
        this.listener = listener;
    }

    public void share(String objPlatform, ShareData shareData){
        String curPlatform = objPlatform;
        if (objPlatform.trim().length() == 0){
            curPlatform = getCurrentPlatform();
        }
        UserManager.getInstance().share2(curPlatform, shareData);
    }

    public void showAccountCenter(String objPlatform){
        String curPlatform = objPlatform;
        if (objPlatform.trim().length() == 0){
            curPlatform = getCurrentPlatform();
        }
        UserManager.getInstance().showAccountCenter2(curPlatform);
    }

    public void submitGameData(String objPlatform, GameData gameData){
        String curPlatform = objPlatform;
        if (objPlatform.trim().length() == 0){
            curPlatform = getCurrentPlatform();
        }
        GameDataManager.getInstance().submitGameData2(curPlatform, gameData);
    }

    public void switchAccount(String objPlatform){
        // Unlike the other platform calls, this passes the name on unchanged, so a blank name does
        // not fall back to the logged-in platform.
        UserManager.getInstance().switchAccount2(objPlatform);
    }
}
