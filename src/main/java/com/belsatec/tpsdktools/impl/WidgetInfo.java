/*
 * Holds one widget entry from config.xml: the class to instantiate, the platform it serves and its
 * action type, which stays 0 when the tag has no type attribute.
 */
package com.belsatec.tpsdktools.impl;

public class WidgetInfo {

    private String className;
    private String platform;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }
}
