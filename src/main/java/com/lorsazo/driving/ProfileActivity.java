/*
 * Shows the logged-in user's name and phone for editing, enables a toolbar save item only when
 * either trimmed field differs from the last saved values, and offers password change and logout.
 * The user is read from PreferenceUtils at creation. initialName and initialPhone hold the
 * baseline that onPrepareOptionsMenu compares against, and every text change calls
 * invalidateOptionsMenu so that comparison runs again. Selecting save runs validateInput, which
 * sends the update only when all fields pass; on success both the baseline and the stored user
 * JSON are updated. Logout calls the API and, on success, clears the stored user and restarts at
 * Login.
 */
package com.lorsazo.driving;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lorsazo.driving.CustomClasses.CustomTextWatcher;
import com.lorsazo.driving.CustomViews.Dialogs.ChangePasswordDialog;
import com.lorsazo.driving.CustomViews.LoadingButton;
import com.lorsazo.driving.Models.UserModel;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.UserApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitResponseHandler;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ProfileActivity extends AppCompatActivity {
    EditText txtName, txtPhone;
    LoadingButton btnPassword, btnLogout;
    Retrofit retrofit;
    UserApiCalls userApiCalls;
    UserModel user;
    String initialName, initialPhone;
    /**
     * The Retrofit proxy is built in the constructor, before onCreate, because getNetworkInstance
     * takes no Context.
     */
    public ProfileActivity() {
        retrofit = RetrofitInstance.getNetworkInstance();
        userApiCalls = retrofit.create(UserApiCalls.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        init();
    }

    private void init() {
        txtName = findViewById(R.id.txtNameProfileActivity);
        txtPhone = findViewById(R.id.txtPhoneProfileActivity);
        btnPassword = findViewById(R.id.btnPasswordProfileActivity);
        btnLogout = findViewById(R.id.btnLogoutProfileActivity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setTitle(R.string.profile);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The baseline is captured and the fields filled before the watchers are attached, so the
        // initial setText calls fire no watcher, and the save item starts disabled because the
        // fields equal the baseline.
        user = PreferenceUtils.getLoggedInUser(this);
        initialName = user.getName();
        initialPhone = user.getPhone();
        txtPhone.setText(user.getPhone());
        txtName.setText(user.getName());

        // One watcher serves both fields and only overrides afterTextChanged, which makes the
        // framework rerun onPrepareOptionsMenu.
        CustomTextWatcher watcher = new CustomTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                invalidateOptionsMenu();
            }
        };


        txtPhone.addTextChangedListener(watcher);
        txtName.addTextChangedListener(watcher);

        btnPassword.setOnClickListener(view -> new ChangePasswordDialog(this).showDialog());
        btnLogout.setOnClickListener(view -> logout());
    }


    public void logout(){
        // The loading state is cleared on both the success and the failure path below.
        btnLogout.setLoading(true);
        userApiCalls.logout(PreferenceUtils.getApiToken(this)).enqueue(new RetrofitResponseHandler<Void>(this) {
            @Override
            public void onResponseSuccessful(Response<Void> response) {
                // For a Void call the body is null, so it is passed only to fit the onCallSuccess
                // signature.
                onCallSuccess(response.body());
            }

            @Override
            public void onCallSuccess(Void response) {
                btnLogout.setLoading(false);
                // Removes the user stored under id_user, the same key saveProfile writes the
                // updated user JSON to.
                PreferenceUtils.removePreference(ProfileActivity.this, "id_user");
                startActivity(new Intent(ProfileActivity.this, Login.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                // Login starts in a cleared task, so back from it returns to no screen of the
                // session.
                finish();
            }

            @Override
            public void onFailed(Throwable t) {
                btnLogout.setLoading(false);
            }


        });
    }



    /**
     * Checks stop at the first failing field, so at most one error is shown, in this order: name
     * empty, name shorter than 3 characters after trimming, phone empty. Each passing check clears
     * that field's earlier error. Example: name "  Al " trims to "Al", length 2, so name_too_short
     * is shown and phone is not checked. Phone has no length or format rule.
     */
    private void validateInput(){
        String name = txtName.getText().toString().trim();
        String phone = txtPhone.getText().toString().trim();

        if (name.isEmpty()){
            txtName.setError(getResources().getString(R.string.please_fill_this_field));
            return;
        }else txtName.setError(null);

        if (name.length() < 3){
            txtName.setError(getResources().getString(R.string.name_too_short));
            return;
        }else txtName.setError(null);

        if (phone.isEmpty()){
            txtPhone.setError(getResources().getString(R.string.please_fill_this_field));
            return;
        }else txtPhone.setError(null);

        saveProfile();
    }

    private void saveProfile(){
        // The fields are read again and trimmed the same way, so the strings sent are the ones
        // that passed validation.
        String name = txtName.getText().toString().trim();
        String phone = txtPhone.getText().toString().trim();

        Map<String, String> body = new ArrayMap<>();
        body.put("name", name);
        body.put("phone", phone);
        // The request uses the stored user's id and the API token from preferences; the body keys
        // are name and phone.
        Call<Void> call = userApiCalls.updateUser(PreferenceUtils.getApiToken(this), user.getId(), body);
        Log.i("TAG", "saveProfile");
        call.enqueue(new RetrofitResponseHandler<Void>(this) {
            @Override
            public void onFailed(Throwable t) {}

            @Override
            public void onResponseSuccessful(Response<Void> response) {
                onCallSuccess(response.body());
            }

            @Override
            public void onCallSuccess(Void response) {
                // name and phone are the values captured when the request was built, not the
                // current field text, which may have been edited while the call was pending.
                user.setName(name);
                user.setPhone(phone);
                // Moving the baseline to the saved values and then invalidating the menu disables
                // save until the next edit.
                initialName = name;
                initialPhone = phone;
                invalidateOptionsMenu();
                // The updated user is written back as JSON under id_user, the key logout removes.
                PreferenceUtils.setData(ProfileActivity.this, "id_user", new Gson().toJson(user));
                Toast.makeText(ProfileActivity.this, getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile_toolbar_menu,menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is handled as a back press.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after every invalidateOptionsMenu. Equality uses trimmed text: with baseline name
        // "Ana", the field "Ana " trims to "Ana" and save stays disabled at alpha 130 of 255,
        // while "Anna" enables it at full alpha 255.
        MenuItem save = menu.findItem(R.id.mnSave);
        String phone = txtPhone.getText().toString().trim();
        String name = txtName.getText().toString().trim();
        if (initialPhone.equals(phone) && initialName.equals(name)){
            save.setEnabled(false);
            save.getIcon().setAlpha(130);
        }else {
            save.setEnabled(true);
            save.getIcon().setAlpha(255);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mnSave){
            // True is returned so the selection is consumed whether or not validation lets the
            // request go out.
            validateInput();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
