/*
 * Turns each BookmarkDomain into a row with a favorite star, title and URL, and wires the row's
 * actions. Listeners are made once per inflated row and read the bookmark from the row's
 * ViewHolder at click time, so a recycled row acts on the bookmark it currently shows. Starring or
 * deleting writes through BookmarkDataAccess, and then refreshListBookMarks reloads every bookmark
 * into a new adapter on the same ListView, which drops any search filter the screen had. A tap
 * sets the URL as the host activity's result and finishes it.
 */
package com.quadanex.darknessreader.buisness.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.darknessreader.R;
import com.quadanex.darknessreader.buisness.Utilities;
import com.quadanex.darknessreader.dataaccess.BookmarkDataAccess;
import com.quadanex.darknessreader.domain.BookmarkDomain;

import java.util.ArrayList;

public class BookmarkAdapter extends ArrayAdapter<BookmarkDomain> {

    private ListView listView;
    private Context context;
    private Activity activity;


    /**
     * Layout resource 0 is passed because getView inflates its own layout; listView and activity
     * are kept so rows can replace the adapter and end the screen.
     */
    public BookmarkAdapter(Context context, Activity activity, ListView listView, ArrayList<BookmarkDomain> bookmarkDomains) {
        super(context, 0, bookmarkDomains);
        this.listView = listView;
        this.context  = context;
        this.activity = activity;
    }

    /**
     * Cached row views stored in the row's tag, plus the bookmark the row currently shows.
     */
    private class ViewHolder {
        public LinearLayout rootLinearLayout;
        public ImageView favoriteImageView;
        public TextView titleTextView;
        public TextView urlTextView;
        public BookmarkDomain bookmarkDomain;
    }

    /**
     * Reloads with the unfiltered, favorites-first order and swaps in a new adapter instead of
     * updating this one's items.
     */
    private void refreshListBookMarks(){
        BookmarkDataAccess bookmarkDataAccess = new BookmarkDataAccess(this.context);
        ArrayList<BookmarkDomain> listBookmarks = bookmarkDataAccess.getListItems("BM_FAVORITE DESC, BM_TITLE");
        BookmarkAdapter bookmarkAdapter = new BookmarkAdapter(this.context, this.activity, this.listView, listBookmarks);
        listView.setAdapter(bookmarkAdapter);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        BookmarkDomain bookmarkDomain= getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // Only a freshly inflated row gets view lookups and listeners; a recycled one reuses them
        // from its tag.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.bookmarkitem_layout, parent, false);

            viewHolder.favoriteImageView = convertView.findViewById(R.id.favoriteImageView);
            viewHolder.favoriteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Actulizo el Flag
                    BookmarkDataAccess bookmarkDataAccess = new BookmarkDataAccess(context);
                    // Flips the flag on the shared object and saves it, then the list is rebuilt
                    // so the star icon and order follow.
                    viewHolder.bookmarkDomain.favorite = !viewHolder.bookmarkDomain.favorite;
                    bookmarkDataAccess.setItem(viewHolder.bookmarkDomain);
                    //Me preparo para repintar
                    refreshListBookMarks();
                }
            });

            viewHolder.rootLinearLayout = convertView.findViewById(R.id.rootLinearLayout);
            viewHolder.rootLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Retorno el URL del  BookMark
                    Intent intent = new Intent();
                    // The URL goes back under the extra EXTRA_URL_BOOKMARK with RESULT_OK; setResult
                    // must come before finish for the caller to receive it.
                    intent.putExtra(MainActivity.EXTRA_URL_BOOKMARK, viewHolder.bookmarkDomain.url);
                    activity.setResult(Activity.RESULT_OK, intent);
                    // finishActivity(1) closes any activity this one started with request code 1,
                    // the code BookmarkActivity uses for its PDF picker.
                    activity.finishActivity(1);
                    activity.finish();
                }
            });

            viewHolder.rootLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Deletion happens only after the user confirms; both buttons dismiss the
                    // dialog.
                    new AlertDialog.Builder(activity)
                            .setTitle("Remove bookmark")
                            .setMessage("Are you sure you want to remove the bookmark? - "+viewHolder.bookmarkDomain.title)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    BookmarkDataAccess bookmarkDataAccess = new BookmarkDataAccess(context);
                                    bookmarkDataAccess.deleteItem(viewHolder.bookmarkDomain);
                                    //Me preparo para repintar
                                    refreshListBookMarks();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                    // Returning true consumes the long press, so no click follows on release.
                    return true;
                }
            });



            viewHolder.titleTextView = convertView.findViewById(R.id.titleTextView);
            viewHolder.urlTextView = convertView.findViewById(R.id.urlTextView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Populate the data into the template view using the data object
        viewHolder.bookmarkDomain=bookmarkDomain;

        // The holder's bookmark is replaced just above on every bind, so the listeners always act
        // on the current item.
        viewHolder.titleTextView.setText(bookmarkDomain.title);
        viewHolder.urlTextView.setText(bookmarkDomain.url);

        // Filled star for favorites, outlined star otherwise.
        if (bookmarkDomain.favorite){
            viewHolder.favoriteImageView.setImageResource(R.drawable.ic_star_white_24dp);
        }else {
            viewHolder.favoriteImageView.setImageResource(R.drawable.ic_star_border_white_24dp);
        }

        // Tint is applied only while the dark filter is active; the color is read from the
        // configuration for each view.
        if (Utilities.getStaticConfigDomain(context).darkfilter_actived){
            viewHolder.titleTextView.setTextColor(Utilities.getColorFilterApply(context));
            viewHolder.urlTextView.setTextColor(Utilities.getColorFilterApply(context));

            viewHolder.favoriteImageView.setColorFilter(Utilities.getColorFilterApply(context), PorterDuff.Mode.SRC_ATOP);

        }


        // Return the completed view to render on screen
        return convertView;
    }
}
