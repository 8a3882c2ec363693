/*
 * Subclassing TypeToken keeps List<PPQiXiConfig> at runtime for Gson list parsing.
 */
package com.elvedor.android.fragment

import com.google.gson.reflect.TypeToken
import com.elvedor.android.bean.PPQiXiConfig

class PPLiveFragmentCheckShowActivityEntryFloatType : TypeToken<List<PPQiXiConfig>>() {
}
