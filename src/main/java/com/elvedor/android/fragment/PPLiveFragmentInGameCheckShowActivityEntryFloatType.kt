/*
 * Lets Gson read JSON into List<PPQiXiConfig>, since the subclass keeps the generic type.
 */
package com.elvedor.android.fragment

import com.google.gson.reflect.TypeToken
import com.elvedor.android.bean.PPQiXiConfig

class PPLiveFragmentInGameCheckShowActivityEntryFloatType : TypeToken<List<PPQiXiConfig>>() {
}
