package com.selvalin.sdk.datum;

import org.json.JSONObject;

/**
 * Public-field holder. Fields a constructor does not set stay null, or 0 for ints.
 */
public class GamePlayer {
    public enum Gender {
        MALE, FEMALE, UNKNOWN
    }

    public String userID;
    public String roleID;
    public int roleLevel;
    public String roleName;
    public String serverID;
    public Gender gender;
    public int age;

    public GamePlayer() {
    }

    /**
     * @param userID     坚果用户ID
     * @param roleID     角色ID
     * @param roleLevel  角色等级
     * @param roleName   角色名称
     * @param serverID   角色所在ID
     * @param gender     用户性别
     * @param age        用户年龄
     */
    public GamePlayer(String userID, String roleID, int roleLevel, String roleName, String serverID
            , Gender gender, int age) {
        this.userID = userID;
        this.roleID = roleID;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
        this.serverID = serverID;
        this.gender = gender;
        this.age = age;
    }

    /**
     * @param userID        user id
     * @param roleID        role id
     * @param roleLevel     role level
     * @param roleName      role name
     * @param serverID      server id
     * @param gender        must FEMALE = 0, MALE = 1; UNKNOWN = other
     * @param age           age
     */
    public GamePlayer(String userID, String roleID, int roleLevel, String roleName, String serverID, int gender, int age) {
        this.userID = userID;
        this.roleID = roleID;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
        this.serverID = serverID;
        // UNKNOWN is the default, so any gender other than 0 or 1, such as 2 or -1, stays UNKNOWN.
        this.gender = Gender.UNKNOWN;
        if (gender == 0) {
            this.gender = Gender.FEMALE;
        } else if (gender == 1) {
            this.gender = Gender.MALE;
        }
        this.age = age;
    }

    /**
     * Reads roleId, roleLevel (a string parsed to int), zoneId as serverID, and roleName. A
     * missing key or non-numeric level is swallowed, leaving that field and the ones after it
     * unset. userID, gender and age are never set here.
     */
    @Deprecated
    public GamePlayer(JSONObject data) {
        try {
            roleID = data.getString("roleId");
            roleLevel = Integer.parseInt(data.getString("roleLevel"));
            serverID = data.getString("zoneId");
            roleName = data.getString("roleName");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * userID and gender stay null and age stays 0.
     */
    public GamePlayer(String roleID, int roleLevel, String roleName, String serverID) {
        this.roleID = roleID;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
        this.serverID = serverID;
    }

    @Override
    public String  toString() {
        return "uid: " + userID + ", roleID: " + roleID + ", roleLevel: " + roleLevel
                +", roleName: " + roleName + ", serverID: " + serverID + ", gender: " + gender
                + ", age: " + age;
    }
}
