/*
 * Modal progress dialog with a spinner above a message, built in code with no layout file. It
 * shows itself as soon as it is constructed, so it must be created on the UI thread with a Context
 * that can show windows. The caller dismisses it, and a touch outside does not.
 */
package com.brivanor.app.xinyi.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message. It shows itself when created; the caller dismisses it.
 */
public class ProgersssDialog extends Dialog {
    private TextView tv_msg;

    public ProgersssDialog(Context context) {
        super(context);
        // The title feature must be requested before setContentView, or requestWindowFeature
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 20 dp converted to pixels: at a density of 3.0 this gives 60 px on each side.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        tv_msg = new TextView(context);
        layout.addView(tv_msg);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
        show();
    }

    /**
     * May be called from any thread.
     */
    public void setMsg(final String msg) {
        // Posting to the TextView runs setText on the UI thread, which lets worker threads such as
        // Compressor callbacks update the text.
        tv_msg.post(new Runnable() {
            @Override
            public void run() {
                tv_msg.setText(msg);
            }
        });
    }
}
