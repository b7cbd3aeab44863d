/*
 * A game-event record: its TYPE_ strings name the event kinds, and ten role and server fields
 * travel through a flat JSON object in either direction. loadJsonData fills the fields from a JSON
 * string, toJsonString builds one from them, and both use the same ten keys.
 * TpSdkTools.submitGameData passes an instance on to GameDataManager for the chosen platform. The
 * setters are plain assignments with no checks, so a caller can also fill an instance field by
 * field before submitting it.
 */
package com.belsatec.tpsdktools.impl;

import org.json.JSONException;
import org.json.JSONObject;

public class GameData {

    /**
     * 进入游戏
     */
    public static String TYPE_SESSION = "session";
    /**
     * 进入服务器
     */
    public static String TYPE_ENTER_SERVER = "enter_server";
    /**
     * 选择服务器
     */
    public static String TYPE_SELECT_SERVER = "select_server";
    /**
     * 创建角色
     */
    public static String TYPE_CREATE_ROLE = "create_role";
    /**
     * 进入游戏
     */
    public static String TYPE_ENTER_GAME = "enter_game";
    /**
     * 角色升级
     */
    public static String TYPE_LEVEL_UP = "level_up";
    /**
     * 游戏退出
     */
    public static String TYPE_EXIT_GAME = "exit_game";
    /**
     * 游戏支付
     */
    public static String TYPE_PAY = "pay";


    /**
     * Meant to hold one of the TYPE_ strings above, but neither the setter nor loadJsonData checks
     * that it does.
     */
    private String dataType;
    private String expansion;
    private int level;
    private String partyName;
    private String roleBalance;
    private String roleID;
    private String roleName;
    /**
     * Held as an int here, while PayParams keeps its serverId as a String; the JSON key is
     * "serverID", not the field name.
     */
    private int serverId;
    private String serverName;
    private String vipLevel;


    public String getDataType() {
        return dataType;
    }

    public String getExpansion() {
        return expansion;
    }

    public int getLevel() {
        return level;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    /**
     * Reads the keys in a fixed order. getString and getInt throw JSONException on a missing or
     * unconvertible key, and the single catch only prints it. Fields read before the failing key
     * keep their new values and the rest keep their old ones; for example, a missing "roleName"
     * leaves dataType, level and roleID updated.
     */
    public void loadJsonData(String data){
        try {
            JSONObject jsonObject = new JSONObject(data);
            setDataType(jsonObject.getString("dataType"));
            setLevel(jsonObject.getInt("level"));
            setRoleID(jsonObject.getString("roleID"));
            setRoleName(jsonObject.getString("roleName"));
            setServerId(jsonObject.getInt("serverID"));
            setServerName(jsonObject.getString("serverName"));
            setExpansion(jsonObject.getString("expansion"));
            setRoleBalance(jsonObject.getString("roleBalance"));
            setVipLevel(jsonObject.getString("vipLevel"));
            setPartyName(jsonObject.getString("partyName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setExpansion(String expansion) {
        this.expansion = expansion;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * Writes the same ten keys that loadJsonData reads, so its output can be loaded back. org.json
     * drops a key whose put value is null, so String fields that were never set are left out,
     * while level and serverID are always written (0 by default).
     */
    public String toJsonString(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dataType", getDataType());
            jsonObject.put("level", getLevel());
            jsonObject.put("roleID", getRoleID());
            jsonObject.put("roleName", getRoleName());
            jsonObject.put("serverID", getServerId());
            jsonObject.put("serverName", getServerName());
            jsonObject.put("expansion", getExpansion());
            jsonObject.put("roleBalance", getRoleBalance());
            jsonObject.put("vipLevel", getVipLevel());
            jsonObject.put("partyName", getPartyName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

}
