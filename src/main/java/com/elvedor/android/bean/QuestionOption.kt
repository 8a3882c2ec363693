/*
 * One selectable option of a Question, flagged if it is correct.
 */
package com.elvedor.android.bean

class QuestionOption {
    /**
     * 选项文本
     */
    var text: String? = null
    /**
     * 是否为答案
     */
    var answer: Boolean = false
}
