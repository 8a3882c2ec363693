/*
 * Photo picker: lists the device's images (MediaStore, newest first, at least selector_min_image_size
 * bytes) in a grid, lets the user tick up to selector_max_image_number of them (selector_initial_selected_list
 * starts ticked) and returns the chosen paths as the "selector_results" string list with RESULT_OK.
 */
package com.welnotix.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.base.BaseTitleBarActivity
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.widget.image_selector.models.ImageItem

class ImageSelectorActivity : BaseTitleBarActivity() {

    companion object {
        const val EXTRA_MAX_NUMBER = "selector_max_image_number"
        const val EXTRA_MIN_SIZE = "selector_min_image_size"
        const val EXTRA_SHOW_CAMERA = "selector_show_camera"
        const val EXTRA_FROM = "selector_from"
        const val EXTRA_SELECTED = "selector_initial_selected_list"
        const val EXTRA_RESULTS = "selector_results"
    }

    /**
     * Images in query order, newest first. It is filled once in onCreate before the adapter is
     * set, and the adapter reads it by position.
     */
    val images = ArrayList<ImageItem>()
    /**
     * Ticked paths in ticking order. It is seeded from the incoming extra and returned as the
     * results list.
     */
    val selected = ArrayList<String>()
    private var maxNumber = 9

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_selector)
        title = "选择图片"
        maxNumber = intent.getIntExtra(EXTRA_MAX_NUMBER, 9)
        // The incoming list is not trimmed to maxNumber, so a caller can start with more ticked
        // paths than the limit. Further ticks are then refused.
        intent.getStringArrayListExtra(EXTRA_SELECTED)?.let { selected.addAll(it) }
        // Rows smaller than the given byte count are filtered out in the query itself; 0 keeps
        // every image.
        loadImages(intent.getIntExtra(EXTRA_MIN_SIZE, 0).toLong())
        val grid = findViewById<RecyclerView>(R.id.rvImages)
        grid.layoutManager = GridLayoutManager(this, 3)
        grid.adapter = ImageAdapter()
        findViewById<TextView>(R.id.tvSelectDone).setOnClickListener { done() }
        updateDone()
    }

    private fun loadImages(minSize: Long) {
        val projection = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE)
        // An exception from the query, like a null cursor, returns with the list left empty.
        val cursor = try {
            contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.SIZE + ">=?", arrayOf(minSize.toString()),
                MediaStore.Images.Media.DATE_ADDED + " DESC")
        } catch (e: Exception) {
            null
        } ?: return
        // use closes the cursor even if reading a row throws.
        cursor.use {
            while (it.moveToNext()) {
                // Columns follow the projection order: 0 path, 1 display name, 2 date added. Rows
                // with no path are skipped.
                val path = it.getString(0) ?: continue
                images.add(ImageItem(it.getString(1), path, it.getLong(2)))
            }
        }
    }

    /** Ticks or unticks an image; ticking past the maximum shows a toast and changes nothing. */
    fun toggle(path: String): Boolean {
        // remove returns true only when the path was ticked, so a tap on a ticked image unticks it
        // before the limit is checked.
        if (selected.remove(path)) {
            updateDone()
            return true
        }
        if (selected.size >= maxNumber) {
            PromptUtils.showToast("最多只能选择" + maxNumber + "张图片")
            return false
        }
        selected.add(path)
        updateDone()
        return true
    }

    private fun updateDone() {
        // The label shows the count over the limit; for example, 3 of 9 ticked gives 完成(3/9).
        findViewById<TextView>(R.id.tvSelectDone).text = "完成(" + selected.size + "/" + maxNumber + ")"
    }

    fun done() {
        val data = Intent()
        // A copy is sent back, so the result does not share storage with selected.
        data.putStringArrayListExtra(EXTRA_RESULTS, ArrayList(selected))
        // With no images ticked the result is RESULT_CANCELED, though the empty list is still
        // attached.
        setResult(if (selected.isEmpty()) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
        finish()
    }

    private inner class ImageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = ImageView(parent.context)
            // Square cells a third of the screen width wide, matching the three grid columns.
            val size = parent.resources.displayMetrics.widthPixels / 3
            view.layoutParams = ViewGroup.LayoutParams(size, size)
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = images[position]
            val view = holder.itemView as ImageView
            view.setImageURI(android.net.Uri.fromFile(java.io.File(item.path)))
            // Ticked images are drawn at half opacity. The cell is bound again after a tap, so
            // this reflects the new state.
            view.alpha = if (selected.contains(item.path)) 0.5f else 1f
            view.setOnClickListener {
                // adapterPosition is read at click time because the bound position can go stale. A
                // refused tick leaves the cell unchanged.
                if (toggle(item.path)) notifyItemChanged(holder.adapterPosition)
            }
        }

        override fun getItemCount(): Int = images.size
    }
}
