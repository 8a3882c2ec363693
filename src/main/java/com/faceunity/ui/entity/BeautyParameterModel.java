/*
 * Holds the beauty levels chosen on the page as static state, keyed by view ids. Class loading
 * seeds the body-shape tables, resolves each face level from BeautyDataHelper strengths through
 * resolveValue, and snapshots the results into viewValues. hasChanged compares the current levels
 * against that snapshot, and loadLevels and reloadLevels restore from it. setLevel writes one
 * level to three places at once: the static field, the BeautyParameterData singleton and the
 * matching named BeautyBaseData entry. applyParameterData runs the other way, copying the
 * singleton's saved values back into the static fields and pushing its filter to the effect
 * manager.
 */
package com.faceunity.ui.entity;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.faceunity.R;
import com.sensetime.BaseSenseTimeManager;
import com.sensetime.data.BeautyBaseData;
import com.sensetime.model.FilterItem;
import com.sensetime.utils.BeautyHelperManager;
import com.sensetime.utils.cache.BeautyDataHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 记录页面上用户的选择
 */

public class BeautyParameterModel {

    public static final String FILTER_LEVEL_PREFIX = "FilterLevel_";
    public static final float DEFAULT_FILTER_LEVEL = 0.6f;
    public static final String TAG = BeautyParameterModel.class.getSimpleName();

    public static Map<String, Float> levelsByName = new HashMap<String, Float>(16);

    public static FilterItem currentFilter = null;
    public static Map<String, Float> extraLevelsByName = new HashMap<>(8);

    /**
     * All 14 slots start at DEFAULT_FILTER_LEVEL through the static block just below, since a new
     * float array would otherwise hold zeros.
     */
    public static float[] filterLevels = new float[14];

    static {
        Arrays.fill(filterLevels, DEFAULT_FILTER_LEVEL);
    }

    /**
     * Snapshot of the face levels per view id, taken once during class initialisation. In this
     * class it is only read afterwards, so it keeps the values resolved at load time. Every id
     * read later is put in the static block, so unboxing its values never meets null.
     */
    private static final Map<Integer, Float> viewValues = new HashMap<>(16);
    /**
     * Body-shape levels by view id. getLevel falls back to this table for ids that are not face
     * sliders. bodyLevels, bodyLevelsA and bodyLevelsB are seeded identically in the static block:
     * shoulder at 0.5, everything else at 0.
     */
    public static SparseArray<Float> bodyLevels = new SparseArray<>();
    public static SparseArray<Float> bodyLevelsA = new SparseArray<>();
    public static SparseArray<Float> bodyLevelsB = new SparseArray<>();
    /**
     * These literals are only fallbacks. initLevels overwrites each one unless the stored strength
     * for its name is the -100 "nothing saved" marker.
     */
    public static float colorLevel = 0.5f;
    public static float heavyBlurFine = 0.5f;
    public static float sharpen = 0.0f;
    public static float cheekThinning = 0.5f;
    public static float eyeEnlarging = 0.5f;
    public static float cheekSmall = 0.5f;
    public static float cheekNarrow = 0.5f;
    public static float intensityNose = 0.5f;
    public static float intensityMouth = 0.5f;
    public static float decreePattern = 0.f;
    public static float intensityForehead = 0.5f;
    public static float darkCircles = 0f;
    public static float cheekbones = 0.5f;
    private static final Map<Integer, Float> secondaryViewValues = new HashMap<>(16);

