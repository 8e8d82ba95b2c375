/*
 * Checks that SearchHistory keeps keywords newest first, moves a repeated keyword to the front and
 * keeps at most ten. It also checks that its changes persist when the instance is rebuilt.
 */
package org.dorronix.cloudmusic.promotion;

import org.dorronix.cloudmusic.AppTest;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class SearchHistoryTest extends AppTest {

    /** What the next start of the app reads back. */
    private static SearchHistory afterRestart() throws Exception {
        // Clearing the static singleton through reflection forces getInstance to rebuild the
        // history from stored data.
        Field instance = SearchHistory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return SearchHistory.getInstance();
    }

    @Test
    public void newestFirstWithoutRepeatsAtMostTenAndKeptAcrossRestarts() throws Exception {
        SearchHistory history = SearchHistory.getInstance();
        for (int i = 1; i <= 11; i++) {
            history.addKeyword("k" + i);
        }
        // k1 fell off when k11 arrived. Re-adding k5 moves it to the front instead of duplicating
        // it.
        history.addKeyword("k5");
        assertEquals(Arrays.asList("k5", "k11", "k10", "k9", "k8", "k7", "k6", "k4", "k3", "k2"),
                history.getHistory());

        history.removeHistoryAt(1);
        // Index 10 is out of range for the nine entries left, so it changes nothing.
        history.removeHistoryAt(10);
        assertEquals(Arrays.asList("k5", "k10", "k9", "k8", "k7", "k6", "k4", "k3", "k2"),
                afterRestart().getHistory());

        afterRestart().clearHistory();
        assertEquals(Collections.emptyList(), afterRestart().getHistory());
    }
}
