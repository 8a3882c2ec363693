/*
 * Binds a list of GameUtils.GameItemInfo entries to grid cells, choosing one of two cell layouts
 * by the mobileLayout flag given at construction. getView inflates or recycles a cell, caches its
 * child views in a ViewHolder kept as the view's tag, and also hands that holder to the current
 * game item through setViewHolder. Each bind hides the download area again, fills in the name, the
 * online text and the version tag, loads a background image, and attaches the shared click
 * listener with the item as the click view's tag.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.GameUtils;

import java.util.List;

public class GameGridListAdapter extends BaseAdapter {
    private Context context;
    private List<GameUtils.GameItemInfo> gameItems;
    private View.OnClickListener itemClickListener;
    private boolean mobileLayout = false;

    public GameGridListAdapter(Context context,
                               List<GameUtils.GameItemInfo> gameItems,
                               View.OnClickListener itemClickListener,
                               boolean mobileLayout) {
        this.context = context;
        this.gameItems = gameItems;
        this.itemClickListener = itemClickListener;
        this.mobileLayout = mobileLayout;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        return gameItems != null ? gameItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getGameItem(position);
    }

    public GameUtils.GameItemInfo getGameItem(int position) {
        // Returns null only when the list itself is null; a position out of range still throws
        // from List.get.
        return gameItems != null ? gameItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay fixed when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameUtils.GameItemInfo gameItem = getGameItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            if (mobileLayout) {
                convertView = LayoutInflater.from(context).inflate(R.layout.game_mobile_grid_list_item, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.game_grid_list_item, null);
            }
            holder = new ViewHolder();
            holder.downloadLayout = (RelativeLayout) convertView.findViewById(R.id.id_download_layout);
            holder.downloadProgress = (ProgressBar) convertView.findViewById(R.id.id_download_progress);
            holder.backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.id_game_item_background);
            holder.nameView = (TextView) convertView.findViewById(R.id.id_game_item_name);
            holder.downloadStateView = convertView.findViewById(R.id.id_download_state);
            holder.downloadLayout.setVisibility(View.INVISIBLE);

            holder.clickView = convertView.findViewById(R.id.id_click_game_item);
            holder.playerCountView = (TextView) convertView.findViewById(R.id.player_count);
            holder.tagView = (TextView) convertView.findViewById(R.id.id_game_item_tag);
            // The item gets this holder so that code outside getView can reach the cell's download
            // views; because cells are recycled, the holder is handed over again on every bind.
            gameItem.setViewHolder(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            gameItem.setViewHolder(holder);
            // Hidden again because a recycled cell may still show the download state of another
            // item.
            holder.downloadLayout.setVisibility(View.INVISIBLE);
        }


        String bgUrl = gameItem.getPicUrl();
        // When there is no picture URL, the APK URL is tried as the background source; if both are
        // empty, the default drawable is used below.
        if (StringUtils.isEmpty(bgUrl)) {
            bgUrl = gameItem.getApkUrl();
        }

        holder.nameView.setText(gameItem.getName());
        // These views are looked up by id and may be missing from the inflated layout, so both are
        // checked for null before use.
        if (holder.playerCountView != null && holder.tagView != null) {
            // The online-count string resource is formatted with the item's getMinLevel value.
            String countString = context.getResources().getString(R.string.game_center_player_online,
                    gameItem.getMinLevel());
            holder.playerCountView.setText(countString);
            // The tag shows the version text only when one exists; otherwise it is GONE, so a
            // recycled cell does not keep an old tag.
            if(!StringUtils.isEmpty(gameItem.getVersion())) {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setText(gameItem.getVersion());
            }else {
                holder.tagView.setVisibility(View.GONE);;
            }
        }
        if (TextUtils.isEmpty(bgUrl)) {
            holder.backgroundLayout.setBackgroundResource(R.drawable.img_game_default);
        } else {
            ImageUtils.loadWithPlaceholder(holder.backgroundLayout, bgUrl, R.drawable.img_game_default);
        }

        // The click view's tag carries the item so the one shared listener can tell which game was
        // tapped; with no listener, no click handler is attached.
        if (holder != null && this.itemClickListener != null) {
            holder.clickView.setTag(getGameItem(position));
            holder.clickView.setOnClickListener(this.itemClickListener);
        }

        return convertView;
    }

    public class ViewHolder {
        public RelativeLayout downloadLayout;
        public RelativeLayout backgroundLayout;
        public TextView nameView;
        public View downloadStateView;
        public ProgressBar downloadProgress;
        public View clickView;
        public TextView playerCountView;
        public TextView tagView;
    }
}
