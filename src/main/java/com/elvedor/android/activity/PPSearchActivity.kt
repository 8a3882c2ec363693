/*
 * Hosts a search screen: the input field and the cancel button live here, while PPSearchFragment,
 * placed into mFMLayout, shows the results. The search icon and the keyboard action both go
 * through onSearch. onSearch passes a query on only by writing it into searchResults of
 * PPSearchViewModel, which is obtained from ViewModelProvider(this) and so belongs to this
 * activity.
 */
package com.elvedor.android.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.InputMethodUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.fragment.PPSearchFragment
import com.elvedor.android.model.PPSearchViewModel

@NBSInstrumented
class PPSearchActivity : LocalActivity() {

    /**
     * Created on first use and scoped to this activity, so anything asking this activity's
     * provider gets the same instance.
     */
    val viewModel: PPSearchViewModel by lazy {
        ViewModelProvider(this).get(PPSearchViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {

        // With an empty field, the button closes the screen. Otherwise it clears the text and
        // resets its label, so a second tap closes the screen.
        findViewById<TextView>(R.id.mTVCancel).setOnClickListener {
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.mEdtSearch).text.toString())) {
                finish()
            } else {
                findViewById<EditText>(R.id.mEdtSearch).setText("")
                findViewById<TextView>(R.id.mTVCancel).setText("返回")
            }
        }

        findViewById<EditText>(R.id.mEdtSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Keeps the button label matched to the field: empty text gets the label for closing,
            // any other text the label for clearing.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isEmpty()) {
                    findViewById<TextView>(R.id.mTVCancel).setText("返回")
                } else {
                    findViewById<TextView>(R.id.mTVCancel).setText("清空")
                }
            }

        })
        findViewById<ImageView>(R.id.mIVSearch).setOnClickListener {
            onSearch()
        }
        // Only action id 3 starts a search; other actions return false, so the editor handles them
        // as usual.
        findViewById<EditText>(R.id.mEdtSearch).setOnEditorActionListener { v, actionId, event ->
            if (actionId == 3) {
                onSearch()
            } else false
        }
        // The results fragment is attached before the field takes focus and the soft keyboard
        // opens.
        repelace()
        findViewById<EditText>(R.id.mEdtSearch).requestFocus()
        InputMethodUtils.showSoftInput2(findViewById<EditText>(R.id.mEdtSearch))
    }

    /**
     * Empty input shows a toast and publishes nothing. Whitespace is not trimmed, so "  " is still
     * published. It always returns true, so the editor action counts as handled.
     */
    private fun onSearch(): Boolean {
        val s = findViewById<EditText>(R.id.mEdtSearch).text.toString()
        if (TextUtils.isEmpty(s)) {
            PromptUtils.showToast("请输入昵称或查询ID")
            return true
        }
        viewModel.searchResults.value = s
        return true
    }

    private fun repelace() {
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(R.id.mFMLayout, PPSearchFragment.newInstance())
        // commitAllowingStateLoss lets the replace go ahead even after state has been saved, at
        // the price that the change may not be restored with that state.
        beginTransaction.commitAllowingStateLoss()
    }

    override fun getLayoutId() = R.layout.activity_p_p_search
}
