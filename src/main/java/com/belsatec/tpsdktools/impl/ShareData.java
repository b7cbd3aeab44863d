/*
 * Describes one share request: text, image and link fields plus a type that is meant to be one of
 * the TYPE_ strings. It is filled by the setters or by loadJsonData, and TpSdkTools.share hands it
 * to UserManager for the chosen platform. Unlike GameData, it has no serializer back to JSON.
 */
package com.belsatec.tpsdktools.impl;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareData {
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_WEB_PAGE = "web_page";

    private String desc;
    private String title;
    private String imageUrl;
    private String imagePath;
    private String shareUrl;
    private String extension;

    /**
     * Nothing checks that the value is one of TYPE_IMAGE, TYPE_TEXT or TYPE_WEB_PAGE.
     */
    private String type;

    public ShareData(){
    }

    public String getDesc() {
        return desc;
    }

    public String getExtension() {
        return extension;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * Every key is required: getString throws on the first missing one and the catch only prints
     * it. For example, a missing "imagePath" leaves desc through extension set and imagePath and
     * type unchanged.
     */
    public void loadJsonData(String data){
        try {
            JSONObject jsonObject = new JSONObject(data);
            this.setDesc(jsonObject.getString("desc"));
            this.setTitle(jsonObject.getString("title"));
            this.setImageUrl(jsonObject.getString("imageUrl"));
            this.setShareUrl(jsonObject.getString("shareUrl"));
            this.setExtension(jsonObject.getString("extension"));
            this.setImagePath(jsonObject.getString("imagePath"));
            this.setType(jsonObject.getString("type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
