/*
 * Robolectric tests of the bookmark screen and the database behind it: the list opened from the
 * main menu, its order, search filter, starring and deletion, a tapped bookmark or a picked PDF
 * handed back to MainActivity, the default configuration made on first start, an older database
 * upgraded in place, and the settings and donation screens. Each test begins from the reset that
 * AppTestBase does, so a new list holds seven bookmarks. Results between the two activities are
 * passed by hand: the intent MainActivity started is read from its shadow, and the bookmark
 * screen's result is fed back to MainActivity with receiveResult.
 */
package com.quadanex.darknessreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.quadanex.darknessreader.buisness.Activities.BookmarkActivity;
import com.quadanex.darknessreader.buisness.Activities.DonationActivity;
import com.quadanex.darknessreader.buisness.Activities.MainActivity;
import com.quadanex.darknessreader.buisness.Activities.SettingsActivity;
import com.quadanex.darknessreader.database.helper.HelperDataBase;
import com.quadanex.darknessreader.dataaccess.BookmarkDataAccess;
import com.quadanex.darknessreader.domain.BookmarkDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest extends AppTestBase {

    private MainActivity main;
    private Intent bookmarksIntent;

    /**
     * Starts MainActivity, taps its bookmarks item and starts BookmarkActivity with the intent
     * that MainActivity sent for a result. Both main and bookmarksIntent are kept in fields so
     * that a test can later hand the result back, so this must run before either field is used.
     */
    private BookmarkActivity openBookmarks() {
        main = startMain(new Intent());
        click(main, R.id.action_bookmarks);
        // The same intent object is kept because receiveResult finds the request code by the
        // intent that was started.
        bookmarksIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        return start(BookmarkActivity.class, bookmarksIntent);
    }

    private static ListView list(Activity bookmarks) {
        return bookmarks.findViewById(R.id.bookmarksListView);
    }

    /** The row as the list shows it, after the list has laid out its current adapter. */
    private static View row(Activity bookmarks, int position) {
        // Idling lets the ListView lay out rows for its current adapter. getChildAt counts the
        // visible rows, which match adapter positions only while the list is at its top.
        idle();
        return list(bookmarks).getChildAt(position);
    }

    private static List<String> titles(Activity bookmarks) {
        // Titles come from the adapter, so they follow the active filter without any layout. Every
        // item is cast to BookmarkDomain.
        ListAdapter adapter = list(bookmarks).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            titles.add(((BookmarkDomain) adapter.getItem(i)).title);
        return titles;
    }

    @Test
    public void listsFavouritesFirstFiltersStarsAndDeletes() {
        BookmarkActivity bookmarks = openBookmarks();
        List<String> titles = titles(bookmarks);
        // A new database lists seven bookmarks, and the first three titles fix the expected order.
        assertEquals(7, titles.size());
        assertEquals("Example Co. - Apps for to enjoy! -", titles.get(0));
        assertEquals("Google", titles.get(1));
        assertEquals("Boing Boing - A Directory of Mostly Wonderful Things", titles.get(2));

        // The menu is read from the activity's private field, since the search view is an action
        // view of one of its items.
        Menu menu = ReflectionHelpers.getField(bookmarks, "menu");
        SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // A query with an apostrophe yields an empty list rather than an error. "GIZ" leaves one
        // row, so matching ignores case.
        search.setQuery("o'", false);
        assertEquals(0, titles(bookmarks).size());
        search.setQuery("GIZ", false);
        assertEquals("[Gizmodo]", titles(bookmarks).toString());

        // Starring the only filtered row brings back all seven rows, and the starred bookmark now
        // sits second.
        row(bookmarks, 0).findViewById(R.id.favoriteImageView).performClick();
        assertEquals("Gizmodo", titles(bookmarks).get(1));
        assertEquals(7, titles(bookmarks).size());

        // A long press opens a confirmation dialog. The negative button keeps all seven rows.
        row(bookmarks, 0).findViewById(R.id.rootLinearLayout).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(7, titles(bookmarks).size());
        // Row 0 is the first title again. The positive button deletes it, and idling lets the list
        // reload before the count is checked.
        row(bookmarks, 0).findViewById(R.id.rootLinearLayout).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(titles(bookmarks).contains("Example Co. - Apps for to enjoy! -"));
        assertEquals(6, titles(bookmarks).size());
    }

    @Test
    public void aTappedBookmarkIsLoadedTakenAsHomeAndStored() {
        BookmarkActivity bookmarks = openBookmarks();
        // Row 1 shows the second bookmark's address in its URL view.
        View google = row(bookmarks, 1);
        assertEquals("https://www.google.com", ((TextView) google.findViewById(R.id.urlTextView)).getText().toString());
        // Tapping row 0 finishes the screen with a result. Once main receives it, the URL is
        // loaded and stored as the last page, and it becomes home, as the later home click shows
        // after another page was loaded.
        row(bookmarks, 0).findViewById(R.id.rootLinearLayout).performClick();
        assertTrue(bookmarks.isFinishing());
        shadowOf(main).receiveResult(bookmarksIntent, shadowOf(bookmarks).getResultCode(), shadowOf(bookmarks).getResultIntent());
        assertEquals("https://apps.example", webView(main).getUrl());
        assertEquals("https://apps.example", config().url_last_view);
        webView(main).loadUrl("https://other.example");
        click(main, R.id.action_home);
        assertEquals("https://apps.example", webView(main).getUrl());
    }

    @Test
    public void aPickedPdfIsHandedBackAndLoaded() {
        BookmarkActivity bookmarks = openBookmarks();
        // The open-file button asks for a PDF through ACTION_GET_CONTENT.
        bookmarks.findViewById(R.id.openFileButton).performClick();
        Intent picker = shadowOf(bookmarks).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("application/pdf", picker.getType());

        // A cancelled pick leaves the screen open. Only an OK result that carries a data URI
        // finishes it and passes that URI on to main.
        shadowOf(bookmarks).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertFalse(bookmarks.isFinishing());
        shadowOf(bookmarks).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://docs/paper.pdf")));
        assertTrue(bookmarks.isFinishing());
        shadowOf(main).receiveResult(bookmarksIntent, shadowOf(bookmarks).getResultCode(), shadowOf(bookmarks).getResultIntent());
        assertEquals("content://docs/paper.pdf", webView(main).getUrl());
    }

    @Test
    public void firstStartCreatesTheDefaultsAndAnOldDatabaseIsUpgraded() {
        // The first call to config() builds the defaults: row id 1, red channel 255 and keyboard
        // performance 3.
        assertEquals(1, (int) config().id);
        assertEquals(255, (int) config().darkfilter_color_Red);
        assertEquals(3, (int) config().darkfilter_perform_keyboard);

        Context app = RuntimeEnvironment.getApplication();
        // Both cached statics are cleared again, so the next config() reopens the database instead
        // of reusing the open connection or the loaded config.
        ReflectionHelpers.setStaticField(com.quadanex.darknessreader.dataaccess.base.StaticDataAccess.class, "sqLiteDatabase", null);
        ReflectionHelpers.setStaticField(com.quadanex.darknessreader.buisness.Utilities.class, "configDomain", null);
        app.deleteDatabase(HelperDataBase.DB_NAME);
        // An older schema is written by hand: CONFIG with only an id and a search URL, BOOKMARKS
        // without a favourite column, and a version one below the current one, so that opening it
        // runs the helper's upgrade.
        SQLiteDatabase old = app.openOrCreateDatabase(HelperDataBase.DB_NAME, 0, null);
        old.execSQL("CREATE TABLE CONFIG (CG_ID INTEGER PRIMARY KEY, CG_URL_ENGINE_SEARCH STRING)");
        old.execSQL("INSERT INTO CONFIG VALUES (1, 'https://old.example')");
        old.execSQL("CREATE TABLE BOOKMARKS (BM_ID INTEGER PRIMARY KEY AUTOINCREMENT, BM_TITLE STRING, BM_URL STRING)");
        old.execSQL("INSERT INTO BOOKMARKS (BM_TITLE, BM_URL) VALUES ('Kept', 'https://kept.example')");
        old.setVersion(HelperDataBase.DB_VERSION - 1);
        old.close();

        // After the upgrade, the config holds the default search engine rather than the stored old
        // address, and filter type 1. The bookmark survives with favourite false.
        assertEquals("https://www.google.com", config().url_engine_search);
        assertEquals(1, (int) config().darkfilter_type);
        ArrayList<BookmarkDomain> kept = new BookmarkDataAccess(app).getListItems("BM_TITLE");
        assertEquals(1, kept.size());
        assertEquals("https://kept.example", kept.get(0).url);
        assertFalse(kept.get(0).favorite);
    }

    @Test
    public void settingsOpensAndDonationClosesAtOnce() {
        // SettingsActivity stays open after a full setup, while DonationActivity is already
        // finishing after create alone.
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        assertFalse(settings.isFinishing());
        DonationActivity donation = Robolectric.buildActivity(DonationActivity.class).create().get();
        assertTrue(donation.isFinishing());
    }
}
