package com.welnotix.android.cloudapi.data

data class PPInvolvingYellowInfo(var action: String?, var pick_id: String?, var sex: Int?, var text: String?)
