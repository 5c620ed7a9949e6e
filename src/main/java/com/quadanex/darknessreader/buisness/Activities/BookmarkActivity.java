/*
 * Lists stored bookmarks, favorites first then by title, with a search field that filters by title
 * as the user types. Nothing is listed until onCreateOptionsMenu stores the menu and calls
 * updateUI. updateUI needs that menu to tint icons when the dark filter is active, and then
 * reloads the list through a new BookmarkAdapter. Choosing a row is handled by the adapter, which
 * returns the URL as this activity's result; the button opens the system picker for PDF files.
 */
package com.quadanex.darknessreader.buisness.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.quadanex.darknessreader.R;
import com.quadanex.darknessreader.buisness.Utilities;
import com.quadanex.darknessreader.dataaccess.BookmarkDataAccess;
import com.quadanex.darknessreader.domain.BookmarkDomain;

import java.util.ArrayList;

public class BookmarkActivity extends Activity {

    /**
     * Request code passed to the PDF picker and matched in onActivityResult.
     */
    private final int PICKFILE_RESULT_CODE = 1;

    private ListView bookmarksListView;
    private Button openFileButton;

    private TextView longclickTextView;

    private TextView titleActionBar;

    private Menu menu;
    private SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark_layout);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        //Title del ActionBar
        getActionBar().setBackgroundDrawable(null);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setTitle("Bookmarks");
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black_dark_total)));

        titleActionBar = findViewById(getResources().getIdentifier("action_bar_title", "id", "android"));

        bookmarksListView = findViewById(R.id.bookmarksListView);
        longclickTextView = findViewById(R.id.longclickTextView);
        openFileButton = findViewById(R.id.openFileButton);
        // ACTION_GET_CONTENT with type application/pdf lets the user pick a PDF through the system
        // picker; its answer comes back to onActivityResult.
        openFileButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("application/pdf");
                startActivityForResult(intent, PICKFILE_RESULT_CODE);
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker's code is handled, and only when the user confirmed a choice; after a
        // cancelled pick data can be null, so it is not touched then.
        switch (requestCode) {
            case PICKFILE_RESULT_CODE:
                if (resultCode == RESULT_OK) {
                    String filename = data.getData().toString();
                    // Handed back like a bookmark row, so the browser loads the picked file.
                    setResult(RESULT_OK, new Intent().putExtra(MainActivity.EXTRA_URL_BOOKMARK, filename));
                    finish();
                }
                break;

        }
    }

    /**
     * Requires menu to be set, so it may only run after onCreateOptionsMenu; every menu item must
     * have an icon or getIcon returns null. The filter color is reapplied on each call, then the
     * list is reloaded.
     */
    private void updateUI(String search) {
        if (Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_actived) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).getIcon().setColorFilter(Utilities.getColorFilterApply(getBaseContext()), PorterDuff.Mode.SRC_ATOP);
            }
            //Update Title Bar
            Spannable text = new SpannableString(getActionBar().getTitle());
            // The span covers the whole current title so the full text takes the filter color.
            text.setSpan(new ForegroundColorSpan(Utilities.getColorFilterApply(getBaseContext())), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            getActionBar().setTitle(text);


            longclickTextView.setTextColor(Utilities.getColorFilterApply(getBaseContext()));
        }
        //Actualizo los bookamark
        updateBookmarks(search);
    }

    private void updateBookmarks() {
        updateBookmarks("");
    }

    /**
     * An empty search loads all rows; otherwise the title is uppercased on both sides for a
     * case-insensitive substring match, e.g. "o'hara" becomes LIKE '%O''HARA%'. search must not be
     * null.
     */
    private void updateBookmarks(String search) {
        //Query del DataAcess
        BookmarkDataAccess bookmarkDataAccess = new BookmarkDataAccess(getBaseContext());
        ArrayList<BookmarkDomain> listBookmarks = null;
        if (search.isEmpty()) {
            listBookmarks = bookmarkDataAccess.getListItems("BM_FAVORITE DESC, BM_TITLE");
        } else {
            // Escape quotes so the search text stays inside the SQL literal
            listBookmarks = bookmarkDataAccess.getListItems("UPPER(BM_TITLE) LIKE '%" + search.toUpperCase().replace("'", "''") + "%'", "BM_FAVORITE DESC, BM_TITLE");
        }

        //Adaptaser
        BookmarkAdapter bookmarkAdapter = new BookmarkAdapter(getBaseContext(), this, bookmarksListView, listBookmarks);
        // A fresh adapter replaces the old one on every reload.
        bookmarksListView.setAdapter(bookmarkAdapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bookmark_menu, menu);
        this.menu = menu;
        updateUI("");

        /* Events Search Bar */
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            if (searchView != null) {
                // A very large max width lets the expanded search field take all available bar
                // width.
                searchView.setMaxWidth(2129960);
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String newText) {
                        // Returning false leaves submit handling to SearchView; filtering already
                        // happens on each change.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Each keystroke re-queries the database and reapplies the tint.
                        updateUI(newText);
                        return false;
                    }
                });
            }
        }

        return true;
    }
}