    static {

        // The three body tables get separate but equal entries, so a later change to one does not
        // show in the others.
        bodyLevelsA.put(R.id.beauty_box_body_slim, 0f);
        bodyLevelsA.put(R.id.beauty_box_long_leg, 0f);
        bodyLevelsA.put(R.id.beauty_box_thin_waist, 0f);
        bodyLevelsA.put(R.id.beauty_box_beauty_shoulder, 0.5f);
        bodyLevelsA.put(R.id.beauty_box_hip_slim, 0f);


        bodyLevels.put(R.id.beauty_box_body_slim, 0f);
        bodyLevels.put(R.id.beauty_box_long_leg, 0f);
        bodyLevels.put(R.id.beauty_box_thin_waist, 0f);
        bodyLevels.put(R.id.beauty_box_beauty_shoulder, 0.5f);
        bodyLevels.put(R.id.beauty_box_hip_slim, 0f);


        bodyLevelsB.put(R.id.beauty_box_body_slim, 0f);
        bodyLevelsB.put(R.id.beauty_box_long_leg, 0f);
        bodyLevelsB.put(R.id.beauty_box_thin_waist, 0f);
        bodyLevelsB.put(R.id.beauty_box_beauty_shoulder, 0.5f);
        bodyLevelsB.put(R.id.beauty_box_hip_slim, 0f);

        // Must run before the viewValues puts below so that the snapshot holds resolved values
        // rather than the literal defaults. The float fields above are already assigned here
        // because their initializers come earlier in the text.
        initLevels();

        //将相应view的值存起来
        viewValues.put(R.id.beauty_box_color_level_checkbox, colorLevel);//美白
        viewValues.put(R.id.beauty_box_heavy_blur_fine_checkbox, heavyBlurFine);//磨皮
        // The skin_detect checkbox id is paired with sharpen here and in getLevel, setLevel,
        // hasChanged and loadLevels, so any change to this pairing has to be made in all of them.
        viewValues.put(R.id.beauty_box_skin_detect_checkbox, sharpen);//锐化
        viewValues.put(R.id.beauty_box_cheek_thinning_checkbox, cheekThinning);//瘦脸
        viewValues.put(R.id.beauty_box_eye_enlarge_checkbox, eyeEnlarging);//大眼
        viewValues.put(R.id.beauty_box_cheek_small_checkbox, cheekSmall);//小脸
        viewValues.put(R.id.beauty_box_cheek_narrow_checkbox, cheekNarrow);//窄脸
        viewValues.put(R.id.beauty_box_intensity_nose_checkbox, intensityNose);//瘦鼻
        viewValues.put(R.id.beauty_box_intensity_mouth_checkbox, intensityMouth);//嘴型
        viewValues.put(R.id.beauty_box_decree_pattern_checkbox, decreePattern);//法令纹
        viewValues.put(R.id.beauty_box_intensity_forehead_checkbox, intensityForehead);//额头
        viewValues.put(R.id.beauty_box_dark_circles_checkbox, darkCircles);//黑眼圈
        viewValues.put(R.id.ic_beauty_reshape_cheek_checkbox, cheekbones);//颧骨


    }

    /**
     * Each field is looked up by its display name in BeautyDataHelper. For example, if
     * getStrength("美白") returns 0.8, colorLevel becomes 0.8; if it returns -100, colorLevel keeps
     * its 0.5 default.
     */
    private static void initLevels() {
        colorLevel = resolveValue(colorLevel, BeautyDataHelper.INSTANCE.getStrength("美白"));
        heavyBlurFine = resolveValue(heavyBlurFine, BeautyDataHelper.INSTANCE.getStrength("磨皮"));
        sharpen = resolveValue(sharpen, BeautyDataHelper.INSTANCE.getStrength("锐化"));
        cheekThinning = resolveValue(cheekThinning, BeautyDataHelper.INSTANCE.getStrength("瘦脸"));
        eyeEnlarging = resolveValue(eyeEnlarging, BeautyDataHelper.INSTANCE.getStrength("大眼"));
        cheekSmall = resolveValue(cheekSmall, BeautyDataHelper.INSTANCE.getStrength("小脸"));
        cheekNarrow = resolveValue(cheekNarrow, BeautyDataHelper.INSTANCE.getStrength("窄脸"));
        intensityNose = resolveValue(intensityNose, BeautyDataHelper.INSTANCE.getStrength("瘦鼻"));
        intensityMouth = resolveValue(intensityMouth, BeautyDataHelper.INSTANCE.getStrength("嘴型"));
        decreePattern = resolveValue(decreePattern, BeautyDataHelper.INSTANCE.getStrength("祛法令纹"));
        intensityForehead = resolveValue(intensityForehead, BeautyDataHelper.INSTANCE.getStrength("额头"));
        darkCircles = resolveValue(darkCircles, BeautyDataHelper.INSTANCE.getStrength("祛黑眼圈"));
        cheekbones = resolveValue(cheekbones, BeautyDataHelper.INSTANCE.getStrength("瘦颧骨"));

    }

