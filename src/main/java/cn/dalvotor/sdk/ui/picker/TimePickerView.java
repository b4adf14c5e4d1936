/*
 * A year-month-day dialog built from three NumberPickers, with years 1900 to 2100 and months 1 to
 * 12. A change of year or month runs updateDays, which caps the day column at that month's length.
 * setTime does the same before it sets the day. OK dismisses the dialog and reports the chosen day
 * as a Date at local midnight.
 */
package cn.dalvotor.sdk.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 年月日选择框
 */
public class TimePickerView {

	public enum Type {
		YEAR_MONTH_DAY
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private Dialog dialog;
	private NumberPicker yearPicker, monthPicker, dayPicker;
	private OnTimeSelectListener listener;

	public TimePickerView(Context context, Type type) {
		dialog = new Dialog(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout wheels = new LinearLayout(context);
		yearPicker = new NumberPicker(context);
		monthPicker = new NumberPicker(context);
		dayPicker = new NumberPicker(context);
		yearPicker.setMinValue(1900);
		yearPicker.setMaxValue(2100);
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		// The day column gets only its minimum here. Its maximum comes from updateDays, so setTime
		// should be called before show.
		dayPicker.setMinValue(1);
		wheels.addView(yearPicker);
		wheels.addView(monthPicker);
		wheels.addView(dayPicker);
		root.addView(wheels);
		Button ok = new Button(context);
		ok.setText("确定");
		root.addView(ok);
		dialog.setContentView(root);

		// Shared by year and month, because either one can change the length of the month, as with
		// February in a leap year.
		NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		yearPicker.setOnValueChangedListener(monthChange);
		monthPicker.setOnValueChangedListener(monthChange);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					Calendar c = Calendar.getInstance();
					// clear() zeroes the time fields, so the Date is midnight of the chosen day in
					// the default time zone.
					c.clear();
					// Calendar months start at 0, hence the minus one.
					c.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
					listener.onTimeSelect(c.getTime());
				}
			}
		});
	}

	/**
	 * Example: month 2 in a leap year gives a maximum of 29, and month 4 gives 30. If the new
	 * maximum is below the current day, the picker moves the day down to the new last day.
	 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public void setTime(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		yearPicker.setValue(c.get(Calendar.YEAR));
		// Calendar months start at 0, so one is added for the month column.
		monthPicker.setValue(c.get(Calendar.MONTH) + 1);
		// Runs before the day is set so that, for instance, day 31 is already inside the range
		// when it is applied.
		updateDays();
		dayPicker.setValue(c.get(Calendar.DAY_OF_MONTH));
	}

	public void setCyclic(boolean cyclic) {
		yearPicker.setWrapSelectorWheel(cyclic);
		monthPicker.setWrapSelectorWheel(cyclic);
		dayPicker.setWrapSelectorWheel(cyclic);
	}

	public void setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		dialog.show();
	}
}
