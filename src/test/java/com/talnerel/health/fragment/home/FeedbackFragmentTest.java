/*
 * Tests the feedback form reached from the main screen's navigation drawer. A filled form is
 * posted to the test server and then cleared. The confirmation toast still appears when the user
 * switches to home right after submitting. Forms with a blank field, a bad email, a short mobile
 * number, or sent while sync is not done are each refused with their own toast and add nothing to
 * the server's list.
 */
package com.talnerel.health.fragment.home;

import android.support.design.widget.NavigationView;
import android.widget.EditText;

import com.talnerel.health.AppTestBase;
import com.talnerel.health.R;
import com.talnerel.health.activity.main.MainActivity;
import com.talnerel.health.utils.SharedPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackFragmentTest extends AppTestBase {

    @Test
    public void filledFormIsPostedAndCleared() throws Exception {
        MainActivity main = openFeedback();
        fill(main, "Asha", "asha@example.org", "9876543210", "Please add SRS data");
        main.findViewById(R.id.btnSubmit).performClick();
        // The test waits for the confirmation toast, not a single looper idle, before reading what
        // the server received.
        waitUntil(() -> app.getString(R.string.feedback_submitted).equals(ShadowToast.getTextOfLatestToast()));

        List<Map<String, Object>> feedbacks = SERVER.feedbacks();
        // The newest posted feedback is the last element of the server's list.
        Map<String, Object> posted = feedbacks.get(feedbacks.size() - 1);
        assertEquals("Asha", posted.get("name"));
        assertEquals("asha@example.org", posted.get("email"));
        assertEquals("9876543210", posted.get("mobile"));
        assertEquals("Please add SRS data", posted.get("feedback"));
        for (int id : new int[]{R.id.edtName, R.id.edtEmail, R.id.edtContact, R.id.edtFeedback}) {
            assertEquals("", ((EditText) main.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void feedbackSentAsTheUserLeavesTheScreenIsStillConfirmed() throws Exception {
        MainActivity main = openFeedback();
        fill(main, "Asha", "asha@example.org", "9876543210", "Please add SRS data");
        main.findViewById(R.id.btnSubmit).performClick();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_home, 0);
        // Running the pending transactions completes the switch to home before the test waits for
        // the confirmation toast.
        main.getSupportFragmentManager().executePendingTransactions();

        waitUntil(() -> app.getString(R.string.feedback_submitted).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void incompleteOrWrongFormsAreRefusedAndNotPosted() throws Exception {
        MainActivity main = openFeedback();
        // The count is taken first so the final check shows that none of the refused forms reached
        // the server.
        int posted = SERVER.feedbacks().size();
        assertRefused(main, "Asha", "asha@example.org", "", "Please add SRS data", R.string.please_fill_form);
        assertRefused(main, "Asha", "asha.example.org", "9876543210", "Please add SRS data", R.string.please_enter_email);
        // A nine-digit mobile number is refused with error_mobile, while the ten-digit one in the
        // earlier cases passes that check.
        assertRefused(main, "Asha", "asha@example.org", "987654321", "Please add SRS data", R.string.error_mobile);
        // With syncDone false, an otherwise valid form is refused with the sync-in-progress toast.
        SharedPreference.saveBoolValue(app, "syncDone", false);
        assertRefused(main, "Asha", "asha@example.org", "9876543210", "Please add SRS data", R.string.indictor_sync_progress);
        assertEquals(posted, SERVER.feedbacks().size());
    }

    /**
     * Opens the drawer's feedback entry on a freshly started main screen and idles the looper so
     * the form is shown before its fields are filled.
     */
    private MainActivity openFeedback() throws Exception {
        MainActivity main = startApp();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /**
     * All four fields are set every time, so each refused case starts from its own values and not
     * from the previous case.
     */
    private static void fill(MainActivity main, String name, String email, String mobile, String feedback) {
        ((EditText) main.findViewById(R.id.edtName)).setText(name);
        ((EditText) main.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) main.findViewById(R.id.edtContact)).setText(mobile);
        ((EditText) main.findViewById(R.id.edtFeedback)).setText(feedback);
    }

    /**
     * Fills and submits the form, idles the main looper so the click's handling has run, then
     * checks that the latest toast is the given message.
     */
    private void assertRefused(MainActivity main, String name, String email, String mobile, String feedback, int message) throws Exception {
        fill(main, name, email, mobile, feedback);
        main.findViewById(R.id.btnSubmit).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
    }
}
