/*
 * Serializable singleton holding the saved beauty-parameter values: face-shaping and skin levels,
 * a default Effect and a filter item. The model layer writes into the shared instance as sliders
 * move and reads it back when re-applying saved settings. toJson turns the levels into a flat JSON
 * object, adding the filter entries only when a filter item is set.
 */
package com.faceunity.ui.entity;

import com.faceunity.R;
import com.faceunity.entity.Effect;
import com.sensetime.data.BeautyBaseData;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美颜参数保存实体类
 */

public class BeautyParameterData implements Serializable {

    /**
     * Serializing this object also serializes mDefaultEffect and sFilterItem, so a non-null value
     * in either must be of a serializable type.
     */
    private static final long serialVersionUID = 5683242838758537197L;

    //要保存的参数
    public float sColorLevel = 0.3f; //美白
    public float sSkinDetect = 0.74f; //磨皮
    public float sSharpen = 0.0f;//锐化
    public float sCheekThinning = 0.4f; //瘦脸
    public float sEyeEnlarging = 0.2f; //大眼
    public float sCheekSmall = 0.3f; //小脸
    public float sCheekNarrow = 0.0f; //窄脸
    public float sIntensityNose = 0.0f; //瘦鼻
    public float sIntensityMouth = 0.2f; //嘴型
    public float sDecreePattern = 0f;  //法令纹
    public float sIntensityForehead = -0.5f; //额头
    public float sDarkCircles = 0f; //黑眼圈
    public float sCheekbones = 0.0f; //颧骨
    public Effect mDefaultEffect = null;//滤镜
    public BeautyBaseData sFilterItem;

    public int beauty_radio_skin_beauty_id = R.id.beauty_box_color_level_checkbox;

    public int beauty_radio_face_shape = R.id.beauty_box_color_level_checkbox;

    public int beauty_radio_beauty_body = R.id.beauty_box_body_slim;

    /**
     * volatile makes a fully built object visible to other threads before they see a non-null
     * reference, which the unlocked first check in getInstance relies on.
     */
    private static volatile BeautyParameterData instance = null;

    /**
     * Double-checked locking. The outer null test skips the lock once an instance exists, and the
     * inner test stops two threads that both saw null from creating two instances.
     */
    public static BeautyParameterData getInstance() {
        if (instance == null) {
            synchronized (BeautyParameterData.class) {
                if (instance == null) {
                    instance = new BeautyParameterData();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the shared instance outright, for example with a deserialized copy. Callers that
     * kept the old reference keep writing to the old object.
     */
    public static void setInstance(BeautyParameterData data) {
        instance = data;
    }

    /**
     * Although it is an instance method, it swaps the static shared instance for one with default
     * values and leaves this object unchanged.
     */
    public void resetInstance() {
        instance = new BeautyParameterData();
    }

    /**
     * Float fields are widened to double by JSONObject.put, so 0.3f is stored as
     * 0.30000001192092896. put throws JSONException for NaN or infinite values; the catch then
     * returns whatever keys were added before that point.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("thin_face", this.sCheekThinning);
            json.put("thin_cheekbones", this.sCheekbones);
            json.put("narrow_face", this.sCheekNarrow);
            json.put("little_face", this.sCheekSmall);
            json.put("big_eye", this.sEyeEnlarging);
            json.put("forehead", this.sIntensityForehead);
            json.put("thin_nasal", this.sIntensityNose);
            json.put("mouth", this.sIntensityMouth);

            json.put("remove_blackrimeye", this.sDarkCircles);
            json.put("remove_wrinkles", this.sDecreePattern);
            json.put("exfoliating", this.sSkinDetect);
            json.put("whitening", this.sColorLevel);
            json.put("sharpen", this.sSharpen);

            if(sFilterItem!=null){
                json.put("filter_type", this.sFilterItem.getName());
                json.put("filter_set", this.sFilterItem.getStrength());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