    /**
     * Gets level.
     *
     * @param id the id
     * @return the level
     */
    public static float getLevel(int id) {
        // The face-slider ids are checked first. Any other id is looked up in bodyLevels, so
        // beauty_box_body_slim returns 0 and beauty_box_beauty_shoulder returns 0.5 until those
        // entries are changed.
        if (id == R.id.beauty_box_color_level_checkbox) {
            return colorLevel;
        } else if (id == R.id.beauty_box_heavy_blur_fine_checkbox) {
            return heavyBlurFine;
        } else if (id == R.id.beauty_box_skin_detect_checkbox) {
            return sharpen;
        } else if (id == R.id.beauty_box_cheek_thinning_checkbox) {
            return cheekThinning;
        } else if (id == R.id.beauty_box_eye_enlarge_checkbox) {
            return eyeEnlarging;
        } else if (id == R.id.beauty_box_cheek_small_checkbox) {
            return cheekSmall;
        } else if (id == R.id.beauty_box_cheek_narrow_checkbox) {
            return cheekNarrow;
        } else if (id == R.id.beauty_box_intensity_nose_checkbox) {
            return intensityNose;
        } else if (id == R.id.beauty_box_intensity_mouth_checkbox) {
            return intensityMouth;
        } else if (id == R.id.beauty_box_decree_pattern_checkbox) {
            return decreePattern;
        } else if (id == R.id.beauty_box_intensity_forehead_checkbox) {
            return intensityForehead;
        } else if (id == R.id.beauty_box_dark_circles_checkbox) {
            return darkCircles;
        } else if (id == R.id.ic_beauty_reshape_cheek_checkbox) {
            return cheekbones;

        } else if (bodyLevels.get(id) != null) return bodyLevels.get(id);
        else {
            // An unknown id yields 0, which is indistinguishable from a slider that is set to 0.
            return 0;
        }
    }

