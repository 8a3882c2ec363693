/*
 * The role this user has in a live room's stream: watching it (AUDIENCE) or publishing it (ANCHOR).
 */
package com.welnotix.android.framework.modules.live

enum class ROOMROLE {
    AUDIENCE,
    ANCHOR
}
