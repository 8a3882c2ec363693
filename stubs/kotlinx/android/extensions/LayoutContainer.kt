// Stand-in for kotlinx.android.extensions.LayoutContainer (Android Extensions, gone with its
// compiler plugin): a holder that names the view its synthetic properties are looked up in.
package kotlinx.android.extensions

import android.view.View

interface LayoutContainer {
    val containerView: View?
}
