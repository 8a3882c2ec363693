/*
 * Message routing fields, all nullable strings, such as conversation type, sender and target ids.
 */
package com.elvedor.android.bean

class HuaweiRcInfo {
   var conversationType : String?=null
   var fromUserId : String?=null
   var objectName : String?=null
   var id : String?=null
   var bId : String?=null
   var tId : String?=null
   var targetId : String?=null
   var sourceType : String?=null
}
