/*
 * Robolectric tests for how ApiTask turns a JSON response into a TaskResult and when its
 * post-execute step shows a toast. task() builds an anonymous subclass whose background work
 * returns null, so only parseResponse and onPostExecute are exercised, and assertResult compares
 * the code, extra and message fields in one call. The public flags showNotice and showToast are
 * flipped partway through each test, so every assertion depends on the flags set by the lines
 * above it.
 */
package org.dorronix.cloudmusic.task;

import org.dorronix.cloudmusic.AppTest;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ApiTaskTest extends AppTest {

    static ApiTask task() {
        return new ApiTask(RuntimeEnvironment.getApplication()) {
            @Override
            protected Object doInBackground() {
                return null;
            }
        };
    }

    static void assertResult(int code, int extra, String message, TaskResult result) {
        assertEquals(code, result.code);
        assertEquals(extra, result.extra);
        assertEquals(message, result.message);
    }

    @Test
    public void parseResponseReadsStatusAndNotice() throws Exception {
        ApiTask task = task();
        // A status of 0 is success, and parseResponse then answers null instead of an error
        // result.
        assertNull(task.parseResponse(new JSONObject("{\"status\":0,\"result\":\"x\"}")));
        assertResult(TaskResult.ERROR_NORMAL, 0, null, task.parseResponse(null));
        // A response with no status gives extra 0, while the non-numeric status on the next line
        // gives extra -1, so the two failures can be told apart.
        assertResult(TaskResult.ERROR_NORMAL, 0, null, task.parseResponse(new JSONObject("{\"result\":1}")));
        assertResult(TaskResult.ERROR_NORMAL, -1, null, task.parseResponse(new JSONObject("{\"status\":\"bad\"}")));
        JSONObject busy = new JSONObject("{\"status\":7,\"notice\":\"Busy\"}");
        assertResult(TaskResult.ERROR_NORMAL, 7, null, task.parseResponse(busy));

        // With showNotice a non-empty notice becomes the message.
        task.showNotice = true;
        assertResult(TaskResult.ERROR_CUSTOM, 7, "Busy", task.parseResponse(busy));
        assertResult(TaskResult.ERROR_NORMAL, 7, null, task.parseResponse(new JSONObject("{\"status\":7,\"notice\":\"\"}")));
    }

    @Test
    public void onlyNetworkErrorsAndShownNoticesToast() {
        ApiTask task = task();
        // With showNotice still false, neither a normal error nor a custom error with a message
        // shows anything.
        task.onPostExecute(TaskResult.create(TaskResult.ERROR_NORMAL, 7));
        task.onPostExecute(TaskResult.create(TaskResult.ERROR_CUSTOM, 7, "Busy"));
        assertEquals(0, ShadowToast.shownToastCount());
        task.onPostExecute(TaskResult.create(TaskResult.ERROR_NETWORK));
        assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
        task.showNotice = true;
        task.onPostExecute(TaskResult.create(TaskResult.ERROR_CUSTOM, 7, "Busy"));
        assertEquals("Busy", ShadowToast.getTextOfLatestToast());
        // With showToast off, the network error shows nothing, so the count stays at the two
        // toasts from the network error and the shown notice.
        task.showToast = false;
        task.onPostExecute(TaskResult.create(TaskResult.ERROR_NETWORK));
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
