/*
 * Builds a plain Dialog in code. builder() creates the views and the Dialog, so it has to be
 * called before any setter or show(). The title stays hidden until setTitle is called.
 */
package com.lorrovio.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The iOS-style prompt: a title, a message and up to two buttons, each closing the dialog before
 * its listener runs.
 */
public class AlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView title;
    private TextView msg;
    private LinearLayout buttons;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Returns this so that calls chain, e.g. new AlertDialog(ctx).builder().setMsg(text).show().
     */
    public AlertDialog builder() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 30, 40, 20);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        title.setVisibility(View.GONE);
        layout.addView(title);
        msg = new TextView(context);
        msg.setGravity(Gravity.CENTER);
        msg.setPadding(0, 20, 0, 20);
        layout.addView(msg);
        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        layout.addView(buttons);
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        return this;
    }

    public AlertDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String text) {
        msg.setText(text);
        return this;
    }

    /**
     * Index 0 puts the negative button leftmost whenever it is added.
     */
    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        addButton(text, listener, 0);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        // Appends at the end. Adding positive and then negative still gives negative on the left
        // and positive on the right.
        addButton(text, listener, buttons.getChildCount());
        return this;
    }

    public void show() {
        dialog.show();
    }

    private void addButton(String text, View.OnClickListener listener, int index) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(v -> {
            // Closes first; with a null listener the click only closes the dialog.
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        // Zero width with weight 1 gives every button an equal share of the row.
        buttons.addView(button, index, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }
}
