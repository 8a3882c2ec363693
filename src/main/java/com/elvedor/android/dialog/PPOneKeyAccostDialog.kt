/*
 * Shows a grid of suggested people and sends one batch greeting to all of them at once.
 * DialogQueueManager drives it through doShowAction, doDismissAction and checkIsShowing. The
 * accosted flag records whether confirm was pressed, so a queue-driven close logs a skip click
 * only when the user never accosted. Screen start is reported when the views are built, and screen
 * end on every dismiss.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.WindowManager
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsReportHelper
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.DialogQueueManager
import com.elvedor.android.adapter.PPOneKeyAccostAdapter
import com.elvedor.android.repo.RetrofitRepo

class PPOneKeyAccostDialog(
  var personList: List<PersonInfoData>,
  context: Context,
  var callback: ((List<Long>) -> Unit)
) : BaseDialog(
  context,
  R.layout.pp_dialog_one_key_accost,
  (DisplayUtils.getScreenWidth() * 0.7466f).toInt(),
  WindowManager.LayoutParams.WRAP_CONTENT
), DialogQueueManager.DialogController {

  /**
   * Filled once from personList in initViews; later changes to personList are not pushed to it.
   */
  val adapter = PPOneKeyAccostAdapter()
  /**
   * Set before the request is sent, so it stays true even when the request fails.
   */
  var accosted = false

  init {
    initViews()

    setOnDismissListener {
      SensorsUtils.getInstance().reportScreenEnd("Aftc012")
    }
  }

  fun initViews() {
    SensorsUtils.getInstance().reportScreenStart("Aftc012")

    // Lays the people out three per row.
    findViewById<RecyclerView>(R.id.mIVContent).layoutManager = GridLayoutManager(context, 3)

    findViewById<RecyclerView>(R.id.mIVContent).adapter = adapter
    adapter.setList(personList)

    findViewById<ImageView>(R.id.mIVConfirm).setOnClickListener {
      sendAccostRequest()
    }
  }

  // 一键搭讪
  private fun sendAccostRequest() {
    accosted = true
    val userIdList = ArrayList<Long>()

    val sensorsReportHelper = SensorsReportHelper()
    // Sensors property names are one-based: the first person is ppid1, the second ppid2, and so
    // on, each holding that person's user_id.
    for ((index, info) in (personList ?: listOf()).withIndex()) {
      userIdList.add(info.user_id ?: 0L)
      sensorsReportHelper.put("ppid${index + 1}", info.user_id)
    }
    sensorsReportHelper.track2("jy_fate_match")

    // 神策
    SensorsAutoTrackUtils.getInstance().trackClickWithContent(null, "Aftc012b001")

    // Both outcomes show a toast and dismiss, but only success hands the id list back to callback.
    RetrofitRepo.getPpApiService()
      .oneChatUp(userIdList)
      .setClass(BaseResult::class.java)
      .enqueue(object : RequestCallback<BaseResult> {
        override fun onRequestSuccess(result: BaseResult?) {
          PromptUtils.showToast("一键搭讪成功")
          // 回调到创建对象处
          callback?.invoke(userIdList)

          dismiss()
        }

        override fun onRequestFailure(result: BaseResult?) {
          PromptUtils.showToast("一键搭讪失败")
          dismiss()
        }
      })
  }

  /**
   * The level config is ignored and the dialog shows at once.
   */
  override fun doShowAction(config: DialogLevelConfig) {
    show()
  }

  override fun doDismissAction() {
    // Logs the skip click only when the dialog closes without a confirm tap.
    if (!accosted) {
      // 神策
      SensorsAutoTrackUtils.getInstance().trackClickWithContent(null, "Aftc012b002")
    }
    dismiss()
  }

  override fun checkIsShowing(): Boolean {
    return isShowing
  }
}
