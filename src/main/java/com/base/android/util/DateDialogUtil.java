/*
 * Lets the user pick a date and then a time in two dialogs shown one after the other, and writes
 * the combined result as text into a Button or an EditText. Both overloads share the static
 * calendar. Each call resets it to the current moment. The date listener stores year, month and
 * day into it and opens the time picker seeded from it. The time listener then adds hour and
 * minute and formats the whole value with CalendarUtil.
 */
package com.base.android.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.Calendar;

public class DateDialogUtil {
	/**
	 * Shared by both overloads and by every open dialog pair; starting a new pair resets it, so
	 * two pairs open at once write into the same instance.
	 */
	static Calendar calendar;
	//显示两个对话框
	public static void showDateDialog(final Context context, final Button dateBtn){
		calendar = Calendar.getInstance();
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				// openFlag is false here, so the negated test always passes and the time picker
				// always follows the date picker.
				boolean openFlag=false;//是否显示时间选择器对话框
				if(!openFlag){
					new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
						
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							calendar.set(Calendar.MINUTE, minute);
							// Text is set only after both dialogs are confirmed; picking a date
							// and then cancelling the time picker leaves the control unchanged.
							dateBtn.setText(CalendarUtil.getStringDateAndTimeByCalendar(calendar));
						}
					}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	public static void showDateDialog(final Context context, final EditText dateBtn){
		calendar = Calendar.getInstance();
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				boolean openFlag=false;//是否显示时间选择器对话框
				if(!openFlag){
					new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
						
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							calendar.set(Calendar.MINUTE, minute);
							dateBtn.setText(CalendarUtil.getStringDateAndTimeByCalendar(calendar));
						}
					}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
