/*
 * Carries a platform-reported outcome to the SDK listener as a code, the platform name and an
 * expansion string. TpSdkTools.onResult reads the code and expansion to decide whether to start a
 * real-name check before passing the object on.
 */
package com.belsatec.tpsdktools.impl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result passed to the IBelsatecListener; resultCode takes a BelsatecCode value and expansion holds
 * extra JSON such as a LoginResult.
 */
public class ResultData {
    private String platform;
    private int resultCode;
    private String expansion;

    public ResultData(int resultCode, String platform, String expansion){
        this.platform = platform;
        this.resultCode = resultCode;
        this.expansion = expansion;
    }

    public String getExpansion() {
        return expansion;
    }

    public String getPlatform() {
        return platform;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setExpansion(String expansion) {
        this.expansion = expansion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Serializes the three fields under fixed keys; the code is always written, while a null
     * expansion or platform is left out of the output.
     */
    public String toJsonStr(){
        JSONObject object = new JSONObject();
        try {
            object.put("resultCode",this.getResultCode());
            object.put("expansion",this.getExpansion());
            object.put("platform",this.getPlatform());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

}
