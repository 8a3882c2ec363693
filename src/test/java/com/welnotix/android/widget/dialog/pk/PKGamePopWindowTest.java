package com.welnotix.android.widget.dialog.pk;

import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.Gravity;

import com.welnotix.android.cloudapi.result.BattleKingsResult;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.helper.PKGameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The PK game popup stops following the game once it is dismissed. */
@RunWith(RobolectricTestRunner.class)
public class PKGamePopWindowTest {

    @Test
    public void aDismissedPopupNoLongerTakesStageChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayUtils.init(activity);
        PKGameManager.getInstance().init();
        PKGamePopWindow popup = new PKGamePopWindow(activity);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popup.dismiss();

        // With no blood configured any battle result is the last stage, which opens the third box
        PKGameManager.getInstance().onBattleResult(new BattleKingsResult());
        assertNull(popup.ivBox3.getDrawable());
    }
}
