/*
 * Holds the current player's account and role fields in one process-wide object: getInstance
 * creates it lazily on the first call, and every later caller gets that same instance. A value set
 * by one part of the SDK is therefore seen by every reader. Fields start as null or 0 until set,
 * and nothing here resets them, so values from an earlier login stay until they are overwritten.
 */
package com.selvalin.sdk.union.entity;

/**
 * The player's role, one instance, filled by UnionSDK and read by the statistics observers.
 */
public class UserInfo {

    private String uid;
    private String roleID;
    private String roleName;
    private String userName;
    private int roleLevel;
    private String serverID;
    private int gender;
    private int age;

    /**
     * The single shared instance, null until the first getInstance call.
     */
    private static UserInfo instance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private UserInfo() {
    }

    public static UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
