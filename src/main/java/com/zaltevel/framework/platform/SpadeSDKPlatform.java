/*
 * Relays events to the host's SpadeSDKListener and forwards the host's game requests to
 * HTGameProxy. Events that arrive through callBack while no listener is set are queued in
 * callBackCaches. They are replayed in arrival order and then cleared, either when setListener
 * receives a non-null listener or just before the next live event is delivered. Payment and role
 * requests rename the host's map keys into the fields and keys HTGameProxy takes.
 */
package com.zaltevel.framework.platform;

import com.zaltevel.api.HTGameProxy;
import com.zaltevel.common.HTLog;
import com.zaltevel.core.entity.SCallBackCache;
import com.zaltevel.framework.SpadeSDKListener;
import com.zaltevel.model.HTPayInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SpadeSDKPlatform {
    private static SpadeSDKPlatform instance;
    private SpadeSDKListener listenner;
    private List<SCallBackCache> callBackCaches = new ArrayList<>();

    /**
     * Must only run with a non-null listener; both callers check that first.
     */
    private void runCallBackCaches() {
        if (callBackCaches != null && callBackCaches.size() > 0) {
            for (SCallBackCache cache : callBackCaches) {
                listenner.onCallBack(cache.action, cache.result);
            }
            callBackCaches.clear();
        }
    }

    public static SpadeSDKPlatform getInstance() {
        if (instance == null) {
            instance = new SpadeSDKPlatform();
        }
        return instance;
    }

    public void setListener(SpadeSDKListener listener) {
        this.listenner = listener;
        if (this.listenner != null) {
            runCallBackCaches();
        }
    }

    public void callBack(int action, Map<String, String> result) {
        if (this.listenner == null) {
            callBackCaches.add(new SCallBackCache(action, result));
        } else {
            // Drains any queue first, so earlier events still reach the listener before this one.
            runCallBackCaches();
            this.listenner.onCallBack(action, result);
        }
    }

    public void doLogin() {
        HTLog.e("doLogin 11");

        HTGameProxy.doLogin();
    }

    public void doAccountSwitch() {
        HTGameProxy.doSwitchAccount();
    }

    public void onRoleLevelUpgrade(int level) {
        HTGameProxy.onGameLevelChanged(level);
    }

    public void onRoleNameUpdate(String roleName) {
        HTGameProxy.onPlayerRoleNameChanged(false, roleName);
    }

    public void doPay(Map<String, String> payMap) {
        HTPayInfo payInfo = new HTPayInfo();
        // A missing price or count makes parseFloat throw NullPointerException, and a missing
        // coinRate makes parseInt throw NumberFormatException; none of these is caught.
        payInfo.price = Float.parseFloat(payMap.get("productPrice"));
        payInfo.rate = Integer.parseInt(payMap.get("coinRate"));
        // Count is parsed as a float and truncated, so "2.9" becomes 2 and "3" becomes 3.
        payInfo.count = (int) Float.parseFloat(payMap.get("productCount"));
        payInfo.fixedMoney = 1;
        payInfo.unitName = payMap.get("coinName");
        payInfo.productId = payMap.get("productId");
        payInfo.name = payMap.get("productName");
        payInfo.description = payMap.get("productDesc");
        payInfo.serverId = payMap.get("zoneId");
        JSONObject customJsonObject = new JSONObject();
        try {
            // The productId suffix decides is_pay_month: "gem.s" gives 7, "gem.t" gives 6, and
            // anything else copies productType as a string. A missing productId throws
            // NullPointerException here, outside the JSONException catch.
            if (payMap.get("productId").endsWith(".s")) {
                customJsonObject.put("is_pay_month", 7);
            } else if (payMap.get("productId").endsWith(".t")) {
                customJsonObject.put("is_pay_month", 6);
            } else {
                customJsonObject.put("is_pay_month", payMap.get("productType"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // custom becomes the JSON text, for example {"is_pay_month":7}; a null productType removes
        // the key, leaving {}.
        payInfo.custom = customJsonObject.toString();
        payInfo.cpExtendInfo = payMap.get("extendInfo");
        HTGameProxy.doPay(payInfo);
    }

    public void doExit() {
        HTGameProxy.doExit();
    }

    public void doAntiAddictionQuery() {

    }

    public void doEnterPlatform() {

    }

    /**
     * This channel has no user center of its own.
     */
    public boolean hasPlatformUserCenter() {
        return false;
    }

    public void setRoleInfo(Map<String, String> parsMap) {
        // Renames the host's keys to the proxy's snake_case keys; absent keys become null values
        // rather than being skipped.
        Map<String, String> roleInfo = new HashMap<>();
        roleInfo.put("cp_server_id", parsMap.get("zoneId"));
        roleInfo.put("cp_server_name", parsMap.get("zoneName"));
        roleInfo.put("role_id", parsMap.get("roleId"));
        roleInfo.put("role_name", parsMap.get("roleName"));
        roleInfo.put("role_level", parsMap.get("roleLevel"));
        roleInfo.put("is_new_role", parsMap.get("isNewRole"));
        HTGameProxy.onEnterGame(roleInfo);
    }

    public void setHoverButtonLocation(int location) {

    }

    public void setHoverButtonHidden(Boolean hidden) {

    }

    /**
     * Always returns null; this class keeps no user record.
     */
    public Map<String, String> getUser() {
        return null;
    }

    public String getPlatformSDKVersion() {
        return HTGameProxy.getChannelSDKVersion();
    }
}
