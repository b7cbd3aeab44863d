/*
 * Holds the login outcome for one platform: session id, channel, token, platform name and an
 * extension string. It is filled either by the five-argument constructor or by loadJsonString.
 * TpSdkTools.onResult parses it from a login result's expansion to get the platform and the sid
 * for the real-name check.
 */
package com.belsatec.tpsdktools.impl;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult {
    //Session ID 用于登录验证
    private String sid;
    //渠道
    private String channel;
    //渠道的令牌
    private String token;
    //平台
    private String platform;
    //扩展字段
    private String expansion;

    public LoginResult(){

    }

    /**
     * The parameter order (sid, token, platform, channel) differs from the field and JSON key
     * order, so positional callers must follow this signature.
     */
    public LoginResult(String sid, String token, String platform, String channel, String expansion){

        this.sid = sid;
        this.token = token;
        this.platform = platform;
        this.channel = channel;
        this.expansion = expansion;
    }

    public String getChannel() {
        return channel;
    }

    public String getExpansion() {
        return expansion;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSid() {
        return sid;
    }

    public String getToken() {
        return token;
    }

    /**
     * A missing key throws at that getString, so the keys after it in this order stay unchanged.
     */
    public void loadJsonString(String data){
        try {
            JSONObject jsonObject = new JSONObject(data);
            this.setSid(jsonObject.getString("sid"));
            this.setChannel(jsonObject.getString("channel"));
            this.setToken(jsonObject.getString("token"));
            this.setPlatform(jsonObject.getString("platform"));
            this.setExpansion(jsonObject.getString("expansion"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setExpansion(String expansion) {
        this.expansion = expansion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Any exception is caught, so the object built so far is still serialized; keys whose value is
     * null are left out.
     */
    public String toJsonString(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sid", this.getSid());
            jsonObject.put("channel", this.getChannel());
            jsonObject.put("token", this.getToken());
            jsonObject.put("platform", this.getPlatform());
            jsonObject.put("expansion", this.getExpansion());
        }catch (Exception e){
            e.getStackTrace();
        }

        return jsonObject.toString();
    }
}
