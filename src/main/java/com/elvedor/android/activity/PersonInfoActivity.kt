/*
 * Shows one user's profile, picked from a list of user ids passed in the launch intent. The screen
 * closes at once when that list is missing or empty. Otherwise it styles the system bars and
 * places a PPPersonalInfoFragment for the id at the given position into mFMControl.
 */
package com.elvedor.android.activity

import com.gyf.immersionbar.ImmersionBar
import com.valmenix.yuanquan.R
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.fragment.PPPersonalInfoFragment

//个人资料
@NBSInstrumented
class PersonInfoActivity : LocalActivity() {
    /**
     * A missing extra becomes an empty list, which initViews treats as a reason to finish.
     */
    private val pickUserIdList by lazy { intent.getStringArrayListExtra(USER_ID_EXTRA) ?: emptyList() }
    private val from by lazy { intent?.getIntExtra(USER_FROM_EXTRA, 0) ?: 0 }
    private var position = 0

    override fun getLayoutId(): Int {
        return R.layout.pp_activity_person_info1
    }

    override fun initViews() {
        if (pickUserIdList.isEmpty()) {
            finish()
            return
        }
        position = intent.getIntExtra(POSITION_EXTRA, 0)
        ImmersionBar.with(this).navigationBarColor(com.faceunity.R.color.black)
                .statusBarColor(com.faceunity.R.color.transparent)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init()
        onInitTab()
    }

    private fun onInitTab() {
        val transaction = supportFragmentManager.beginTransaction()
        // Precondition: position must index pickUserIdList, and the id there must be a numeric
        // string, since toLong converts it.
        transaction.replace(R.id.mFMControl, PPPersonalInfoFragment.newInstance(pickUserIdList[position].toLong(), from))
        transaction.commit()
    }


}
