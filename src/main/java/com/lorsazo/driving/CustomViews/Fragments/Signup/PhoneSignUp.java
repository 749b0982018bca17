/*
 * Asks for the phone number on a signup step, with a title that greets the user by the name given
 * through setName. A phone given through setPhone prefills the field. Both values are applied only
 * in init when the view is created. getPhone returns the trimmed text, or null when the field is
 * empty, and setError lets the caller put an outside error message on the field.
 */
package com.lorsazo.driving.CustomViews.Fragments.Signup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.lorsazo.driving.R;

public class PhoneSignUp extends Fragment {
    Context context;
    private String name, phone;

    View rootView;
    TextView tvTitle;
    TextInputLayout tilPhone;
    EditText txtPhone;

    public PhoneSignUp() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_phone_signup, container, false);
        init();

        return rootView;
    }

    private void init() {
        tvTitle = rootView.findViewById(R.id.tvTitlePhoneSignupFragment);

        tilPhone = rootView.findViewById(R.id.tilPhoneSignupFragment);
        if (tilPhone.getEditText() != null)
            txtPhone = tilPhone.getEditText();

        // The name fills the format argument of thank_you_register_name; without a name, the title
        // keeps its layout text.
        if (name != null)
            tvTitle.setText(context.getResources().getString(R.string.thank_you_register_name, name));

        if (phone != null)
            txtPhone.setText(phone);
    }

    /**
     * Only emptiness of the raw text is checked; a non-empty entry clears any earlier error,
     * including one set through setError.
     */
    private boolean isValid() {
        boolean valid = true;

        if (txtPhone.getText().toString().isEmpty()) {
            tilPhone.setError(getResources().getString(R.string.please_fill_this_field));

            valid = false;
        } else
            tilPhone.setError(null);

        return valid;
    }

    public String getPhone() {
        if (isValid())
            return txtPhone.getText().toString().trim();
        return null;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * tilPhone is assigned in init, so this works only after the view has been created.
     */
    public void setError(String error) {
        tilPhone.setError(error);
    }
}
