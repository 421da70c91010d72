package com.melvinia.www.rnpatel;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import schoolapi.SchoolApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the stubs/ web API, signing in through the launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Started fresh before each test and stopped after it.
     */
    SchoolApi api;

    @Before
    public void startApi() throws Exception {
        // the app keeps its SharedPrefManager for the process; each test is a fresh install
        Field instance = SharedPrefManager.class.getDeclaredField("mInstance");
        // mInstance is private, so reflection must open it.
        instance.setAccessible(true);
        // The field is static, so no object is passed. The next getInstance builds a new instance
        // from the context it is given.
        instance.set(null, null);
        api = SchoolApi.start();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Types phone and password into the launcher and taps Sign In. */
    MainActivity enter(String phone, String password) {
        MainActivity main = launch();
        ((EditText) main.findViewById(R.id.phone)).setText(phone);
        ((EditText) main.findViewById(R.id.password)).setText(password);
        main.findViewById(R.id.login).performClick();
        return main;
    }

    /** Signs in and waits for the buttons or the API's refusal. */
    MainActivity signIn(String phone, String password) {
        final MainActivity main = enter(phone, password);
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                // Either outcome ends the wait. The buttons show on success, and a toast appears
                // on a refusal or on "Server Error".
                return main.findViewById(R.id.buttons).getVisibility() == View.VISIBLE || ShadowToast.getLatestToast() != null;
            }
        });
        return main;
    }

    MainActivity signIn() {
        return signIn("9000000001", "asha123");
    }

    /** Taps a button and brings up the activity it started. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T open(Activity from, int button) {
        from.findViewById(button).performClick();
        return (T) startNext(from);
    }

    Activity startNext(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // If the tap started nothing, the intent is null and this line throws.
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Built with the same intent, so its extras, such as LID, reach the new screen.
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The tab of the given class, once its spinners are filled from Standard.php. */
    static <T extends Fragment> T tab(final FragmentActivity screen, final Class<T> type) {
        final Fragment[] found = new Fragment[1];
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                    // A filled subject spinner means the tab's own request has answered. If
                    // several fragments match, the last one is kept.
                    if (f != null && f.getClass() == type && f.getView() != null
                            && ((Spinner) f.getView().findViewById(R.id.subject)).getAdapter() != null) {
                        found[0] = f;
                    }
                }
                return found[0] != null;
            }
        });
        return type.cast(found[0]);
    }

    /** The view of the tab of the given class as it stands, its spinners filled or not. */
    static View shown(FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getClass() == type && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    /** On the third tab of the screen, taps the buttons before the tab's spinners are filled and
     *  leaves the screen; then lets the answers that were held come. */
    void tapAndLeaveBeforeTheFilterAnswer(ActivityController<? extends FragmentActivity> screen,
                                           Class<? extends Fragment> thirdTab, int... buttons) {
        // Everything inside runs before any reply, so the taps meet empty spinners and the screen
        // is destroyed with requests still pending.
        synchronized (api) { // the web API answers nothing while this is held
            ((TabLayout) screen.get().findViewById(R.id.tabs)).getTabAt(2).select();
            View tab = shown(screen.get(), thirdTab);
            for (int button : buttons) {
                tab.findViewById(button).performClick();
            }
            assertEquals("Select Stream.", ShadowToast.getTextOfLatestToast());
            screen.pause().stop().destroy();
        }
        // The held replies now reach a destroyed screen. settle gives them time to arrive.
        settle();
    }

    /** Picks stream, sub group, medium and subject by their text. */
    static void choose(View tab, String... values) {
        // Values match these spinners by position. Fewer values leave the remaining spinners
        // untouched.
        int[] spinners = {R.id.stream, R.id.subGroup, R.id.meadium, R.id.subject};
        for (int i = 0; i < values.length; i++) {
            Spinner spinner = (Spinner) tab.findViewById(spinners[i]);
            for (int j = 0; j < spinner.getCount(); j++) {
                // With no match the spinner stays where it was. With several matches the last one
                // wins.
                if (values[i].equals(spinner.getItemAtPosition(j))) {
                    spinner.setSelection(j);
                }
            }
        }
        // Lets the selection listeners run before the caller goes on.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }

    /** The text the spinner shows, where the app writes its "Select ..." refusal. */
    static String selectedText(View root, int spinner) {
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        return ((TextView) ((Spinner) root.findViewById(spinner)).getSelectedView()).getText().toString();
    }

    /** Taps Filter and waits for the list of the class. */
    static ListView filter(View tab) {
        final ListView list = (ListView) tab.findViewById(R.id.listView);
        tab.findViewById(R.id.btnFilter).performClick();
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                // Waits until every row is laid out, not merely until the adapter is set. An empty
                // result passes as soon as the adapter exists.
                return list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount();
            }
        });
        return list;
    }

    /** Lets the app run for a while, long enough for an answer from the web API. */
    static void settle() {
        // A fixed 500 ms. An answer slower than that is not waited for.
        final long end = System.currentTimeMillis() + 500;
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    /** Lets the app's network calls and the main looper run until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Results posted to the main thread run only when the looper is idled here.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle, so work queued while the condition was being checked also runs.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }
}
