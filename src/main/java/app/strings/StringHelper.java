/*
 * Static helpers. Most of them build strings by plain concatenation, where a null argument becomes
 * the text "null". buildBillingResult packs a response code and debug message into a
 * BillingResult, and runTask calls zzd on the executor and returns a new zzi.
 */
package app.strings;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingResult;
import com.google.android.play.core.internal.zzag;
import com.google.android.play.core.tasks.zzi;

import org.xmlpull.v1.XmlPullParser;

public class StringHelper {
    public static BillingResult buildBillingResult(int responseCode, String debugMessage) {
        BillingResult.Builder builder = BillingResult.newBuilder();
        builder.setResponseCode(responseCode);
        builder.setDebugMessage(debugMessage);
        return builder.build();
    }

    public static zzi runTask(zzag executor, String serviceAction, Object[] params) {
        // zzd runs first, and the returned zzi is built with no arguments, so it carries nothing
        // from the call.
        executor.zzd(serviceAction, params);
        return new zzi();
    }

    public static String concatWithInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatWithFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concat(String prefix, String suffix) {
        return prefix + suffix;
    }

    public static String concat3(String prefix, String method, String suffix) {
        return prefix + method + suffix;
    }

    /**
     * The position description is appended before prefix, so prefix ends up after it. The result
     * is the whole builder text, including anything sb already held.
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder sb, String prefix) {
        sb.append(parser.getPositionDescription());
        sb.append(prefix);
        return sb.toString();
    }

    /**
     * Returns the builder so callers can chain appends, as the billing code does for its log
     * lines.
     */
    public static StringBuilder newStringBuilder(String prefix) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        return sb;
    }
}
