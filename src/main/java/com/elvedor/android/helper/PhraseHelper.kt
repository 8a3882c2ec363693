/*
 * Holds the shared phrase list (common phrases and hot topics) as LiveData and keeps it in step
 * with the server. Locally saved topic keys are shown at once, uploaded, then cleared. Every
 * successful upload, add or delete ends in fetchPhrases, which is the only path that replaces the
 * list with server data. Values are posted rather than set, so the callbacks may run off the main
 * thread.
 */
package com.elvedor.android.helper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welnotix.android.cloudapi.data.PhraseAddResult
import com.welnotix.android.cloudapi.data.PhraseData
import com.welnotix.android.cloudapi.data.PhraseItem
import com.welnotix.android.cloudapi.data.PhraseResult
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.retrofit.PostJsonHelper
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.PreferenceUtils
import com.elvedor.android.repo.RetrofitRepo
import org.json.JSONArray

/**
 * 常用语 & 热门话题
 */
class PhraseHelper private constructor() {
    private val _phrases = MutableLiveData<PhraseData>()
    val phrases: LiveData<PhraseData> = _phrases

    fun refreshPhrases() {
        val topics = PreferenceUtils.getTopicKeys(false)
        if (topics.isNotEmpty()) {
            // Pending local topics are posted as phrase items before the upload, so observers see
            // them without waiting for the network.
            PhraseData().apply {
                val temp = mutableListOf<PhraseItem>()
                topics.forEach {
                    val item = PhraseItem().apply {
                        this.text = it
                    }
                    temp.add(item)
                }
                phrases = temp
                _phrases.postValue(this)
            }

            RetrofitRepo.getPpApiService().uploadTopics(
                PostJsonHelper().put("texts", JSONArray(topics)).create()
            ).enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    // Local topics are cleared only after the upload succeeds; on failure they
                    // stay and are sent again by the next refreshPhrases.
                    PreferenceUtils.clearTopics()
                    fetchPhrases()
                }

                override fun onRequestFailure(result: BaseResult?) {
                }

            })
        } else {
            fetchPhrases()
        }
    }

    /**
     * With force false, no request is made. The current value's phrases and hot topics are copied
     * into a new PhraseData and posted again, or an empty PhraseData is posted if nothing has been
     * loaded yet.
     */
    // The name the conversation screen calls for a fetch.
    fun requestPhrases() = fetchPhrases()

    fun fetchPhrases(force: Boolean = true) {
        if (force) {
            RetrofitRepo.getPpApiService().getMyPhrasesAndHotTopics().enqueue(object : RequestCallback<PhraseResult> {
                override fun onRequestSuccess(result: PhraseResult?) {
                    val data = result?.data
                    if (data == null) {
                        // A response without data clears the list by posting an empty PhraseData.
                        _phrases.postValue(PhraseData())
                    } else {
                        val list = data.phrases
                        if (!list.isNullOrEmpty()) {
                            // 按时间倒序
                            data.phrases = list.sortedWith(Comparator { o1, o2 ->
                                val distance = o1.timestamp - o2.timestamp
                                // Newer items sort first: timestamps 5 and 3 give a distance of 2,
                                // so the comparator returns -1 and 5 comes before 3.
                                when {
                                    distance > 0 -> -1
                                    distance < 0 -> 1
                                    else -> 0
                                }
                            })
                        }
                        _phrases.postValue(data)
                    }
                }

                // On failure nothing is posted, so observers keep the previous list.
                override fun onRequestFailure(result: PhraseResult?) {
                }
            })
        } else {
            val data = phrases.value?.let { ori ->
                PhraseData().also {
                    it.phrases = ori.phrases
                    it.hotTopics = ori.hotTopics
                }
            } ?: PhraseData()
            _phrases.postValue(data)
        }
    }

    /**
     * 删除常用语
     */
    fun deletePhrase(item: PhraseItem) {
        val id = item.id
        // A phrase without an id cannot be addressed on the server, so no request is sent.
        if (id.isNullOrEmpty()) {
            PromptUtils.showToast("删除失败")
            return
        }

        RetrofitRepo.getPpApiService().deletePhrase(id).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                PromptUtils.showToast("删除成功")
                fetchPhrases()
            }

            override fun onRequestFailure(result: BaseResult?) {
                PromptUtils.showToast(result?.serverMsg ?: "删除失败")
            }

        })
    }

    /**
     * 添加常用语
     */
    fun addPhrase(text: String) {
        RetrofitRepo.getPpApiService().addPhrase(PostJsonHelper()
            .put("text", text).create()
        ).enqueue(object : RequestCallback<PhraseAddResult> {
            override fun onRequestSuccess(result: PhraseAddResult?) {
                // The elvis operator binds before ==, so a missing result counts as 1. Only result
                // 1 refetches the list; any other value shows the pending-review toast and leaves
                // the list unchanged.
                if (result?.data?.result ?: 1 == 1) {
                    PromptUtils.showToast("添加成功")
                    fetchPhrases()
                } else {
                    PromptUtils.showToast("添加成功，审核中...")
                }
            }

            override fun onRequestFailure(result: PhraseAddResult?) {
                PromptUtils.showToast(result?.serverMsg ?: "添加失败")
            }

        })

    }

    companion object {
        /**
         * There is one shared instance, created lazily under a lock, so every caller observes the
         * same LiveData.
         */
        @JvmStatic
        val instance: PhraseHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PhraseHelper() }
        // The name other screens call for the same thing.
        @JvmName("getInstanceFun")
        fun getInstance(): PhraseHelper = instance
    }
}
