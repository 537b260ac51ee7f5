/*
 * Adds events to the platform calendar provider and counts its non-deleted events. Each event goes
 * to calendar_id 1 with location, title, description and start/end times parsed from yyyyMMdd/HHmm
 * strings. If either time fails to parse, the event is dropped and nothing is inserted.
 */
package com.sec.android.app.Dft;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DftSchedule extends DftObject {

	private final Uri CONTENT_URI_SCHEDULE_EVENTS = Uri
			.parse("content://com.android.calendar/events");
	
	public DftSchedule(Context context) {
		super(context, "DftSchedule");
	}

	/**
	 * Needs at least five elements, in the order location, subject, details, start, end; any extra
	 * elements are ignored.
	 */
	public void insert(String[] scheduleDatas) {
		insert(scheduleDatas[0], scheduleDatas[1],
				scheduleDatas[2], scheduleDatas[3], scheduleDatas[4]);
	}

	public void insert(String location, String subject, String details,
			String dtStart, String dtEnd) {
		Log.i(TAG, "insert Schedule - location=" + location + ", subject="
				+ subject + ", details=" + details + ", start=" + dtStart
				+ ", end=" + dtEnd);

		// SimpleDateFormat parses in the device's default time zone, although the row's
		// eventTimezone is set to UTC.
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd/HHmm");
		ContentValues cv = new ContentValues();

		try {
			cv.put("calendar_id", 1);
			cv.put("eventLocation", location);
			cv.put("title", subject);
			cv.put("description", details);

			cv.put("dtstart", timeFormat.parse(dtStart).getTime());
			cv.put("dtend", timeFormat.parse(dtEnd).getTime());
			cv.put("eventTimezone", "UTC");

		} catch (ParseException e) {
			// An event without its times is not inserted.
			e.printStackTrace();
			return;
		}
		mContext.getContentResolver().insert(CONTENT_URI_SCHEDULE_EVENTS, cv);
	}

	/**
	 * Counts only rows whose deleted column is 0.
	 */
	public int getCount() {
		String where = "deleted = 0";
		Cursor cursor = mContext.getContentResolver().query(CONTENT_URI_SCHEDULE_EVENTS, null, where, null, null);
		int scheduleCount = cursor.getCount();
		cursor.close();
		return scheduleCount;
	}

}
