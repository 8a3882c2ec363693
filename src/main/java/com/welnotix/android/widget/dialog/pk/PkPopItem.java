/*
 * A single opponent row in the PK popup, which inflates its own layout, binds its child views with
 * ButterKnife and then shows one of three states. setRole must be called before any state method,
 * because it sets the name, normal and gray icons and maximum blood that pkWait, pking and pkEnd
 * read. Before setRole runs, npcIcon and maxProgress are 0. Each state method sets the fight
 * marker, status text and colour, head image, cross marker and blood bar, and writes the label as
 * progress/max.
 */
package com.welnotix.android.widget.dialog.pk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valmenix.yuanquan.R;
import com.welnotix.android.helper.PKGameManager;
import com.welnotix.android.widget.BloodProgressTextView;

public class PkPopItem extends RelativeLayout {

    /**
     * These are the role codes setRole accepts; any other value leaves the name, icons and maximum
     * as they were.
     */
    public static final int role_zf = 1;
    public static final int role_gy = 2;
    public static final int role_lb = 3;
    @BindView(R.id.ivFight)
    ImageView ivFight;
    @BindView(R.id.tvFight)
    TextView tvFight;
    @BindView(R.id.ivHead)
    ImageView ivHead;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.NpcLayout)
    RelativeLayout NpcLayout;
    @BindView(R.id.tvbloodProgress)
    BloodProgressTextView tvbloodProgress;
    @BindView(R.id.ivX)
    ImageView ivX;

    private int role;
    private String npcName;
    private int npcIcon;
    private int npcIconGray;
    /**
     * Full blood for this role, read from the manager's blood config when the role is set.
     */
    private int maxProgress;

    public PkPopItem(Context context) {
        this(context, null);
    }

    public PkPopItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PkPopItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Passing true attaches the inflated layout as a child of this item, so the binding below
        // finds the views inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.pk_pop_item, this, true);
        ButterKnife.bind(this, view);

    }

    /**
     * Holds the context used by setRole to resolve the role's name string.
     */
    private Context context;

    public void setRole(int role) {
        this.role = role;
        if (role == role_zf) {
            npcName = context.getString(R.string.pk_npc_zhangfei);
            npcIcon = R.drawable.icon_zf;
            npcIconGray = R.drawable.icon_zf_gray;
            maxProgress = PKGameManager.getInstance().getBloodConfig().getFirstblood();
        } else if (role == role_gy) {
            npcName = context.getString(R.string.pk_npc_guanyu);
            npcIcon = R.drawable.icon_gy;
            npcIconGray = R.drawable.icon_gy_gray;
            maxProgress = PKGameManager.getInstance().getBloodConfig().getSecondblood();
        } else if (role == role_lb) {
            npcName = context.getString(R.string.pk_npc_liubei);
            npcIcon = R.drawable.icon_lb;
            npcIconGray = R.drawable.icon_lb_gray;
            maxProgress = PKGameManager.getInstance().getBloodConfig().getThirdblood();
        }
        tvName.setText(npcName);
        tvbloodProgress.setMaxProgress(maxProgress);
        // Every newly set role starts in the waiting state with a full blood bar.
        pkWait();
    }

    /**
     * pk结束
     */
    public void pkEnd() {
        ivFight.setVisibility(GONE);
        tvFight.setText(R.string.pk_game_ending);
        tvFight.setTextColor(Color.parseColor("#ffc6b599"));
        ivHead.setImageResource(npcIconGray);
        ivX.setVisibility(VISIBLE);
        // An ended opponent always shows 0/max, for example 0/500.
        tvbloodProgress.setProgress(0);
        tvbloodProgress.setText(tvbloodProgress.getProgress() + "/" + maxProgress);
    }

    /**
     * pk中
     *
     * @param bloodProgress 已损失的血值
     */
    public void pking(int bloodProgress) {
        ivFight.setVisibility(VISIBLE);
        tvFight.setText(R.string.pk_game_fighting);
        tvFight.setTextColor(Color.parseColor("#ff24aa00"));
        ivHead.setImageResource(npcIcon);
        ivX.setVisibility(GONE);
        // The bar shows blood remaining rather than blood lost. For example, with a max of 500 and
        // 120 lost, progress is set to 380.
        tvbloodProgress.setProgress(maxProgress - bloodProgress);
        tvbloodProgress.setText(tvbloodProgress.getProgress() + "/" + maxProgress);


    }

    /**
     * 等待pk
     */
    public void pkWait() {
        ivFight.setVisibility(GONE);
        tvFight.setText(R.string.pk_game_wait);
        tvFight.setTextColor(Color.parseColor("#ffc6b599"));
        ivHead.setImageResource(npcIcon);
        ivX.setVisibility(GONE);
        // A waiting opponent shows full blood, so the label reads max/max.
        tvbloodProgress.setProgress(maxProgress);
        tvbloodProgress.setText(tvbloodProgress.getProgress() + "/" + maxProgress);
    }
}
