/*
 * A page of star dynamics (pictures posted by stars, with rooms mixed in as items): each item's
 * picture, size, nickname and room.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StarDynamicResult extends BaseResult {

    private List<DynamicData> data;

    /**
     * Replaces a missing list with an empty, stored ArrayList, so an empty page reads as zero
     * items. After setData(null), the next call creates a new empty list.
     */
    public List<DynamicData> getData() {
        if (data == null) data = new ArrayList<DynamicData>();
        return data;
    }

    public void setData(List<DynamicData> data) { this.data = data; }

    /**
     * StarDynamicInfoResult.DynamicData extends this class, so any field added here is also parsed
     * in the single-dynamic answer.
     */
    public static class DynamicData implements Serializable {
        /**
         * id and room_id are Strings, not numbers. width and height stay 0 when the answer leaves
         * them out.
         */
        private String id;
        private String url;
        private String avatar;
        private int width;
        private int height;
        private String nick_name;
        private String room_id;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getAvatar() { return avatar; }
        public void setAvatar(String avatar) { this.avatar = avatar; }
        public int getWidth() { return width; }
        public void setWidth(int width) { this.width = width; }
        public int getHeight() { return height; }
        public void setHeight(int height) { this.height = height; }
        public String getNickName() { return nick_name; }
        public void setNickName(String nickName) { this.nick_name = nickName; }
        public String getRoomId() { return room_id; }
        public void setRoomId(String roomId) { this.room_id = roomId; }
    }
}
