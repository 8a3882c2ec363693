/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout dialog_private_chat_bg.
 */
package kotlinx.android.synthetic.main.dialog_private_chat_bg

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.yuanquan.R

/**
 * Fragment properties throw IllegalStateException through requireView() when the fragment has no
 * view, while the plugin's accessors give null; Activity and Fragment reads also skip the plugin's
 * view cache.
 */
val Activity.dialog_private_chat_bg: View get() = findViewById(R.id.dialog_private_chat_bg)
val Dialog.dialog_private_chat_bg: View get() = findViewById(R.id.dialog_private_chat_bg)
val Fragment.dialog_private_chat_bg: View get() = requireView().findViewById(R.id.dialog_private_chat_bg)
val View.dialog_private_chat_bg: View get() = findViewById(R.id.dialog_private_chat_bg)
val Activity.recycler_bg: RecyclerView get() = findViewById(R.id.recycler_bg)
val Dialog.recycler_bg: RecyclerView get() = findViewById(R.id.recycler_bg)
val Fragment.recycler_bg: RecyclerView get() = requireView().findViewById(R.id.recycler_bg)
val View.recycler_bg: RecyclerView get() = findViewById(R.id.recycler_bg)
val Activity.rl_root: View get() = findViewById(R.id.rl_root)
val Dialog.rl_root: View get() = findViewById(R.id.rl_root)
val Fragment.rl_root: View get() = requireView().findViewById(R.id.rl_root)
val View.rl_root: View get() = findViewById(R.id.rl_root)
val Activity.text_bottom_tips: TextView get() = findViewById(R.id.text_bottom_tips)
val Dialog.text_bottom_tips: TextView get() = findViewById(R.id.text_bottom_tips)
val Fragment.text_bottom_tips: TextView get() = requireView().findViewById(R.id.text_bottom_tips)
val View.text_bottom_tips: TextView get() = findViewById(R.id.text_bottom_tips)
val Activity.text_confirm: View get() = findViewById(R.id.text_confirm)
val Dialog.text_confirm: View get() = findViewById(R.id.text_confirm)
val Fragment.text_confirm: View get() = requireView().findViewById(R.id.text_confirm)
val View.text_confirm: View get() = findViewById(R.id.text_confirm)
