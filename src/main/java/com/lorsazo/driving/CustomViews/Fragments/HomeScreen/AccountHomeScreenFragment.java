/*
 * Shows the signed-in user's name and phone, read from stored preferences, and links to the
 * profile screen, the history screen and logout. onAttach keeps the context, then onCreateView
 * inflates the layout and runs init, which fills the profile header, builds the user API and wires
 * the three taps. Logout sends the stored API token to the server. Only a successful answer
 * removes the stored "id_user" entry, opens Login and finishes the host activity.
 */
package com.lorsazo.driving.CustomViews.Fragments.HomeScreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorsazo.driving.CustomViews.Commons.UserProfile;
import com.lorsazo.driving.HistoryActivity;
import com.lorsazo.driving.Login;
import com.lorsazo.driving.ProfileActivity;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.UserApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitResponseHandler;

import retrofit2.Response;

public class AccountHomeScreenFragment extends Fragment {
    private View rootView;
    private TextView tvEditProfile, tvHistory, tvLogout;
    private UserApiCalls userApiCalls;
    private Context context;

    /**
     * Keeps the host context that init and the click handlers use for preferences and intents;
     * onAttach runs before onCreateView, so it is set by the time init reads it.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_account_home_screen, container, false);
        init();
        return rootView;
    }

    private void init() {
        UserProfile upMain = rootView.findViewById(R.id.upAccountHomeScreen);
        tvEditProfile = rootView.findViewById(R.id.tvEditProfileAccountHomeScreen);
        tvHistory = rootView.findViewById(R.id.tvHistoryAccountHomeScreen);
        tvLogout = rootView.findViewById(R.id.tvLogoutAccountHomeScreen);

        upMain.setName(PreferenceUtils.getLoggedInUser(context).getName());
        upMain.setPhone(PreferenceUtils.getLoggedInUser(context).getPhone());
        // Built once per view, so every logout tap reuses the same API object.
        userApiCalls = RetrofitInstance.getNetworkInstance().create(UserApiCalls.class);

        setClicks();
    }

    private void setClicks() {
        tvLogout.setOnClickListener(view -> doLogout());
        tvEditProfile.setOnClickListener(view -> startActivity(new Intent(context, ProfileActivity.class)));
        tvHistory.setOnClickListener(view -> startActivity(new Intent(context, HistoryActivity.class)));
    }

    private void doLogout() {
        userApiCalls.logout(PreferenceUtils.getApiToken(context)).enqueue(new RetrofitResponseHandler<Void>(context) {
            // Passes the body straight to onCallSuccess; for a Void call the body is null, and
            // onCallSuccess never reads its argument.
            @Override
            public void onResponseSuccessful(Response<Void> response) {
                onCallSuccess(response.body());
            }

            @Override
            public void onCallSuccess(Void response) {
                // Only the "id_user" entry is removed here; this step touches no other stored
                // preference.
                PreferenceUtils.removePreference(context, "id_user");
                startActivity(new Intent(context, Login.class));
                // getActivity is null once the fragment is detached, which can happen while the
                // request is in flight, so the check skips finish in that case.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFailed(Throwable error) {
            }
        });
    }
}
