/*
 * Writes the app's reminders into the Android system calendar through the CalendarContract content
 * provider. insertEvent first resolves a calendar id via ensureCalendarId, which queries for a
 * calendar and, if none is found, inserts a local calendar as a sync adapter and queries again.
 * The event row goes in next, followed by one reminder row per lead time. The other methods edit,
 * delete or look up events, either by id or by scanning the Events table for a title. The only
 * shared state is a set of immutable strings read from the Application when the object is first
 * used.
 */
package com.elvedor.android.utils

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import android.text.TextUtils
import com.lihang.R
import com.welnotix.android.Application
import com.welnotix.android.sdk.lib.util.LogUtils
import java.util.TimeZone
import kotlin.jvm.JvmStatic

object SystemCalendarControl {

    /**
     * Resolved once, on first use of the object, from the Application singleton rather than from a
     * caller's Context. This field and the two other name fields read the same string resource and
     * supply the calendar's name, its account and owner, and its display name.
     */
    private val appName: String = Application.getInstance().resources.getString(R.string.app_name)

    private val accountName: String = Application.getInstance().resources.getString(R.string.app_name)

    /**
     * The application's package name.
     */
    private val packageName = Application.getInstance().packageName

    private val calendarDisplayName: String = Application.getInstance().resources.getString(R.string.app_name)

