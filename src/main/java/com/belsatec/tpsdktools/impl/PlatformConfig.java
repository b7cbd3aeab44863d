/*
 * Holds one platform entry read from a config.xml platform tag: its name, plus login and realName
 * flags that default to true and false when the tag omits them.
 */
package com.belsatec.tpsdktools.impl;

public class PlatformConfig {

    private String name;
    private boolean login = true;
    private boolean realName = false;


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setLogin(boolean login) {
        this.login = login;
    }


    public void setRealName(boolean realName) {
        this.realName = realName;
    }


    public boolean isLogin() {
        return login;
    }


    public boolean isRealName() {
        return realName;
    }
}
