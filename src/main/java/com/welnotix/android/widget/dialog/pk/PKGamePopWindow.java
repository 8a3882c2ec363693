/*
 * Shows a drop-down popup that tracks a three-stage PK game with three PkPopItem rows and three
 * treasure-box images. The window registers itself with the PKGameManager singleton when it is
 * built, so status updates arrive through onStatusChanged. That method reads its first argument as
 * the stage and its second as the blood the current opponent has lost. Each stage marks earlier
 * rows as ended, the current row as fighting and later rows as waiting, and it opens at most one
 * box through changeBox. The title is formatted with the third blood value from the manager's
 * blood config.
 */
package com.welnotix.android.widget.dialog.pk;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valmenix.yuanquan.R;
import com.welnotix.android.helper.PKGameManager;
import com.welnotix.android.widget.dialog.BasePopupWindow;
import com.welnotix.android.widget.live.H5JsActivityComWindow;

public class PKGamePopWindow extends BasePopupWindow implements PKGameManager.PkGameListener {

    public static final int PKING = 1;//pk 中
    public static final int PKENDING = 2;//pk 结束
    public static final int WAITPK = 3;//等待pk
    @BindView(com.faceunity.R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.PkPopItem1)
    PkPopItem PkPopItem1;
    @BindView(R.id.PkPopItem2)
    PkPopItem PkPopItem2;
    @BindView(R.id.PkPopItem3)
    PkPopItem PkPopItem3;
    @BindView(R.id.layout_NPC)
    LinearLayout layoutNPC;
    @BindView(R.id.ivBox1)
    ImageView ivBox1;
    @BindView(R.id.tvLemon1)
    TextView tvLemon1;
    @BindView(R.id.ivBox2)
    ImageView ivBox2;
    @BindView(R.id.tvLemon2)
    TextView tvLemon2;
    @BindView(R.id.ivBox3)
    ImageView ivBox3;
    @BindView(R.id.tvLemon3)
    TextView tvLemon3;
    @BindView(R.id.tvRule)
    TextView tvRule;

    private H5JsActivityComWindow mActivityH5Windows;

    public PKGamePopWindow(Context context) {
        super(context);
        setFocusable(true);
        setOutsideTouchable(true);
        // From this point on, the manager's status callbacks reach onStatusChanged.
        PKGameManager.getInstance().addListener(this);
        // Row order fixes stage order: row 1 fights in stage 1, row 2 in stage 2 and row 3 in
        // stage 3. setRole also puts each row into the waiting state.
        PkPopItem1.setRole(PkPopItem.role_zf);
        PkPopItem2.setRole(PkPopItem.role_gy);
        PkPopItem3.setRole(PkPopItem.role_lb);
        tvTitle.setText(String.format(context.getResources().getString(R.string.pop_pk_game_title), PKGameManager.getInstance().getBloodConfig().getThirdblood()));
    }

    public void showDownPkGame(View anchor) {
        // Centres the popup under the anchor by shifting x left by half the width difference. For
        // example, a 300px root under a 100px anchor gives -(150 - 50) = -100. This relies on
        // mRootView having already been measured.
        showAsDropDown(anchor, -(mRootView.getMeasuredWidth() / 2 - anchor.getMeasuredWidth() / 2), 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        PKGameManager.getInstance().removeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pk_game_pop;
    }

    @OnClick(R.id.tvRule)
    public void onClick() {

    }
    @Override
    public void onLostBlood(int bloodPosition) {

    }

    @Override
    public void onStatusChanged(int i, int i1, int i2, int i3, int i4) {
        // Stage 1 sets the first row fighting, with i1 as its lost blood, and leaves the rest
        // waiting with no box open. The arguments i2 to i4 are never read.
        if (i == PKING) {
            PkPopItem1.pking(i1);
            PkPopItem2.pkWait();
            PkPopItem3.pkWait();
            //收起所有宝箱
            closeAllBox();
        }else if (i == PKENDING){
            // Stage 2 means the first opponent is beaten, so its box opens while the second row
            // fights.
            PkPopItem1.pkEnd();
            PkPopItem2.pking(i1);
            PkPopItem3.pkWait();
            changeBox(ivBox1);
        }else if (i == 3){
            // Stage 3 opens the second box, and stage 4 ends all rows and opens the third. Any
            // other stage value leaves the views unchanged.
            PkPopItem1.pkEnd();
            PkPopItem2.pkEnd();
            PkPopItem3.pking(i1);
            changeBox(ivBox2);
        }else if (i == 4){
            PkPopItem1.pkEnd();
            PkPopItem2.pkEnd();
            PkPopItem3.pkEnd();
            changeBox(ivBox3);

        }
    }

    /**
     * 切换当前的宝箱
     */
    public void changeBox(ImageView imageView){
        // Closing every box first keeps exactly one box shown open.
        closeAllBox();
        openBox(imageView);
    }

    /**
     * 收起全部宝箱
     */
    public void closeAllBox(){
        ivBox1.setImageResource(R.drawable.icon_pkbox_close);
        ivBox2.setImageResource(R.drawable.icon_pkbox_close);
        ivBox3.setImageResource(R.drawable.icon_pkbox_close);
    }

    /**
     * 开一个宝箱
     */
    public void openBox(ImageView imageView){
        imageView.setImageResource(R.drawable.icon_pkbox_open);
    }



}
