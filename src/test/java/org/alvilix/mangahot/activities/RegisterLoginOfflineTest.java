/*
 * Checks RegisterLogin when no name can be resolved. The connection label warns, login and
 * register answer with NO_CONNECTION, back does not leave the screen, and the close button closes
 * the app through MainActivity. clickAndAwaitStatus is shared with ScreensTest to press a button
 * and read the status that appears later.
 */
package org.alvilix.mangahot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.alvilix.mangahot.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs in a JVM that resolves no name (surefire's "offline" run), whatever the machine's network.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterLoginOfflineTest {
    static final String NO_CONNECTION = "No internet connection. Không có kết nối internet";

    @Test
    public void warnsAndReportsNoConnectionKeepsBackAndClosesTheApp() throws Exception {
        RegisterLogin login = Robolectric.setupActivity(RegisterLogin.class);
        assertTrue(((TextView) login.findViewById(R.id.mycheckconnection1)).getText().toString().startsWith("No connection!"));
        assertEquals(NO_CONNECTION, clickAndAwaitStatus(login, R.id.mybuttonLogin));
        assertEquals(NO_CONNECTION, clickAndAwaitStatus(login, R.id.mybuttonRegister));

        // Back is held back: the screen is not finishing afterwards.
        login.onBackPressed();
        assertFalse(login.isFinishing());

        login.findViewById(R.id.btnclose).performClick();
        assertTrue(login.isFinishing());
        // Closing launches MainActivity with only FLAG_ACTIVITY_CLEAR_TOP set, which clears the
        // screens above it.
        Intent exit = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), exit.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, exit.getFlags());
        // Created from that intent, MainActivity must finish at once, as its onCreate does for the
        // "Exit me" extra.
        assertTrue(Robolectric.buildActivity(MainActivity.class, exit).create().get().isFinishing());
    }

    /** Clicks, checks that the click returned before the status came, then waits for the status. */
    static String clickAndAwaitStatus(RegisterLogin login, int button) throws Exception {
        final TextView status = login.findViewById(R.id.mytextServerStatus);
        // Cleared first, so any text that shows afterwards is this click's answer.
        status.setText("");
        login.findViewById(button).performClick();
        // The status is still empty right after the click. The answer comes later, so the button's
        // work does not run to its end on the main thread.
        assertEquals("", status.getText().toString());
        MainActivityTest.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return status.length() > 0;
            }
        });
        return status.getText().toString();
    }
}
