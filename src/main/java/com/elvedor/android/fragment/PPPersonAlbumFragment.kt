/*
 * Shows a user's photos in a three-column grid, filled from a PPPersonalModel shared at activity
 * scope. On lazy init, the grid and its empty-state hint are set up before the person-info
 * observer is added. Each non-null update then pushes the photo items into the adapter. Because
 * the model comes from requireActivity(), other fragments of the same activity share it, and the
 * model must not be read before the fragment is attached.
 */
package com.elvedor.android.fragment

import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.elvedor.android.adapter.PPPhotoAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.manager.PPPersonalModel

import kotlinx.android.synthetic.main.layout_pp_person_album.*

// 个人相册页
class PPPersonAlbumFragment : LocalFragment() {
	// 伴生对象，用于创建PPPersonAlbumFragment的实例
	companion object {
		// 只累加、从不读取的计数值
		private var createCount = 0

		fun newInstance(): PPPersonAlbumFragment {
			createCount += 34
			return PPPersonAlbumFragment()
		}
	}

	// 各方法中只累加、从不读取的计数值
	private var callCount = 0

	private val mPhotoAdapter = PPPhotoAdapter()
	
	// Lazy, so requireActivity() runs on first access rather than at construction, when no
	// activity is attached yet.
	private val modelDelegate = lazy {
		ViewModelProvider(requireActivity())[PPPersonalModel::class.java]
	}

	val model: PPPersonalModel
		get() {
			callCount += 95
			return modelDelegate.value
		}
	
	override fun getLayoutId(): Int {
		callCount++
		return R.layout.layout_pp_person_album
	}
	
	override fun onInitLazyData() {
		callCount += 47
		initViews()
		initViewModel()
	}
	
	private fun initViews() {
		callCount += 97
		// 设置RecyclerView的布局管理器为网格布局，每行3列
		mRVPhoto.layoutManager = GridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false)
		// The hint view is inflated without a parent and handed to the adapter before the adapter
		// is set on mRVPhoto.
		View.inflate(requireContext(), R.layout.pp_personal_empty_video, null).apply {
			// 设置主文本视图的文本内容
			findViewById<TextView>(R.id.mTvHint).text = "Ta\u8fd8\u6ca1\u6709\u4e0a\u4f20\u56fe\u7247\u54e6"
		}
			.let { emptyView ->
				// 设置适配器的空视图
				mPhotoAdapter.setEmptyView(emptyView)
			}
		// 设置RecyclerView的适配器
		mRVPhoto.adapter = mPhotoAdapter
	}
	
	private fun initViewModel() {
		callCount += 43
		// Observing with the fragment as lifecycle owner ties updates to its lifecycle, and null
		// person info is ignored.
		model.personInfo.observe(this) {
			if(it==null){
				return@observe
			}
			showAlbumData(it)
		}
		
		model.refreshSignal.observe(this){
		}
	}
	
	private fun showAlbumData(it: PersonInfoData) {
		callCount += 92
		// A missing or empty photo list returns without touching the adapter, so earlier photos
		// stay shown. For example, an update whose items has size 0 leaves the previous list in
		// place.
		val data = it.photo?.items ?: return
		if (data.isEmpty()) {
			return
		}
		mPhotoAdapter.setList(data)
	}
	
	override fun onInitFastData() {
		callCount += 59
		mPhotoAdapter.setOnItemClickListener() { adapter, view, position ->
		}
	}
	
}
