/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout activity_pp_send_red_pack: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.activity_pp_send_red_pack

import com.valmenix.yuanquan.R

/**
 * Each read calls findViewById anew, whereas the plugin caches views found on an Activity.
 */
val android.app.Activity.btnSendRedPacket: android.widget.TextView get() = findViewById(R.id.btnSendRedPacket)
val android.app.Activity.cbAllPacket: android.widget.RadioButton get() = findViewById(R.id.cbAllPacket)
val android.app.Activity.cbAverageRule: android.widget.RadioButton get() = findViewById(R.id.cbAverageRule)
val android.app.Activity.cbLemonPacket: android.widget.RadioButton get() = findViewById(R.id.cbLemonPacket)
val android.app.Activity.cbRandomRule: android.widget.RadioButton get() = findViewById(R.id.cbRandomRule)
val android.app.Activity.cbUnAllowTourist: android.widget.RadioButton get() = findViewById(R.id.cbUnAllowTourist)
val android.app.Activity.cbVCPacket: android.widget.RadioButton get() = findViewById(R.id.cbVCPacket)
val android.app.Activity.etRedPacketAmount: android.widget.EditText get() = findViewById(R.id.etRedPacketAmount)
val android.app.Activity.etRedPacketDesc: android.widget.EditText get() = findViewById(R.id.etRedPacketDesc)
val android.app.Activity.etRedPacketQuantity: android.widget.EditText get() = findViewById(R.id.etRedPacketQuantity)
val android.app.Activity.imgBack: android.widget.ImageView get() = findViewById(R.id.imgBack)
val android.app.Activity.tvRecharge: android.widget.TextView get() = findViewById(R.id.tvRecharge)
