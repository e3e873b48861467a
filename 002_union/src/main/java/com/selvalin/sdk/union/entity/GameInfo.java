/*
 * Holds one shared set of game values (a property name and count, a virtual currency amount and a
 * mission name) that any caller reads and writes through getInstance.
 */
package com.selvalin.sdk.union.entity;

public class GameInfo {

    private int propertyCount;
    private double virtualCurrency;
    private String propertyName;
    private String missionName;

    private static GameInfo instance;
    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private GameInfo(){
        
    }

    public  static GameInfo getInstance() {
        // Created on first use. Until the setters run, the numbers are 0 and the strings are null.
        if (instance == null) {
            instance = new GameInfo();
        }
        return instance;
    }

    public int getPropertyCount() {
        return propertyCount;
    }

    public void setPropertyCount(int propertyCount) {
        this.propertyCount = propertyCount;
    }

    public double getVirtualCurrency() {
        return virtualCurrency;
    }

    public void setVirtualCurrency(double virtualCurrency) {
        this.virtualCurrency = virtualCurrency;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getMissionName() {
        return missionName;
    }

    public void setMissionName(String missionName) {
        this.missionName = missionName;
    }
}
