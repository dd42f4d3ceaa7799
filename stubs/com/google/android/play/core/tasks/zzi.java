/* Stand-in for a Play Core 1.10 internal task that the served 1.9.0 lacks: StringHelper.runTask only creates it. */
package com.google.android.play.core.tasks;

public class zzi {
}
