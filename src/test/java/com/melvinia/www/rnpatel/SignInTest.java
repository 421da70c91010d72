package com.melvinia.www.rnpatel;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SignInTest extends AppTest {

    @Test
    public void signInStoresTheUserAndShowsTheButtons() {
        MainActivity main = signIn();
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttons).getVisibility());
        User user = SharedPrefManager.getInstance(main).getUser();
        assertEquals(1, user.getF_Id());
        assertEquals("9000000001", user.getPhone_No());
    }
}
