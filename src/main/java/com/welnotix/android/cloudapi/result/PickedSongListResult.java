/*
 * Reply for a song request queue: the song now playing, a total count and a list of requested
 * items. Each item records who requested it, the room, several ids and a nested MV with name,
 * artists, video url and cover url. Gson fills every field from the key named in its annotation,
 * and the getters return the stored objects, so the list and its items are shared with the caller.
 * isCurrentFlag is the only item field not tied to a key.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class PickedSongListResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	@SerializedName("current_song")   private KtvRoomUserListResult.CurrentSong currentSong;
	/**
	 * count and list are package-private, so classes in this package can read them directly as
	 * well as through the getters. count comes from its own key and need not equal list.size().
	 */
	@SerializedName("count")          long count;
	@SerializedName("list")           List<PickedSongItem> list;
	
	public KtvRoomUserListResult.CurrentSong getCurrentSong() {
		return currentSong;
	}
	public void setCurrentSong(KtvRoomUserListResult.CurrentSong currentSong) {
		this.currentSong = currentSong;
	}
	public long getCount() {
		return count;
	}
	public void setCount(long count) {
		this.count = count;
	}
	/**
	 * Returns null when the reply had no list; there is no lazy empty list here, so callers must
	 * check.
	 */
	public List<PickedSongItem> getList() {
		return list;
	}
	public void setList(List<PickedSongItem> list) {
		this.list = list;
	}
	
	/**
	 * Serializable with a fixed id; its nested MV is Serializable too, so a whole item can be
	 * serialized.
	 */
	public static class PickedSongItem implements Serializable {
		private static final long serialVersionUID = 1L;
		@SerializedName("user_id")    private long   user_id;
		@SerializedName("room_id")    private long   room_id;
		@SerializedName("join_id")    private String join_id;
		@SerializedName("id")         private String id;
		@SerializedName("live_id")    private String live_id;
		@SerializedName("pic_url")    private String pic_url;
		@SerializedName("nick_name")  private String nick_name;
		@SerializedName("mv")         private MV mv;
		/**
		 * Not annotated, so it stays false after parsing unless the payload has a key with this
		 * exact name; callers mark an item through setCurrentFlag.
		 */
		private boolean isCurrentFlag; //是否是当前歌曲的标志
		
		public boolean isCurrentFlag() {
			return isCurrentFlag;
		}
		public void setCurrentFlag(boolean isCurrentFlag) {
			this.isCurrentFlag = isCurrentFlag;
		}
		public long getUser_id() {
			return user_id;
		}
		public void setUser_id(long user_id) {
			this.user_id = user_id;
		}
		public long getRoom_id() {
			return room_id;
		}
		public void setRoom_id(long room_id) {
			this.room_id = room_id;
		}
		public String getJoin_id() {
			return join_id;
		}
		public void setJoin_id(String join_id) {
			this.join_id = join_id;
		}
		public String getLive_id() {
			return live_id;
		}
		public void setLive_id(String live_id) {
			this.live_id = live_id;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getPic_url() {
			return pic_url;
		}
		public void setPic_url(String pic_url) {
			this.pic_url = pic_url;
		}
		public String getNick_name() {
			return nick_name;
		}
		public void setNick_name(String nick_name) {
			this.nick_name = nick_name;
		}
		public MV getMv() {
			return mv;
		}
		public void setMv(MV mv) {
			this.mv = mv;
		}

		public static class MV implements Serializable {
			private static final long serialVersionUID = -1L;
			/**
			 * This id is a long while the item's own id is a String, so the two cannot be compared
			 * directly.
			 */
			@SerializedName("id")                    private long   id;
			@SerializedName("name")                  private String name;
			@SerializedName("artists")               private String artists;
			@SerializedName("mv_url")                private String mv_url;
			@SerializedName("mv_cover_url")          private String mv_cover_url;
			
			public long getId() {
				return id;
			}
			public void setId(long id) {
				this.id = id;
			}
			public String getName() {
				return name;
			}
			public void setName(String name) {
				this.name = name;
			}
			public String getArtists() {
				return artists;
			}
			public void setArtists(String artists) {
				this.artists = artists;
			}
			public String getMv_url() {
				return mv_url;
			}
			public void setMv_url(String mv_url) {
				this.mv_url = mv_url;
			}
			public String getMv_cover_url() {
				return mv_cover_url;
			}
			public void setMv_cover_url(String mv_cover_url) {
				this.mv_cover_url = mv_cover_url;
			}
		}
	}
	
	
}
