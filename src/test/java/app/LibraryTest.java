/*
 * Checks small library helpers under Robolectric, one test each. Each test feeds a concrete input
 * and asserts the exact output, log entry or error message, so a change in any helper's behaviour
 * shows up directly.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.database.MatrixCursor;

import app.data.persistence.rows.MapCursorFunction;
import app.encoding.json.JsonObjectEncoder;
import app.strings.StringHelper;

import com.google.android.play.core.internal.zzag;
import com.google.firebase.encoders.EncodingException;

import common.pair.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/** The library calls. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void runTaskHandsTheActionAndItsParamsToTheExecutor() {
        // The single argument is expected to fill the %s, so the first PlayCore log entry reads
        // requestInAppReview (com.unity3d.player).
        assertNotNull(StringHelper.runTask(new zzag("PlayCore"), "requestInAppReview (%s)", new Object[]{"com.unity3d.player"}));
        assertEquals("requestInAppReview (com.unity3d.player)", ShadowLog.getLogsForTag("PlayCore").get(0).msg);
    }

    @Test
    public void mapCursorFunctionFillsItsMapFromTheRows() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"key", "value"});
        cursor.addRow(new Object[]{"gem_60", "0.99"});
        cursor.addRow(new Object[]{"gem_300", "4.99"});
        Map<Object, Object> map = new HashMap<>();
        // With columns key and value, each row becomes one entry, so the two rows give gem_60 to
        // 0.99 and gem_300 to 4.99.
        new MapCursorFunction(map).apply(cursor);
        assertEquals(Map.of("gem_60", "0.99", "gem_300", "4.99"), map);
    }

    @Test
    public void jsonObjectEncoderNamesTheTypeWithoutAnEncoder() {
        // StringBuilder has no registered encoder, so encode is expected to throw with the class's
        // full name in its message.
        EncodingException error = assertThrows(EncodingException.class, () -> JsonObjectEncoder.INSTANCE.encode(new StringBuilder(), null));
        assertEquals("Couldn't find encoder for type java.lang.StringBuilder", error.getMessage());
    }

    @Test
    public void pairComparesByBothValuesNullsIncluded() {
        // A null in either slot must compare equal to a null in the same slot and hash alike.
        // Order matters, so (a, b) differs from (b, a).
        assertEquals(new Pair<>(null, "b"), new Pair<>(null, "b"));
        assertEquals(new Pair<>("a", null).hashCode(), new Pair<>("a", null).hashCode());
        assertNotEquals(new Pair<>("a", null), new Pair<>("a", "b"));
        assertNotEquals(new Pair<>("a", "b"), new Pair<>("b", "a"));
    }
}
