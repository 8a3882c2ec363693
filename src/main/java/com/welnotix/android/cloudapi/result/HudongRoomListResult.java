/*
 * Merges the two room lists of one response, KTV rooms ("ktv_room_list") and chat rooms
 * ("chat_room_list"), into a single AudioRoomListResult. Each KTV room becomes an AudioRoom with
 * room type 1 and, when a song is playing, that song's name. The combined list is then sorted by
 * audience count, largest first. getReOrderedAudioRoomListResult is the only public entry point,
 * and it reuses one cached result object across calls.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HudongRoomListResult extends BaseResult
{
    private static final long serialVersionUID = -203411420376052990L;

    @SerializedName("ktv_room_list")
    List<HudongRoomListResult.KtvRoom> mKtvRoomList;

    @SerializedName("chat_room_list")
    List<AudioRoomListResult.AudioRoom> mAudioRoomList;

    private void setmKtvRoomList(List<KtvRoom> mKtvRoomList) {
        this.mKtvRoomList = mKtvRoomList;
    }

    private List<AudioRoomListResult.AudioRoom> getmAudioRoomList() {
        return mAudioRoomList;
    }

    private void setmAudioRoomList(List<AudioRoomListResult.AudioRoom> mAudioRoomList) {
        this.mAudioRoomList = mAudioRoomList;
    }

    private List<AudioRoomListResult.AudioRoom> getReOrderedAudioRoomList(){
        // A new list is built on each call, so sorting never reorders the parsed mAudioRoomList
        // itself. A missing chat list simply contributes no entries.
        List<AudioRoomListResult.AudioRoom> tmp = new ArrayList<>();
        if (mAudioRoomList!=null){
            tmp.addAll(mAudioRoomList);
        }
        if (mKtvRoomList != null && mKtvRoomList.size()>0){
            for (HudongRoomListResult.KtvRoom ktv:mKtvRoomList){
                // Each KTV entry needs a non-null room, because every copied field is read through
                // getRoom().
                AudioRoomListResult.AudioRoom audioRoom = new AudioRoomListResult.AudioRoom();
                audioRoom.setPic_url(ktv.getRoom().getPicUrl());
                audioRoom.setStar_id(ktv.getRoom().getId());
                audioRoom.setNick_name(ktv.getRoom().getNickName());
                // The count is written with setVisiter_count, while the sort below reads
                // getAudince_count, a different accessor.
                audioRoom.setVisiter_count(ktv.getRoom().getRealVisitorCount());
                audioRoom.setLive_title(ktv.getRoom().getTitle());
                // Every converted KTV entry gets room type 1 here. Entries from the chat list keep
                // the type they were parsed with.
                audioRoom.setRoomType(1);
                if (ktv.getCurrentSong() != null){
                    // Whenever a current song is present, getMv() must also be non-null.
                    audioRoom.setCurrentSingSongName(ktv.getCurrentSong().getMv().getName());
                }
                tmp.add(audioRoom);
            }
        }
        //重新按照房间人数排序
        Collections.sort(tmp, new Comparator<AudioRoomListResult.AudioRoom>() {
            // Subtracting item1's count from item2's puts larger counts first. For example, counts
            // 5 and 12 give 12 - 5 = 7 > 0, so the room with 12 sorts ahead. Collections.sort is
            // stable, so rooms with equal counts keep their insertion order, with chat rooms ahead
            // of KTV rooms.
            @Override
            public int compare(AudioRoomListResult.AudioRoom item1, AudioRoomListResult.AudioRoom item2) {
                //由大到小
                return item2.getAudince_count()-item1.getAudince_count();
            }
        });
        return tmp;
    }

    /**
     * The same object is handed out on every call. Each call replaces its room list, so a result
     * returned earlier also sees the new list.
     */
    private AudioRoomListResult result;

    public AudioRoomListResult getReOrderedAudioRoomListResult() {
         List<AudioRoomListResult.AudioRoom>rooms =getReOrderedAudioRoomList();
         // Created lazily on the first call and reused after that.
         if (result == null){
             result = new AudioRoomListResult();
         }
         result.setmAudioRoomList(rooms);
         return result;
    }

    public static class KtvRoom implements Serializable {
        private static final long serialVersionUID = -1L;

        @SerializedName("room")
        RoomListResult.Data room;

        @SerializedName("current_song")
        KtvRoomUserListResult.CurrentSong currentSong;

        public RoomListResult.Data getRoom() {
            return room;
        }

        public void setRoom(RoomListResult.Data room) {
            this.room = room;
        }

        public KtvRoomUserListResult.CurrentSong getCurrentSong() {
            return currentSong;
        }

        public void setCurrentSong(KtvRoomUserListResult.CurrentSong currentSong) {
            this.currentSong = currentSong;
        }
    }
}
