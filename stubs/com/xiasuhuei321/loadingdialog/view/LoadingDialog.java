/*
 * Stand-in for com.xiasuhuei321:loadingdialog (not served): a loading dialog with a spinner (style
 * 0, ring) or a bar (style 1, line). As with the library, close() releases the dialog and the
 * instance cannot be shown again: create a new one.
 */
package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class LoadingDialog {
    public static final int STYLE_RING = 0;
    public static final int STYLE_LINE = 1;

    private final Context context;
    private Dialog dialog;
    private int style = STYLE_RING;
    private boolean successAnim = true;
    private boolean failedAnim = true;

    public LoadingDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(context);
        dialog.setCancelable(false);
    }

    public LoadingDialog setLoadStyle(int style) {
        this.style = style;
        return this;
    }

    public LoadingDialog closeSuccessAnim() {
        successAnim = false;
        return this;
    }

    public LoadingDialog closeFailedAnim() {
        failedAnim = false;
        return this;
    }

    public void show() {
        if (dialog == null) {
            throw new IllegalStateException("LoadingDialog was closed: create a new one");
        }
        ProgressBar progress = style == STYLE_LINE
                ? new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
                : new ProgressBar(context);
        progress.setIndeterminate(true);
        dialog.setContentView(progress);
        dialog.show();
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
