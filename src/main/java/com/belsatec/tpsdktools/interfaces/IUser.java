package com.belsatec.tpsdktools.interfaces;

import com.belsatec.tpsdktools.impl.ShareData;

/**
 * 用户插件; implementations are built by WidgetFactory through an (Activity, String) constructor.
 */
public interface IUser {
    void login();

    void logout();

    void share(ShareData shareData);

    void exit();

    void switchAccount();

    void showAccountCenter();

    String channelType();

    void verified();

    /**
     * customData is a single String passed as given.
     */
    void loginCustom(String customData);
}
