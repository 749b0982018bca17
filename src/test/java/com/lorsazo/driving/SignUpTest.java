/*
 * Drives SignUpActivity's step-by-step form through its single next button, against the backend.
 * One test walks through the name, phone, password and confirm steps, then follows the Login it
 * starts until MainActivity opens with the new user stored. The other checks that each step's
 * validation errors keep the user on that step. next, typeField and error all act on the signUp
 * field, so each test must set it before calling them.
 */
package com.lorsazo.driving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.material.textfield.TextInputLayout;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends ServerTest {
    /**
     * Unlike PHONE, which belongs to the seeded user, this number is free, so the phone step
     * accepts it.
     */
    private static final String NEW_PHONE = "089876543210";
    private static final String NEW_PASSWORD = "newpass99";

    private SignUpActivity signUp;

    @Test
    public void signUpFromLoginRegistersAndLogsIn() {
        Login login = setup(Login.class, null);
        login.findViewById(R.id.tvSignupLogin).performClick();
        Intent started = next(login);
        assertEquals(SignUpActivity.class.getName(), started.getComponent().getClassName());
        signUp = setup(SignUpActivity.class, started);

        typeField(R.id.tilNameSignupFragment, "Budi Santoso");
        next();
        // Moving past the name step puts the typed name into the phone step's title.
        assertEquals(signUp.getString(R.string.thank_you_register_name, "Budi Santoso"),
                text(signUp, R.id.tvTitlePhoneSignupFragment));
        typeField(R.id.tilPhoneSignupFragment, NEW_PHONE);
        next();
        // The phone is checked with the server, so the password step appears only after the answer
        // is handled.
        waitFor(() -> signUp.findViewById(R.id.tilPasswordSignupFragment) != null);
        typeField(R.id.tilPasswordSignupFragment, NEW_PASSWORD);
        typeField(R.id.tilRePasswordSignupFragment, NEW_PASSWORD);
        next();
        String shown = text(signUp, R.id.tvDataConfirmSignup);
        // The assertion message shows the whole confirm text when either value is missing.
        assertTrue(shown, shown.contains("Budi Santoso") && shown.contains(NEW_PHONE));

        next();
        waitFor(signUp::isFinishing);
        // The finished sign-up starts Login, which logs in with the new account and then opens
        // MainActivity.
        Intent relogin = next(signUp);
        Login second = setup(Login.class, relogin);
        waitFor(second::isFinishing);
        assertEquals(MainActivity.class.getName(), next(second).getComponent().getClassName());
        assertEquals(NEW_PHONE, PreferenceUtils.getLoggedInUser(app).getPhone());
        assertEquals("Budi Santoso", PreferenceUtils.getLoggedInUser(app).getName());
    }

    @Test
    public void emptyFieldsTakenPhoneAndPasswordRulesKeepTheStep() {
        signUp = setup(SignUpActivity.class, null);
        String fill = signUp.getString(R.string.please_fill_this_field);

        // An empty name gets the fill message, not the length message.
        next();
        assertEquals(fill, error(R.id.tilNameSignupFragment));
        typeField(R.id.tilNameSignupFragment, "Bu");
        next();
        assertEquals(signUp.getString(R.string.name_too_short), error(R.id.tilNameSignupFragment));
        // A name of only spaces is treated as empty, which shows the input is trimmed.
        typeField(R.id.tilNameSignupFragment, "   ");
        next();
        assertEquals(fill, error(R.id.tilNameSignupFragment));
        // "Bu " trims to two letters and is still too short, so a trailing space adds nothing.
        typeField(R.id.tilNameSignupFragment, "Bu ");
        next();
        assertEquals(signUp.getString(R.string.name_too_short), error(R.id.tilNameSignupFragment));
        typeField(R.id.tilNameSignupFragment, "Budi");
        next();

        next();
        assertEquals(fill, error(R.id.tilPhoneSignupFragment));
        typeField(R.id.tilPhoneSignupFragment, PHONE);
        next();
        // The seeded PHONE is refused only after the server answers, hence waitFor.
        waitFor(() -> signUp.getString(R.string.already_taken).equals(error(R.id.tilPhoneSignupFragment)));
        typeField(R.id.tilPhoneSignupFragment, NEW_PHONE);
        next();
        waitFor(() -> signUp.findViewById(R.id.tilPasswordSignupFragment) != null);

        // Rule order: an empty password gets the must-contain message, four characters get
        // too-short, and letters only or digits only get must-contain.
        assertPasswordRefused("", "", R.id.tilPasswordSignupFragment, R.string.password_must_contain);
        assertPasswordRefused("ab12", "ab12", R.id.tilPasswordSignupFragment, R.string.password_too_short);
        assertPasswordRefused("abcdefgh", "abcdefgh", R.id.tilPasswordSignupFragment, R.string.password_must_contain);
        assertPasswordRefused("12345678", "12345678", R.id.tilPasswordSignupFragment, R.string.password_must_contain);
        // A mismatch puts its error on the repeat field, not on the password field.
        assertPasswordRefused(NEW_PASSWORD, "newpass98", R.id.tilRePasswordSignupFragment, R.string.password_not_match);

        // Only the repeat field is retyped; the password field still holds NEW_PASSWORD from the
        // last check.
        typeField(R.id.tilRePasswordSignupFragment, NEW_PASSWORD);
        next();
        assertTrue(signUp.findViewById(R.id.tvDataConfirmSignup) != null);
    }

    private void assertPasswordRefused(String password, String again, int field, int message) {
        typeField(R.id.tilPasswordSignupFragment, password);
        typeField(R.id.tilRePasswordSignupFragment, again);
        next();
        assertEquals(signUp.getString(message), error(field));
        // The confirm view stays absent, which proves the step did not advance.
        assertTrue(signUp.findViewById(R.id.tvDataConfirmSignup) == null);
    }

    private void next() {
        signUp.findViewById(R.id.btnNextSignUp).findViewById(R.id.btnLoadingButton).performClick();
        // Only idles the looper; steps that wait on the server use waitFor after this.
        idle();
    }

    private void typeField(int layout, String text) {
        ((TextInputLayout) signUp.findViewById(layout)).getEditText().setText(text);
    }

    private String error(int layout) {
        CharSequence error = ((TextInputLayout) signUp.findViewById(layout)).getError();
        // Returns null when the field shows no error, so a missing error fails against the
        // expected message.
        return error == null ? null : error.toString();
    }
}
