/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout game_guide_end_dialog.
 */
package kotlinx.android.synthetic.main.game_guide_end_dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.valmenix.yuanquan.R

/**
 * The Activity and Fragment properties search the hierarchy on every read, while the plugin keeps
 * found views in a cache; the Fragment ones go through requireView(), which throws
 * IllegalStateException when the fragment has no view, where the plugin returns null.
 */
val Activity.game_guide_end_dialog: View get() = findViewById(R.id.game_guide_end_dialog)
val Dialog.game_guide_end_dialog: View get() = findViewById(R.id.game_guide_end_dialog)
val Fragment.game_guide_end_dialog: View get() = requireView().findViewById(R.id.game_guide_end_dialog)
val View.game_guide_end_dialog: View get() = findViewById(R.id.game_guide_end_dialog)
val Activity.ivClose: View get() = findViewById(R.id.ivClose)
val Dialog.ivClose: View get() = findViewById(R.id.ivClose)
val Fragment.ivClose: View get() = requireView().findViewById(R.id.ivClose)
val View.ivClose: View get() = findViewById(R.id.ivClose)
val Activity.ivGuide: ImageView get() = findViewById(R.id.ivGuide)
val Dialog.ivGuide: ImageView get() = findViewById(R.id.ivGuide)
val Fragment.ivGuide: ImageView get() = requireView().findViewById(R.id.ivGuide)
val View.ivGuide: ImageView get() = findViewById(R.id.ivGuide)
val Activity.ivGuide2: ImageView get() = findViewById(R.id.ivGuide2)
val Dialog.ivGuide2: ImageView get() = findViewById(R.id.ivGuide2)
val Fragment.ivGuide2: ImageView get() = requireView().findViewById(R.id.ivGuide2)
val View.ivGuide2: ImageView get() = findViewById(R.id.ivGuide2)
val Activity.ivGuide3: View get() = findViewById(R.id.ivGuide3)
val Dialog.ivGuide3: View get() = findViewById(R.id.ivGuide3)
val Fragment.ivGuide3: View get() = requireView().findViewById(R.id.ivGuide3)
val View.ivGuide3: View get() = findViewById(R.id.ivGuide3)
val Activity.layoutGuide3: View get() = findViewById(R.id.layoutGuide3)
val Dialog.layoutGuide3: View get() = findViewById(R.id.layoutGuide3)
val Fragment.layoutGuide3: View get() = requireView().findViewById(R.id.layoutGuide3)
val View.layoutGuide3: View get() = findViewById(R.id.layoutGuide3)
val Activity.layoutPlay: View get() = findViewById(R.id.layoutPlay)
val Dialog.layoutPlay: View get() = findViewById(R.id.layoutPlay)
val Fragment.layoutPlay: View get() = requireView().findViewById(R.id.layoutPlay)
val View.layoutPlay: View get() = findViewById(R.id.layoutPlay)
val Activity.tvBut: View get() = findViewById(R.id.tvBut)
val Dialog.tvBut: View get() = findViewById(R.id.tvBut)
val Fragment.tvBut: View get() = requireView().findViewById(R.id.tvBut)
val View.tvBut: View get() = findViewById(R.id.tvBut)
