/*
 * Loads customer-service question categories from the API when the view model is created and keeps
 * them sorted in memory. It publishes category names, per-category questions, search results, ban
 * logs and a selected question through read-only LiveData. Opening a question, from a category or
 * from search results, reports an ACCESS action and raises the shown praise count once. It then
 * writes the answer into a cached HTML file off the main thread and publishes the item. Praise and
 * dislike actions change the item in place, so later reads of the same object see the new values.
 */
package com.elvedor.android.model

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.welnotix.android.Application
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.bean.BannedLogItem
import com.elvedor.android.bean.BannedLogResult
import com.elvedor.android.bean.CsQuestionCategoryItem
import com.elvedor.android.bean.CsQuestionItem
import com.elvedor.android.bean.CsQuestionSearchResult
import com.elvedor.android.bean.CsQuestionsAllResult
import com.elvedor.android.repo.RetrofitRepo

import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter

import kotlin.random.Random
import kotlin.text.Charsets

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CSQuestionViewModel : ViewModel() {
    /**
     * Each public property exposes one private MutableLiveData below as read-only LiveData, so
     * only this class can emit values.
     */
    val stateLiveData: LiveData<Pair<String, Bundle?>> get() = _stateData
    val bannedLog: LiveData<List<BannedLogItem>> get() = _bannedLogData
    val categoryNames: LiveData<List<String>> get() = _categoryNamesData
    val problems2: LiveData<List<CsQuestionItem>> get() = _problemsData
    val questionDetail: LiveData<CsQuestionItem> get() = _questionDetailData

    val searchResults: LiveData<List<CsQuestionItem>> get() = _searchResultsData
    val categoryProblems: LiveData<List<CsQuestionItem>> get() = _categoryProblemsData

    private val _stateData = MutableLiveData<Pair<String, Bundle?>>()
    private val _bannedLogData = MutableLiveData<List<BannedLogItem>>()
    private val _categoryNamesData = MutableLiveData<List<String>>()
    private val _problemsData = MutableLiveData<List<CsQuestionItem>>()
    private val _questionDetailData = MutableLiveData<CsQuestionItem>()
    private val _searchResultsData = MutableLiveData<List<CsQuestionItem>>()
    private val _categoryProblemsData = MutableLiveData<List<CsQuestionItem>>()

    /**
     * Emits the state string with an optional Bundle to stateLiveData observers; because it
     * assigns value, it must be called on the main thread.
     */
    /** Same as setState (the screens' call form). */
    fun switchPage(state: String, data: Bundle? = null) = setState(state, data)

    /** Same as recordQuestionDetailAction. */
    fun recordQuestionAction(csQuestionItem: CsQuestionItem, action: String) =
        recordQuestionDetailAction(csQuestionItem, action)

    fun setState(state: String, data: Bundle? = null) {
        _stateData.value = state to data
    }

    /**
     * Filled only by loadCategories; holds the same item objects that the detail methods later
     * mutate.
     */
    private val categories = mutableListOf<CsQuestionCategoryItem>()
    /**
     * Starts the network load as soon as the view model is constructed, so callers never trigger
     * it themselves.
     */
    init { loadCategories() }

    private fun loadCategories() {
        RetrofitRepo.ppApiService.getAllCsQuestions().enqueue(object : RequestCallback<CsQuestionsAllResult> {
            override fun onRequestSuccess(result: CsQuestionsAllResult?) {
                // Clearing first makes a reload replace the list rather than append to it; a null
                // result or null data leaves the list empty.
                categories.clear()
                result?.data?.let { categories.addAll(it) }
                if (categories.isEmpty()) {
                    _categoryNamesData.value = emptyList()
                    _problemsData.value = emptyList()
                } else {
                    // Sorting ascending by sort before publishing names keeps each name's position
                    // equal to the index callers later pass in; a null name becomes an empty
                    // string.
                    categories.sortBy { it.sort }
                    _categoryNamesData.value = categories.map { it.name ?: "" }
                    // Publishes the first sorted category's questions straight away.
                    selectCategory(0)
                }
            }

            // On failure, categories and the published lists keep their previous values; only a
            // toast is shown.
            override fun onRequestFailure(result: CsQuestionsAllResult?) {
                PromptUtils.showToast(result?.serverMsg ?: "问题查询失败")
            }
        })
    }

    fun loadBannedLog() {
        RetrofitRepo.ppApiService.getBannedLogs().enqueue(object : RequestCallback<BannedLogResult> {
            override fun onRequestSuccess(result: BannedLogResult?) {
                _bannedLogData.value = result?.data ?: emptyList()
            }

            override fun onRequestFailure(result: BannedLogResult?) {
                PromptUtils.showToast(result?.serverMsg ?: "封禁查询失败")
            }
        })
    }

    fun selectCategory(index: Int) {
        // Any index outside the list, including every index while categories is empty, publishes
        // an empty list instead of throwing.
        if (index in 0..<categories.size) {
            _problemsData.value = categories[index].problems ?: emptyList()
        } else {
            _problemsData.value = emptyList()
        }
    }

    fun showQuestionDetail(categoryIndex: Int, position: Int) {
        viewModelScope.launch {
            try {
                // A bad categoryIndex or position throws here and is caught below, so nothing is
                // published.
                val problem = categories[categoryIndex].problems?.get(position)
                if (problem != null) {
                    // ACCESS matches neither branch in recordQuestionDetailAction, so it only
                    // sends the request and leaves the counts alone.
                    recordQuestionDetailAction(problem, "ACCESS")
                    // Inflate the displayed praise count once per item
                    if (!problem.praiseCal) {
                        // Example: a stored count of 10 becomes 137 plus a random 100 to 149,
                        // giving 237 to 286 after truncation to Long.
                        problem.praise_count = (problem.praise_count * 13.7 + Random.nextInt(100,150)).toLong()
                        problem.praiseCal = true
                    }
                    // localHtml holds the path of the generated file, not markup; it stays null
                    // when the item has no answer, so the file write is tried again on the next
                    // open.
                    if (problem.localHtml.isNullOrEmpty()){
                        problem.localHtml = generateAnswerLocalHtml(problem)
                    }
                    _questionDetailData.value = problem
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun recordQuestionDetailAction(csQuestionItem: CsQuestionItem, action: String) {
        // Without an id nothing happens, neither the local update nor the request.
        val id = csQuestionItem.id ?: return
        // PRAISE sets status 1 and adds one; BAD sets status 2 and subtracts one. Both republish
        // the same object so the detail screen refreshes.
        if (action == "PRAISE") {
            csQuestionItem.action_status = 1
            csQuestionItem.praise_count = csQuestionItem.praise_count + 1
            _questionDetailData.value = csQuestionItem
        }else if(action == "BAD"){
            csQuestionItem.action_status = 2
            csQuestionItem.praise_count = csQuestionItem.praise_count - 1
            _questionDetailData.value = csQuestionItem
        }
        // The request outcome is ignored, so a failed report leaves the local change in place.
        RetrofitRepo.ppApiService.recordCsQuestionAction(id, action).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                // silently ignore
            }
            override fun onRequestFailure(result: BaseResult?) {
                // silently ignore
            }
        })
    }

    fun searchQuestions(title: String) {
        // Every search sends the fixed arguments 1 and 100; a failure clears the results instead
        // of keeping the old ones.
        RetrofitRepo.ppApiService.searchCsQuestions(title, 1, 100).enqueue(object : RequestCallback<CsQuestionSearchResult> {
            override fun onRequestSuccess(result: CsQuestionSearchResult?) {
                _searchResultsData.value = result?.data?.items ?: emptyList()
            }
            override fun onRequestFailure(result: CsQuestionSearchResult?) {
                _searchResultsData.value = emptyList()
            }
        })
    }

    fun showSearchQuestionDetail(position: Int) {
        viewModelScope.launch {
            // position indexes the most recently published search list; if nothing has been
            // published yet, problem is null and nothing happens.
            val problem = _searchResultsData.value?.get(position)
            if (problem != null) {
                recordQuestionDetailAction(problem, "ACCESS")
                // Inflate the displayed praise count once per item
                if (!problem.praiseCal) {
                    problem.praise_count = (problem.praise_count * 13.7 + Random.nextInt(100,150)).toLong()
                    problem.praiseCal = true
                }
                if (problem.localHtml.isNullOrEmpty()){
                    problem.localHtml = generateAnswerLocalHtml(problem)
                }
                _questionDetailData.value = problem
            }
        }
    }

    fun loadCategoryProblems(categoryIndex: Int) {
        // Reads categories directly, so the index must be valid for the sorted list.
        _categoryProblemsData.value = categories[categoryIndex].problems ?: emptyList()
    }

    private suspend fun generateAnswerLocalHtml(item: CsQuestionItem): String? {
        val answer = item.answer ?: return null
        val filePath = withContext(Dispatchers.IO) {
            try {
                val cacheDirPath = Application.getInstance().cacheDir.absolutePath
                val path =
                    cacheDirPath + File.separator + item.title.orEmpty().hashCode().toString() + "_" + item.id + ".html"
                val file = File(path)
                // use closes the whole writer chain, flushing the buffer, even if a write throws.
                PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(file), Charsets.UTF_8))).use { writer ->
                    writer.println("<!DOCTYPE html>\n" +
                            "<html lang=\"en\">\n" +
                            "<head>\n" +
                            "    <meta charset=\"UTF-8\">\n" +
                            "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n" +
                            "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                            "    <title>Document</title>\n" +
                            "</head>\n" +
                            "<body style=\"width: 100%; margin: 0;\">")
                    // The answer text goes in unchanged between the fixed head and the closing
                    // tags, so any markup in it renders as HTML.
                    writer.println(answer)
                    writer.println("</body>\n" +
                            "</html>")
                }
                return@withContext path
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached only when the write threw, giving a null path.
            return@withContext null
        }
        return filePath
    }
}
