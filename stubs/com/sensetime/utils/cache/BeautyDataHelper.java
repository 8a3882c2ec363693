// Stand-in for the SenseTime SDK beauty data cache (not served): in-memory lists of beauty items, filters, the effect
// and the makeup, found by name (an unknown name gets a new item at strength 0, with a composer node of that name).
package com.sensetime.utils.cache;

import android.content.Context;

import com.sensetime.data.BeautyBaseData;

import java.util.ArrayList;
import java.util.List;

public class BeautyDataHelper {
    public static final BeautyDataHelper INSTANCE = new BeautyDataHelper();
    /** Callers reach the same helper as Companion or INSTANCE. */
    public static final BeautyDataHelper Companion = INSTANCE;

    private static final List<BeautyBaseData> beauty = new ArrayList<>();
    private static final List<BeautyBaseData> filters = new ArrayList<>();
    private static BeautyBaseData effect;
    private static BeautyBaseData makeup;
    /** Null until a filter name is cached. */
    private static String cachedFilterName;

    public static synchronized List<BeautyBaseData> getBeautyDataList(boolean onlyEnabled) {
        if (!onlyEnabled) return new ArrayList<>(beauty);
        List<BeautyBaseData> out = new ArrayList<>();
        for (BeautyBaseData d : beauty) if (d.getStrength() > 0f) out.add(d);
        return out;
    }

    /** The call form LiveUtils uses when it loads the beauty resources. */
    public static List<BeautyBaseData> a(boolean onlyEnabled) { return getBeautyDataList(onlyEnabled); }

    public static synchronized List<BeautyBaseData> getBeautyList(Context context) { return new ArrayList<>(beauty); }

    public static synchronized void setBeautyDataList(List<BeautyBaseData> list) {
        beauty.clear();
        if (list != null) for (BeautyBaseData d : list) if (d != null) beauty.add(d);
    }

    public static synchronized BeautyBaseData findBeautyItem(String name) {
        for (BeautyBaseData d : beauty) if (name != null && name.equals(d.getName())) return d;
        BeautyBaseData d = new BeautyBaseData(name, 0f);
        d.composerNode = new BeautyBaseData.ComposerNode(name, name);
        beauty.add(d);
        return d;
    }

    public static BeautyBaseData findByName(String name) { return findBeautyItem(name); }

    public static float getStrength(String name) { return findBeautyItem(name).getStrength(); }

    public static synchronized BeautyBaseData findFilter(String name) {
        for (BeautyBaseData d : filters) if (name != null && name.equals(d.getName())) return d;
        BeautyBaseData d = new BeautyBaseData(name, 0f);
        d.index = filters.size();
        filters.add(d);
        return d;
    }

    /** The filter rows for a filter picker; the first is the no-filter row "原图". */
    public static synchronized List<BeautyBaseData> loadFilterList(Context context) {
        if (filters.isEmpty()) findFilter("原图");
        return new ArrayList<>(filters);
    }

    public static synchronized int indexOfFilter(String name) {
        for (int i = 0; i < filters.size(); i++) if (filters.get(i).getName() != null && filters.get(i).getName().equals(name)) return i;
        return -1;
    }

    public static String getCachedFilterName() { return cachedFilterName; }
    public static void setCachedFilterName(String name) { cachedFilterName = name; }

    public static synchronized BeautyBaseData getFilterData() {
        return cachedFilterName == null || cachedFilterName.isEmpty() ? null : findFilter(cachedFilterName);
    }

    public static BeautyBaseData getEffectData() { return effect; }
    public static void setEffectData(BeautyBaseData data) { effect = data; }
    public static BeautyBaseData getMakeupData() { return makeup; }
    public static void setMakeupData(BeautyBaseData data) { makeup = data; }

    public static synchronized void resetBeautyData() {
        for (BeautyBaseData d : beauty) d.setStrength(0f);
        effect = null;
        makeup = null;
    }

    /** Called when a beauty screen stops; the in-memory cache has nothing to write out. */
    public static void saveCache() { }

    public static synchronized void release() {
        beauty.clear();
        filters.clear();
        effect = null;
        makeup = null;
    }
}
