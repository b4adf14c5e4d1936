/*
 * A dialog with two NumberPicker columns for choosing from a list and, optionally, a dependent
 * sub-list. setPicker loads the labels, taking each one from getPickerViewText by reflection. With
 * linkage on, moving the first column refills the second from the matching sub-list. The OK button
 * dismisses the dialog and reports the two selected indices, with 0 as the third.
 */
package cn.dalvotor.sdk.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 两级联动选择框 (省/市), 选项文字取自 getPickerViewText()
 */
public class OptionsPickerView<T> {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int options2, int options3);
	}

	private Dialog dialog;
	private TextView titleView;
	private NumberPicker picker1, picker2;
	private ArrayList<T> items1;
	private ArrayList<ArrayList<T>> items2;
	private boolean linkage;
	private OnOptionsSelectListener listener;

	public OptionsPickerView(Context context) {
		dialog = new Dialog(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(context);
		root.addView(titleView);
		LinearLayout wheels = new LinearLayout(context);
		picker1 = new NumberPicker(context);
		picker2 = new NumberPicker(context);
		wheels.addView(picker1);
		wheels.addView(picker2);
		root.addView(wheels);
		Button ok = new Button(context);
		ok.setText("确定");
		root.addView(ok);
		dialog.setContentView(root);

		picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (linkage) {
					// newVal is used as an index into items2, so with linkage on, items2 needs an
					// entry for every item in the first column.
					fill(picker2, items2.get(newVal));
				}
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					// The values are indices into the lists given to setPicker, or 0 for the blank
					// entry of an empty list.
					listener.onOptionsSelect(picker1.getValue(), picker2.getValue(), 0);
				}
			}
		});
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		this.listener = listener;
	}

	public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
		this.items1 = options1Items;
		this.items2 = options2Items;
		this.linkage = linkage;
		fill(picker1, items1);
		// The second column starts on the first sub-list, or on a single blank entry when items2
		// is empty.
		fill(picker2, items2.isEmpty() ? new ArrayList<T>() : items2.get(0));
	}

	public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
		picker1.setWrapSelectorWheel(cyclic1);
		picker2.setWrapSelectorWheel(cyclic2);
	}

	public void setSelectOptions(int option1, int option2, int option3) {
		// setValue does not fire the value-change listener, so the second column is refilled by
		// hand before its value is set. If option1 is past the end of items2, the second column
		// keeps its current labels.
		picker1.setValue(option1);
		if (linkage && option1 < items2.size()) {
			fill(picker2, items2.get(option1));
		}
		picker2.setValue(option2);
	}

	public void show() {
		dialog.show();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	private void fill(NumberPicker picker, ArrayList<T> items) {
		// There is always at least one slot, so an empty list shows one blank entry. Three items,
		// for example, give slots 0 to 2 with no blank.
		String[] names = new String[Math.max(items.size(), 1)];
		names[0] = "";
		for (int i = 0; i < items.size(); i++) {
			names[i] = textOf(items.get(i));
		}
		// The labels are cleared first, so the picker never holds a label array that does not
		// match its range while min and max change.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(names.length - 1);
		picker.setDisplayedValues(names);
	}

	/**
	 * Uses the item's public getPickerViewText if it has one, and String.valueOf otherwise. A null
	 * item ends up in the catch and is shown as "null".
	 */
	private static String textOf(Object item) {
		try {
			Method m = item.getClass().getMethod("getPickerViewText");
			m.setAccessible(true);
			return String.valueOf(m.invoke(item));
		} catch (Exception e) {
			return String.valueOf(item);
		}
	}
}
