package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a "detail" array of per-game prop counts with a "total_prop_num" summary. Data pairs a
 * game name with its prop count.
 */
public class GameStageInfoResult extends BaseResult implements Serializable{
	private static final long serialVersionUID = 1L;
		/**
		 * Fields are package-private, and getmGameStageList returns this list as parsed, so it is
		 * null when "detail" is absent.
		 */
		@SerializedName("detail")
		List<Data> mGameStageList;
		
		/**
		 * Parsed separately; nothing here checks it against the sum of the prop_num values in the
		 * list.
		 */
		@SerializedName("total_prop_num")
		int total_prop_num;

		public List<Data> getmGameStageList() {
			return mGameStageList;
		}

		public void setmGameStageList(List<Data> mGameStageList) {
			this.mGameStageList = mGameStageList;
		}

		public int getTotal_prop_num() {
			return total_prop_num;
		}

		public void setTotal_prop_num(int total_prop_num) {
			this.total_prop_num = total_prop_num;
		}
		
		
		/**
		 * Static accessor for the class's serialVersionUID constant.
		 */
		public static long getSerialVersionUID() {
			return serialVersionUID;
		}

		public static class Data implements Serializable{
			@SerializedName("game_name")
			String game_name;//游戏名字
			@SerializedName("prop_num")
			int prop_num;//道具数量
			
			public String getGame_name() {
				return game_name;
			}
			public void setGame_name(String game_name) {
				this.game_name = game_name;
			}
			public int getProp_num() {
				return prop_num;
			}
			public void setProp_num(int prop_num) {
				this.prop_num = prop_num;
			}
			
			
		}
	
}
