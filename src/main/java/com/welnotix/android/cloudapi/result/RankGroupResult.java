/*
 * A list result whose Data entries are Gson-parsed user records extending ChatUserInfo. Data
 * overrides the id, name, VIP type and type accessors with values read from this response's own
 * keys. Each entry also carries a love-group rank, level and intimacy, a fan count and a live
 * flag, plus expenseType and spendRank, which have no SerializedName and get public setters.
 * Several getters shape their output: a Finance fallback when the object is absent, a VIP constant
 * looked up by number, and intimacy formatted as text.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.ExpenseType;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;
import java.text.DecimalFormat;

public class RankGroupResult extends DataListResult<RankGroupResult.Data>{

	private static final long serialVersionUID = 8930572974345012195L;

	public static class Data extends ChatUserInfo implements Serializable {
		private static final long serialVersionUID = 4027382216426687110L;

		@SerializedName("_id")
		private long mId;

		@SerializedName("nick_name")
		private String mNickName;

		@SerializedName("pic")
		private String mPicUrl;

		@SerializedName("vip")
		private int mVip;

		@SerializedName("s")
		private String mDeviceType;

        @SerializedName("priv")
        private int mType;

        @SerializedName("coin_spend")
        private long mCoinSpend;

        @SerializedName("finance")
        private Finance mFinance;

        private ExpenseType expenseType;

        private int spendRank;

        @SerializedName("count")
        private long mCount;

        @SerializedName("rank")
        private int mLoveGroupRank;

        @SerializedName("level")
        private int mLoveGrouplevel;

        @SerializedName("intimate")
        private float mLoveGroupIntimate;

        @SerializedName("member_count")
        private int mFansCount;
		
		@SerializedName("live")
		private boolean live;
		
		@Override
		public long getId() {
			return mId;
		}

		@Override
		public String getName() {
			// getName and getNickName return the same value, since both pass mNickName through
			// StringUtils.a.
			return StringUtils.a(mNickName);
		}

		public String getNickName() {
			return StringUtils.a(mNickName);
		}

		public void setNickName(String nickName) {
			mNickName = nickName;
		}

		public String getPicUrl() {
			return mPicUrl;
		}

		public long getCoinSpend() {
		    return mCoinSpend;
        }

        public void setCoinSpend(long coinSpend) {
		    mCoinSpend = coinSpend;
        }

        public Finance getFinance() {
		    // A missing finance object yields a fresh Finance that is not stored, so each such
		    // call returns a new instance and any changes to it are lost.
		    return mFinance == null ? new Finance() : mFinance;
        }

		@Override
		public VipType getVipType(){
			// Scans every VipType constant and returns the first whose a() equals mVip; any number
			// with no matching constant falls back to VipType.NONE.
			for(VipType vip : VipType.values()){
				if(vip.a() == mVip){
					return vip;
				}
			}
			return VipType.NONE;
		}

		public int getVip() {
			return mVip;
		}
		
		@Override
		public int getType() {
	        return mType;
	    }

		public String getDeviceType() {
			return mDeviceType;
		}

		public ExpenseType getExpenseType() {
            return expenseType;
        }

        public void setExpenseType(ExpenseType expenseType) {
            this.expenseType = expenseType;
        }

        public int getSpendRank() {
            return spendRank;
        }

        public void setSpendRank(int spendRank) {
            this.spendRank = spendRank;
        }

        public long getCont(){
            return mCount;
        }

		public int getLoveGroupRank() {
			return mLoveGroupRank;
		}

		public int getLoveGrouplevel() {
			return mLoveGrouplevel;
		}

		public String getLoveGroupIntimate() {
			// Formats with at least one integer digit and exactly one fraction digit, so 12.34
			// gives "12.3" and 7 gives "7.0"; the decimal separator follows the default locale.
			DecimalFormat df=new DecimalFormat("0.0");
			return df.format(mLoveGroupIntimate);
		}

		public int getFansCount() {
			return mFansCount;
		}

		public boolean isLive() {
		    return live;
        }
	}
}
