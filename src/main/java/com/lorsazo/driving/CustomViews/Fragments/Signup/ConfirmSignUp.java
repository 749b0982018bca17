/*
 * Shows the entered name and phone on the final signup step, formatted through the confirm_data
 * string and rendered as spanned text. setData must be called before the view is created, because
 * init reads the fields only once; if either value is null, the text view keeps its layout text.
 */
package com.lorsazo.driving.CustomViews.Fragments.Signup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.StringUtils;

public class ConfirmSignUp extends Fragment {
    Context context;
    View rootView;
    TextView tvDetail;

    String name,phone;

    public ConfirmSignUp() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_confirm_signup, container, false);
        init();

        return rootView;
    }

    private void init() {
        tvDetail = rootView.findViewById(R.id.tvDataConfirmSignup);

        if (name != null && phone != null) {
            tvDetail.setText(StringUtils.getSpanned(getResources().
                    getString(R.string.confirm_data, name, phone)));
        }
    }

    /**
     * Stores the values only and does not touch the view, so a call after onCreateView shows
     * nothing until the view is recreated.
     */
    public void setData(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
