/*
 * Holds the integer codes for platform SDK wrappers: callback actions numbered 1 to 14,
 * floating-button positions 1 to 6, and anti-addiction states -1 to 2. The abstract class has no
 * methods or state, and the groups reuse the same integers, so a value's meaning depends on which
 * group the caller reads.
 */
package com.zaltevel.plugin.platform;

public abstract class SPlatformWrapper {
    /**
     * sdk接口回调type类型
     */

    /**
     * 初始化成功
     */
    public static final int ACTION_INIT_SUCCESS = 1;
    /**
     * 初始化失败
     */
    public static final int ACTION_INIT_FAILURE = 2;
    /**
     * 登录成功
     */
    public static final int ACTION_LOGIN_SUCCESS = 3;
    /**
     * 登录失败
     */
    public static final int ACTION_LOGIN_FAILURE = 4;
    /**
     * 注销
     */
    public static final int ACTION_ACCOUNTSWITCH_LOGOUT_SUCCESS = 5;
    /**
     * 账号切换失败
     */
    public static final int ACTION_ACCOUNTSWITCH_FAILURE = 6;
    /**
     * 支付成功
     */
    public static final int ACTION_PAY_SUCCESS = 7;
    /**
     * 支付失败
     */
    public static final int ACTION_PAY_FAILURE = 8;
    /**
     * 从平台退出
     */
    public static final int ACTION_EXIT_FROM_PLATFORM = 9;
    /**
     * 从游戏退出
     */
    public static final int ACTION_EXIT_FROM_GAME = 10;

    /**
     * 微信查询成功
     */
    public static final int ACTION_WECHAT_QUERY_SUCCESS = 11;

    /**
     * 游戏更新
     */
    public static final int ACTION_GAME_UPDATE = 12;

    /**
     * 防沉迷信息查询成功
     */
    public static final int ACTION_ANTI_ADDICTION_QUERY_SUCCESS = 13;

    /**
     * 防沉迷信息查询失败
     */
    public static final int ACTION_ANTI_ADDICTION_QUERY_FAILURE = 14;

    /**
     * 悬浮球按钮类型
     */
    public static final int HOVER_BUTTON_TOP_LEFT = 1;
    /**
     * Rows go top, middle, bottom with left before right, so odd values sit on the left edge and
     * even values on the right.
     */
    public static final int HOVER_BUTTON_TOP_RIGHT = 2;
    public static final int HOVER_BUTTON_MID_LEFT = 3;
    public static final int HOVER_BUTTON_MID_RIGHT = 4;
    public static final int HOVER_BUTTON_BOTTOM_LEFT = 5;
    public static final int HOVER_BUTTON_BOTTOM_RIGHT = 6;

    /**
     * 防沉迷状态
     */
    protected final int ANTI_ADDICTION_UNSUPPORTED = -1;
    /**
     * These are protected instance fields, not static, so only code holding an instance in a
     * subclass or this package can read them.
     */
    protected final int ANTI_ADDICTION_NONE = 0;
    protected final int ANTI_ADDICTION_NONAGE = 1;
    protected final int ANTI_ADDICTION_ADULT = 2;

}
