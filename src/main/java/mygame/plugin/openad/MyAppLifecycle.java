package mygame.plugin.openad;

import android.app.Activity;

/**
 * Told by AppOpenManager each time an activity of the app resumes, while registered.
 */
public interface MyAppLifecycle {
    void onActivityResume(Activity activity);
}
