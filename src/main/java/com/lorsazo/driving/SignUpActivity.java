/*
 * Walks a new user through four steps, name, phone, password and confirm, each a fragment swapped
 * into one container, with position recording the current step. The next button reads the current
 * fragment's value and advances; step 2 moves on only after the server accepts the phone, and at
 * step 4 next is relabeled and rebound to register. The previous button and system back go one
 * step back, restoring the step listener when leaving step 4. A successful registration opens
 * Login with phone and password as extras and closes this screen.
 */
package com.lorsazo.driving;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorsazo.driving.CustomViews.Fragments.Signup.ConfirmSignUp;
import com.lorsazo.driving.CustomViews.Fragments.Signup.NameSignUp;
import com.lorsazo.driving.CustomViews.Fragments.Signup.PasswordSignUp;
import com.lorsazo.driving.CustomViews.Fragments.Signup.PhoneSignUp;
import com.lorsazo.driving.CustomViews.LoadingButton;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.UserApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitResponseHandler;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SignUpActivity extends AppCompatActivity {
    /**
     * Each fragment is created once in init and reused for every swap, so returning to a step
     * shows and reads the same instance.
     */
    Fragment frName, frPhone, frPassword, frConfirm;
    FragmentManager manager;
    private final String TAG = SignUpActivity.class.getSimpleName();
    private final Retrofit retrofit;
    private final UserApiCalls userApiCalls;

    LoadingButton btnNext;
    Button btnPrev;

    String password, phone, name;

    /**
     * Current step: 1 name, 2 phone, 3 password, 4 confirm. Both button listeners switch on it,
     * and onBackPressed checks it.
     */
    private int position = 1;

    public SignUpActivity() {
        retrofit = RetrofitInstance.getNetworkInstance();
        userApiCalls = retrofit.create(UserApiCalls.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        init();
    }

    private void init(){
        frName = new NameSignUp();
        frPassword = new PasswordSignUp();
        frPhone = new PhoneSignUp();
        frConfirm = new ConfirmSignUp();

        btnNext = findViewById(R.id.btnNextSignUp);
        btnPrev = findViewById(R.id.btnPrevSignUp);
        // Prev is hidden on step 1, shown once step 2 is reached, and hidden again on returning to
        // step 1.
        btnPrev.setVisibility(View.GONE);

        // The step listener is kept in a local so the prev handler can rebind it after step 4
        // replaced it with register.
        View.OnClickListener btnNextListener = view -> {
            Log.i(TAG, "init: pos "+position);
            switch (position){
                case 1:
                    name = ((NameSignUp)frName).getName();
                    if (isInputValid(name)){
                        ((NameSignUp)frName).setName(name);//set name on name fragment
                        ((PhoneSignUp) frPhone).setName(name);
                        swapFragment(frPhone);
                        position = 2;
                        btnPrev.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    phone = ((PhoneSignUp)frPhone).getPhone();
                    if (isInputValid(phone)){
                        // Step 2 does not advance here; validatePhone moves to step 3 only when
                        // the server accepts the number.
                        validatePhone();

                    }
                    break;
                case 3:
                    password = ((PasswordSignUp)frPassword).getPassword();
                    if (isInputValid(password)){
                        swapFragment(frConfirm);
                        ((ConfirmSignUp) frConfirm).setData(name, phone);
                        // From here next calls register instead of the step listener. The label is
                        // a literal, while going back restores R.string.next.
                        btnNext.setText("Yes");
                        btnNext.setOnClickListener(view1 -> register());
                        position = 4;
                    }

                    break;
            }
        };

        // The manager is set before the first swap, although swapFragment also fetches it when it
        // is null.
        manager = getSupportFragmentManager();
        swapFragment(frName);

        btnNext.setOnClickListener(btnNextListener);

        btnPrev.setOnClickListener(view -> {
            switch (position){
                case 1:
                    // Prev is hidden on step 1 and back on step 1 goes to the system, so this case
                    // is only logged.
                    Log.w(TAG, "prev pressed when position is 1");
                    break;
                case 2:
                    swapFragment(frName);
                    position = 1;
                    btnPrev.setVisibility(View.GONE);
                    break;
                case 3:
                    swapFragment(frPhone);
                    position = 2;
                    break;
                case 4:
                    btnNext.setText(getResources().getString(R.string.next));
                    btnNext.setOnClickListener(btnNextListener);
                    swapFragment(frPassword);
                    position = 3;
                    break;
            }
        });
    }

    private void validatePhone(){
        // The button shows loading until the check answers, and the phone is pushed into the phone
        // fragment before the request.
        btnNext.setLoading(true);
        Call<Void> call = userApiCalls.validatePhone(phone);
        ((PhoneSignUp)frPhone).setPhone(phone);
        call.enqueue(new RetrofitResponseHandler<Void>(this) {
            @Override
            public void onFailed(Throwable t) {
                btnNext.setLoading(false);
            }

            @Override
            public void onResponseSuccessful(Response<Void> response) {
                onCallSuccess(response.body());
            }

            @Override
            public void onCallSuccess(Void response) {

                btnNext.setLoading(false);
                swapFragment(frPassword);
                position = 3;
            }

            @Override
            public void onResponseUnsuccessful(Response<Void> response) {
                btnNext.setLoading(false);
                // A 409 Conflict is shown as already_taken on the phone fragment and the step
                // stays at 2; other error codes go to the handler's default handling.
                if (response.code() == 409){
                    ((PhoneSignUp)frPhone).setError(getResources().getString(R.string.already_taken));
                }else super.onResponseUnsuccessful(response);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // On steps 2 to 4 back acts as prev, so each press goes back one step; only step 1 leaves
        // the activity.
        if (position != 1){
            btnPrev.performClick();
        }else super.onBackPressed();
    }

    /**
     * replace discards whatever fragment is in flSignup and no back-stack entry is added, so
     * system back is handled only by onBackPressed.
     */
    private void swapFragment(Fragment fragment){
        if (manager == null) manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        transaction.replace(R.id.flSignup, fragment);
        transaction.commit();
    }

    private void register(){
        btnNext.setLoading(true);
        // name, phone and password are the values read as each step was passed.
        Call<Void> call = userApiCalls.signUp(name, phone, password);
        Intent intent = new Intent(this, Login.class);
        call.enqueue(new RetrofitResponseHandler<Void>(this) {
            @Override
            public void onFailed(Throwable t) {
                btnNext.setLoading(false);
            }

            @Override
            public void onResponseSuccessful(Response<Void> response) {
                onCallSuccess(response.body());
            }

            @Override
            public void onCallSuccess(Void response) {
                btnNext.setLoading(false);
                // Login receives the credentials under user_phone and user_password; finish
                // removes sign-up from the back stack.
                intent.putExtra("user_phone", phone);
                intent.putExtra("user_password", password);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Only null is rejected; an empty string passes and advances the step.
     */
    private boolean isInputValid(String input){
        return input != null;
    }
}
