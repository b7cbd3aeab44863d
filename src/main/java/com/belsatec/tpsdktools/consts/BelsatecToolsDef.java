package com.belsatec.tpsdktools.consts;

/**
 * TypeCode
 */
public class BelsatecToolsDef {
    /**
     * Codes are plain ints passed as ResultData.resultCode and compared by value in
     * TpSdkTools.onResult, so renumbering an existing code changes what listeners receive.
     */
    public class BelsatecCode{
        public static final int CODE_UNKNOWN = 0;    //未知错误
        public static final int CODE_INIT_SUCCESS = 1; //初始化成功
        public static final int CODE_INIT_FAIL = 2; //初始化失败
        public static final int CODE_UNINIT = 3; //未初始化
        public static final int CODE_LOGIN_SUCCESS = 4; //登录成功
        public static final int CODE_LOGIN_FAIL = 5; //登录失败
        public static final int CODE_LOGIN_TIMEOUT = 6; //登录超时
        public static final int CODE_UNLOGIN = 7; //未登录
        public static final int CODE_LOGOUT_SUCCESS = 8; //注销登录成功
        public static final int CODE_LOGOUT_FAIL = 9; //注销登录失败
        public static final int CODE_PAY_SUCCESS = 10; //支付成功
        public static final int CODE_PAY_FAIL = 11; //支付失败
        public static final int CODE_PAY_REFUND_OR_CANCELED = 12; //退款或取消支付
        public static final int CODE_SHARE_SUCCESS = 13; //分享成功
        public static final int CODE_SHARE_FAIL = 14;//分享失败
        public static final int CODE_SWITCHACCOUNT_SUCCESS = 15; //切换账号成功
        public static final int CODE_SWITCHACCOUNT_FAIL = 16; //切换账号失败
        public static final int CODE_EXIT_SUCCESS = 17; //退出游戏成功
        public final static int CODE_VIDEO_START_LOAD = 18; //开始加载视频
        public final static int CODE_VIDEO_FINISH_LOAD = 19; //结束加载视频
        public final static int CODE_VIDEO_ERROR_LOAD = 20; //加载视频出错
        public final static int CODE_VIDEO_CLOSED = 21; //视频关闭
        public final static int CODE_VIDEO_COMPLETE_PLAY = 22; //视频播放完毕
        public final static int CODE_VIDEO_PLAY_ERROR = 23; //视频播放出错
        public final static int CODE_VIDEO_WILL_PRESENT = 24; //视频即将呈现出来
        public final static int CODE_VIDEO_VAILABLE = 25; //广告可用
        /**
         * CODE_VERIFIED is the highest code; a new code should take the next unused number so that
         * no two constants share a value.
         */
        public final static int CODE_VERIFIED = 26; //身份验证

    }


    /**
     * These TYPE_ values are ints distinct from the BelsatecCode numbers; the two sets overlap
     * numerically and must not be mixed up.
     */
    public static final int TYPE_USER = 1;      //用户
    public static final int TYPE_PAY = 2;       //付费
    public static final int TYPE_GAME_DATA = 3; //游戏数据
    public static final int TYPE_ADS = 4;       //广告


}
