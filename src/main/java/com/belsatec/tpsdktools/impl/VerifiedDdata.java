/*
 * Carries real-name and adult flags, both false until set. toJsonString serializes them as a
 * two-key JSON object such as {"realName":true,"adult":false}.
 */
package com.belsatec.tpsdktools.impl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证实名与年龄段数据
 *
 */
public class VerifiedDdata {

    private boolean realName = false;
    private boolean adult = false;


    public boolean isAdult() {
        return adult;
    }


    public boolean isRealName() {
        return realName;
    }


    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }


    /**
     * The JSON text is returned even if a put fails, in which case the object may lack that key.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("realName", this.realName);
            jsonObject.put("adult", this.adult);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
