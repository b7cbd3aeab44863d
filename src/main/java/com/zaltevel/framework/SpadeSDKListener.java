package com.zaltevel.framework;

import java.util.Map;

/**
 * Receives every SDK event as an integer code plus a string map, which may be null.
 */
public interface SpadeSDKListener {
    /**
     * 回调方法
     * @param code
     *  回调类型
     * @param dataMap
     *  参数信息
     */
    void onCallBack(int code, Map<String, String> dataMap);
}
