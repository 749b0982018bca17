/*
 * Collects a password and its confirmation for signup. While the user types, two timeline items
 * tick live: one for a length of at least 8, one for containing both a digit and a letter.
 * getPassword runs the full checks, sets errors on the two layouts, and returns the trimmed
 * password or null.
 */
package com.lorsazo.driving.CustomViews.Fragments.Signup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.lorsazo.driving.CustomClasses.CustomTextWatcher;
import com.lorsazo.driving.CustomViews.Commons.TimelimeItem;
import com.lorsazo.driving.R;

public class PasswordSignUp extends Fragment {
    Context context;
    View rootView;

    TimelimeItem tliMinimum, tliContains;
    EditText txtPassword, txtRePassword;
    TextInputLayout tilPassword, tilRePassword;

    public PasswordSignUp() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_password_signup, container, false);
        init();

        return rootView;
    }

    private void init() {
        tliMinimum = rootView.findViewById(R.id.tliMinPasswordSignupFragment);
        tliContains = rootView.findViewById(R.id.tliContainsPasswordSignupFragment);

        tilPassword = rootView.findViewById(R.id.tilPasswordSignupFragment);
        if (tilPassword.getEditText() != null)
            txtPassword = tilPassword.getEditText();

        tilRePassword = rootView.findViewById(R.id.tilRePasswordSignupFragment);
        if (tilRePassword.getEditText() != null)
            txtRePassword = tilRePassword.getEditText();

        setWatcher();
    }

    /**
     * String.matches must match the whole text, so the leading and trailing .* make each pattern
     * mean "contains at least one". For example, "abc12345" ticks both items, "abcdefgh" ticks
     * only the minimum, and "a1" ticks only contains.
     */
    private void setWatcher() {
        txtPassword.addTextChangedListener(new CustomTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 8) {
                    tliMinimum.setChecked(true);
                } else {
                    tliMinimum.setChecked(false);
                }

                if (s.toString().matches(".*\\d+.*") && s.toString().matches(".*[a-zA-Z]+.*")) {
                    tliContains.setChecked(true);
                } else {
                    tliContains.setChecked(false);
                }
            }
        });
    }

    /**
     * The checks run in order, and each failing check overwrites the password error, so the
     * message shown comes from the last one that fails. For example, an empty password fails the
     * empty, length and contains checks and ends up showing password_must_contain; "abc" shows the
     * same.
     */
    private boolean isValid() {
        boolean valid = true;

        if (!txtPassword.getText().toString().equals(txtRePassword.getText().toString())) {
            valid = false;
            tilRePassword.setError(context.getResources().getString(R.string.password_not_match));
        } else
            tilRePassword.setError(null);

        if (txtPassword.getText().toString().isEmpty()) {
            valid = false;
            tilPassword.setError(context.getResources().getString(R.string.please_fill_this_field));
        }

        if (txtPassword.getText().toString().length() < 8) {
            valid = false;
            tilPassword.setError(context.getResources().getString(R.string.password_too_short));
        }

        if (!txtPassword.getText().toString().matches(".*\\d+.*") || !txtPassword.getText().toString().matches(".*[a-zA-Z]+.*")) {
            valid = false;
            tilPassword.setError(context.getResources().getString(R.string.password_must_contain));
        }

        // The password error is cleared only when every check passes, including the match check,
        // so with a mismatch the password layout keeps whatever error it last had.
        if (valid) tilPassword.setError(null);

        return valid;
    }

    /**
     * The checks run on the raw text, while the returned value is trimmed; null means at least one
     * check failed.
     */
    public String getPassword() {
        if (isValid())
            return txtPassword.getText().toString().trim();
        return null;
    }
}
