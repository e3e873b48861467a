/*
 * Turns each of the three mission calls into one event: post builds a basic event from
 * JsonDatumFac, tags it MISSION with the action, copies the current player's user, role and server
 * ids and the mission name into extra, and hands it to HttpRequest. The player is read at the
 * moment of each call, so events follow whatever PlayerData holds then.
 */
package com.selvalin.sdk.datum.data;

import com.selvalin.sdk.datum.HttpRequest;
import com.selvalin.sdk.datum.JsonDatum;
import com.selvalin.sdk.datum.JsonDatumFac;
import com.selvalin.sdk.datum.JsonParams;

import org.json.JSONException;

/**
 * Reports the begin, failure and success of a game mission.
 */
public class MissionData {

    public static final String EVENTTAG = "MISSION";

    public static void begin(String missionName) {
        post(JsonParams.Action.MISSIONBEGIN, missionName);
    }

    public static void fail(String missionName) {
        post(JsonParams.Action.MISSIONFAIL, missionName);
    }

    public static void succeeded(String missionName) {
        post(JsonParams.Action.MISSIONSUCCEEDED, missionName);
    }

    private static void post(String action, String missionName) {
        try {
            JsonDatum data = JsonDatumFac.getBasic();
            data.extra.put(JsonParams.EVENTTAG, EVENTTAG);
            data.extra.put(JsonParams.ACTIONTYPE, action);
            data.extra.put(JsonParams.PlayerKey.UID, PlayerData.getPlayer().userID);
            data.extra.put(JsonParams.PlayerKey.ROLEID, PlayerData.getPlayer().roleID);
            data.extra.put(JsonParams.PlayerKey.SERVERID, PlayerData.getPlayer().serverID);
            data.extra.put(JsonParams.MISSIONNAME, missionName);
            HttpRequest.post(data);
        } catch (JSONException e) {
            // A JSON failure drops the event; it is only printed, never retried or rethrown.
            e.printStackTrace();
        }
    }
}
