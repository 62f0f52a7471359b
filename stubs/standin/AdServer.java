/*
 * Stand-in for the ad networks' servers, used by the two ad SDK stand-ins in stubs/ (see README).
 * An ad unit is served from the class-path file ads/<unit id>.properties; no such file is no fill.
 */
package standin;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class AdServer {

    /**
     * The ad for this unit, or null for no fill.
     */
    public static Properties fill(String unitId) {
        try (InputStream in = AdServer.class.getClassLoader().getResourceAsStream("ads/" + unitId + ".properties")) {
            if (in == null) {
                return null;
            }
            Properties ad = new Properties();
            ad.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            return ad;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Answers later on the main thread, as a network answer would arrive.
     */
    public static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /**
     * Runs once, the first time the view is on screen.
     */
    public static void onFirstShown(View view, Runnable impression) {
        if (view.isAttachedToWindow()) {
            later(impression);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                impression.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