    /**
     * Sets level.
     *
     * @param id    the id
     * @param level the level
     */
    public static void setLevel(int id, float level) {

        // Each branch keeps three copies in step: the static field read by getLevel, the saved
        // BeautyParameterData field, and the strength of the named BeautyBaseData entry. Body ids
        // and unknown ids match no branch, so nothing changes for them, including bodyLevels.
        if (id == R.id.beauty_box_color_level_checkbox) {
            colorLevel = level;
            // Writing to the shared instance is what lets the choice reach toJson and a later
            // applyParameterData.
            BeautyParameterData.getInstance().sColorLevel = level;
            //sense time
            BeautyBaseData b = BeautyDataHelper.INSTANCE.findByName("美白");
            // findByName can return null when no entry carries that name, in which case only the
            // first two copies are updated.
            if (b != null) {
                b.setStrength(colorLevel);
            }

        } else if (id == R.id.beauty_box_heavy_blur_fine_checkbox) {
            heavyBlurFine = level;
            BeautyParameterData.getInstance().sSkinDetect = level;
            //sense time
            BeautyBaseData b = BeautyDataHelper.INSTANCE.findByName("磨皮");
            if (b != null) {
                b.setStrength(heavyBlurFine);
            }

        } else if (id == R.id.beauty_box_skin_detect_checkbox) {
            sharpen = level;
            BeautyParameterData.getInstance().sSharpen = level;
            //sense time
            BeautyBaseData b = BeautyDataHelper.INSTANCE.findByName("锐化");
            if (b != null) {
                b.setStrength(sharpen);
            }

        } else if (id == R.id.beauty_box_cheek_thinning_checkbox) {
            cheekThinning = level;
            BeautyParameterData.getInstance().sCheekThinning = level;
            //sense time
            BeautyBaseData b = BeautyDataHelper.INSTANCE.findByName("瘦脸");
            if (b != null) {
                b.setStrength(cheekThinning);
            }

        } else if (id == R.id.beauty_box_eye_enlarge_checkbox) {
            eyeEnlarging = level;
            BeautyParameterData.getInstance().sEyeEnlarging = level;
            //sense time
            BeautyBaseData b = BeautyDataHelper.INSTANCE.findByName("大眼");
            if (b != null) {
                b.setStrength(eyeEnlarging);
            }

        } else if (id == R.id.beauty_box_cheek_small_checkbox) {
            cheekSmall = level;
            BeautyParameterData.getInstance().sCheekSmall = level;
            //sense time
            BeautyBaseData b = BeautyDataHelper.INSTANCE.findByName("小脸");
            if (b != null) {
                b.setStrength(cheekSmall);
            }

        } else if (id == R.id.beauty_box_cheek_narrow_checkbox) {
            cheekNarrow = level;
            BeautyParameterData.getInstance().sCheekNarrow = level;
            //sense time
            BeautyBaseData b = BeautyDataHelper.INSTANCE.findByName("窄脸");
            if (b != null) {
                b.setStrength(cheekNarrow);
            }

        } else if (id == R.id.beauty_box_intensity_nose_checkbox) {
            intensityNose = level;
            BeautyParameterData.getInstance().sIntensityNose = level;
            //sense time
            BeautyBaseData b = BeautyDataHelper.INSTANCE.findByName("瘦鼻");
            if (b != null) {
                b.setStrength(intensityNose);
            }

        } else if (id == R.id.beauty_box_intensity_mouth_checkbox) {
            intensityMouth = level;
            BeautyParameterData.getInstance().sIntensityMouth = level;
            //sense time
            BeautyBaseData b = BeautyDataHelper.INSTANCE.findByName("嘴型");
            if (b != null) {
                b.setStrength(intensityMouth);
            }

        } else if (id == R.id.beauty_box_decree_pattern_checkbox) {

            decreePattern = level;
            BeautyParameterData.getInstance().sDecreePattern = level;
            //sense time
            BeautyBaseData b = BeautyDataHelper.INSTANCE.findByName("祛法令纹");
            if (b != null) {
                b.setStrength(decreePattern);
            }

        } else if (id == R.id.beauty_box_intensity_forehead_checkbox) {

            intensityForehead = level;
            BeautyParameterData.getInstance().sIntensityForehead = level;
            //sense time
            BeautyBaseData b = BeautyDataHelper.INSTANCE.findByName("额头");
            if (b != null) {
                b.setStrength(intensityForehead);
            }

        } else if (id == R.id.beauty_box_dark_circles_checkbox) {

            darkCircles = level;
            BeautyParameterData.getInstance().sDarkCircles = level;
            //sense time
            BeautyBaseData b = BeautyDataHelper.INSTANCE.findByName("祛黑眼圈");
            if (b != null) {
                b.setStrength(darkCircles);
            }

        } else if (id == R.id.ic_beauty_reshape_cheek_checkbox) {
            cheekbones = level;
            BeautyParameterData.getInstance().sCheekbones = level;
            //sense time
            BeautyBaseData b = BeautyDataHelper.INSTANCE.findByName("瘦颧骨");
            if (b != null) {
                b.setStrength(cheekbones);
            }

        }
    }

    /**
     * Every entry whose name matches is updated, so duplicate names all receive the value.
     * TextUtils.equals also tolerates a null name or a null entry name. The static level fields
     * and the BeautyParameterData instance are not touched.
     */
    public static void setLevelByName(String name, float value) {
        for (BeautyBaseData data : BeautyDataHelper.getBeautyList((Context)null)) {
            if (TextUtils.equals(data.getName(), name)) {
                data.setStrength(value);
            }
        }
    }

