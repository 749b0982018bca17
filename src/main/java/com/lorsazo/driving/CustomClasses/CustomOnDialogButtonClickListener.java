/*
 * Both CartEditorDialog button callbacks are empty, so a subclass overrides only the one it needs.
 */
package com.lorsazo.driving.CustomClasses;

import com.lorsazo.driving.CustomViews.Dialogs.CartEditorDialog;

public class CustomOnDialogButtonClickListener implements CartEditorDialog.onDialogButtonClickListener {

    @Override public void onOkClicked() {

    }

    @Override public void onCancelClicked() {

    }
}
