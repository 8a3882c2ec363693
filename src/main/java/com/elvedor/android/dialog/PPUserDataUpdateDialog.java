/*
 * A dialog listing the choices for one profile or price field (job, character, education, emotional
 * status, height, weight, message and video price). The current value is checked; tapping a choice
 * hands the field key and the chosen text to the listener and closes the dialog.
 */
package com.elvedor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PPUserDataUpdateDialog extends Dialog {

    public interface OnSelectListener {
        void onSelect(String type, String select);
    }

    /**
     * Maps field keys to their choices, in insertion order. getChoices returns these stored lists
     * themselves, so a change a caller makes to one carries over to every later dialog. The
     * Arrays.asList lists are fixed-size.
     */
    private static final Map<String, List<String>> CHOICES = new LinkedHashMap<>();

    static {
        CHOICES.put("vocation", Arrays.asList("学生", "IT/互联网", "金融", "教育", "医疗", "销售", "自由职业", "公务员", "其他"));
        CHOICES.put("character", Arrays.asList("开朗", "温柔", "幽默", "安静", "稳重", "可爱", "独立"));
        CHOICES.put("education", Arrays.asList("高中及以下", "大专", "本科", "硕士", "博士"));
        CHOICES.put("emotion_status", Arrays.asList("单身", "恋爱中", "已婚", "保密"));
        List<String> heights = new ArrayList<>();
        // Both bounds are inclusive, giving 51 entries from "150cm" to "200cm". A stored height is
        // checked only if it matches one of them exactly, for example "170cm".
        for (int cm = 150; cm <= 200; cm++) {
            heights.add(cm + "cm");
        }
        CHOICES.put("height", heights);
        List<String> weights = new ArrayList<>();
        // Likewise 61 entries, "40kg" to "100kg".
        for (int kg = 40; kg <= 100; kg++) {
            weights.add(kg + "kg");
        }
        CHOICES.put("weight", weights);
        // These texts, suffixes and notes included, are exactly what the listener receives and
        // what setDefaultSelect matches against.
        CHOICES.put("meal_message_price", Arrays.asList("免费", "20柠檬/条"));
        CHOICES.put("meal_video_price", Arrays.asList("免费", "200柠檬/分钟", "500柠檬/分钟（魅力10级以上）",
                "600柠檬/分钟（魅力12级以上）", "800柠檬/分钟（魅力15级以上）"));
    }

    private OnSelectListener onSelectListener;
    private TextView titleView;
    private ListView listView;
    private CharSequence title;
    private String type;
    private String selected;

    /**
     * The layout is built in the constructor so titleView and listView exist before setTitle or
     * setDefaultSelect is called, which can happen before show(). The title feature must be
     * requested before setContentView, or Android throws.
     */
    public PPUserDataUpdateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels, for example 48 px at density 3.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window placement runs in onCreate, that is on the first show, making the dialog a
        // full-width sheet at the bottom over a transparent background.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    /**
     * Overridden because the window's own title was removed. The text goes into the custom title
     * view instead.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        titleView.setText(title);
    }

    /**
     * setTitleText and setDialogTitle are only other names for setTitle.
     */
    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setDialogTitle(CharSequence title) {
        setTitle(title);
    }

    /** The field key and its current value; the value is checked in the list. */
    public void setDefaultSelect(String type, String select) {
        this.type = type;
        this.selected = select;
        // An unknown or null key yields an empty list, so the dialog shows only its title and no
        // click can occur.
        final List<String> items = getChoices(type);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, items));
        // A null value or one not in the list leaves nothing checked. For example, "170cm" is at
        // index 20 (170 - 150), and the list scrolls to it.
        int index = select == null ? -1 : items.indexOf(select);
        if (index >= 0) {
            listView.setItemChecked(index, true);
            listView.setSelection(index);
        }
        // Each call replaces the click listener, so the items it captures and this.type always
        // belong to the latest call.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            selected = items.get(position);
            // With no listener set, a tap only updates selected and closes the dialog.
            if (onSelectListener != null) {
                onSelectListener.onSelect(PPUserDataUpdateDialog.this.type, selected);
            }
            dismiss();
        });
    }

    public void setSelectData(String type, String select) {
        setDefaultSelect(type, select);
    }

    public void setData(String type, String select) {
        setDefaultSelect(type, select);
    }

    /** The choices offered for a field key; an unknown key offers none. */
    public static List<String> getChoices(String type) {
        List<String> items = type == null ? null : CHOICES.get(type);
        return items == null ? new ArrayList<String>() : items;
    }
}
