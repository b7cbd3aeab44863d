/*
 * Singleton that maps a tag to an account plugin built by WidgetFactory and forwards each account
 * action (login, logout, share, account switch, verification, account center, exit) to the plugin
 * under that tag. Every forwarding method checks the map first, so calls for a tag loadUser never
 * stored are ignored, except channelType2, which then returns an empty string.
 */
package com.belsatec.tpsdktools.manager;

import com.belsatec.tpsdktools.consts.BelsatecToolsDef;
import com.belsatec.tpsdktools.impl.ShareData;
import com.belsatec.tpsdktools.impl.WidgetFactory;
import com.belsatec.tpsdktools.interfaces.IUser;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号管理
 */
public class UserManager {

    // 用户插件
    private Map<String, IUser> userMap = new HashMap<>();

    private static UserManager instance;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public void loadUser(String tag) {
        IUser iUser = (IUser) WidgetFactory.getInstance().createWidget(tag, BelsatecToolsDef.TYPE_USER);
        // A null plugin is not stored; loading the same tag again replaces the previous one.
        if (iUser != null) userMap.put(tag, iUser);
    }

    public void share2(String tag, ShareData shareData) {
        if (userMap.containsKey(tag)) userMap.get(tag).share(shareData);
    }

    public void loginCustom2(String tag, String param) {
        if (userMap.containsKey(tag)) userMap.get(tag).loginCustom(param);
    }

    public void logout2(String tag) {
        if (userMap.containsKey(tag)) userMap.get(tag).logout();
    }

    public void login2(String tag) {
        if (userMap.containsKey(tag)) userMap.get(tag).login();
    }

    public void exit2(String tag) {
        if (userMap.containsKey(tag)) userMap.get(tag).exit();
    }

    public void showAccountCenter2(String tag) {
        if (userMap.containsKey(tag)) userMap.get(tag).showAccountCenter();
    }

    public String channelType2(String tag) {
        // An unknown tag yields an empty string; a known tag returns whatever its plugin reports.
        if (!userMap.containsKey(tag)) {
            return "";
        }
        return userMap.get(tag).channelType();
    }

    public void switchAccount2(String tag) {
        if (userMap.containsKey(tag)) userMap.get(tag).switchAccount();
    }

    public void verified2(String tag) {
        if (userMap.containsKey(tag)) userMap.get(tag).verified();
    }
}
