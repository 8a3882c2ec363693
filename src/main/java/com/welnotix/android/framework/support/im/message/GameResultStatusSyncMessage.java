/*
 * Syncs the outcome of a game round: the invite id, each player's status, whether the game is
 * finished, and which uids go on to the next game. The byte[] constructor parses the JSON and
 * builds each player entry with the nested PlayerStatUses from its own object. encode,
 * writeToParcel and the Parcel constructor move the same four fields. PlayerStatUses is itself
 * Parcelable, so the status list can be parceled item by item.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@MessageTag(value = "MM:GameResultStatusSync", flag = MessageTag.STATUS)
public class GameResultStatusSyncMessage extends MessageContent {
    private String inviteId;
    /**
     * Null until decoding sees a non-empty "player_statuses" array, or until a setter or the
     * parcel supplies a list.
     */
    private ArrayList<PlayerStatUses> playerStatuses;

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public ArrayList<PlayerStatUses> getPlayerStatuses() {
        return playerStatuses;
    }

    public void setPlayerStatuses(ArrayList<PlayerStatUses> playerStatuses) {
        this.playerStatuses = playerStatuses;
    }

    /**
     * Part of the same payload even though it is declared among the accessors. Defaults to false.
     */
    private boolean finish;
    /**
     * Follows the same null rule as playerStatuses and is filled from "next_game_players".
     */
    private ArrayList<Long> nextGamePlayers;


    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public ArrayList<Long> getNextGamePlayers() {
        return nextGamePlayers;
    }

    public void setNextGamePlayers(ArrayList<Long> nextGamePlayers) {
        this.nextGamePlayers = nextGamePlayers;
    }

    /**
     * Returns the same field as getInviteId.
     */
    public String getInvite_id() {
        return inviteId;
    }

    /**
     * One player's uid and status code. Status values are kept exactly as received.
     */
    public static class PlayerStatUses implements Parcelable {
        private long uid;
        private int status;

        /**
         * Reads uid then status, matching the order in writeToParcel.
         */
        protected PlayerStatUses(Parcel in) {
            uid = in.readLong();
            status = in.readInt();
        }

        /**
         * A missing or non-numeric key gives 0 for uid or status.
         */
        public PlayerStatUses(JSONObject jsonObject) {
            this.uid = jsonObject.optLong("uid");
            this.status = jsonObject.optInt("status");
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(uid);
            dest.writeInt(status);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public static final Creator<PlayerStatUses> CREATOR = new Creator<PlayerStatUses>() {
            @Override
            public PlayerStatUses createFromParcel(Parcel in) {
                return new PlayerStatUses(in);
            }

            @Override
            public PlayerStatUses[] newArray(int size) {
                return new PlayerStatUses[size];
            }
        };

        /**
         * Builds the same two keys the JSON constructor reads. A failure from put is only printed,
         * and the object built so far is returned.
         */
        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", uid);
                jsonObject.put("status", status);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public String toString() {
            return "PlayerStatUses{" +
                    "uid=" + uid +
                    ", status=" + status +
                    '}';
        }
    }

    /**
     * A missing invite_id becomes an empty string. A null or malformed payload throws inside the
     * try, is printed, and leaves the fields at their defaults.
     */
    public GameResultStatusSyncMessage(byte[] data) {
        try {
            String jsonStr = new String(data);
            JSONObject jsonObject = new JSONObject(jsonStr);
            inviteId = jsonObject.optString("invite_id", "");
            JSONArray jsonArray = jsonObject.optJSONArray("player_statuses");
            if (jsonArray != null) {
                int length = jsonArray.length();
                // A list is created only for a non-empty array. An empty array leaves the field
                // null rather than empty, and the loop below then does nothing.
                if(length>0){
                    if (playerStatuses == null) {
                        playerStatuses = new ArrayList<>();
                    } else {
                        playerStatuses.clear();
                    }
                }
                for (int i = 0; i < length; i++) {
                    // An entry that is not an object throws here. The catch keeps the entries
                    // already added and skips everything after, including finish.
                    JSONObject temp = jsonArray.getJSONObject(i);
                    PlayerStatUses playerStatUses = new PlayerStatUses(temp);
                    playerStatuses.add(playerStatUses);
                }
            }
            JSONArray jsonArray1 = jsonObject.optJSONArray("next_game_players");
            if (jsonArray1 != null) {
                int length = jsonArray1.length();
                if(length>0){
                    if(nextGamePlayers==null){
                        nextGamePlayers = new ArrayList<>();
                    }else{
                        nextGamePlayers.clear();
                    }
                }
                for (int i = 0; i < length; i++) {
                    // getLong also accepts a numeric string, so "42" gives 42. Duplicate uids are
                    // kept as listed.
                    Long uid = jsonArray1.getLong(i);
                    nextGamePlayers.add(uid);
                }
            }
            // Read last, so any earlier failure leaves it false. A missing key also gives false.
            finish = jsonObject.optBoolean("finish");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public byte[] encode() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("invite_id", inviteId);
            // A null list drops its key, because org.json removes a key that is put with null.
            if (playerStatuses != null) {
                JSONArray statusArray = new JSONArray();
                for (PlayerStatUses playerStatUses : playerStatuses) {
                    statusArray.put(playerStatUses.toJson());
                }
                jsonObject.put("player_statuses", statusArray);
            }
            jsonObject.put("next_game_players", nextGamePlayers == null ? null : new JSONArray(nextGamePlayers));
            jsonObject.put("finish", finish);
            return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if building or serializing the JSON throws.
        return new byte[0];
    }

    /**
     * The order must match writeToParcel: invite id, status list, next-player list, then finish as
     * an int, where only 1 means true.
     */
    public GameResultStatusSyncMessage(Parcel in) {
        inviteId = ParcelUtils.readFromParcel(in);
        playerStatuses = ParcelUtils.readListFromParcel(in, PlayerStatUses.class);
        nextGamePlayers = ParcelUtils.readListFromParcel(in, Long.class);
        finish = ParcelUtils.readIntFromParcel(in) == 1;

    }

    public static final Creator<GameResultStatusSyncMessage> CREATOR = new Creator<GameResultStatusSyncMessage>() {
        @Override
        public GameResultStatusSyncMessage createFromParcel(Parcel in) {
            return new GameResultStatusSyncMessage(in);
        }

        @Override
        public GameResultStatusSyncMessage[] newArray(int size) {
            return new GameResultStatusSyncMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, inviteId);
        ParcelUtils.writeToParcel(dest, playerStatuses);
        ParcelUtils.writeToParcel(dest, nextGamePlayers);
        // The boolean is written as 1 or 0 for the int read back in the Parcel constructor.
        ParcelUtils.writeToParcel(dest, finish ? 1 : 0);
    }
}
