package com.gardelix;

import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.gardelix.Activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void launcherShowsTheSignInForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull((EditText) login.findViewById(R.id.ed_mobile));
        assertNotNull((EditText) login.findViewById(R.id.ed_password));
        assertNotNull(login.findViewById(R.id.btn_login));
    }
}
