/*
 * Runs the Scheduled notice tab against the test web API. One test checks the fields of a recorded
 * notice and the students it reaches. One checks that submit reports each unpicked spinner and
 * records nothing. One checks that a submit followed by leaving before the filter answer does not
 * crash.
 */
package com.melvinia.www.rnpatel;

import android.view.View;
import android.widget.EditText;

import com.melvinia.www.rnpatel.scheduled.Std7;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScheduledTest extends AppTest {

    @Test
    public void noticeIsRecordedForItsClass() throws Exception {
        Scheduled scheduled = open(signIn(), R.id.scheduled);
        View tab = tab(scheduled, Std7.class).getView();
        choose(tab, "OTHER", "NONE", "ENGLISH", "MATHS");
        // Filter is pressed before typing the message; the submit that follows is expected to
        // record exactly one notice.
        tab.findViewById(R.id.btnFilter).performClick();
        ((EditText) tab.findViewById(R.id.msg)).setText("Maths-test-on-Monday");
        tab.findViewById(R.id.btnSubmit).performClick();
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return api.notices().size() == 1;
            }
        });

        JSONObject notice = api.notices().get(0);
        // Every field is read as a string because the notice holds the form values as posted, FID
        // included.
        assertEquals("7", notice.getString("Standard"));
        assertEquals("1", notice.getString("FID"));
        assertEquals("MATHS", notice.getString("Subject"));
        assertEquals("Maths-test-on-Monday", notice.getString("Message"));
        // Students is not sent by the app. The API adds it as the ids of the students in the
        // posted class, here three students with ids 1 to 3.
        assertEquals("[1,2,3]", notice.getJSONArray("Students").toString());
    }

    @Test
    public void submitRefusesPlaceholderSpinners() {
        Scheduled scheduled = open(signIn(), R.id.scheduled);
        View tab = tab(scheduled, Std7.class).getView();
        tab.findViewById(R.id.btnFilter).performClick();
        // With nothing chosen, submit reports the stream spinner first. After a stream is chosen
        // it reports the subject next.
        tab.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Select Stream.", selectedText(tab, R.id.stream));
        choose(tab, "OTHER", "NONE", "ENGLISH");
        tab.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Select Subject.", selectedText(tab, R.id.subject));
        settle();
        // Neither refused submit may reach the server, so the notice list stays empty even after
        // pending work settles.
        assertTrue(api.notices().isEmpty());
    }

    @Test
    public void submitAndLeavingBeforeTheFilterAnswerDoNotCrash() {
        signIn();
        ActivityController<Scheduled> controller = Robolectric.buildActivity(Scheduled.class).setup();
        tab(controller.get(), Std7.class);
        // Both the filter and submit ids are passed, so the helper taps each of them before
        // leaving. The check below confirms that no notice was recorded.
        tapAndLeaveBeforeTheFilterAnswer(controller, com.melvinia.www.rnpatel.scheduled.Std10.class, R.id.btnFilter, R.id.btnSubmit);
        assertTrue(api.notices().isEmpty());
    }
}
