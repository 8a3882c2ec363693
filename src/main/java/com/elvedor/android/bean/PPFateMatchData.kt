/*
 * Serializable holder for one pick_id, set from the constructor and left mutable.
 */
package com.elvedor.android.bean

import java.io.Serializable

class PPFateMatchData(pick_id: String?) : Serializable {
    var pick_id: String? = pick_id
}
