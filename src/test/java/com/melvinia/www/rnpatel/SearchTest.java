package com.melvinia.www.rnpatel;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;

public class SearchTest extends AppTest {

    @Test
    public void searchBoxNarrowsTheShownTabsList() {
        Attendance attendance = open(signIn(), R.id.attendance);
        View tab = tab(attendance, Std7.class).getView();
        attendance.searchView.setQuery("k", false);
        assertEquals("Please Filter Data.", ShadowToast.getTextOfLatestToast());

        choose(tab, "OTHER", "NONE", "ENGLISH", "MATHS");
        final ListView list = filter(tab);
        attendance.searchView.setQuery("ka", false);
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return list.getAdapter().getCount() == 1;
            }
        });
        assertEquals(1, list.getChildCount());
    }
}
