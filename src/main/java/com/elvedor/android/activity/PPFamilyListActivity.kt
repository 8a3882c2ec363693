/*
 * Shows the family square as a plain container screen: a back icon, a fixed title, and a
 * PPFamilyFragment created with false that supplies all the content.
 */
package com.elvedor.android.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.fragment.PPFamilyFragment

@NBSInstrumented@SuppressLint("Registered")
class PPFamilyListActivity : LocalActivity(), View.OnClickListener {

    companion object {
        /**
         * Starts the screen from any Context, with no extras, so the fragment always gets the same
         * argument.
         */
        fun launch(context: Context){
            val intent = Intent(context,PPFamilyListActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pp_family_list
    }

    override fun initViews() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTitle).text = "家族广场"
        // commitAllowingStateLoss lets the add go through even after state has been saved, but the
        // transaction may then be missing when state is restored.
        if (supportFragmentManager.findFragmentById(R.id.content_container) == null) {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.content_container,PPFamilyFragment.newInstance(false))
                    .commitAllowingStateLoss()
        }
    }

    override fun onClick(v: View?) {
        // Only the back icon is handled; clicks from any other view, or a null view, do nothing.
        when(v?.id){
            R.id.imgBack->{finish()}
            else->{}
        }
    }
}
