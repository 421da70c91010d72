/*
 * Runs the leave list and approval screen against the test web API. A pending leave is opened and
 * approved, then the list shows it as approved once it is paused and resumed.
 */
package com.melvinia.www.rnpatel;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LeaveTest extends AppTest {

    @Test
    public void approvedLeaveComesBackApprovedInTheList() {
        // The Leave screen is opened from the signed-in main screen, then LeaveList is built
        // directly so this test owns its controller for the later pause and resume.
        open(signIn(), R.id.leave);
        ActivityController<LeaveList> controller = Robolectric.buildActivity(LeaveList.class).setup();
        final LeaveList leaves = controller.get();
        final ListView rows = (ListView) leaves.findViewById(R.id.listView);
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return rows.getAdapter() != null && rows.getChildCount() == 2;
            }
        });
        // The first of the two rows must start out pending for the approval to show a change.
        assertEquals("(PENDING)", ((TextView) rows.getChildAt(0).findViewById(R.id.status)).getText().toString());

        rows.getChildAt(0).performClick();
        final LeaveApproval approval = (LeaveApproval) startNext(leaves);
        // The details text must name the applicant, which shows that the tapped row's data reached
        // the approval screen.
        assertTrue(((TextView) approval.findViewById(R.id.details)).getText().toString().contains("RAVI SHAH"));
        approval.findViewById(R.id.approve).performClick();
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return approval.isFinishing();
            }
        });

        // The list only shows the new status after this pause and resume triggers a fresh fetch;
        // the wait then polls the first row.
        controller.pause().resume();
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return "(APPROVED)".equals(((TextView) rows.getChildAt(0).findViewById(R.id.status)).getText().toString());
            }
        });
    }
}
