/*
 * Runs the Test Marks tab against the test web API. The tests check the marks rows and SMS texts
 * sent on submit, the refusal of an empty total or date, that an unticked student is left out, and
 * that leaving before the filter answer does not crash. The helper loadClass lists the same
 * three-student class for each test and keeps its tab in a field.
 */
package com.melvinia.www.rnpatel;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melvinia.www.rnpatel.test.Std7;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TestMarksTest extends AppTest {
    /**
     * loadClass sets this field, so every test must call loadClass before reading the total, date
     * or submit views.
     */
    View tab;

    /** Signs in, opens Test Marks and lists the STD 7 class. */
    private ListView loadClass() {
        TestMarks testMarks = open(signIn(), R.id.testMarks);
        tab = tab(testMarks, Std7.class).getView();
        choose(tab, "OTHER", "NONE", "ENGLISH", "MATHS");
        return filter(tab);
    }

    @Test
    public void marksReachTheServerWithTotalDateAndSms() throws Exception {
        ListView list = loadClass();
        ((EditText) list.getChildAt(0).findViewById(R.id.marks)).setText("18");
        ((EditText) list.getChildAt(1).findViewById(R.id.marks)).setText("A");
        // Tapping the third row's check drops that student, so only the first two rows are sent
        // and two marks rows are expected.
        list.getChildAt(2).findViewById(R.id.simpleCheckedTextView).performClick();
        ((EditText) tab.findViewById(R.id.TotalMarks)).setText("25");
        tab.findViewById(R.id.Date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month argument is zero-based: 11 selects the twelfth month, which the Date
        // field then shows as 12.
        picker.updateDate(2026, 11, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final EditText date = (EditText) tab.findViewById(R.id.Date);
        // The Date field is filled only after the dialog's positive button is handled, so the test
        // waits for the text before it submits.
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return date.getText().toString().equals("2026/12/05");
            }
        });
        tab.findViewById(R.id.btnSubmit).performClick();
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                // Two rows are expected: the third student was unticked above.
                return api.marks().size() == 2;
            }
        });

        List<JSONObject> marks = api.marks();
        assertEquals(1, marks.get(0).getInt("SID"));
        assertEquals("18", marks.get(0).getString("Marks"));
        // Marks are stored as entered, so the letter A arrives unchanged while the total is kept
        // as the string 25.
        assertEquals("A", marks.get(1).getString("Marks"));
        assertEquals("25", marks.get(0).getString("TotalMarks"));
        assertEquals("2026/12/05", marks.get(0).getString("TestDate"));
        assertEquals("MATHS", marks.get(0).getString("Subject"));
        assertEquals(2, api.sms().size());
        assertEquals("9100000001", api.sms().get(0).getString("number"));
        // The message format is Marks: entered mark/total, with lines joined by %0a. The date in
        // it is the picked one, written as dd-MMM-yyyy.
        assertEquals("SAMPLE TUITION CLASSES%0aName: Aarav%0aSubject: MATHS%0aDate: 05-Dec-2026%0aMarks: 18/25",
                api.sms().get(0).getString("message"));
        // The second student's mark A is sent in the SMS as Absent, so the line reads Absent/25.
        assertEquals("SAMPLE TUITION CLASSES%0aName: Diya%0aSubject: MATHS%0aDate: 05-Dec-2026%0aMarks: Absent/25",
                api.sms().get(1).getString("message"));
    }

    @Test
    public void emptyTotalOrDateIsRefused() {
        loadClass();
        tab.findViewById(R.id.btnSubmit).performClick();
        // Submit checks the total first: with both fields empty only Total Marks gets an error.
        // Once a total is set, the next submit reports the date.
        assertEquals("Please Enter Total Marks.", ((EditText) tab.findViewById(R.id.TotalMarks)).getError());
        ((EditText) tab.findViewById(R.id.TotalMarks)).setText("25");
        tab.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Test Date.", ((EditText) tab.findViewById(R.id.Date)).getError());
        settle();
        // Neither refused submit may send anything, so no marks are recorded.
        assertTrue(api.marks().isEmpty());
    }

    @Test
    public void untickedFirstStudentIsLeftOutOfMarksAndSms() throws Exception {
        ListView list = loadClass();
        // The first row starts ticked, so this tap leaves the first student out.
        list.getChildAt(0).findViewById(R.id.simpleCheckedTextView).performClick();
        ((EditText) list.getChildAt(1).findViewById(R.id.marks)).setText("20");
        ((EditText) list.getChildAt(2).findViewById(R.id.marks)).setText("15");
        ((EditText) tab.findViewById(R.id.TotalMarks)).setText("25");
        ((EditText) tab.findViewById(R.id.Date)).setText("2026/12/05");
        tab.findViewById(R.id.btnSubmit).performClick();
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                // The SMS count is awaited, and the two marks rows are checked after it.
                return api.sms().size() == 2;
            }
        });

        assertEquals(2, api.marks().size());
        // The first stored row is SID 2, which shows that SID 1 was skipped. Both SMS numbers
        // belong to the second and third students.
        assertEquals(2, api.marks().get(0).getInt("SID"));
        assertEquals("9100000002", api.sms().get(0).getString("number"));
        assertEquals("9100000003", api.sms().get(1).getString("number"));
    }

    @Test
    public void filterAndLeavingBeforeTheFilterAnswerDoNotCrash() {
        signIn();
        ActivityController<TestMarks> controller = Robolectric.buildActivity(TestMarks.class).setup();
        tab(controller.get(), Std7.class);
        // The Std10 fragment of the test package is named in full because the imported Std7 is the
        // only one in scope.
        tapAndLeaveBeforeTheFilterAnswer(controller, com.melvinia.www.rnpatel.test.Std10.class, R.id.btnFilter);
    }
}