    /**
     * 插入日历事件并设置提醒
     *
     * @param context      上下文
     * @param title     标题
     * @param description   描述
     * @param allDay        是否为全天事件
     * @param startTime     开始时间
     * @param endTime       结束时间
     * @param previousTime  提前N分钟提醒
     *
     * @return  (-100:表示日历账号不可用)，(-200:表示操作日历失败)，其余为新事件的id
     */
    @JvmStatic
    fun insertEvent(context: Context, title: String, description: String, allDay: Boolean,
                    startTime: Long, endTime: Long, previousTime: List<Int>): Long {
        // A negative id means no calendar was found and none could be created. Returning -100 lets
        // callers tell this case apart from a failed event insert.
        val calendarId = ensureCalendarId(context)
        if (calendarId < 0) {
            return -100L
        }
        val contentValues = ContentValues()
        contentValues.put(CalendarContract.Events.TITLE, title)
        contentValues.put(CalendarContract.Events.DESCRIPTION, description)
        contentValues.put(CalendarContract.Events.CALENDAR_ID, calendarId)
        contentValues.put(CalendarContract.Events.DTSTART, startTime)
        contentValues.put(CalendarContract.Events.DTEND, endTime)
        // ALL_DAY is left unset for timed events, so the provider's default applies.
        if (allDay) {
            contentValues.put(CalendarContract.Events.ALL_DAY, true)
        }
        // HAS_ALARM is set even when previousTime is empty, in which case no reminder rows follow.
        contentValues.put(CalendarContract.Events.HAS_ALARM, 1)
        contentValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        var uri: Uri? = null
        // Provider exceptions are swallowed here and surface as a null uri, which is reported as
        // -200.
        try {
            uri = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, contentValues)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (uri == null) {
            return -200L
        }
        // Each entry becomes its own alert reminder row; for example, previousTime [10, 60] alerts
        // 10 and 60 minutes before DTSTART. These inserts sit outside the try, so an exception
        // here escapes after the event row already exists.
        for (time in previousTime) {
            val updateValues = ContentValues()
            updateValues.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri))
            updateValues.put(CalendarContract.Reminders.MINUTES, time)
            updateValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, updateValues)
        }
        // The new event id is the last path segment of the content URI returned by the insert.
        return ContentUris.parseId(uri)
    }

    /**
     * Rewrites only the title of one event through its id URI. There is no error handling, so
     * provider exceptions reach the caller.
     */
    fun updateEventTitle(context: Context, title: String, eventId: Long) {
        val updateValues = ContentValues()
        updateValues.put(CalendarContract.Events.TITLE, title)
        val uri: Uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
        context.contentResolver.update(uri, updateValues, null, null)
    }

    fun deleteEvent(context: Context, eventId: Long) {
        // Negative ids, including the -100 and -200 codes from insertEvent, are ignored, so a
        // failed insert's result can be passed back here without effect.
        if (eventId < 0) {
            return
        }
        try {
            val eventUri: Uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
            val rows: Int = context.contentResolver.delete(eventUri, null, null)
            if (rows == -1) {
                LogUtils.logError("CalendarSys", "delete calendar event fail, rows:" + rows + ",id:" + eventId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Walks every non-deleted event and deletes each one whose title exactly equals title. Empty
     * titles never match, and each match costs one delete call by event id.
     */
    fun deleteEventsByTitle(context: Context, title: String) {
        val query = context.contentResolver.query(CalendarContract.Events.CONTENT_URI, null, "(deleted != 1)", null, null)
        query?.use {
            if (it.count > 0) {
                it.moveToFirst()
                while (!it.isAfterLast) {
                    val eventTitle = it.getString(query.getColumnIndex(CalendarContract.Events.TITLE))
                    if (!TextUtils.isEmpty(eventTitle)) {
                        if (title == eventTitle) {
                            val id = it.getLong(it.getColumnIndex(CalendarContract.Calendars._ID))
                            val eventUri: Uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id)
                            val rows: Int = context.contentResolver.delete(eventUri, null, null)
                            if (rows == -1) {
                                LogUtils.logError("CalendarSys", "delete calendar event fail, rows:" + rows + ",id:" + id)
                            }
                        }
                    }
                    it.moveToNext()
                }
            }
        }
    }

    /**
     * Closes the cursor at once and reports only whether the provider returned one, so the result
     * is true even when no events exist.
     */
    fun hasEvents(context: Context): Boolean {
        val query = context.contentResolver.query(CalendarContract.Events.CONTENT_URI, null, " (deleted != 1)", null, null)
        query?.close()
        return query != null
    }

    /**
     * 返回 false 表示已存在同标题、同开始时间的事件；不存在或无法查询时返回 true
     */
    fun hasEventWithTitleAndStart(context: Context, title: String, start: Long): Boolean {
        // Scans all non-deleted events one by one. An event whose DTSTART is null never counts as
        // a match, and returning from inside use still closes the cursor.
        val query = context.contentResolver.query(CalendarContract.Events.CONTENT_URI, null, "(deleted != 1)", null, null)
        query?.use {
            if (it.count > 0) {
                it.moveToFirst()
                while (!it.isAfterLast) {
                    val eventTitle = it.getString(query.getColumnIndex(CalendarContract.Events.TITLE))
                    if (!TextUtils.isEmpty(eventTitle)) {
                        if (title == eventTitle) {
                            var eventStart: Long?
                            val startIndex = query.getColumnIndex(CalendarContract.Events.DTSTART)
                            eventStart = if (it.isNull(startIndex)) {
                                null
                            } else {
                                it.getLong(startIndex)
                            }
                            if (eventStart != null) {
                                if (start == eventStart) {
                                    return false
                                }
                            }
                        }
                    }
                    it.moveToNext()
                }
            }
        }
        return true
    }

    /**
     * After an insert, the calendar is queried again rather than taking the inserted id, so the id
     * returned is whatever queryCalendarId picks. The result is negative when the insert returns
     * -1 or when the second query still finds nothing.
     */
    private fun ensureCalendarId(context: Context): Int {
        var calendarId = queryCalendarId(context)
        if (calendarId < 0) {
            val newCalendarId = insertCalendar(context)
            if (newCalendarId < 0) {
                calendarId = -1
            } else {
                calendarId = queryCalendarId(context)
            }
        }
        return calendarId
    }

    private fun insertCalendar(context: Context): Long {
        val timeZone = TimeZone.getDefault()
        val contentValues = ContentValues()
        contentValues.put(CalendarContract.Calendars.NAME, appName)
        contentValues.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
        contentValues.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
        contentValues.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarDisplayName)
        contentValues.put(CalendarContract.Calendars.VISIBLE, 1)
        contentValues.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
        contentValues.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
        contentValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        contentValues.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.id)
        contentValues.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName)
        contentValues.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)

        // The calendar provider only lets sync adapters create calendars, so this URI carries the
        // caller-is-sync-adapter flag plus the same ACCOUNT_NAME and ACCOUNT_TYPE as the row.
        var calendarUri: Uri = CalendarContract.Calendars.CONTENT_URI
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build()
        val result = context.contentResolver.insert(calendarUri, contentValues)
        return if (result == null) -1 else ContentUris.parseId(result)
    }

    /**
     * Returns the _ID of the first calendar row the resolver gives back, across all accounts with
     * no selection, or -1 when the cursor is null or empty.
     */
    private fun queryCalendarId(context: Context): Int {
        val calendarUri = CalendarContract.Calendars.CONTENT_URI
        val cursor = context.contentResolver.query(calendarUri, null, null, null, null)
        if (null == cursor) {
            return -1
        }
        cursor.use {
            return if (it.count > 0) {
                it.moveToFirst()
                it.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID))
            } else {
                -1
            }
        }
    }

}
