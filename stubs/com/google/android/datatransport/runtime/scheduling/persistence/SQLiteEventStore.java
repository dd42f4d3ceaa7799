/*
 * Stand-in for transport-runtime's SQLiteEventStore: the served one keeps Function package-private and has no r.
 * Only the members that MapCursorFunction calls.
 */
package com.google.android.datatransport.runtime.scheduling.persistence;

import android.database.Cursor;

import java.util.Map;

public class SQLiteEventStore {

    public interface Function<T, U> {
        U apply(T t);
    }

    /** Puts each row of the cursor into the map: its first column as the key, its second as the value. */
    public static void r(Map map, Cursor cursor) {
        while (cursor.moveToNext()) {
            map.put(cursor.getString(0), cursor.getString(1));
        }
    }
}
