// Stand-in for the SenseTime SDK filter-combination contract (not served): the operations a beauty engine offers.
package com.sensetime.utils.filter;

import com.sensetime.data.BeautyBaseData;

public interface FilterCombinationInterface {
    void applyBeauty();
    void applyMakeup();
    void reset();
    void applyAll();
    void applyFilter();
    void release();
    boolean addComposerNode(String filterKey);
    void removeComposerNode(String filterKey);
    boolean updateComposerNode(String nodePath, String tag, float value);
    boolean applyBeautyData(BeautyBaseData data);
    boolean applyEffectPath(String nodePath);
    boolean setFilter(String nodePath);
    boolean updateFilterIntensity(float intensity);
    void setClose(boolean close);
    void setUseByteModel(boolean useByteModel);
}
