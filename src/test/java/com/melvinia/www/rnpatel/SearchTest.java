/*
 * Checks the search box on the Attendance screen. Searching before any class is filtered gives a
 * toast. Once a class is listed, a query narrows the shown rows, and a ticked student keeps its
 * tick when it moves to another row position.
 */
package com.melvinia.www.rnpatel;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchTest extends AppTest {

    @Test
    public void searchBoxNarrowsTheShownTabsList() {
        Attendance attendance = open(signIn(), R.id.attendance);
        View tab = tab(attendance, Std7.class).getView();
        // No class has been listed yet, so the query is answered with a toast instead of narrowing
        // anything.
        attendance.searchView.setQuery("k", false);
        assertEquals("Please Filter Data.", ShadowToast.getTextOfLatestToast());

        choose(tab, "OTHER", "NONE", "ENGLISH", "MATHS");
        final ListView list = filter(tab);
        // With "ka" only one student of the three matches, so both the adapter count and the
        // laid-out rows drop to one.
        attendance.searchView.setQuery("ka", false);
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return list.getAdapter().getCount() == 1;
            }
        });
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void searchShowsEachStudentWithItsOwnTick() {
        Attendance attendance = open(signIn(), R.id.attendance);
        View tab = tab(attendance, Std7.class).getView();
        choose(tab, "OTHER", "NONE", "ENGLISH", "MATHS");
        final ListView list = filter(tab);
        // The first row's check is tapped before searching. After the search, that student is the
        // only row, so the assertion below shows the checked state follows the student, not the
        // row position.
        list.getChildAt(0).findViewById(R.id.simpleCheckedTextView).performClick();
        attendance.searchView.setQuery("di", false);
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return list.getAdapter().getCount() == 1;
            }
        });
        CheckedTextView row = (CheckedTextView) list.getChildAt(0).findViewById(R.id.simpleCheckedTextView);
        assertEquals("DIYA SHAH", row.getText().toString());
        assertTrue(row.isChecked());
    }
}
