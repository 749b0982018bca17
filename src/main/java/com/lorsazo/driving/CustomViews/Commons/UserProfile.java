/*
 * Home-screen profile header with welcome text, name and phone. The three strings are kept in
 * fields, and every setter calls setVariables, which rewrites all three text views, so values set
 * earlier are kept by later calls.
 */
package com.lorsazo.driving.CustomViews.Commons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorsazo.driving.R;

public class UserProfile extends FrameLayout {
    private View rootView;
    private TextView tvName, tvWelcome, tvPhone;


    /**
     * Defaults are "-" for name and phone and the welcome string resource. They reach the views
     * only after a setter runs, since init does not call setVariables. The resource lookup works
     * because field initializers run after the FrameLayout constructor has set the context.
     */
    private String name = "-", welcomeMessage = getResources().getString(R.string.welcome), phone = "-";

    public UserProfile(Context context) {
        super(context);
        init();
    }

    public UserProfile(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        rootView = inflate(getContext(), R.layout.layout_homescreen_profile, this);
        tvWelcome = rootView.findViewById(R.id.tvWelcomeProfile);
        tvName = rootView.findViewById(R.id.tvNameProfile);
        tvPhone = rootView.findViewById(R.id.tvPhoneProfile);
    }

    public void setName(String name) {
        this.name = name;
        setVariables();
    }

    private void setVariables() {
        tvName.setText(name);
        tvWelcome.setText(welcomeMessage);
        tvPhone.setText(phone);
    }

    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
        setVariables();
    }

    public void setPhone(String phone) {
        this.phone = phone;
        setVariables();
    }

    public View getUserProfileView() {
        return rootView;
    }
}
