/*
 * A NumberPicker holds positions 0 to size−1, with the items' texts as its labels. setPicker
 * builds those labels, and show rebuilds them from the same list so later changes appear. Confirm
 * dismisses and reports the wheel's value as a list index.
 */
package com.lorrovio.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.List;

/**
 * A one-level picker shown as a dialog: a title, a wheel of the items and a confirm button that
 * hands the chosen item's position to the listener. An item shows its getPickerViewText() where it
 * has one, else its toString().
 */
public class OptionsPickerView<T> extends Dialog {

    private final TextView title;
    private final NumberPicker wheel;
    private OnOptionsSelectListener listener;
    private List<T> items;

    public OptionsPickerView(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(30, 30, 30, 30);
        title = new TextView(context);
        layout.addView(title);
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        layout.addView(wheel);
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            dismiss();
            // Labels are null only for an empty or unset list, so no selection is reported then.
            if (listener != null && wheel.getDisplayedValues() != null) {
                listener.onOptionsSelect(wheel.getValue());
            }
        });
        layout.addView(confirm);
        setContentView(layout);
    }

    public void setPicker(List<T> items) {
        this.items = items;
        // At least one slot keeps min and max valid on an empty list; texts[0] is "" there and is
        // overwritten otherwise.
        String[] texts = new String[Math.max(items.size(), 1)];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            texts[i] = text(items.get(i));
        }
        // Cleared before the range changes so that the old labels never have to cover the new
        // range, e.g. when going from 2 labels to 5 items.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        // null for an empty list, which leaves the wheel at position 0 and blocks the confirm
        // callback.
        wheel.setDisplayedValues(items.isEmpty() ? null : texts);
    }

    /** Shows the list as it stands now: callers hand it over before their data has loaded. */
    @Override
    public void show() {
        if (items != null) {
            // Keeps the current position across the rebuild; if the list shrank, NumberPicker
            // brings the position back into range.
            int value = wheel.getValue();
            setPicker(items);
            wheel.setValue(value);
        }
        super.show();
    }

    public void setCyclic(boolean cyclic) {
        wheel.setWrapSelectorWheel(cyclic);
    }

    public void setSelectOptions(int option) {
        // Takes a list index. Before setPicker the wheel's range is only 0.
        wheel.setValue(option);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    private static String text(Object item) {
        try {
            // Finds public methods only. A String item has no getPickerViewText, so the
            // NoSuchMethodException leads to toString; a method returning null gives "null".
            Method method = item.getClass().getMethod("getPickerViewText");
            return String.valueOf(method.invoke(item));
        } catch (ReflectiveOperationException e) {
            return String.valueOf(item);
        }
    }

    public interface OnOptionsSelectListener {
        /**
         * options1 is the index into the list passed to setPicker.
         */
        void onOptionsSelect(int options1);
    }
}
