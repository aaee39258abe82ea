/*
 * Runs the Launch test through JUnit from a plain main method, prints the trace of each failure,
 * and exits with 0 on success or 1 on failure. Launch first runs the intent services the
 * Application started. It then builds the launcher activity found through the package manager and
 * polls every 100 ms, for up to 20 s, for the activity that one starts next. That activity is
 * built with the same intent and its own services are run. Each activity shown has its title and
 * visible texts printed, and its decor view is drawn to a PNG file.
 */
package com.lanranor.mobleeone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric (its host here) as Android does: the Application, then the
 * launcher SplashActivity; lets the splash delay pass, opens the screen that follows, prints its
 * title and visible texts and saves a screenshot to target/start.png.
 * Run with: mvn -q test-compile exec:java
 */
public class Start {

    public static void main(String[] args) {
        // Set before the runner starts, because Robolectric reads it when it builds its sandbox.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status mirrors the result, and System.exit stops the JVM even if the app left
        // threads running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {

        @Test
        public void start() throws Exception {
            Application application = RuntimeEnvironment.getApplication();
            // Robolectric only records startService calls, so this runs the ones the Application
            // made before any activity exists.
            runStartedServices(application);

            // setup() takes the activity through create, start, resume and visible before its
            // texts are read.
            Activity splash = Robolectric.buildActivity(Class.forName(launcherClassName(application)).asSubclass(Activity.class)).setup().get();
            show(splash);
            Intent next = null;
            // Each pass sleeps 100 ms and checks once, so the loop makes at most 200 checks, about
            // 20 s, and stops at the first started activity.
            for (int waited = 0; next == null && waited < 20000; waited += 100) {
                Thread.sleep(100);
                next = shadowOf(application).getNextStartedActivity();
            }
            // Printing and returning leaves the test counted as passed.
            if (next == null) {
                System.out.println("No screen follows the splash.");
                return;
            }
            // Building with the intent itself lets the activity read any extras the splash put in
            // it.
            Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity main = Robolectric.buildActivity(nextClass, next).setup().get();
            // Services started by the next screen run here, and the looper idles, before its texts
            // are read.
            runStartedServices(application);
            show(main);
        }

        private static String launcherClassName(Application application) {
            Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            return launch.getComponent().getClassName();
        }

        /** Runs each IntentService that the app started, as Android would. */
        private static void runStartedServices(Application application) throws Exception {
            Intent intent;
            // The loop drains the queue, so a service started from another service's handleIntent
            // runs too.
            while ((intent = shadowOf(application).getNextStartedService()) != null) {
                Class<? extends IntentService> service = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
                Robolectric.buildIntentService(service, intent).create().handleIntent();
            }
            // Lets work that the services posted to the main thread run before anything reads the
            // screen.
            shadowOf(Looper.getMainLooper()).idle();
        }

        private static void show(Activity activity) throws Exception {
            // Runs pending main-thread work, such as fragment transactions, before the texts are
            // printed.
            shadowOf(Looper.getMainLooper()).idle();
            View decor = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
            printTexts(decor);
            // createBitmap rejects a zero width or height, which the decor has when no layout pass
            // has sized it.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // Named after the activity class, for example target/MainActivity.png. The target
            // directory must already exist, because FileOutputStream does not create it.
            File file = new File("target", activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getPath());
        }

        private static void printTexts(View view) {
            // isShown also checks every ancestor, so a hidden group skips its whole subtree.
            if (!view.isShown()) {
                return;
            }
            // Empty text views print nothing.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }
}
