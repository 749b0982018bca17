/*
 * Both FullscreenCartDialog click callbacks do nothing, so a subclass overrides only the button it
 * handles.
 */
package com.lorsazo.driving.CustomClasses;

import com.lorsazo.driving.CustomViews.Dialogs.FullscreenCartDialog;

public class CustomFullscreenDialogClickListener implements FullscreenCartDialog.FullscreenDialogClickListener {

    @Override public void onOkClicked() { }

    @Override public void onCancelClicked() { }
}
