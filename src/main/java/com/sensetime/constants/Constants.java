/*
 * Holds a global debug switch, a sticker-update message code and a default limit of 9.
 */
package com.sensetime.constants;

public class Constants {

    public static boolean debugEnabled;

    public interface MSG_WHAT {
        final static int MSG_STICKER_UPDATE = 150;
    }


    public static final int DEFAULT_LIMIT = 9;

}
