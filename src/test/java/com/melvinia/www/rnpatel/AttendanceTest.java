/*
 * Runs the Attendance screen against the test web API held in api and reads back what the API
 * recorded. The tests cover the rows and SMS text that a submit sends, an empty class listed on
 * both Attendance and Test Marks, the error text for each unpicked spinner, and taps or a search
 * followed by leaving before any answer arrives. Each test signs in first through the inherited
 * helpers.
 */
package com.melvinia.www.rnpatel;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AttendanceTest extends AppTest {

    @Test
    public void tappedStudentIsSentAbsentWithOneSms() throws Exception {
        Attendance attendance = open(signIn(), R.id.attendance);
        View tab = tab(attendance, Std7.class).getView();
        choose(tab, "OTHER", "NONE", "ENGLISH", "MATHS");
        ListView list = filter(tab);
        // The later checks rely on this class having exactly three students: three attendance rows
        // and one SMS.
        assertEquals(3, list.getCount());
        list.getChildAt(1).findViewById(R.id.simpleCheckedTextView).performClick();
        tab.findViewById(R.id.btnSubmit).performClick();
        // Submitting goes over the network, so api.attendance() stays short until all three rows
        // are stored; asserting before this wait could see fewer rows.
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return api.attendance().size() == 3;
            }
        });

        List<JSONObject> rows = api.attendance();
        for (JSONObject row : rows) {
            // The row's own JSON is the failure message, so a mismatch shows the whole row. The
            // expected value is true for every SID except 2.
            assertEquals(row.toString(), row.getInt("SID") != 2, row.getBoolean("Present"));
            assertEquals("MATHS", row.getString("Subject"));
            assertEquals(1, row.getInt("FID"));
        }
        assertEquals(1, api.sms().size());
        assertEquals("9100000002", api.sms().get(0).getString("number"));
        // Lines in the message are joined by %0a, the URL-encoded newline. The date is today's in
        // dd-MMM-yyyy form, so the expected text changes each day the test runs.
        assertEquals("ACME ACADEMY%0aName: Diya%0aDate: " + new SimpleDateFormat("dd-MMM-yyyy").format(new Date())
                + "%0aAbsent", api.sms().get(0).getString("message"));
    }

    @Test
    public void classWithNoStudentsListsEmptyOnAttendanceAndTestMarks() {
        MainActivity main = signIn();
        Attendance attendance = open(main, R.id.attendance);
        View tab = tab(attendance, Std7.class).getView();
        choose(tab, "OTHER", "NONE", "GUJARATI", "MATHS");
        // The GUJARATI choice gives a class with no students, so the list is expected to be empty,
        // not missing.
        assertEquals(0, filter(tab).getCount());
        TestMarks testMarks = open(main, R.id.testMarks);
        // Test Marks has its own Std7 fragment in the test package, so it must be named in full to
        // avoid the imported Attendance one.
        tab = tab(testMarks, com.melvinia.www.rnpatel.test.Std7.class).getView();
        choose(tab, "OTHER", "NONE", "GUJARATI", "MATHS");
        assertEquals(0, filter(tab).getCount());
    }

    @Test
    public void filterRefusesPlaceholderSpinners() {
        Attendance attendance = open(signIn(), R.id.attendance);
        ((TabLayout) attendance.findViewById(R.id.tabs)).getTabAt(2).select();
        View tab = tab(attendance, Std10.class).getView();
        // Filter is pressed with every spinner still on its placeholder, so the stream spinner is
        // the first to report an error.
        tab.findViewById(R.id.btnFilter).performClick();
        assertEquals("Select Stream.", selectedText(tab, R.id.stream));
        choose(tab, "OTHER", "NONE", "CBSE");
        tab.findViewById(R.id.btnFilter).performClick();
        assertEquals("Select Subject.", selectedText(tab, R.id.subject));
        // Once pending work has settled, the list still has no adapter, which shows that no
        // student list was loaded after the refusals.
        settle();
        assertNull(((ListView) tab.findViewById(R.id.listView)).getAdapter());
    }

    @Test
    public void searchFilterAndLeavingBeforeTheAnswersDoNotCrash() {
        signIn();
        ActivityController<Attendance> controller = Robolectric.buildActivity(Attendance.class);
        synchronized (api) { // the web API answers nothing while this is held
            controller.setup().get().searchView.setQuery("k", false);
            assertEquals("Please Filter Data.", ShadowToast.getTextOfLatestToast());
        }
        // Switching to the Std7 tab first means the helper then has to move to Std10 before it
        // taps filter and leaves.
        tab(controller.get(), Std7.class);
        tapAndLeaveBeforeTheFilterAnswer(controller, Std10.class, R.id.btnFilter);
    }
}
