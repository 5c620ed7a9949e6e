/*
 * Shared steps for the Robolectric tests: a fresh database and configuration for each test, the
 * browser started as Android starts it, and the web engine's part that Robolectric lacks (a size
 * and a drawn page for the WebView) so that screenshots have something to show.
 */
package com.quadanex.darknessreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import com.quadanex.darknessreader.buisness.Activities.MainActivity;
import com.quadanex.darknessreader.buisness.Utilities;
import com.quadanex.darknessreader.dataaccess.base.StaticDataAccess;
import com.quadanex.darknessreader.domain.ConfigDomain;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public abstract class AppTestBase {

    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(StaticDataAccess.class, "sqLiteDatabase", null);
        ReflectionHelpers.setStaticField(Utilities.class, "configDomain", null);
        Utilities.mainActivity = null;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static MainActivity startMain(Intent intent) {
        return start(MainActivity.class, intent);
    }

    /** Runs the main looper, menus included, which the window inflates on its next frame. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds or five seconds have passed. */
    protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    protected static ConfigDomain config() {
        return Utilities.getStaticConfigDomain(RuntimeEnvironment.getApplication());
    }

    protected static void click(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    protected static WebView webView(Activity main) {
        return main.findViewById(R.id.webView);
    }

    /** Gives the WebView a size and a page: white paper, black text, a red picture, grey. */
    protected static void drawPage(Activity main) {
        WebView webView = webView(main);
        Bitmap page = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        int[] rows = {Color.WHITE, Color.BLACK, Color.rgb(200, 40, 40), Color.GRAY};
        for (int y = 0; y < 4; y++)
            for (int x = 0; x < 4; x++)
                page.setPixel(x, y, rows[y]);
        BitmapDrawable drawable = new BitmapDrawable(main.getResources(), page);
        drawable.setFilterBitmap(false);
        webView.setBackground(drawable);
        ReflectionHelpers.setField(webView, "mRight", 320);
        ReflectionHelpers.setField(webView, "mBottom", 480);
    }

    /** The processed frame over the page, or null while none has arrived. */
    protected static Bitmap frame(Activity main) {
        ImageView dark = main.findViewById(R.id.darkImageView);
        return dark.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) dark.getDrawable()).getBitmap() : null;
    }

    /** Clears the frame, runs the step and waits for the frame that it requests. */
    protected static Bitmap nextFrame(Activity main, Runnable step) throws InterruptedException {
        ((ImageView) main.findViewById(R.id.darkImageView)).setImageBitmap(null);
        step.run();
        waitFor(() -> frame(main) != null);
        return frame(main);
    }

    /** The colours of the frame's four stripes, top to bottom. */
    protected static String stripes(Bitmap frame) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 4; i++)
            s.append(Integer.toHexString(frame.getPixel(frame.getWidth() / 2, frame.getHeight() * (2 * i + 1) / 8))).append(' ');
        return s.toString().trim();
    }
}
