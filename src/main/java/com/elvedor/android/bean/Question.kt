/*
 * Holds one quiz item with its prompt, options, and single- or multi-choice flag.
 */
package com.elvedor.android.bean

class Question {
    /**
     * 题目
     */
    var question: String? = null
    /**
     * 选项
     */
    var options: List<QuestionOption>? = null
    /**
     * 是否多选
     */
    var multiple_choice: Boolean = false
}
