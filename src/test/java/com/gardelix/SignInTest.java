/*
 * Checks sign-in against the server's seeded users: the preferences stored on success, form
 * validation and a wrong password, and skipping the form when a user is already signed in. It also
 * checks the contact screen's links and what the booking screen does when the server no longer
 * knows the signed-in user.
 */
package com.gardelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.gardelix.Activity.BookTurfActivity;
import com.gardelix.Activity.ContactUsActivity;
import com.gardelix.Activity.DashboardActivity;
import com.gardelix.Activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SignInTest extends AppTest {
    private final BaseClass baseClass = new BaseClass();

    /**
     * The "" default means a key that was never stored reads as "".
     */
    private String stored(String key) {
        return baseClass.getSharedPreferance(RuntimeEnvironment.getApplication(), key, "");
    }

    @Test
    public void signInStoresTheUserAndOpensTheDashboard() {
        signIn();
        assertEquals("1", stored("UserId"));
        assertEquals("Arun Kumar", stored("Name"));
        assertEquals("arun@example.com", stored("Email"));
        assertEquals("9000000001", stored("Mobile"));
        // The stored image joins BaseClass.imageURL with the server's relative path "users/1.png".
        assertEquals(BaseClass.imageURL + "users/1.png", stored("Image"));
    }

    @Test
    public void refusalsStayOnTheFormAndASignedInUserGoesStraightOn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty fields are caught on the form, as field errors with no toast, before any request
        // is sent.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Enter mobile number", ((EditText) login.findViewById(R.id.ed_mobile)).getError().toString());
        type(login, R.id.ed_mobile, "9000000001");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Enter password", ((EditText) login.findViewById(R.id.ed_password)).getError().toString());
        assertNull(toast());

        // No seeded user matches this password, so the server answers with the message shown in
        // the toast. Nothing is stored and no screen starts.
        type(login, R.id.ed_password, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the refusal", () -> toast() != null);
        assertEquals("Invalid mobile number or password", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", stored("UserId"));

        // After a real sign-in, a new LoginActivity finishes at once and starts the dashboard.
        signIn();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(DashboardActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactUsShowsAddressPhonesAndEmails() {
        ContactUsActivity contact = click(signIn(), R.id.btn_contact, ContactUsActivity.class);
        TextView address = contact.findViewById(R.id.txt_address2);
        waitFor("the links", () -> address.length() > 0);
        // The text comes from social/getLinks. The phones and the emails are each joined with a
        // newline.
        assertEquals("Gardelix Sports, 12 Marine Drive, Kochi 682031", address.getText().toString());
        assertEquals("+91 484 2000001\n+91 9847000000", ((TextView) contact.findViewById(R.id.txt_phone1)).getText().toString());
        assertEquals("hello@gardelix.example\nbookings@gardelix.example", ((TextView) contact.findViewById(R.id.txt_email1)).getText().toString());
    }

    @Test
    public void aSessionTheServerEndedSendsTheUserBackToSignIn() {
        BookTurfActivity booking = openBooking(signIn(), "1");
        pick(booking, 1);
        choose(booking, 0, "₹ " + price(1, 1000, 1200));

        // After user 1 is dropped, the voucher request answers user false. The app then returns to
        // sign-in, stores UserId "0", clears Name and shows "Session expired " with its trailing
        // space.
        server.users.remove("1");
        type(booking, R.id.ed_voucher, "FLAT100");
        booking.findViewById(R.id.btn_apply_voucher).performClick();
        next(booking, LoginActivity.class);
        assertEquals("Session expired ", toast());
        assertEquals("0", stored("UserId"));
        assertEquals("", stored("Name"));

        // The stored UserId is now "0", which the server does not know. Tapping a slot on a
        // rebuilt booking screen therefore also ends on the login form, with its own message.
        BookTurfActivity again = Robolectric.buildActivity(BookTurfActivity.class, booking.getIntent()).setup().get();
        pick(again, 1);
        item(again.findViewById(R.id.rv_time), 0).performClick();
        LoginActivity login = next(again, LoginActivity.class);
        assertEquals("Sorry,Your login session expired", toast());
        assertTrue(login.findViewById(R.id.ed_mobile).isShown());
    }
}
