/*
 * Marks an app message provider as the replacement of the IM kit's built-in provider named by
 * messageClass; RongImHelper.init reads it to call replaceMessageProvider instead of adding.
 */
package com.welnotix.android.framework.support.im

import kotlin.reflect.KClass

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class MessageReplace(val messageClass: KClass<*>)
