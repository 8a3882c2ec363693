// The beauty panel (BeautyControlView, shown by the beauty preview screen and the live screens): with an effect
// engine handed to BeautyHelperManager, the skin tab opens on the saved box, a seek bar step sends the new strength
// to the engine, and the filter tab sends the chosen filter.
package com.faceunity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.labcv.core.effect.EffectManager;
import com.bytedance.labcv.core.effect.EffectResourceHelper;
import com.bytedance.labcv.core.license.EffectLicenseHelper;
import com.faceunity.ui.entity.BeautyParameterData;
import com.google.android.material.tabs.TabLayout;
import com.sensetime.utils.BeautyHelperManager;
import com.sensetime.utils.cache.BeautyDataHelper;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.base.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BeautyControlViewTest {
    private Activity activity;
    /**
     * This is the effect engine the panel writes to; the tests read back its nodes, intensities,
     * filter and filterIntensity fields to see what the panel sent.
     */
    private EffectManager engine;
    private BeautyControlView panel;

    @Before
    public void setUp() {
        // A plain activity hosts the panel; the AppCompat theme is set next because the panel's
        // Material TabLayout needs an AppCompat theme to inflate.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.Theme_AppCompat_Light);
        new BaseApplication(activity.getApplication());
        // Cached beauty data and the parameter singleton are cleared, so each test starts from
        // defaults rather than from what an earlier test saved.
        BeautyDataHelper.release();
        BeautyParameterData.setInstance(null);
        // What the Zego filter factory does when the capture starts.
        engine = new EffectManager(activity, new EffectResourceHelper(activity), EffectLicenseHelper.a(activity));
        // Set before the panel is created, so the settings it applies while opening already reach
        // this engine, as the node check in the first test shows.
        BeautyHelperManager.INSTANCE.setEffectManager(engine);
        panel = new BeautyControlView(activity);
        activity.setContentView(panel);
        // Runs the work the panel posts while attaching, so it has finished before any test looks
        // at the panel.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void skinTabOpensOnTheSavedBoxAndSendsSeekBarSteps() {
        TabLayout tabs = panel.findViewById(R.id.mBeautyFaceTab);
        // There are two tabs; the filter tab is at index 1, which the second test selects.
        assertEquals(2, tabs.getTabCount());
        BeautyBoxGroup boxes = panel.findViewById(R.id.beauty_group_skin_beauty);
        assertEquals(R.id.beauty_box_color_level_checkbox, boxes.getCheckedBeautyBoxId());
        // Opening on the saved box already added its node to the engine, before any user input.
        assertTrue(engine.nodes.contains("美白"));

        DiscreteSeekBar seekBar = panel.findViewById(R.id.beauty_seek_bar);
        int before = seekBar.getProgress();
        // One D-pad right key press moves the seek bar by a single step, the way a user nudging it
        // would.
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        int after = seekBar.getProgress();
        assertTrue(after > before);
        assertEquals(after + "%", ((TextView) panel.findViewById(R.id.tvProgress)).getText().toString());
        // The label and the engine get the same step: a progress of 31 shows "31%" and sends 0.31
        // under that node and key.
        assertEquals(after / 100f, engine.intensities.get("美白#美白"), 0.001f);
    }

    @Test
    public void filterTabShowsTheDefaultFilterAndTheFirstRowClearsIt() {
        TabLayout tabs = panel.findViewById(R.id.mBeautyFaceTab);
        // Switching tabs posts work, so the looper is idled before the list is checked.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = panel.findViewById(R.id.filter_recycle_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        // No cached filter: the default one at half strength.
        assertEquals(0.5f, engine.filterIntensity, 0.001f);
        assertEquals("50%", ((TextView) panel.findViewById(R.id.tvProgress)).getText().toString());

        // A RecyclerView creates no child views until it is measured and laid out; the fixed 1080
        // by 400 size gives it room for the first row, so getChildAt(0) returns that row rather
        // than null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        list.getChildAt(0).performClick();
        // The first row clears the filter in the engine and hides the strength seek bar; INVISIBLE
        // rather than GONE keeps its space in the layout.
        assertEquals("", engine.filter);
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.beauty_seek_bar).getVisibility());
    }
}
