/*
 * Renders a spend-based fan ranking in a RecyclerView: each RankSpendResult data entry becomes a
 * row, and one footer row follows them. Display flags, set through the setters, choose how rows
 * look: guard mode, intimacy values, rank icons, spend values and a top-N limit. Set them together
 * with setRankResult before binding, because nothing here calls a notify method. getItemViewType
 * maps positions to the item or footer type and allows for an optional header from
 * BaseRecyclerViewAdapter. onExtendBindView then picks a section-title row, an empty guard
 * placeholder or a full user row, and hands full rows to bindRankBadge and bindUserInfo.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.data.Family;
import com.welnotix.android.cloudapi.result.RankSpendResult;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.framework.utils.LevelUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;

public class MobileLiveFansRankListAdapter extends BaseRecyclerViewAdapter {

	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;
	public static final int TYPE_THREE = 3;
	public static final int TYPE_FOUR = 4;

	/**
	 * View type codes for ranking rows and for the footer that follows them; onExtendCreateView
	 * and onExtendBindView compare against them.
	 */
	private final int itemViewType = 6;
	private final int footerViewType = 7;
	/**
	 * Passed to the numbered level text in intimacy mode only.
	 */
	private String levelTag = "";


	/**
	 * When true, only rows with an index below topLimit show a rank badge and a spend value.
	 */
	private boolean limitRank = false;
	private boolean showSpendValue = true;
	private boolean showRankIcon = true;
	private boolean showIntimacy = false;
	private boolean showGuard = false;
	private Context context;
	/**
	 * Shown in the section-title rows; it is cast to long and formatted there.
	 */
	private int onlineCount;
	private int topLimit;
	/**
	 * An empty or null prefix turns click tracking off in bindUserInfo.
	 */
	private String trackPrefix;

	public void setLevelTag(String levelTag) {
	    this.levelTag = levelTag;
    }

	public void setShowSpendValue(boolean showSpendValue) {
		this.showSpendValue = showSpendValue;
	}
	public void setShowRankIcon(boolean showRankIcon) {
		this.showRankIcon = showRankIcon;
	}
	public void setShowGuard(boolean showGuard) {
		this.showGuard = showGuard;
	}
	public void setShowIntimacy(boolean showIntimacy) {
		this.showIntimacy = showIntimacy;
	}

	public void setLimitRank(boolean limitRank) {
		this.limitRank = limitRank;
	}



	public MobileLiveFansRankListAdapter(Context context) {
		super();
		this.context = context;
	}

	private RankSpendResult rankResult;

	/**
	 * 设置用户在线人数
	 * @param onlineCount
	 */
	public void setOnlineCount(int onlineCount) {
		this.onlineCount = onlineCount;
	}

	/**
	 * 设置限制排名时显示排名和贡献值的名次上限
	 * @param topLimit
	 */
	public void setTopLimit(int topLimit) {
		this.topLimit = topLimit;
	}

	/**
	 *设置需要跟踪的列表点击时埋点的键值前缀
	 * @param trackPrefix
	 */
	public void setTrackPrefix(String trackPrefix) {
		this.trackPrefix = trackPrefix;
	}

	public void setRankResult(RankSpendResult rankResult) {
		this.rankResult = rankResult;
	}

	@Override
	public int getAdapterItemCount() {
		// Missing or empty data gives zero rows, so there is no footer either; otherwise one extra
		// slot holds the footer. For example, 5 entries give a count of 6.
		if (rankResult == null || rankResult.getDataList().size() <= 0) {
			return 0;
		} else {
			return rankResult.getDataList().size()+1;
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		// Starts from the base class's type, so the header and any position not matched below keep
		// what BaseRecyclerViewAdapter assigns.
		int type = super.getItemViewType(position);
		if(customHeaderView != null) {
			if(rankResult == null) {
				return type;
			}
			// With a header at position 0, data rows take positions 1 to count-1 and the footer
			// takes position count; 5 entries give count 6, rows 1 to 5 and the footer at 6.
			if (position > 0 && position < getAdapterItemCount()) {
				type = itemViewType;
			} else if (position > 0 && position == getAdapterItemCount()){
				type = footerViewType;
			}
		} else {
			if(rankResult == null) {
				return type;
			}
			// With no header, rows take positions 0 to count-2 and the footer count-1; 5 entries
			// give rows 0 to 4 and the footer at 5.
			if (position < getAdapterItemCount() - 1) {
				type = itemViewType;
			} else if (position == getAdapterItemCount() - 1) {
				type = footerViewType;
			}
		}

		return type;
	}

	@Override
	public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        if (viewType == itemViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mobile_live_fans_rank_list_item, parent, false);
            RecyclerView.ViewHolder vh = new ViewHolder(view);
            return vh;
        } else if (viewType == footerViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_rank_list_footer, parent, false);
            RecyclerView.ViewHolder vh = new FooterHolder(view);
            return vh;
        }
		return null;
	}

    @Override
    protected boolean isFullItem(int position) {
        return true;
    }

    @Override
    public void onExtendBindView(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == itemViewType) {
			// This index is used directly into the data list, for this row and for the two bind
			// helpers.
			final int dataPosition = getDataPosition(position);
			final RankSpendResult.Data data = rankResult.getDataList().get(dataPosition);
			if(showGuard) {
				// In guard mode, an entry with id 3 is a title row showing the guard count from
				// onlineCount, id -1 is the empty-guard placeholder, and any other id is a real
				// guard row. Each branch sets the visibility of the shared views because holders
				// are reused across these kinds of row.
				if(data.getId() == 3) {
					ViewHolder itemHolder = (ViewHolder) holder;
					itemHolder.onlineCountView.setVisibility(View.VISIBLE);
					itemHolder.realContentLayout.setVisibility(View.GONE);
					itemHolder.guardEmptyView.setVisibility(View.GONE);
					itemHolder.bottomGap.setVisibility(View.GONE);
					itemHolder.onlineCountView.setText("锦衣卫（" +  StringUtils.formatNumber((long)onlineCount) + " 人）");
				} else if(data.getId() == -1) {
					ViewHolder itemHolder = (ViewHolder) holder;
					itemHolder.onlineCountView.setVisibility(View.GONE);
					itemHolder.guardEmptyView.setVisibility(View.VISIBLE);
					itemHolder.bottomGap.setVisibility(View.VISIBLE);
					itemHolder.realContentLayout.setVisibility(View.GONE);
				} else {
					ViewHolder itemHolder = (ViewHolder) holder;
					itemHolder.onlineCountView.setVisibility(View.GONE);
					itemHolder.guardEmptyView.setVisibility(View.GONE);
					itemHolder.bottomGap.setVisibility(View.VISIBLE);
					itemHolder.realContentLayout.setVisibility(View.VISIBLE);
					bindRankBadge(dataPosition, itemHolder);
					// Only the first four guard rows get a ranked background drawable; rows from
					// index 4 on have the background cleared.
					if(dataPosition == 0) {
						itemHolder.guardBgView.setBackgroundResource(R.drawable.live_shouhu_bg_1);
					} else if(dataPosition == 1) {
						itemHolder.guardBgView.setBackgroundResource(R.drawable.live_shouhu_bg_2);
					}  else if(dataPosition == 2) {
						itemHolder.guardBgView.setBackgroundResource(R.drawable.live_shouhu_bg_3);
					} else if(dataPosition == 3) {
						itemHolder.guardBgView.setBackgroundResource(R.drawable.live_shouhu_bg_4);
					} else {
						itemHolder.guardBgView.setBackgroundResource(0);
					}
					bindUserInfo(dataPosition, itemHolder);
				}
			} else {
				// Outside guard mode, an entry with id 1 is the title row showing the total online
				// count; every other entry is a user row.
				if(data.getId() == 1) {
					ViewHolder itemHolder = (ViewHolder) holder;
					itemHolder.onlineCountView.setVisibility(View.VISIBLE);
					itemHolder.realContentLayout.setVisibility(View.GONE);
					itemHolder.bottomGap.setVisibility(View.GONE);
					itemHolder.onlineCountView.setText("全部在线（" +  StringUtils.formatNumber((long)onlineCount) + " 人）");
				} else {
					ViewHolder itemHolder = (ViewHolder) holder;
					itemHolder.onlineCountView.setVisibility(View.GONE);
					itemHolder.realContentLayout.setVisibility(View.VISIBLE);
					itemHolder.bottomGap.setVisibility(View.VISIBLE);
					bindRankBadge(dataPosition, itemHolder);
					bindUserInfo(dataPosition, itemHolder);
				}
			}
		}
	}

	private class ViewHolder extends UltimateRecyclerviewViewHolder {
		private TextView rankNumberView;
		private ImageView rankIconView;
		private RoundImageView headImage;
		private TextView nameView;
		private TextView coinView;
		private TextView levelView;
		private ImageView vipView;
		private TextView familyView;
		private TextView onlineCountView;
		private View realContentLayout;
		private View guardEmptyView;
		private ImageView guardBgView;
		private View bottomGap;

		public ViewHolder(View itemView) {
			super(itemView);
			realContentLayout = itemView.findViewById(R.id.real_content_layout);
			guardEmptyView = itemView.findViewById(R.id.guard_empty_item);
			rankNumberView = (TextView) itemView.findViewById(R.id.user_rank);
			onlineCountView = (TextView) itemView.findViewById(R.id.all_audiance_num);
			rankIconView = (ImageView) itemView.findViewById(R.id.group_rank);
			headImage = (RoundImageView) itemView.findViewById(R.id.star_rank_head);
			levelView = (TextView) itemView.findViewById(R.id.user_rank_level);
			nameView = (TextView) itemView.findViewById(R.id.star_rank_name);
			coinView = (TextView) itemView.findViewById(R.id.star_coin);
			vipView = (ImageView) itemView.findViewById(R.id.user_vip_view);
			familyView = (TextView) itemView.findViewById(R.id.star_family_text);
			bottomGap = itemView.findViewById(R.id.bottom_gap);
			guardBgView = (ImageView) itemView.findViewById(R.id.guard_bg);
		}
	}

	private class FooterHolder extends UltimateRecyclerviewViewHolder {

		public FooterHolder(View itemView) {
			super(itemView);
		}
	}

	private void bindRankBadge(int dataPosition, ViewHolder holder) {
		// Badges show on every row unless limitRank is on; then only indices below topLimit get
		// one. For example, topLimit 3 gives badges to rows 0 to 2.
		if(!limitRank || dataPosition < topLimit) {
			if(showRankIcon) {
				// The top three rows show a medal icon and a colored avatar border (index 0 keeps
				// the defaults, 1 and 2 override them). Later rows show "NO." and the 1-based
				// rank, so index 4 gives NO.5, and their border width is set to zero.
				if ( dataPosition < 3) {
					holder.rankIconView.setVisibility(View.VISIBLE);
					holder.rankNumberView.setVisibility(View.GONE);
					int borderColor = 0xFFFFE128;
					int rankIcon = R.drawable.rank_group1;
					if (dataPosition == 1) {
						rankIcon = R.drawable.rank_group2;
						borderColor = 0xFF2E63C5;
					} else if (dataPosition == 2) {
						rankIcon = R.drawable.rank_group3;
						borderColor = 0xFF93C244;
					}

					holder.rankIconView.setImageResource(rankIcon);
					holder.headImage.setBorderWidth(DisplayUtils.toAutoSizePixels(2));
					holder.headImage.setBorderColor(ColorStateList.valueOf(borderColor));
				} else {
					holder.rankNumberView.setText("NO." + String.valueOf((dataPosition + 1)));
					holder.rankNumberView.setVisibility(View.VISIBLE);
					holder.rankIconView.setVisibility(View.GONE);
					holder.headImage.setBorderWidth(0);
				}
			}else {
				holder.rankIconView.setVisibility(View.GONE);
				holder.rankNumberView.setVisibility(View.GONE);

			}
		}else {
			holder.rankIconView.setVisibility(View.GONE);
			holder.rankNumberView.setVisibility(View.GONE);
		}

	}

	private void bindUserInfo(final int dataPosition, ViewHolder holder) {
		final RankSpendResult.Data data = rankResult.getDataList().get(dataPosition);
		ImageUtils.loadWithPlaceholder(holder.headImage, data.getPicUrl(), R.drawable.default_user_bg);
		holder.nameView.setText(data.getNickName());
		// The spend text hides when the row lies beyond topLimit under limitRank, or when spend
		// display is off. Because && binds tighter than ||, the limit test counts as one
		// condition.
		if(limitRank && dataPosition >= topLimit || !showSpendValue) {
			holder.coinView.setVisibility(View.GONE);;
		} else {
			holder.coinView.setVisibility(View.VISIBLE);
			// Intimacy mode shows getOther with an intimacy label, guard mode shows the formatted
			// spend with a guard label, and otherwise the formatted spend is shown with the
			// star_money string.
			if(showIntimacy) {
				holder.coinView.setText(data.getOther()+" 亲密值");
			} else if(showGuard) {
				holder.coinView.setText(StringUtils.formatNumber((long) data.getCoinSpend())+" 守护值");
			} else {
				holder.coinView.setText(StringUtils.formatNumber((long) data.getCoinSpend()) + " " + context.getString(R.string.star_money));
			}
		}
		// Intimacy mode shows a numbered level from getSpendRank tagged with levelTag; otherwise
		// the level is worked out from the user's total coin spend through LevelUtils.
		if(showIntimacy) {
			LevelSpanUtils.showNumberedLevelText(context, holder.levelView, data.getSpendRank(), DisplayUtils.toAutoSizePixels(14), 8, levelTag);
		} else {
			long levelNo = LevelUtils.getLevelInfo(data.getFinance().getCoinSpendTotal()).getLevel();
			LevelSpanUtils.showLevelText(context, holder.levelView, ((int) levelNo), DisplayUtils.toAutoSizePixels(14), 10);
		}

		holder.vipView.setVisibility((data.getVipType() == VipType.NONE) ? View.GONE : View.VISIBLE);
		// Hidden first so a recycled row does not show the last user's badge when this user has no
		// family or no badge name.
		holder.familyView.setVisibility(View.GONE);
		if (data.getFamily() != null) {
			Family family = data.getFamily();
			if (!StringUtils.isEmpty(family.getBadgeName())) {
				holder.familyView.setText(family.getBadgeName());
				String textColorStr = "#46505E";
				// A weekSupport of 1 switches both the text color and the background to the
				// highlighted pair.
				if (family.getWeekSupport() == 1) {
					textColorStr = "#FFC107";
				}
				holder.familyView.setTextColor(Color.parseColor(textColorStr));
				holder.familyView.setBackgroundResource(
						family.getWeekSupport() == 1 ? R.drawable.family_week_support_badage_bg : R.drawable.family_badge_bg);
				holder.familyView.setVisibility(View.VISIBLE);
			}
		}


		holder.realContentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tracking key is trackPrefix, then "l", then the row index formatted with the
				// "000" pattern, sent with the entry's id.
				if(!StringUtils.isEmpty(trackPrefix)) {
					String s = StringUtils.formatPattern("000", (long) dataPosition);
					SensorsAutoTrackUtils.getInstance().setViewElementProperties(v, trackPrefix + "l"+s
							,data.getId());
				}
				if (data.getId() > 0) {
					Audience.User user = new Audience.User();
					user.setId(data.getId());
					user.setNickName(data.getNickName());
					user.setVip(data.getVip());
					user.setType(data.getType());
					user.setFinance(data.getFinance());
					user.setPicUrl(data.getPicUrl());
					user.setBroker(data.getBroker());

				}
			}
		});
	}

}
