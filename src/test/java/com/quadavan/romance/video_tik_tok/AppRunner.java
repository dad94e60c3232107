/*
 * A command-line driver that runs the app under Robolectric through JUnit. main puts the step
 * words in a system property and runs the nested Screen test. Screen.run opens the start screen,
 * then carries out each step in turn; after every step, settle gives the app real and looper time,
 * follows any screen that was started, and prints the texts it can see. find picks tap targets
 * with a depth-first search of the view tree, print walks the same tree, and draw renders the
 * decor view into a bitmap. Exit status 0 means every step succeeded.
 */
package com.quadavan.romance.video_tik_tok;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Starts the app: opens the launcher screen under Robolectric, then follows the steps given on the
 * command line, each an id name to tap (the first such view on the screen), "back", "dialog-yes",
 * "dialog-no" or "wait:SECONDS".
 * Prints the visible texts of each screen it reaches and writes the last one to target/screen.png.
 * External storage is the folder target/storage (or -Dapp.storage), kept between runs.
 */
public class AppRunner {
    public static void main(String[] args) {
        // This Robolectric setting must be set before JUnitCore starts the runner.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // JUnit cannot pass arguments to a test method, so the steps travel through a system
        // property and are joined with spaces.
        System.setProperty("app.steps", String.join(" ", args));
        Result result = JUnitCore.runClasses(Screen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status is 1 if any step threw, after the traces have been printed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics mode gives draw real pixels for the PNG.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {
        @Test
        public void run() throws Exception {
            // The folder stays after a run, so files the app saved are still there next time.
            File storage = new File(System.getProperty("app.storage", "target/storage")).getAbsoluteFile();
            storage.mkdirs();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowEnvironment.setExternalStorageDirectory(Paths.get(storage.getPath()));
            Activity activity = Robolectric.buildActivity(RomanceVideo_QuadaVan_StartActivity.class).setup().get();
            activity = settle(activity, 2);
            // Splitting an empty or blank property gives one empty string, which the check below
            // skips.
            for (String step : System.getProperty("app.steps", "").trim().split("\\s+")) {
                if (step.isEmpty()) {
                    continue;
                }
                System.out.println("> " + step);
                if (step.equals("back")) {
                    activity.onBackPressed();
                } else if (step.startsWith("dialog-")) {
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    // "dialog-yes" presses the positive button and any other dialog- word presses
                    // the negative one; the cast assumes the latest dialog is a support
                    // AlertDialog.
                    int which = step.equals("dialog-yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE;
                    ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
                } else if (step.startsWith("wait:")) {
                    // A wait step replaces the usual 2-second settle, which is why it goes
                    // straight to the next step.
                    activity = settle(activity, Integer.parseInt(step.substring(5)));
                    continue;
                } else {
                    // getIdentifier returns 0 for a name the app does not define.
                    int id = activity.getResources().getIdentifier(step, "id", activity.getPackageName());
                    View view = find(activity.getWindow().getDecorView(), id);
                    if (view == null) {
                        throw new IllegalArgumentException("no view " + step + " on this screen");
                    }
                    view.performClick();
                }
                // Every step except a wait is followed by 2 seconds of settling.
                activity = settle(activity, 2);
            }
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                draw(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to " + png.getAbsolutePath());
        }

        /** Lets the app work for a while, then follows any screen it opened and prints the screen. */
        private Activity settle(Activity activity, int seconds) throws Exception {
            // Each tick sleeps 100 ms of real time, so background threads make progress, and then
            // advances the looper by the same amount. For example, 2 seconds means 20 ticks.
            for (int i = 0; i < seconds * 10; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // The screen is drawn before intents are read, so work triggered by drawing has
            // already run.
            draw(activity);
            Intent started;
            Intent next = null;
            // All started intents are drained. The last one that names a component becomes the
            // next screen; the others, such as choosers, are only printed along with the intent
            // they wrap.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (started.getComponent() != null) {
                    next = started;
                } else {
                    Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
                    System.out.println("Sent: " + started + (inner == null ? "" : " of " + inner + " " + inner.getExtras()));
                }
            }
            if (next != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(screen, next).setup().get();
                // The call recurses, so a screen that immediately opens another one is followed as
                // well.
                return settle(activity, seconds);
            }
            // The toast is reset after printing so it is not reported again at the next settle.
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
            System.out.println("Screen " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : "") + ":");
            print(activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView());
            }
            return activity;
        }

        /** Draws the screen as a device's next frame would, which also brings a scrolling pager to its page. */
        private static Bitmap draw(Activity activity) {
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's current size.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            return bitmap;
        }

        private static View find(View view, int id) {
            // The view must have the id, be shown and have some visible area on screen, so hidden
            // or scrolled-away copies are skipped. The search is depth-first and returns the first
            // match.
            if (view.getId() == id && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                return view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View found = find(((ViewGroup) view).getChildAt(i), id);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private static void print(View view) {
            // Buttons are TextViews too, so their labels are printed; empty and hidden texts are
            // left out.
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
