/*
 * An adapter that lets a SQLiteEventStore cursor callback carry a map bound in advance. apply
 * casts its argument to Cursor, passes it together with the stored map to SQLiteEventStore.r, and
 * always returns null.
 */
package app.data.persistence.rows;

import android.database.Cursor;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

import java.util.Map;

public final class MapCursorFunction implements SQLiteEventStore.Function {
    public final Map map;

    public MapCursorFunction(Map map) {
        this.map = map;
    }

    @Override // com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore.Function
    public final Object apply(Object obj) {
        SQLiteEventStore.r(this.map, (Cursor) obj);
        return null;
    }
}
