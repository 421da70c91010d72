/*
 * Checks sign-in on the main screen. A valid login shows the buttons and stores the user. Empty
 * fields are refused before any request. A wrong password shows the API's message and stores
 * nothing. A later launch opens straight on the buttons.
 */
package com.melvinia.www.rnpatel;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class SignInTest extends AppTest {

    @Test
    public void signInStoresTheUserAndShowsTheButtons() {
        MainActivity main = signIn();
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttons).getVisibility());
        User user = SharedPrefManager.getInstance(main).getUser();
        // The stored user must carry the faculty id and phone number of the account that signed
        // in.
        assertEquals(1, user.getF_Id());
        assertEquals("9000000001", user.getPhone_No());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        MainActivity main = enter("", "asha123");
        assertEquals("Please enter your phone number.", ((EditText) main.findViewById(R.id.phone)).getError());
        main = enter("9000000001", "");
        assertEquals("Please enter your password.", ((EditText) main.findViewById(R.id.password)).getError());
        // Empty fields are reported as EditText errors. With no toast after settling, no sign-in
        // answer came back for them.
        settle();
        assertNull(ShadowToast.getLatestToast());

        main = signIn("9000000001", "wrong");
        // The toast repeats the API's failure message, the buttons stay hidden and the stored
        // login state stays false.
        assertEquals("Invalid phone number or password", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.buttons).getVisibility());
        assertFalse(SharedPrefManager.getInstance(main).isLoggedIn());
    }

    @Test
    public void signedInUserGoesStraightToTheButtons() {
        signIn();
        // A fresh launch after signing in should open straight on the buttons.
        assertEquals(View.VISIBLE, launch().findViewById(R.id.buttons).getVisibility());
    }
}
