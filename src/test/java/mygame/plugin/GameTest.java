package mygame.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import mygame.plugin.openad.AppOpenManager;

/**
 * A game as the README sets it up: an activity with its AppOpenManager, and a callback that
 * writes down every call as "name(arg,arg,...)".
 */
public abstract class GameTest {
    protected final List<String> calls = new ArrayList<>();
    protected ActivityController<Activity> controller;
    protected Activity activity;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        new AppOpenManager(activity.getApplication());
    }

    protected <T> T callback(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName() + "(" + Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(",")) + ")");
            return null;
        }));
    }

    protected int count(String call) {
        return Collections.frequency(calls, call);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The cutout modes that the game's window is told of, one for each change of its attributes.
     */
    protected List<Integer> cutoutModesTold() {
        List<Integer> modes = new ArrayList<>();
        Window.Callback game = activity.getWindow().getCallback();
        activity.getWindow().setCallback((Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(), new Class<?>[]{Window.Callback.class}, (proxy, method, args) -> {
            if (method.getName().equals("onWindowAttributesChanged")) {
                modes.add(((WindowManager.LayoutParams) args[0]).layoutInDisplayCutoutMode);
            }
            return method.invoke(game, args);
        }));
        return modes;
    }

    /**
     * The player leaves the game for the ad and comes back.
     */
    protected void leaveAndResume() {
        controller.pause().resume();
    }
}