    /**
     * The first matching entry wins, and name must be non-null because equals is called on it. If
     * no entry matches, the result is 0.7, not 0.
     */
    public static float getLevelByName(String name) {
        for (BeautyBaseData data : BeautyDataHelper.getBeautyList((Context)null)) {
            if (name.equals(data.getName())) {
                return data.getStrength();
            }
        }
        return 0.7f;
    }

    // -100 表示没有保存的值，沿用当前值
    private static float resolveValue(float currentValue, float value) {
        // The comparison is exact on the float value. For example, resolveValue(0.5f, -100f)
        // returns 0.5, while resolveValue(0.5f, 0.8f) returns 0.8.
        if (value == -100) {
            return currentValue;
        } else {
            return value;
        }
    }

    /**
     * 比较美颜参数是否发生了变化
     */
    public static boolean hasChanged() {
        // Float.compare is exact and treats 0.0 and -0.0 as different but NaN as equal to itself.
        // After setLevel(color_level_checkbox, 0.6f) against a snapshot of 0.5, this first check
        // already returns true.
        if (Float.compare(colorLevel, viewValues.get(R.id.beauty_box_color_level_checkbox)) != 0) {
            return true;
        }

        if (Float.compare(heavyBlurFine, viewValues.get(R.id.beauty_box_heavy_blur_fine_checkbox)) != 0) {
            return true;
        }

        if (Float.compare(sharpen, viewValues.get(R.id.beauty_box_skin_detect_checkbox)) != 0) {
            return true;
        }

        if (Float.compare(cheekThinning, viewValues.get(R.id.beauty_box_cheek_thinning_checkbox)) != 0) {
            return true;
        }

        if (Float.compare(eyeEnlarging, viewValues.get(R.id.beauty_box_eye_enlarge_checkbox)) != 0) {
            return true;
        }

        if (Float.compare(cheekSmall, viewValues.get(R.id.beauty_box_cheek_small_checkbox)) != 0) {
            return true;
        }

        if (Float.compare(cheekNarrow, viewValues.get(R.id.beauty_box_cheek_narrow_checkbox)) != 0) {
            return true;
        }

        if (Float.compare(intensityNose, viewValues.get(R.id.beauty_box_intensity_nose_checkbox)) != 0) {
            return true;
        }

        if (Float.compare(intensityMouth, viewValues.get(R.id.beauty_box_intensity_mouth_checkbox)) != 0) {
            return true;
        }

        if (Float.compare(decreePattern, viewValues.get(R.id.beauty_box_decree_pattern_checkbox)) != 0) {
            return true;
        }

        if (Float.compare(intensityForehead, viewValues.get(R.id.beauty_box_intensity_forehead_checkbox)) != 0) {
            return true;
        }

        if (Float.compare(darkCircles, viewValues.get(R.id.beauty_box_dark_circles_checkbox)) != 0) {
            return true;
        }

        if (Float.compare(cheekbones, viewValues.get(R.id.ic_beauty_reshape_cheek_checkbox)) != 0) {
            return true;
        }

        // Reached only when all 13 face levels equal the load-time snapshot. Body-shape levels are
        // not part of the comparison.
        return false;

    }


    public static void loadLevels() {
        // Resets the 13 static face fields to the load-time snapshot. The BeautyParameterData
        // instance and the BeautyBaseData strengths written by setLevel keep their newer values.
        colorLevel = viewValues.get(R.id.beauty_box_color_level_checkbox);
        heavyBlurFine = viewValues.get(R.id.beauty_box_heavy_blur_fine_checkbox);
        sharpen = viewValues.get(R.id.beauty_box_skin_detect_checkbox);
        cheekThinning = viewValues.get(R.id.beauty_box_cheek_thinning_checkbox);
        eyeEnlarging = viewValues.get(R.id.beauty_box_eye_enlarge_checkbox);
        cheekSmall = viewValues.get(R.id.beauty_box_cheek_small_checkbox);
        cheekNarrow = viewValues.get(R.id.beauty_box_cheek_narrow_checkbox);
        intensityNose = viewValues.get(R.id.beauty_box_intensity_nose_checkbox);
        intensityMouth = viewValues.get(R.id.beauty_box_intensity_mouth_checkbox);
        decreePattern = viewValues.get(R.id.beauty_box_decree_pattern_checkbox);
        intensityForehead = viewValues.get(R.id.beauty_box_intensity_forehead_checkbox);
        darkCircles = viewValues.get(R.id.beauty_box_dark_circles_checkbox);

        cheekbones = viewValues.get(R.id.ic_beauty_reshape_cheek_checkbox);

    }

