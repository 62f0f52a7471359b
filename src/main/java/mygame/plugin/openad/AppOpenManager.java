package mygame.plugin.openad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the application's activities and passes every resume on to the registered
 * MyAppLifecycle listeners. The game creates one; the ads reach it through Instance.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    public static AppOpenManager Instance = null;

    /**
     * How many full native ads were shown, for the game to read.
     */
    public static int ntFullShowCount = 0;

    /**
     * Set when a loaded ad reads like a test ad.
     */
    public boolean qcIsThuhem = false;

    private final List<MyAppLifecycle> listMyAppLifecycle = new ArrayList<>();

    public AppOpenManager(Application application) {
        Instance = this;
        application.registerActivityLifecycleCallbacks(this);
    }

    public static void countNtFullShow(int n) {
        ntFullShowCount += n;
    }

    public void registerMyAppLifecycle(MyAppLifecycle listener) {
        if (!listMyAppLifecycle.contains(listener)) {
            listMyAppLifecycle.add(listener);
        }
    }

    public void unRegisterMyAppLifecycle(MyAppLifecycle listener) {
        listMyAppLifecycle.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A copy, since a listener may unregister itself during the call.
        for (MyAppLifecycle listener : new ArrayList<>(listMyAppLifecycle)) {
            listener.onActivityResume(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
