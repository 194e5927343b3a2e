/*
 * Tracks open activities in named groups so a flow can close its screens together. Each group add
 * also records the activity in allActivity, and every add first drops finishing or null entries
 * from all four lists. Finishing a group also removes its members from allActivity. AppExit
 * finishes the groups first and then whatever remains in allActivity.
 */
package com.elvatix.luck.paradisegolf.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 界面栈管理：几组需要一起关闭的界面，以及退出应用。
 */
public class ApplicationManager {

    /** 注销 / 修改密码时要一起关闭的界面（软件设置、修改密码） */
    public static List<Activity> logoutActivity = new ArrayList<Activity>();
    /** 下单支付流程中打开的界面，支付完成或登录后一起关闭 */
    public static List<Activity> ApplyActivity = new ArrayList<Activity>();
    /** 选图 / 预览等图片界面，发布成功后一起关闭 */
    public static List<Activity> imgActivity = new ArrayList<Activity>();
    /** 所有加入的界面，退出应用时关闭 */
    private static List<Activity> allActivity = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        add(allActivity, activity);
    }

    public static void addLogoutActivity(Activity activity) {
        add(logoutActivity, activity);
        add(allActivity, activity);
    }

    public static void finishLogoutActivity() {
        finishAll(logoutActivity);
    }

    public static void addApplyActivity(Activity activity) {
        add(ApplyActivity, activity);
        add(allActivity, activity);
    }

    public static void finishApplyActivity() {
        finishAll(ApplyActivity);
    }

    public static void addImgActivity(Activity activity) {
        add(imgActivity, activity);
        add(allActivity, activity);
    }

    public static void finshImgActivity() {
        finishAll(imgActivity);
    }

    /**
     * 退出应用：关闭所有记录的界面。
     */
    public static void AppExit() {
        finishAll(logoutActivity);
        finishAll(ApplyActivity);
        finishAll(imgActivity);
        finishAll(allActivity);
    }

    private static void add(List<Activity> list, Activity activity) {
        prune(logoutActivity);
        prune(ApplyActivity);
        prune(imgActivity);
        prune(allActivity);
        // Adding the same activity twice keeps one entry.
        if (activity != null && !list.contains(activity)) {
            list.add(activity);
        }
    }

    private static void prune(List<Activity> list) {
        Iterator<Activity> it = list.iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            // Finishing activities are dropped so the lists don't keep screens that are already
            // closing.
            if (a == null || a.isFinishing()) {
                it.remove();
            }
        }
    }

    private static void finishAll(List<Activity> list) {
        // Iterating a copy lets the loop remove from allActivity even when list is allActivity
        // itself, which would otherwise throw ConcurrentModificationException. Clearing first
        // leaves the group empty.
        List<Activity> copy = new ArrayList<Activity>(list);
        list.clear();
        for (Activity activity : copy) {
            // An activity that is already finishing, such as one held in two groups, isn't
            // finished again.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            allActivity.remove(activity);
        }
    }
}
