/*
 * Phrase items plus recommended hot topic strings; either list may be null.
 */
package com.welnotix.android.cloudapi.data

class PhraseData {
    var phrases: List<PhraseItem>? = null
    var hotTopics: List<String>? = null  // 口令推荐
}
