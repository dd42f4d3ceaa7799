/*
 * Holds one shared instance and one static stack of open Activity objects.
 */
package app.billing;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的支付界面
 */
public class ActivityStack {
    public static ActivityStack instance = new ActivityStack();
    public static Stack<Activity> activityStack = new Stack<>();
}
