/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout fragment_cs_question_home: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.fragment_cs_question_home

import com.valmenix.yuanquan.R

/**
 * Each property calls requireView(), so reading one while the fragment has no view throws
 * IllegalStateException, whereas the plugin's accessors return null; views are also looked up on
 * every read instead of cached.
 */
val androidx.fragment.app.Fragment.gridQuestionCategory: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.gridQuestionCategory)
val androidx.fragment.app.Fragment.imageQuestionCategoryMore: android.widget.ImageView get() = requireView().findViewById(R.id.imageQuestionCategoryMore)
val androidx.fragment.app.Fragment.llSelfServiceTwo: android.widget.LinearLayout get() = requireView().findViewById(R.id.llSelfServiceTwo)
val androidx.fragment.app.Fragment.recyclerQuestionCategory: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.recyclerQuestionCategory)
val androidx.fragment.app.Fragment.recyclerQuestions: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.recyclerQuestions)
val androidx.fragment.app.Fragment.textBanAppeal: android.widget.TextView get() = requireView().findViewById(R.id.textBanAppeal)
val androidx.fragment.app.Fragment.textChatStrategy: android.widget.TextView get() = requireView().findViewById(R.id.textChatStrategy)
val androidx.fragment.app.Fragment.textContact: android.widget.TextView get() = requireView().findViewById(R.id.textContact)
val androidx.fragment.app.Fragment.textContactFl: android.widget.TextView get() = requireView().findViewById(R.id.textContactFl)
val androidx.fragment.app.Fragment.textGreenPact: android.widget.TextView get() = requireView().findViewById(R.id.textGreenPact)
val androidx.fragment.app.Fragment.textLogout: android.widget.TextView get() = requireView().findViewById(R.id.textLogout)
val androidx.fragment.app.Fragment.textMoreQuestion: android.widget.TextView get() = requireView().findViewById(R.id.textMoreQuestion)
val androidx.fragment.app.Fragment.textQuestionSearch: android.widget.TextView get() = requireView().findViewById(R.id.textQuestionSearch)
val androidx.fragment.app.Fragment.textScamFeedback: android.widget.TextView get() = requireView().findViewById(R.id.textScamFeedback)
