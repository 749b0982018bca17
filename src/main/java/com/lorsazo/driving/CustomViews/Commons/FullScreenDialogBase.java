/*
 * Builds full-screen dialogs. createFullScreenDialog creates a Dialog with FullScreenDialogStyle,
 * inflates the given layout without a parent and sets it as content. It must run before show,
 * dismiss or setDismissListener, which all use that dialog; until then getRootView and getDialog
 * return null.
 */
package com.lorsazo.driving.CustomViews.Commons;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.lorsazo.driving.R;

public class FullScreenDialogBase {
    private Context context;
    private View rootView;
    private Dialog dialog;

    public FullScreenDialogBase(Context context) {
        this.context = context;
    }

    private void inflateRootView(@LayoutRes int view) {
        rootView = View.inflate(context, view, null);
    }

    /**
     * Calling this again replaces both the dialog and the root view; the previous dialog is not
     * dismissed here.
     */
    public void createFullScreenDialog(@LayoutRes int view) {
        dialog = new Dialog(context, R.style.FullScreenDialogStyle);
        inflateRootView(view);
        dialog.setContentView(getRootView());
    }

    public Context getContext() {
        return context;
    }

    public View getRootView() {
        return rootView;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        dialog.show();
    }
}
