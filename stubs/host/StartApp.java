/*
 * Stand-in for the Android device this machine lacks: hosts the app under Robolectric with the
 * stubs/ web API started in-process, starts the launcher, signs in (the seed account unless
 * -Dphone and -Dpassword say otherwise) and prints what the screen then shows. With
 * -Dpress="<button text>" it then taps that button and prints the screen it opens.
 *   mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvinia.www.rnpatel.MainActivity;
import com.melvinia.www.rnpatel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import schoolapi.SchoolApi;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SchoolApi api = SchoolApi.start();
        try {
            Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((EditText) screen.findViewById(R.id.phone)).setText(System.getProperty("phone", "9000000001"));
            ((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("password", "asha123"));
            screen.findViewById(R.id.login).performClick();
            run(3000);
            print(screen);
            String press = System.getProperty("press");
            if (press != null) {
                View button = find(screen.getWindow().getDecorView(), press);
                if (button == null) {
                    throw new AssertionError("No button \"" + press + "\" on the screen");
                }
                button.performClick();
                Intent next = shadowOf(screen).getNextStartedActivity();
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                screen = Robolectric.buildActivity(type, next).setup().get();
                run(3000);
                print(screen);
            }
        } finally {
            api.stop();
        }
    }

    /** Lets the app's network calls and the main looper run for a while. */
    private static void run(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    private static void print(Activity screen) {
        System.out.println("==== " + screen.getTitle());
        print(screen.getWindow().getDecorView(), "");
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  (toast) " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null) {
            System.out.println(indent + "[" + ((Spinner) view).getSelectedItem() + " v]");
        } else if (view instanceof EditText) {
            EditText edit = (EditText) view;
            CharSequence text = edit.getTransformationMethod() instanceof PasswordTransformationMethod ? "****" : edit.getText();
            System.out.println(indent + "[" + (edit.length() > 0 ? text : "_" + edit.getHint() + "_") + "]");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + (view.isClickable() ? "(" + ((TextView) view).getText() + ")" : ((TextView) view).getText()));
        } else if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
