// Stand-in for RongCloud's io.rong.imlib.MessageTag (not served): names a message type (object name)
// and its storage flags; the stand-in store reads it to fill Message.objectName and decode payloads.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface MessageTag {
    int NONE = 0;
    int ISPERSISTED = 1;
    int ISCOUNTED = 3;
    int STATUS = 16;

    String value() default "";

    int flag() default NONE;

    Class<?> messageHandler() default Object.class;
}
