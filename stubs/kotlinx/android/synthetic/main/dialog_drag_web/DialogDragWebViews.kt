/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout dialog_drag_web.
 */
package kotlinx.android.synthetic.main.dialog_drag_web

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.tencent.smtt.sdk.WebView
import com.welnotix.android.widget.BottomDragLayout
import androidx.fragment.app.Fragment
import com.valmenix.yuanquan.R

/**
 * Fragment properties use requireView(), which throws IllegalStateException when there is no view,
 * where the plugin's accessors give null; there is no Activity or Fragment view cache either.
 */
val Activity.dialog_drag_web: View get() = findViewById(R.id.dialog_drag_web)
val Dialog.dialog_drag_web: View get() = findViewById(R.id.dialog_drag_web)
val Fragment.dialog_drag_web: View get() = requireView().findViewById(R.id.dialog_drag_web)
val View.dialog_drag_web: View get() = findViewById(R.id.dialog_drag_web)
val Activity.ivWhiteX: View get() = findViewById(R.id.ivWhiteX)
val Dialog.ivWhiteX: View get() = findViewById(R.id.ivWhiteX)
val Fragment.ivWhiteX: View get() = requireView().findViewById(R.id.ivWhiteX)
val View.ivWhiteX: View get() = findViewById(R.id.ivWhiteX)
val Activity.layoutBottomDrag: BottomDragLayout get() = findViewById(R.id.layoutBottomDrag)
val Dialog.layoutBottomDrag: BottomDragLayout get() = findViewById(R.id.layoutBottomDrag)
val Fragment.layoutBottomDrag: BottomDragLayout get() = requireView().findViewById(R.id.layoutBottomDrag)
val View.layoutBottomDrag: BottomDragLayout get() = findViewById(R.id.layoutBottomDrag)
val Activity.webView: WebView get() = findViewById(R.id.webView)
val Dialog.webView: WebView get() = findViewById(R.id.webView)
val Fragment.webView: WebView get() = requireView().findViewById(R.id.webView)
val View.webView: WebView get() = findViewById(R.id.webView)