    public static void reloadLevels() {
        // Performs the same field-by-field reset as loadLevels, with the same limit: only the
        // static fields revert.
        colorLevel = viewValues.get(R.id.beauty_box_color_level_checkbox);
        heavyBlurFine = viewValues.get(R.id.beauty_box_heavy_blur_fine_checkbox);
        sharpen = viewValues.get(R.id.beauty_box_skin_detect_checkbox);
        cheekThinning = viewValues.get(R.id.beauty_box_cheek_thinning_checkbox);
        eyeEnlarging = viewValues.get(R.id.beauty_box_eye_enlarge_checkbox);
        cheekSmall = viewValues.get(R.id.beauty_box_cheek_small_checkbox);
        cheekNarrow = viewValues.get(R.id.beauty_box_cheek_narrow_checkbox);
        intensityNose = viewValues.get(R.id.beauty_box_intensity_nose_checkbox);
        intensityMouth = viewValues.get(R.id.beauty_box_intensity_mouth_checkbox);
        decreePattern = viewValues.get(R.id.beauty_box_decree_pattern_checkbox);
        intensityForehead = viewValues.get(R.id.beauty_box_intensity_forehead_checkbox);
        darkCircles = viewValues.get(R.id.beauty_box_dark_circles_checkbox);
        cheekbones = viewValues.get(R.id.ic_beauty_reshape_cheek_checkbox);
    }

    /**
     * Copies every saved level from the current BeautyParameterData instance into the static
     * fields, overwriting any unsaved slider moves. hasChanged will then report a difference
     * against the load-time snapshot whenever a saved value differs from it.
     */
    public static void applyParameterData(BaseSenseTimeManager manager){
        BeautyParameterData data = BeautyParameterData.getInstance();
        // Named BeautyBaseData strengths are not pushed here, so they keep whatever setLevel or
        // setLevelByName last gave them.
        BeautyParameterModel.colorLevel = data.sColorLevel;

        BeautyParameterModel.heavyBlurFine = data.sSkinDetect;

        BeautyParameterModel.cheekThinning = data.sCheekThinning;

        BeautyParameterModel.cheekNarrow = data.sCheekNarrow;

        BeautyParameterModel.cheekSmall = data.sCheekSmall;

        BeautyParameterModel.eyeEnlarging = data.sEyeEnlarging;

        BeautyParameterModel.intensityForehead = data.sIntensityForehead;

        BeautyParameterModel.intensityNose = data.sIntensityNose;
        BeautyParameterModel.intensityMouth = data.sIntensityMouth;

        BeautyParameterModel.sharpen = data.sSharpen;

        BeautyParameterModel.darkCircles = data.sDarkCircles;
        BeautyParameterModel.decreePattern = data.sDecreePattern;

        BeautyParameterModel.cheekbones = data.sCheekbones;

        BeautyBaseData filterItem = data.sFilterItem;
        // With no saved filter item, the effect manager's filter is left as it was rather than
        // cleared.
        if (filterItem != null) {
            // The filter path is set before its strength so that the strength applies to the newly
            // chosen filter.
            BeautyHelperManager.INSTANCE.getEffectManager().setFilter(filterItem.getFilterPath());
            BeautyHelperManager.INSTANCE.getEffectManager().setFilterStrength(filterItem.getStrength());
        }
    }
}
