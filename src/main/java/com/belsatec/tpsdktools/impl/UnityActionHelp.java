/*
 * Bridges calls coming from Unity to the SDK managers and sends SDK results back to Unity. The
 * constructor registers a listener on TpSdkTools that forwards each ResultData it receives to
 * OnResult. OnResult finds UnityPlayer by reflection and calls UnitySendMessage with the result as
 * JSON. Each action method logs, keeps its arguments in final locals and posts the manager call
 * through runOnMainThread, so the calling thread only prepares parameters. pay and share parse
 * their JSON string first, while channelType and getAllPlatforms answer at once from the loaded
 * configuration.
 */
package com.belsatec.tpsdktools.impl;

import android.app.Activity;
import android.util.Log;

import com.belsatec.tpsdktools.manager.AdManager;
import com.belsatec.tpsdktools.manager.GameDataManager;
import com.belsatec.tpsdktools.manager.PayManager;
import com.belsatec.tpsdktools.manager.UserManager;
import com.belsatec.tpsdktools.interfaces.IBelsatecListener;
import com.belsatec.tpsdktools.utils.SdkConfig;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * action的工具类，更高效的使用action
 */
public class UnityActionHelp {
    /**
     * UnitySendMessage targets a GameObject with this name and calls the method named by
     * CALLBACK_RESULT on it, so both strings must match the Unity side.
     */
    public static final String CALLBACK_GAMEOBJECT_NAME = "TpSdkTools";
    public static final String CALLBACK_RESULT = "OnResult";

    private static final String TAG = "ActionHelp";


    private Activity mActivity;

    public UnityActionHelp() {

        // Creating an instance is what routes SDK results to Unity; until one exists, this
        // listener is not set and nothing is forwarded from here.
        TpSdkTools.getInstance().setSDKListener(new IBelsatecListener() {
            @Override
            public void onResult(ResultData resultData) {
                UnityActionHelp.OnResult(resultData);
            }
        });
    }


