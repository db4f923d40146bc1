/*
 * Finds the launcher activity the manifest declares for this package, starts it under Robolectric
 * once StandIn is running, and asserts that some visible text mentions privacy. The window's decor
 * view is walked by collectTexts to print each shown text, then measured, laid out and drawn by
 * save into a PNG file.
 */
package com.dalratra.dalratra;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, as the README's start command runs it: the manifest's launcher activity under
 * the real Application, against the stand-in server. Prints the text of the visible views and
 * saves a PNG of the window as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void launcherShowsThePrivacyPolicy() throws Exception {
        StandIn.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // Only the first match is used; with no match, get(0) throws before any activity starts.
        // asSubclass lets buildActivity take a class that was loaded by name.
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        // The condition never holds, so this wait always runs to its 1500 limit instead of ending
        // early.
        StandIn.idleUntil(() -> false, 1500); // lets the first answers arrive

        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + launcher.getSimpleName() + " shows:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // The app.screen.dir system property picks the folder; without it the file goes to target
        // under the working directory.
        File png = new File(System.getProperty("app.screen.dir", "target"), "start-screen.png");
        save(root, png);
        System.out.println("== screen saved as " + png.getAbsolutePath());
        // The texts are joined and lowercased, so "Privacy" in any view and in any case passes;
        // the list itself is the failure message.
        assertTrue(texts.toString(), String.join(" ", texts).toLowerCase().contains("privacy"));
    }

    /**
     * Depth-first in child order. A view that is INVISIBLE or GONE is skipped with its whole
     * subtree, and an empty TextView adds nothing.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * A root not yet laid out, with width or height 0, falls back to 720 by 1280. Measuring and
     * laying out with EXACTLY specs makes the drawn tree fill the bitmap. The parent folder is
     * made first because FileOutputStream does not create it.
     */
    private static void save(View root, File file) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
