/*
 * Robolectric tests of MainActivity as a browser, run with native graphics so that bitmaps have
 * real pixels. They cover which address a start intent opens, link handling through the
 * WebViewClient, home, search and back, the action bar hidden and shown by scrolling, frames
 * refreshed while a finger touches or while the keyboard shows, the HTTP sign-in dialog, and the
 * menu items that save, copy, share and open the page. The tests read the URL the WebView was
 * asked to load, push history entries themselves and call the progress callback by hand.
 */
package com.quadanex.darknessreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.quadanex.darknessreader.buisness.Activities.MainActivity;
import com.quadanex.darknessreader.dataaccess.BookmarkDataAccess;
import com.quadanex.darknessreader.domain.BookmarkDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserTest extends AppTestBase {

    /**
     * Starts a new MainActivity for the intent and returns the URL its WebView was asked to load.
     */
    private static String startUrl(Intent intent) {
        return webView(startMain(intent)).getUrl();
    }

    @Test
    public void opensHttpsLinksElseTheLastPageElseTheSearchEngine() {
        // With no stored page, a plain launch and an http link both open the search engine. Shared
        // text opens only when the whole text is an https link, not when the link sits inside a
        // sentence.
        assertEquals("https://www.google.com", startUrl(new Intent(Intent.ACTION_MAIN)));
        assertEquals("https://www.google.com",
                startUrl(new Intent(Intent.ACTION_VIEW, Uri.parse("http://plain.example"))));
        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://shared.example/a");
        assertEquals("https://shared.example/a", startUrl(shared));
        Intent sentence = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "look at https://shared.example/a");
        assertEquals("https://www.google.com", startUrl(sentence));

        // An https VIEW link loads. Only the progress callback at 100 stores it as the last page,
        // which the next plain launch then reopens.
        MainActivity main = startMain(new Intent(Intent.ACTION_VIEW, Uri.parse("https://view.example/p")));
        assertEquals("https://view.example/p", webView(main).getUrl());
        WebView webView = webView(main);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals("https://view.example/p", config().url_last_view);
        assertEquals("https://view.example/p", startUrl(new Intent(Intent.ACTION_MAIN)));
    }

    @Test
    public void browsesHomeSearchBackAndOnlyHttpsLinks() {
        MainActivity main = startMain(new Intent(Intent.ACTION_VIEW, Uri.parse("https://home.example")));
        WebView webView = webView(main);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Returning true blocks the plain-http link, which is not stored. Returning false lets the
        // https link load, and it becomes the last page at once.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://plain.example"));
        assertNotEquals("http://plain.example", config().url_last_view);
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://next.example"));
        assertEquals("https://next.example", config().url_last_view);

        // History is pushed by hand so that back has a page to return to. After the search item,
        // back leaves the search page for home, and the activity stays open.
        shadowOf(webView).pushEntryToHistory("https://home.example");
        click(main, R.id.action_search);
        shadowOf(webView).pushEntryToHistory("https://www.google.com");
        assertEquals("https://www.google.com", webView.getUrl());
        main.onBackPressed();
        assertEquals("https://home.example", webView.getUrl());
        assertFalse(main.isFinishing());
        // Home reloads the start address even after another page has loaded.
        webView.loadUrl("https://other.example");
        click(main, R.id.action_home);
        assertEquals("https://home.example", webView.getUrl());
    }

    @Test
    public void scrollingHidesAndShowsTheBarAndRefreshesWhileTouching() throws Exception {
        MainActivity main = startMain(new Intent());
        // drawPage gives the WebView a size and pixels, so frames have something to render.
        drawPage(main);
        WebView webView = webView(main);
        // Scrolling down in steps of ten to 260 hides the bar. Scrolling back up to 160 shows it
        // again once the looper has run.
        for (int y = 1; y <= 26; y++)
            webView.scrollTo(0, y * 10);
        assertFalse(main.getActionBar().isShowing());
        for (int y = 25; y >= 16; y--)
            webView.scrollTo(0, y * 10);
        idle();
        assertTrue(main.getActionBar().isShowing());

        click(main, R.id.action_filter);
        // With the filter on, a scroll while a finger is down requests a frame. nextFrame clears
        // the overlay first, so a non-null result is a new frame.
        assertNotNull(nextFrame(main, () -> {
            webView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
            webView.scrollTo(0, 300);
        }));
        // After the finger lifts, a burst of frames follows.
        assertNotNull(nextFrame(main, () -> webView.dispatchTouchEvent(
                android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 5, 5, 0))));
        // Back at the top, the bar shows.
        webView.scrollTo(0, 0);
        idle();
        assertTrue(main.getActionBar().isShowing());
    }

    @Test
    public void refreshesEverySecondWhileTheKeyboardShows() throws Exception {
        MainActivity main = startMain(new Intent());
        drawPage(main);
        click(main, R.id.action_filter);
        View decor = main.getWindow().getDecorView();
        // Robolectric's visible frame is the display: the keyboard takes its lower half.
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // Half the decor height is visible, which is more than the sixth that KeyboardUtils needs,
        // so the layout pass reports the keyboard as shown and a frame follows.
        display.setHeight(decor.getHeight() / 2);
        assertNotNull(nextFrame(main, () -> decor.getViewTreeObserver().dispatchOnGlobalLayout()));
        // An empty step still yields a frame, so frames keep coming while the keyboard stays up.
        assertNotNull(nextFrame(main, () -> { }));

        // At full height the keyboard counts as hidden. With no touch or scroll, no frame arrives,
        // so nextFrame returns null after waitFor's five seconds.
        display.setHeight(decor.getHeight());
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertNull(nextFrame(main, () -> { }));
    }

    @Test
    public void signsInWithTrimmedValuesOrCancels() {
        MainActivity main = startMain(new Intent());
        WebView webView = webView(main);
        ArrayList<String> answers = new ArrayList<>();
        // This handler records each answer in order, so the final string shows both calls.
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override public void proceed(String user, String password) { answers.add(user + ":" + password); }
            @Override public void cancel() { answers.add("cancel"); }
        };
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onReceivedHttpAuthRequest(webView, handler, "host", "realm");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's view holds the user field first and the password field second. The positive
        // button proceeds with both values trimmed.
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText(" ann ");
        ((EditText) fields.getChildAt(1)).setText("secret ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second request is cancelled with the negative button. Idling runs the pending dialog
        // work before the check.
        client.onReceivedHttpAuthRequest(webView, handler, "host", "realm");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("[ann:secret, cancel]", answers.toString());
    }

    @Test
    public void savesCopiesSharesAndOpensTheAddressAndShowsHelp() {
        MainActivity main = startMain(new Intent(Intent.ACTION_VIEW, Uri.parse("https://page.example/x")));
        Context app = RuntimeEnvironment.getApplication();

        // The new bookmark is found by its URL among all rows, since its title is not checked.
        click(main, R.id.action_savebookmark);
        boolean saved = false;
        for (BookmarkDomain b : new BookmarkDataAccess(app).getListItems("BM_TITLE"))
            saved |= b.url.equals("https://page.example/x");
        assertTrue(saved);

        // The copy item puts the page address on the clipboard as its first item.
        click(main, R.id.action_copyurl);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://page.example/x", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Sharing starts a chooser that wraps a SEND intent carrying the address as text.
        click(main, R.id.action_shareurl);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://page.example/x", share.getStringExtra(Intent.EXTRA_TEXT));

        // The open item starts a VIEW of the page's address. The apps item starts a link whose
        // address contains store/apps.
        click(main, R.id.action_openurl);
        assertEquals(Uri.parse("https://page.example/x"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        click(main, R.id.action_apps);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().contains("store/apps"));

        // Help shows a toast that ends with the version text.
        click(main, R.id.action_help);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("v.1.0"));
    }
}
