/*
 * The host's part of the README's start command: Robolectric starts MainActivity with a VIEW
 * intent for the link given as -Durl, lets its menu inflate and prints what the screen shows.
 */
package com.quadanex.darknessreader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;

import com.quadanex.darknessreader.buisness.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("url", "https://example.com")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        WebView webView = activity.findViewById(R.id.webView);
        Menu menu = ReflectionHelpers.getField(activity, "menu");
        System.out.println("address: " + webView.getUrl());
        System.out.println("title:   " + activity.getActionBar().getTitle());
        System.out.println("filter:  " + (activity.findViewById(R.id.darkImageView).isShown() ? "on" : "off"));
        System.out.println("menu:    " + (menu == null ? 0 : menu.size()) + " items");
    }
}
