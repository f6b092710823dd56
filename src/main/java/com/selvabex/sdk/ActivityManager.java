/*
 * Keeps a process-wide stack of weak references to activities, so SDK code can finish them all at
 * once without keeping them alive. getInstance builds the single instance lazily, using
 * double-checked locking. activityStack stays null until the first addActivity call. Until then,
 * every remove and finish method returns at once. New entries go on the top. Removal matches the
 * referenced activity by identity. finishAllActivity finishes and then clears the entries, while
 * finishAllActivityExcept finishes activities but keeps their entries.
 */
package com.selvabex.sdk;

import android.app.Activity;

import com.belnotra.sysdk.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

public final class ActivityManager {
    /**
     * Volatile, so that a thread passing the unlocked null check sees a fully built instance and
     * not a half-initialised one.
     */
    private static volatile ActivityManager instance;
    private static final Object lock = new Object();

    /**
     * Readers still handle a null result from get(); the stack is held by {@link #stack}, so it is
     * not collected while this manager lives.
     */
    public WeakReference<Stack<WeakReference<Activity>>> activityStack;

    /**
     * add appends at the end, so index size() - 1 is the top, the most recently added activity.
     */
    private final Stack<WeakReference<Activity>> stack = new Stack<>();

    private ActivityManager() {

    }

    public static ActivityManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ActivityManager();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Created on the first add, even when the activity is null, and never reset afterwards.
        if (activityStack == null) {
            activityStack = new WeakReference<>(stack);
        }
        if (activity != null) {
            // The stack is held by the stack field, so get() does not return null here.
            Stack<WeakReference<Activity>> list = activityStack.get();
            if (list == null) {
                list = new Stack<>();
            }
            list.add(new WeakReference<>(activity));
        }
    }

    public void removeActivity(Activity activity) {
        if (activityStack == null) {
            return;
        }
        Stack<WeakReference<Activity>> list = activityStack.get();
        if (list == null) {
            return;
        }
        if (!CollectionUtils.isEmpty(list)) {
            // WeakReference has no value equality, so match on the referenced activity
            Iterator<WeakReference<Activity>> iterator = list.iterator();
            while (iterator.hasNext()) {
                WeakReference<Activity> reference = iterator.next();
                // A null argument matches entries whose activity has already been collected, so
                // removeActivity(null) prunes dead references.
                if (reference != null && reference.get() == activity) {
                    iterator.remove();
                }
            }
        }
    }

    public void removeTopActivity() {
        if (activityStack == null) {
            return;
        }
        Stack<WeakReference<Activity>> list = activityStack.get();
        if (list == null) {
            return;
        }
        if (!CollectionUtils.isEmpty(list)) {
            // Drops the most recently added entry, whether or not its activity is still alive.
            list.remove(list.size() - 1);
        }
    }

    public void finishAllActivity() {
        if (activityStack == null) {
            return;
        }
        Stack<WeakReference<Activity>> list = activityStack.get();
        if (list == null) {
            return;
        }
        // Iterates by index because activity.finish() does not modify this list; the entries are
        // removed together by clear() afterwards.
        int size = list.size();
        for (int x = 0; x < size; ++x){
            if (null != list.get(x)) {
                Activity activity = list.get(x).get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
        // Cleared only after every live activity has been asked to finish, so a later call does
        // not finish them again.
        list.clear();
    }

    public void finishAllActivityExcept(Class<? extends Activity> exceptActivityClass) {
        if (activityStack == null) {
            return;
        }
        Stack<WeakReference<Activity>> list = activityStack.get();
        if (list == null) {
            return;
        }

        for (WeakReference<Activity> reference : list) {
            if (reference != null) {
                Activity activity = reference.get();
                // The class must match exactly, so subclasses of exceptActivityClass are still
                // finished. A null class throws once a live, unfinished activity is reached.
                // Activities already finishing are skipped.
                if (activity != null && !activity.isFinishing() && !exceptActivityClass.equals(activity.getClass())) {
                    LogUtils.i("finish activity " + activity.getClass().getSimpleName());
                    activity.finish();
                }
            }
        }
    }
}
