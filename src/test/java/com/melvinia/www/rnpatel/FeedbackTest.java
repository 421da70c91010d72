/*
 * Runs the feedback list and form against the test web API. The first test checks that a sent
 * entry shows up as a second row once the list is paused and resumed. The second checks that the
 * form reports each missing field in turn and stays open. The third checks that an account with no
 * entries sees the API's own message as a toast.
 */
package com.melvinia.www.rnpatel;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FeedbackTest extends AppTest {

    @Test
    public void sentFeedbackAppearsInTheList() {
        signIn();
        ActivityController<FeedbackSuggestionList> controller = Robolectric.buildActivity(FeedbackSuggestionList.class).setup();
        final FeedbackSuggestionList list = controller.get();
        final ListView rows = (ListView) list.findViewById(R.id.listView);
        // The list fills in after a network answer, so the wait needs both an adapter and exactly
        // one laid-out row before row 0 can be read.
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return rows.getAdapter() != null && rows.getChildCount() == 1;
            }
        });
        assertEquals("STUDIES", ((TextView) rows.getChildAt(0).findViewById(R.id.topic)).getText().toString());

        list.findViewById(R.id.fab).performClick();
        // The fab starts the form activity, and startNext builds that started activity so it can
        // be driven.
        final FeedbackSuggestion form = (FeedbackSuggestion) startNext(list);
        // The spinners are loaded asynchronously. A visible submit button alone is not enough: the
        // subject spinner also needs its adapter before setSelection can pick an item.
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return form.findViewById(R.id.submit).getVisibility() == View.VISIBLE
                        && ((Spinner) form.findViewById(R.id.subject)).getAdapter() != null;
            }
        });
        ((Spinner) form.findViewById(R.id.type)).setSelection(2);
        ((Spinner) form.findViewById(R.id.subject)).setSelection(3);
        ((Spinner) form.findViewById(R.id.studentName)).setSelection(2);
        ((EditText) form.findViewById(R.id.message)).setText("More-lab-time-please");
        form.findViewById(R.id.submit).performClick();
        // A successful send closes the form. Waiting for isFinishing makes sure the server stored
        // the entry before the list is reloaded.
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return form.isFinishing();
            }
        });

        // Pausing and resuming the list makes it fetch again. The next wait expects a second row,
        // so the reload has to happen here.
        controller.pause().resume();
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                // The adapter count confirms the data, and the child count confirms that both rows
                // were laid out before getChildAt(1) is read.
                return rows.getAdapter().getCount() == 2 && rows.getChildCount() == 2;
            }
        });
        View row = rows.getChildAt(1);
        // The new entry comes second, after the existing row. Its type, topic, message and faculty
        // name come from the selections made above and the signed-in account.
        assertEquals("SUGGESTION", ((TextView) row.findViewById(R.id.type)).getText().toString());
        assertEquals("FACILITIES", ((TextView) row.findViewById(R.id.topic)).getText().toString());
        assertEquals("More-lab-time-please", ((TextView) row.findViewById(R.id.message)).getText().toString());
        assertEquals("asha mehta", ((TextView) row.findViewById(R.id.faculty)).getText().toString());
    }

    @Test
    public void formRefusesEachUnpickedSpinnerAndAnEmptyMessage() {
        signIn();
        final FeedbackSuggestion form = Robolectric.buildActivity(FeedbackSuggestion.class).setup().get();
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return form.findViewById(R.id.submit).getVisibility() == View.VISIBLE
                        && ((Spinner) form.findViewById(R.id.subject)).getAdapter() != null;
            }
        });
        View submit = form.findViewById(R.id.submit);
        // With no spinner picked, the first click reports Type. Each later click reports the next
        // missing field, in the order type, subject, student, then the message text.
        submit.performClick();
        assertEquals("Select Type.", selectedText(form.getWindow().getDecorView(), R.id.type));
        ((Spinner) form.findViewById(R.id.type)).setSelection(1);
        submit.performClick();
        assertEquals("Select Subject.", selectedText(form.getWindow().getDecorView(), R.id.subject));
        ((Spinner) form.findViewById(R.id.subject)).setSelection(1);
        submit.performClick();
        assertEquals("Select Student.", selectedText(form.getWindow().getDecorView(), R.id.studentName));
        ((Spinner) form.findViewById(R.id.studentName)).setSelection(1);
        submit.performClick();
        // The message is checked through the EditText's error, not through a spinner's selected
        // text.
        assertEquals("Please enter something.", ((EditText) form.findViewById(R.id.message)).getError());
        settle();
        // After settling, the form must still be open; closing it would mean the last invalid
        // submit was sent.
        assertFalse(form.isFinishing());
    }

    @Test
    public void listShowsTheApisAnswerWhenThereIsNothing() {
        // Signs in with a second account that has no feedback, so the list gets the API's no-data
        // answer.
        signIn("9000000002", "ravi123");
        Robolectric.buildActivity(FeedbackSuggestionList.class).setup();
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                // The toast text must equal the API's message word for word.
                return "No feedback or suggestion found.".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
