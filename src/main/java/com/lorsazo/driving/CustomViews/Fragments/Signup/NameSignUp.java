/*
 * Collects the user's name for signup in a TextInputLayout. A name given through setName before
 * the view is created prefills the field in init. getName validates the field, shows any error on
 * the layout, and returns the trimmed name or null.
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
import com.lorsazo.driving.R;

public class NameSignUp extends Fragment {
    Context context;

    View rootView;
    TextInputLayout tilName;
    EditText txtName;

    String name;

    public NameSignUp() {

    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_name_signup, container, false);
        init();

        return rootView;
    }

    private void init() {
        tilName = rootView.findViewById(R.id.tilNameSignupFragment);
        if (tilName.getEditText() != null)
            txtName = tilName.getEditText();

        if (name != null)
            txtName.setText(name);
    }

    /**
     * For example, " ab " trims to "ab" with length 2, so the result is false and the layout shows
     * name_too_short. Errors are only set here, never cleared.
     */
    private boolean isValid() {
        boolean valid = true;

        // The length check uses the trimmed text, as getName returns it; for a blank name the
        // empty check below then overwrites the error.
        if (txtName.getText().toString().trim().length() < 3) {
            valid = false;

            tilName.setError(context.getResources().getString(R.string.name_too_short));
        }

        if (txtName.getText().toString().trim().isEmpty())
            tilName.setError(context.getResources().getString(R.string.please_fill_this_field));

        return valid;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Callers must treat null as invalid input; the reason is already shown on the layout.
     */
    public String getName() {
        if (isValid()) {
            return txtName.getText().toString().trim();
        }
        return null;
    }
}
