/*
 * Runs the phone-number login screen, which supports either a password login or a WhatsApp
 * one-time-code login. If preferences already hold a session, it sends the push token to the
 * server and goes straight to MainActivity. Otherwise init wires the views, the Retrofit API and
 * two click handlers, and changeLoginToWhatsapp swaps which handler btnLogin runs. The password
 * path goes through login(). The code path goes doWhatsappLogin, then showOTPInput, then
 * verifyOtp. Both paths end in setSession, and setLoading locks the button while a request is in
 * flight.
 */
package com.lorsazo.driving;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.lorsazo.driving.Models.ResultModels.LoginResultModel;
import com.lorsazo.driving.Models.ResultModels.OtpResultModel;
import com.lorsazo.driving.Utils.CartUtils;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.LoginApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitResponseHandler;
import com.lorsazo.driving.Utils.Notification.FirebaseDataProcessor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Login extends AppCompatActivity {

    String TAG = Login.class.getSimpleName();
    Button btnLogin, btnLoginWhatsapp, btnLoginPassword;
    TextInputEditText txtPassword, txtPhone;
    TextInputLayout tilPassword, tilPhone;
    ProgressBar pbLogin;
    TextView tvSignup;

    Retrofit retrofit;
    private LoginApiCalls calls;
    /**
     * Both handlers are kept as fields so changeLoginToWhatsapp can reattach either one to
     * btnLogin; passwordLogin is the one attached first, in init.
     */
    private View.OnClickListener whatsappLogin, passwordLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        Bundle bundle = getIntent().getExtras();

        // This branch never calls init(), so every view and API field stays null; nothing else
        // here touches them because the activity finishes at once.
        if (PreferenceUtils.isLoggedIn(this)){
            Log.i(TAG, "onCreate: logeddin");
            // The token fetch and upload run asynchronously and are not awaited, so MainActivity
            // starts before the token reaches the server.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(instanceIdResult -> FirebaseDataProcessor.saveTokenToServer(Login.this,instanceIdResult.getToken(), PreferenceUtils.getLoggedInUser(this).getId()));
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }else {
            Log.i(TAG, "onCreate: notlogeddin");
            init();
            // This must come after init(), because the fields filled here and the click listener
            // are only assigned there. The extras must hold both user_phone and user_password.
            // performClick then runs passwordLogin, since that is the handler attached at this
            // point.
            if (bundle!=null){
                Log.i(TAG, "onCreate: bundle is available");
                String userPhone = bundle.getString("user_phone");
                String userPassword = bundle.getString("user_password");
                if (userPassword!=null && userPhone!=null){
                    Log.i(TAG, "onCreate: login bundle available logging in");
                    txtPhone.setText(userPhone);
                    txtPassword.setText(userPassword);
                    btnLogin.performClick();
                }
            }

        }
    }

    private void init() {
        btnLogin = findViewById(R.id.btnLogin);
        btnLoginWhatsapp = findViewById(R.id.btnLoginWhatsapp);
        btnLoginPassword = findViewById(R.id.btnLoginPassword);
        txtPassword = findViewById(R.id.txtPassword);
        txtPhone = findViewById(R.id.txtPhoneLogin);
        tilPassword = findViewById(R.id.tilPasswordLogin);
        tilPhone = findViewById(R.id.tilPhoneLogin);
        pbLogin = findViewById(R.id.pbLogin);
        tvSignup = findViewById(R.id.tvSignupLogin);

        retrofit = RetrofitInstance.getNetworkInstance();
        calls = retrofit.create(LoginApiCalls.class);
        tvSignup.setOnClickListener(view -> startActivity(new Intent(this, SignUpActivity.class)));





        btnLoginWhatsapp.setOnClickListener(view -> changeLoginToWhatsapp(true));
        btnLoginPassword.setOnClickListener(view -> changeLoginToWhatsapp(false));
        passwordLogin = view -> {
            // If the field reports no text at all, the handler returns without showing any error.
            if (txtPhone.getText()==null) return;
            if (txtPassword.getText()==null) return;
            // Both fields are checked before returning, so blank phone and blank password show
            // both errors in one pass. Only when both pass does a request go out.
            boolean noError = true;
            if (txtPassword.getText().toString().trim().isEmpty()){
                noError = false;
                tilPassword.setError(getResources().getString(R.string.field_may_not_empty));
            }else {
                tilPassword.setError(null);
            }

            if (txtPhone.getText().toString().trim().isEmpty()){
                noError = false;
                tilPhone.setError(getResources().getString(R.string.field_may_not_empty));
            }else {
                tilPhone.setError(null);
            }

            //do login

            if (noError){
                // Trimming is used only for the emptiness test, and the values sent are untrimmed.
                // "   " is rejected, but " 0812" is sent with its leading space.
                login(txtPhone.getText().toString(),txtPassword.getText().toString());
            }
        };

        whatsappLogin = view -> {
            if (txtPhone.getText()==null) return;
            // Unlike the password path, this test does not trim, so a phone made only of spaces
            // passes and is sent.
            if (txtPhone.getText().toString().isEmpty()){
                tilPhone.setError(getResources().getString(R.string.field_may_not_empty));
            }else {
                tilPhone.setError(null);
                doWhatsappLogin(txtPhone.getText().toString());
            }
        };

        btnLogin.setOnClickListener(passwordLogin);

    }


    /**
     * Turns the spinner on and asks the server to send a code to the phone. The token in the reply
     * is passed with the phone to the dialog, because verifyOtp needs both.
     */
    private void doWhatsappLogin(String phone){
        setLoading(true);
        calls.whatsappOtp(phone).enqueue(new RetrofitResponseHandler<OtpResultModel>(Login.this) {
            @Override
            public void onCallSuccess(OtpResultModel response) {
                setLoading(false);
                showOTPInput(response.getToken(), phone);
            }

            @Override
            public void onFailed(Throwable error) {
                setLoading(false);
            }
        });
    }

    private void showOTPInput(String token, String phone) {
        AlertDialog.Builder builder;
        LinearLayout.LayoutParams lp;
        lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The padding converts 4 dp to pixels, and adding 0.5 rounds to the nearest pixel. At
        // density 2.0 that is 4*2+0.5 = 8.5, which truncates to 8 px.
        final float scale = getResources().getDisplayMetrics().density;
        int padding = (int) (4 * scale + 0.5f);

        TextInputLayout textInputLayout = new TextInputLayout(this);
        TextInputEditText textInputEditText = new TextInputEditText(this);


        textInputLayout.setLayoutParams(lp);
        textInputLayout.setHint("OTP code");
        textInputLayout.setPadding(padding, padding, padding, padding);


        textInputEditText.setLayoutParams(lp);
        textInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

        textInputLayout.addView(textInputEditText);

        builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogTheme);
        // The dialog cannot be cancelled, so only its buttons close it. Cancel does nothing more
        // and leaves the user on the login form.
        builder.setTitle("Insert OTP code")
                .setView(textInputLayout)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.login), (dialogInterface, i) -> {
                    if (textInputEditText.getText() == null) return;
                    verifyOtp(token, phone, textInputEditText.getText().toString());
                })
                .setNegativeButton(getResources().getString(R.string.cancel), (dialogInterface, i) -> {
                });
        builder.show();
    }


    /**
     * A 500 status is treated as a wrong code: the dialog reopens with the same token and phone,
     * so the user can retry without requesting a new code. Any other status goes to the handler's
     * default onResponse.
     */
    private void verifyOtp(String token, String phone, String otpCode){
        calls.verifyOtp(token, phone, otpCode).enqueue(new RetrofitResponseHandler<LoginResultModel>(this) {
            @Override
            public void onResponse(Call<LoginResultModel> call, Response<LoginResultModel> response) {
                if (response.code()==500){
                    Toast.makeText(Login.this, "Otp is invalid, or server error", Toast.LENGTH_SHORT).show();
                    showOTPInput(token,phone);
                }else super.onResponse(call, response);
            }

            @Override
            public void onCallSuccess(LoginResultModel response) {
                setSession(response);
            }

            @Override
            public void onFailed(Throwable error) {

            }
        });
    }



    /**
     * Clears both field errors so a message from one mode does not linger in the other. The
     * password layout is GONE in WhatsApp mode. The button for the mode already chosen becomes
     * INVISIBLE, so it keeps its space.
     */
    private void changeLoginToWhatsapp(boolean isWa){
        tilPassword.setError(null);
        tilPhone.setError(null);
        if (isWa){
            btnLogin.setOnClickListener(whatsappLogin);
            tilPassword.setVisibility(View.GONE);
            btnLoginPassword.setVisibility(View.VISIBLE);
            btnLoginWhatsapp.setVisibility(View.INVISIBLE);
        }else {
            btnLogin.setOnClickListener(passwordLogin);
            tilPassword.setVisibility(View.VISIBLE);
            btnLoginWhatsapp.setVisibility(View.VISIBLE);
            btnLoginPassword.setVisibility(View.INVISIBLE);
        }
    }

    private void login(String username, String password) {


        setLoading(true);

        // The spinner is turned off on any HTTP response before the status is checked. A 404 is
        // shown as wrong credentials, and other statuses go to the handler's onResponseSuccessful.
        calls.login(username,password).enqueue(new RetrofitResponseHandler<LoginResultModel>(this) {

            @Override
            public void onResponse(Call<LoginResultModel> call, Response<LoginResultModel> response) {
                setLoading(false);
                if (response.code() == 404) {
                    Toast.makeText(Login.this, "Username or password is incorrect", Toast.LENGTH_SHORT).show();
                }else super.onResponseSuccessful(response);
            }

            @Override
            public void onCallSuccess(LoginResultModel response) {
                setSession(response);
            }

            @Override
            public void onFailed(Throwable throwable) {
                setLoading(false);
            }
        });

    }

    /**
     * Stores the API token and the user as JSON, clears any stored cart, and opens MainActivity.
     * finish() removes the login screen from the back stack.
     */
    private void setSession(LoginResultModel response){
        PreferenceUtils.setApiToken(this, response.getUserToken());
        PreferenceUtils.setUser(this, new Gson().toJson(response.getUser()));
        CartUtils.removeAllCart(Login.this);
        Log.d(TAG, "onResponse: iduser "+response.getUser().getId());
        startActivity(new Intent(Login.this, MainActivity.class));
        finish();
    }

    /**
     * Blanking the text and disabling clicks keeps repeated taps from sending another request
     * while the spinner shows.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            btnLogin.setText("");
            btnLogin.setClickable(false);
            pbLogin.setVisibility(View.VISIBLE);
        } else {
            btnLogin.setText(getResources().getString(R.string.login));
            btnLogin.setClickable(true);
            pbLogin.setVisibility(View.GONE);
        }
    }

}
