/*
 * Change-password dialog that checks the new password locally, verifies the old one with the
 * server and then sends the update. showDialog builds the view and dialog on the first call only
 * and reuses them afterwards, so typed text survives a dismissal unless Cancel or a successful
 * change clears it. Validation runs in a fixed order: empty fields, length, the letter-and-digit
 * rule, the confirmation match, and then an asynchronous old-password check whose success starts
 * changePassword. The progress bar appears when the server check starts and is hidden on every
 * terminal path of the two requests.
 */
package com.lorsazo.driving.CustomViews.Dialogs;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.lorsazo.driving.CustomClasses.CustomTextWatcher;
import com.lorsazo.driving.CustomViews.Commons.TimelimeItem;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.UserApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitResponseHandler;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class ChangePasswordDialog {
    private final Context context;
    private AlertDialog.Builder alertPassword;
    private AlertDialog changePasswordDialog;
    private EditText txtOldPassword, txtPassword, txtRePassword;
    private TimelimeItem tliMinimum, tliContain;
    private ProgressBar pbChangePassword;
    private TextInputLayout tilOldPassword, tilPassword, tilRePassword;

    public ChangePasswordDialog(Context context) {
        this.context = context;
    }

    public void showDialog() {
        // Built once; later calls only show the existing dialog again.
        if (alertPassword == null) {
            View alertView = View.inflate(context, R.layout.layout_alert_change_password, null);
            tilOldPassword = alertView.findViewById(R.id.tilOldPasswordChangePassword);
            tilPassword = alertView.findViewById(R.id.tilPasswordChangePassword);
            tilRePassword = alertView.findViewById(R.id.tilRePasswordChangePassword);
            pbChangePassword = alertView.findViewById(R.id.pbChangePassword);
            txtOldPassword = tilOldPassword.getEditText();
            txtPassword = tilPassword.getEditText();
            txtRePassword = tilRePassword.getEditText();

            tliContain = alertView.findViewById(R.id.tliContainChangePassword);
            tliMinimum = alertView.findViewById(R.id.tliMinimumChangePassword);

            txtPassword.addTextChangedListener(new CustomTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Mirrors the submit rules live: for example, "abcdefgh" checks only the
                    // length row, while "abc12345" checks both rows.
                    if (s.length() >= 8) {
                        tliMinimum.setChecked(true);
                    } else {
                        tliMinimum.setChecked(false);
                    }
                    if (s.toString().matches(".*\\d+.*") && s.toString().matches(".*[a-zA-Z]+.*")) {
                        tliContain.setChecked(true);
                    } else {
                        tliContain.setChecked(false);
                    }
                }
            });

            alertPassword = new AlertDialog.Builder(context, R.style.AppTheme_AlertDialogTheme);
            alertPassword.setTitle(context.getResources().getString(R.string.change_password));

            alertPassword.setView(alertView);

            // The handler is null here and the real one is attached in the show listener, because
            // a button set through the builder dismisses the dialog on every click. Overriding the
            // shown button's listener keeps the dialog open while validation fails or the request
            // runs.
            alertPassword.setPositiveButton(R.string.change_password, null);

            alertPassword.setNegativeButton(R.string.cancel, (dialogInterface, i) -> resetPasswordForm());

            changePasswordDialog = alertPassword.create();

            changePasswordDialog.setOnShowListener(dialog -> {
                // getButton returns the button only once the dialog is shown, which is why this is
                // done in the show listener.
                changePasswordDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener((view) -> {
                    if (txtOldPassword != null && txtPassword != null) {
                        validatePassword(txtOldPassword.getText().toString(), txtPassword.getText().toString(),
                                txtRePassword.getText().toString());
                    }
                });
            });
        }
        changePasswordDialog.show();
    }

    private void validatePassword(String oldPass, String pass, String rePass) {
        boolean hasError = false;
        // All three emptiness checks run before the method returns, so every empty field is
        // flagged at once instead of one per click.
        if (oldPass.isEmpty()) {
            tilOldPassword.setError(context.getResources().getString(R.string.please_fill_this_field));
            hasError = true;
        } else {
            tilOldPassword.setError(null);
        }
        if (pass.isEmpty()) {
            tilPassword.setError(context.getResources().getString(R.string.please_fill_this_field));
            hasError = true;
        } else {
            tilPassword.setError(null);
        }
        if (rePass.isEmpty()) {
            tilRePassword.setError(context.getResources().getString(R.string.please_fill_this_field));
            hasError = true;
        } else {
            tilRePassword.setError(null);
        }

        if (hasError) {
            return;
        }
        // Reached only when all fields are filled. "1234567" fails here as too short; "12345678"
        // passes the length check but fails the letter-and-digit rule; "abc12345" with a different
        // confirmation fails the match check.
        if (pass.length() < 8) {
            tilPassword.setError(context.getResources().getString(R.string.password_too_short));
            txtPassword.requestFocus();
        } else {
            tilPassword.setError(null);
            if (pass.matches(".*\\d+.*") && pass.matches(".*[a-zA-Z]+.*")) {
                tilPassword.setError(null);
                if (!pass.equals(rePass)) {
                    tilRePassword.setError(context.getResources().getString(R.string.not_match));
                    txtRePassword.requestFocus();
                } else {
                    tilRePassword.setError(null);
                    pbChangePassword.setVisibility(View.VISIBLE);
                    // Only this server check decides whether the old password is right. On true
                    // the progress bar stays up and changePassword continues the flow.
                    userApiCalls.validatePass(PreferenceUtils.getApiToken(context),
                                    PreferenceUtils.getLoggedInUser(context).getId(), oldPass)
                            .enqueue(new RetrofitResponseHandler<Boolean>(context) {
                                @Override
                                public void onCallSuccess(Boolean response) {
                                    if (response) {
                                        tilOldPassword.setError(null);
                                        changePassword(pass);
                                    } else {
                                        pbChangePassword.setVisibility(View.GONE);
                                        tilOldPassword.setError(context.getResources().getString(R.string.password_not_match));
                                        txtOldPassword.requestFocus();
                                    }
                                }

                                @Override
                                public void onFailed(Throwable error) {
                                    // Only hides the progress bar; the dialog stays open with its
                                    // fields intact for another attempt.
                                    pbChangePassword.setVisibility(View.GONE);
                                }
                            });
                }
            } else {
                tilPassword.setError(context.getResources().getString(R.string.contain_at_least));
                txtPassword.requestFocus();
            }
        }
    }

    /**
     * This is a field initializer, so it is created during construction, before showDialog can
     * run, even though it is declared below the methods.
     */
    private final UserApiCalls userApiCalls = RetrofitInstance.getNetworkInstance().create(UserApiCalls.class);

    private static final String TAG = ChangePasswordDialog.class.getSimpleName();

    private void changePassword(String pass) {
        Map<String, String> params = new HashMap<>();
        params.put("password", pass);
        // Logs only the map's keys, so the password itself never reaches the log.
        Log.d(TAG, "changePassword: params " + params.keySet());
        userApiCalls.updateUser(PreferenceUtils.getApiToken(context), PreferenceUtils.getLoggedInUser(context).getId(), params)
                .enqueue(new RetrofitResponseHandler<Void>(context) {
                    @Override
                    public void onResponseSuccessful(Response<Void> response) {
                        onCallSuccess(response.body());
                    }

                    @Override
                    public void onCallSuccess(Void response) {
                        pbChangePassword.setVisibility(View.GONE);
                        // The form is cleared before the dialog is dismissed, so the reused dialog
                        // opens empty next time.
                        resetPasswordForm();
                        changePasswordDialog.dismiss();
                        Toast.makeText(context, context.getResources().getString(R.string.password_changed), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        pbChangePassword.setVisibility(View.GONE);
                    }
                });
    }

    private void resetPasswordForm() {
        // Clearing the new-password field also fires the checklist watcher, which unchecks both
        // rows.
        txtOldPassword.requestFocus();
        txtOldPassword.setText("");
        txtPassword.setText("");
        txtRePassword.setText("");
        tilRePassword.setError(null);
        tilOldPassword.setError(null);
        tilPassword.setError(null);
    }
}
