/*
 * Keeps one static GamePlayer that the other event classes read through getPlayer. It also posts
 * login, role update and custom events. setUID, setPlayer and updatePlayer create the stored
 * player or merge values into it. setPlayer and updatePlayer also post a record built from the
 * object passed in. Calling setUID before setPlayer means the first player is merged into rather
 * than stored as given. Until any of these runs, getPlayer hands out a new placeholder on each
 * call.
 */
package com.selvalin.sdk.datum.data;

import com.selvalin.sdk.datum.GamePlayer;
import com.selvalin.sdk.datum.HttpRequest;
import com.selvalin.sdk.datum.JsonDatum;
import com.selvalin.sdk.datum.JsonDatumFac;
import com.selvalin.sdk.datum.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerData {

    /**
     * Null until setUID, setPlayer or updatePlayer first runs.
     */
    private static GamePlayer player;
    /**
     * When no player exists yet, a blank GamePlayer is made to hold the ID, so a later setPlayer
     * takes its merge branch instead of storing its argument.
     */
    public static void setUID(String uid) {
        if (player == null) {
            player = new GamePlayer();
        }
        player.userID = uid;
    }
    /**
     * 玩家进入游戏时要传入GamePlayer对象.
     */
    public static void setPlayer(GamePlayer newPlayer) {
        Log.i("setPlayer: " + newPlayer);
        // A null argument changes nothing and posts no event.
        if (newPlayer == null) {
            return;
        }
        // The first player is kept as given. Later calls copy only server, level and name into it,
        // and the role ID only where setUID made the player, so roleID stays from the first call.
        if (player == null) {
            player = newPlayer;
        } else {
            // The user ID is replaced only if it is null or equals "test" in any letter case, so a
            // real ID stored by setUID is kept.
            if (player.userID == null || player.userID.toUpperCase().equals("TEST")) {
                player.userID = newPlayer.userID;
            }
            if (player.roleID == null) {
                player.roleID = newPlayer.roleID;
            }
            player.serverID = newPlayer.serverID;
            player.roleLevel = newPlayer.roleLevel;
            player.roleName = newPlayer.roleName;
        }
        try {
            JsonDatum data = JsonDatumFac.getBasic();
            data.extra.put("EVENTTAG", "LOGIN");
            data.extra.put("ACTIONTYPE", "SETPLAYER");
            // The record is built from newPlayer, not from the merged stored player, so it can
            // differ from what getPlayer returns afterwards.
            data.extra.put("ROLEID", newPlayer.roleID);
            data.extra.put("USERID", newPlayer.userID);
            data.extra.put("LEVEL", newPlayer.roleLevel);
            data.extra.put("PLAYERNAME", newPlayer.roleName);
            data.extra.put("SERVERID", newPlayer.serverID);
            data.extra.put("GENDER", newPlayer.gender);
            data.extra.put("AGE", newPlayer.age);
            HttpRequest.post(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null. The placeholder is made fresh on each call and is not stored, so changes
     * made to it are lost.
     */
    public static GamePlayer getPlayer() {
        if (player == null) {
            Log.e("player is null");
            return new GamePlayer("test", "test", 1, "test", "test", GamePlayer.Gender.UNKNOWN, 1);
        }
        return player;
    }

    /**
     * 自定义事件.
     */
    public static void onEvent(int eventID, Map<String, Object> eventmap) {

        try {
            JsonDatum data = JsonDatumFac.getBasic();
            data.extra.put("EVENTTAG", "CUSTOMEVENT");
            data.extra.put("ACTIONTYPE", "ONEVENT");
            data.extra.put("EVENTID", eventID);
            // The event map is put under EXTRA on the datum itself through data.put, not added to
            // data.extra like the fields above.
            data.put("EXTRA", new JSONObject(eventmap));
            HttpRequest.post(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    /**
     * 玩家数据更新时使用此方法
     */
    public static void updatePlayer(GamePlayer newPlayer) {
        Log.i("update player: " + newPlayer);
        // A stored player is replaced only when none exists; otherwise only the posted record
        // reflects newPlayer.
        if (player == null) {
            player = newPlayer;
        }
        try {
            JsonDatum data = JsonDatumFac.getBasic();
            data.extra.put("EVENTTAG", "ROLEUPDATE");
            data.extra.put("ACTIONTYPE", "UPDATEPLAYER");
            data.extra.put("ROLEID", newPlayer.roleID);
            data.extra.put("LEVEL", newPlayer.roleLevel);
            data.extra.put("PLAYERNAME", newPlayer.roleName);
            data.extra.put("SERVERID", newPlayer.serverID);

            HttpRequest.post(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