    /**
     * Unity回调函数
     *
     * @param resultData 回调参数
     */
    public static void OnResult(ResultData resultData) {
        try {
            // UnityPlayer is looked up by name, so this class needs no Unity library at build
            // time; outside a Unity player the lookup throws and the result is only printed.
            Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            Method sendMessage = unityPlayerClass.getDeclaredMethod("UnitySendMessage", String.class, String.class, String.class);
            // UnitySendMessage is static, so the receiver passed to invoke is ignored; the third
            // argument carries the whole result as one JSON string.
            sendMessage.invoke(unityPlayerClass, CALLBACK_GAMEOBJECT_NAME, CALLBACK_RESULT, resultData.toJsonStr());
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * 获取渠道类型
     *
     * @param channelType 渠道类型标识
     * @return 渠道类型
     */
    public String channelType(final String channelType) {
        // Null or empty input returns the channel property that WidgetFactory.loadConfig copied
        // into SdkConfig from config.xml; any other value is resolved by UserManager.
        if (channelType == null || channelType.length() == 0) {
            return SdkConfig.getString("channel");
        }
        return UserManager.getInstance().channelType2(channelType);
    }


    /**
     * 获取所有平台
     *
     * @return 平台列表
     */
    public String getAllPlatforms() {
        List<PlatformConfig> platforms = WidgetFactory.getInstance().getPlatforms();
        JSONObject obj = new JSONObject();
        try {
            // A null or empty platform list yields the text "{}".
            int count = platforms != null ? platforms.size() : 0;
            if (count > 0) {
                // Keys are numbered only over platforms whose login flag is true, so skipped ones
                // leave no gap: entries A (login), B (no login), C (login) give
                // {"platform1":"A","platform2":"C"}.
                int index = 1;
                for (PlatformConfig platformConfig : platforms) {
                    String platformKey = "platform" + index;
                    if (platformConfig.isLogin()) {
                        obj.put(platformKey, platformConfig.getName());
                        index++;
                    }
                }
            }
        } catch (Exception ex) {
            ex.getStackTrace();
        }
        return obj.toString();
    }

    /**
     * 退出游戏
     *
     * @param platform 多渠道标识
     */
    public void exit(final String platform) {
        Log.d(TAG, "exit");
        // The manager call is queued on the main thread, so exit returns before exit2 runs; the
        // other action methods below follow the same pattern.
        TpSdkTools.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                UserManager.getInstance().exit2(platform);
            }
        });
    }

    /**
     * 获取广告
     *
     * @param platform 多渠道标识
     */
    public void getAd(final String platform) {
        Log.d(TAG, "getAd");
        TpSdkTools.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                AdManager.getInstance().fetchAd(platform);
            }
        });
    }


    /**
     * 登录
     *
     * @param platform 多渠道标识
     */
    public void login(final String platform) {
        Log.d(TAG, "Login");
        TpSdkTools.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                UserManager.getInstance().login2(platform);
            }
        });
    }


    /**
     * 游戏登录
     *  @param platform   多渠道标识
     * @param jsonParams 请求参数
     */
    public void loginCustom(final String platform, final String jsonParams) {
        Log.d(TAG, "loginCustom");
        TpSdkTools.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                UserManager.getInstance().loginCustom2(platform, jsonParams);
            }
        });
    }

    /**
     * 登出
     *
     * @param platform 多渠道标识
     */
    public void logout(final String platform) {
        Log.d(TAG, "logout");
        TpSdkTools.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                UserManager.getInstance().logout2(platform);
            }
        });
    }


    /**
     * 充值
     *
     * @param platform   多渠道标识
     * @param jsonParams pay json字符串
     */
    public void pay(String platform, final String jsonParams) {
        Log.d(TAG, "##########pay:" + jsonParams);
        // platform is reassigned with the resolved value, so it is copied into a final local that
        // the Runnable can capture.
        platform = TpSdkTools.getInstance().checkPlatform(platform);
        final String defPlatform = platform;
        JSONObject jsonObject = null;
        try {
            // Every key is read with getInt or getString, so a missing or wrongly typed field
            // throws JSONException, nothing is posted and pay2 is not called.
            jsonObject = new JSONObject(jsonParams);
            Log.d(TAG, "pay");
            final PayParams payParams = new PayParams();
            payParams.setBuyNum(jsonObject.getInt("buyNum"));
            payParams.setCoinNum(jsonObject.getInt("coinNum"));
            // price is passed on as a string rather than parsed into a number.
            payParams.setPrice(jsonObject.getString("price"));
            payParams.setProductID(jsonObject.getString("productID"));
            payParams.setBuyNum(jsonObject.getInt("buyNum"));
            payParams.setProductName(jsonObject.getString("productName"));
            payParams.setProductDesc(jsonObject.getString("productDesc"));
            payParams.setOrderId(jsonObject.getString("orderID"));
            payParams.setUserId(jsonObject.getString("userID"));
            payParams.setRoleId(jsonObject.getString("roleID"));
            payParams.setRoleLevel(jsonObject.getInt("roleLevel"));
            payParams.setRoleName(jsonObject.getString("roleName"));
            payParams.setCurrency(jsonObject.getString("currency"));
            payParams.setServerName(jsonObject.getString("serverName"));
            payParams.setServerId(jsonObject.getString("serverID"));
            payParams.setExtension(jsonObject.getString("extension"));
            payParams.setVip(jsonObject.getString("vip"));
            TpSdkTools.getInstance().runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    PayManager.getInstance().pay2(defPlatform,payParams);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 播放广告
     *
     * @param platform 多渠道标识
     */
    public void play(final String platform) {
        Log.d(TAG, "play:" + platform);
        TpSdkTools.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                AdManager.getInstance().playAd(platform);
            }
        });
    }


    /**
     * 分享
     *
     * @param platform  多渠道标识
     * @param dataParam 分享数据字符串
     */
    public void share(final String platform, final String dataParam) {
        Log.d(TAG, "share");
        Log.d(TAG, "share data:" + dataParam);
        // shareData is final and created before parsing, so the Runnable can send it even if
        // parsing stops early.
        final ShareData shareData = new ShareData();
        // A missing key leaves its field empty; the other fields are still read.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(dataParam);
            shareData.setExtension(jsonObject.optString("extension"));
            shareData.setImagePath(jsonObject.optString("imagePath"));
            shareData.setType(jsonObject.optString("type"));
            shareData.setDesc(jsonObject.optString("desc"));
            shareData.setShareUrl(jsonObject.optString("shareUrl"));
            shareData.setImageUrl(jsonObject.optString("imageUrl"));
            shareData.setTitle(jsonObject.optString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted even when parsing failed, so share2 may get a ShareData holding only the fields
        // set before the error, or none of them.
        TpSdkTools.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                UserManager.getInstance().share2(platform, shareData);
            }
        });
    }


    /**
     * 提交游戏信息
     *
     * @param platform 多渠道标识
     * @param params   游戏信息json字符串
     */
    public void submitGameData(final String platform, final String params) {
        Log.d(TAG, "gameData:" + params);
        final GameData gameData = new GameData();
        // The JSON is parsed here on the calling thread, and only the finished GameData is handed
        // to the main-thread task.
        gameData.loadJsonData(params);
        TpSdkTools.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                GameDataManager.getInstance().submitGameData2(platform, gameData);
            }
        });
    }


    /**
     * 切换账号
     *
     * @param platform 多渠道标识
     */
    public void switchAccount(final String platform) {
        Log.d(TAG, "switchAccount");
        TpSdkTools.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                UserManager.getInstance().switchAccount2(platform);
            }
        });
    }


    /**
     * 验证实名验证与年龄段
     *
     * @param platform 多渠道标识
     */
    public void verified(final String platform) {
        Log.d(TAG, "###verified");
        TpSdkTools.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserManager.getInstance().verified2(platform);
            }
        });
    }


}
