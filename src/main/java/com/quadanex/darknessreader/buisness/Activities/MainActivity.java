/*
 * Runs the browser screen: an ObservableWebView shows pages, and an ImageView, darkImageView, is
 * refreshed with either a translucent solid tint or a processed screenshot, depending on the
 * stored filter type. Settings live in a ConfigDomain that is read and written back through
 * Utilities. Menu actions toggle the filter and its mode, then call updateUI, which recolors the
 * action bar title, the menu and the progress bar and requests a new frame. Frames are requested
 * on page progress, on page finish, on scroll while touching, in a short burst after each touch
 * release, and every second while the soft keyboard is shown or while certain pages are touched.
 * Scroll direction also hides and shows the action bar, and the menu must be inflated before
 * updateUI can recolor it.
 */
package com.quadanex.darknessreader.buisness.Activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quadanex.darknessreader.R;
import com.quadanex.darknessreader.buisness.DarknessFrameAsync;
import com.quadanex.darknessreader.buisness.IResponseAync;
import com.quadanex.darknessreader.buisness.KeyboardUtils;
import com.quadanex.darknessreader.buisness.ObservableWebView;
import com.quadanex.darknessreader.buisness.Utilities;
import com.quadanex.darknessreader.dataaccess.BookmarkDataAccess;
import com.quadanex.darknessreader.domain.BookmarkDomain;
import com.quadanex.darknessreader.domain.ConfigDomain;

import java.util.Timer;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Background work started here, the executors and the post-release thread, hands each frame
 * request back to the UI thread through runOnUiThread or screenshotHandler before any view is
 * touched.
 */
@SuppressLint("JavascriptInterface")
public class MainActivity extends Activity {

    // region Campos

    private DarknessFrameAsync darknessFrameAsync = null;

    private ProgressBar progressBar;
    private ImageView darkImageView;
    private TextView titleActionBar;

    /**
     * True from ACTION_DOWN until a finger lifts or the gesture is cancelled; onScroll requests
     * scroll frames only while it is set, so motion after release is covered by the post-release
     * thread.
     */
    private Boolean puedeScroll = false;

    private Menu menu;
    private ActionBar actionBar;

    /**
     * Address the Home menu item returns to; set after the first load in onCreate and after a
     * bookmark is opened.
     */
    private String url_home = "";
    /**
     * Link from the launching intent, taken from its data or from shared text; reset to empty
     * unless it is an https URL, and an empty value means the saved addresses are used.
     */
    private String url_external = "";

    /**
     * Vertical offset from the previous onScroll call, compared with the new one to tell downward
     * from upward movement.
     */
    private int lastScroll = 0;

    /**
     * Counter for auto-hiding the action bar: it rises by one per downward scroll event, falls by
     * three per upward one, and stays within 0..ACUMULATE_SHOW.
     */
    private int acumulateScroll = 0;
    /**
     * Downward events needed before the bar hides; with 25, the 26th consecutive downward event
     * from zero hides it.
     */
    private int ACUMULATE_SHOW = 25;

    /**
     * Post-release thread that sends seven frame requests; replaced on every release and
     * interrupted on the next touch.
     */
    private Thread threadLoopUpdate;
    private Timer timerLoopUpdate;

    /**
     * Created in onCreate on the UI thread, so messages from threadLoopUpdate are handled there;
     * msg.what carries the capture setting passed to makeNewDarknessFrame.
     */
    private Handler screenshotHandler;

    private ObservableWebView webView;

    /**
     * Repeating one-second frame refresh that runs only while a finger is down on pages whose URL
     * contains a fixed host string; null when idle.
     */
    private ScheduledThreadPoolExecutor downTouchUpdate;
    /**
     * Repeating one-second frame refresh that runs while the soft keyboard is visible; null while
     * it is hidden, so a repeated show event does not start a second one.
     */
    private ScheduledThreadPoolExecutor keyboardUpdate;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    public static final int REQUEST_BOOKMARKS = 1;
    public static final int REQUEST_COLORFILTER = 2;
    public static final int REQUEST_PERFORMANCE = 3;



    /**
     * Extra key under which the bookmark screen returns the chosen address.
     */
    public static final String EXTRA_URL_BOOKMARK = "url_bookmark";

    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Publishes this instance in a static field of Utilities for code there that needs the
        // activity.
        Utilities.mainActivity = this;

        // An intent opened with a link carries it as its data string; this is taken first and may
        // be replaced by a shared URL below.
        if (getIntent().getDataString() != null)
            url_external = getIntent().getDataString();

        // Get intent, action and MIME type
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Shared text replaces the link only when URLUtil accepts it as a URL, so a shared
        // sentence with words around a link is ignored.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String url = intent.getStringExtra(Intent.EXTRA_TEXT);
                if(URLUtil.isValidUrl(url))
                    url_external = url;
            }
        }

        // Turns each message from the post-release thread into one frame, using msg.what as the
        // capture setting.
        screenshotHandler = new Handler() {
            public void handleMessage(Message msg) {
                makeNewDarknessFrame(msg.what);
            }
        };

        // Only https links are kept; an http link or an empty string leaves url_external empty, so
        // the saved addresses below are used instead.
        if(!URLUtil.isHttpsUrl(url_external))
            url_external = "";

        //Quita la barra del estado
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getActionBar().setBackgroundDrawable(null);

        actionBar = getActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.black_dark_total)));
        actionBar.setDisplayShowHomeEnabled(false);

        titleActionBar = findViewById(getResources().getIdentifier(
                "action_bar_title", "id", "android"));

        darkImageView = findViewById(R.id.darkImageView);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        // Yellow is the progress colour while the filter is off; updateUI swaps it for the filter
        // colour when the filter is on.
        changeColorProgressBar(Color.YELLOW);

        webView = findViewById(R.id.webView);

        /*Settings*/
        setPropsWebView(webView);

        // Start page priority: the external link first, then the last page viewed, then the
        // configured search engine address when nothing has been viewed yet.
        if(url_external.isEmpty())
            if(Utilities.getStaticConfigDomain(this.getBaseContext()).url_last_view.isEmpty())
                url_home = Utilities.getStaticConfigDomain(this.getBaseContext()).url_engine_search;
            else
                url_home = Utilities.getStaticConfigDomain(this.getBaseContext()).url_last_view;
        else
            url_home = url_external;

        // The chosen address is loaded and is the Home target.
        webView.loadUrl(url_home);

        // Keyboard visibility drives keyboardUpdate: showing the keyboard starts a frame request
        // every second from time zero, and hiding it shuts the executor down and clears the field.
        KeyboardUtils.addKeyboardToggleListener(this, new KeyboardUtils.SoftKeyboardToggleListener()
        {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible)
            {
                Log.i(Utilities.TAG_LOG,"keyboard visible: "+isVisible);
                if(isVisible){
                    // Empiezo a actualizar automatico
                    if(keyboardUpdate== null) {
                        keyboardUpdate = new ScheduledThreadPoolExecutor(1);
                        keyboardUpdate.scheduleAtFixedRate(new Runnable() {
                            @Override
                            public void run() {
                                // The executor thread hands its work to the UI thread, since the
                                // screenshot reads the WebView and the result updates
                                // darkImageView.
                                MainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The filter flag is re-read on every tick, so turning the
                                        // filter off stops captures without stopping the executor.
                                        if (Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_actived) {
                                            Log.i(Utilities.TAG_LOG, "keyboard frame");
                                            makeNewDarknessFrame(Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_perform_keyboard);
                                        }
                                    }
                                });
                            }
                        }, 0, 1, TimeUnit.SECONDS);
                    }
                }else{
                    // Paro de actualizar automatico
                    if(keyboardUpdate!= null) {
                        // shutdownNow cancels the repeating task, and nulling the field lets the
                        // next show event create a fresh executor.
                        keyboardUpdate.shutdownNow();
                        keyboardUpdate = null;
                    }
                }
            }
        });
    }

    //region Metodos Privados
    @SuppressLint("SetJavaScriptEnabled")
    private void setPropsWebView(ObservableWebView mWebView) {
        // Matching background colours keep unpainted areas dark before page content draws.
        mWebView.setBackgroundColor(getResources().getColor(R.color.black_dark_total));
        mWebView.setDrawingCacheBackgroundColor(getResources().getColor(R.color.black_dark_total));

        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        final WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(false);
        mWebSettings.setSavePassword(false);
        mWebSettings.setSaveFormData(true);
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setAllowContentAccess(false);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setSupportMultipleWindows(false);

    /* Setup the {@link WebChromeClient}      */
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            // Below 100 the bar is shown at the current value and a frame is taken with the
            // download capture setting, e.g. 60 shows the bar at 60; at 100 the bar is hidden, a
            // final frame is taken and the page is stored as the last one viewed.
            public void onProgressChanged(WebView view, int progress) {
                if (progress >= 100) {
                    progressBar.setVisibility(View.GONE);
                    makeNewDarknessFrame(Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_perform_final);
                    // Read-modify-write of the shared config, so the next launch can reopen this
                    // page.
                    ConfigDomain cd =  Utilities.getStaticConfigDomain(getBaseContext());
                    cd.url_last_view = view.getUrl();
                    Utilities.setStaticConfigDomain(getBaseContext(), cd);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                    makeNewDarknessFrame(Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_perform_download);
                }
            }
        });

        /* Setup the {@link WebViewClient}      */
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only https pages are loaded in the WebView and stored as the last page; anything
                // else is blocked
                if (URLUtil.isHttpsUrl(url)) {
                    ConfigDomain cd =  Utilities.getStaticConfigDomain(getBaseContext());
                    cd.url_last_view = url;
                    Utilities.setStaticConfigDomain(getBaseContext(), cd);
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The final frame is requested here as well as when onProgressChanged reaches 100.
                makeNewDarknessFrame(Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_perform_final);
            }

            // Prompts for HTTP authentication with two single-line fields in a vertical layout;
            // the request waits until the dialog answers the handler with proceed or cancel.
            @Override
            public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                final EditText name = new EditText(getBaseContext());
                final EditText password = new EditText(getBaseContext());

                LinearLayout ll = new LinearLayout(getBaseContext());
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.addView(name);
                ll.addView(password);

                name.setHint("Username");
                name.setSingleLine();
                password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                password.setSingleLine();
                password.setTransformationMethod(new PasswordTransformationMethod());
                password.setHint("Password");

                builder.setTitle("Sign in");
                builder.setView(ll);
                // Back or a tap outside cancels the request, as the Cancel button does.
                builder.setCancelable(true)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                handler.cancel();
                            }
                        })
                        .setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int id) {
                                String user = name.getText().toString();
                                String pass = password.getText().toString();
                                // Surrounding whitespace is trimmed from both values before they
                                // are sent.
                                handler.proceed(user.trim(), pass.trim());
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int id) {
                                handler.cancel();
                            }
                        });
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        // Each scroll event may request a frame and also updates the hide/show counter for the
        // action bar.
        mWebView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(final int scrollX, final int scrollY) {

                Log.i(Utilities.TAG_LOG,"SCROLL l:"+scrollX+" t:"+scrollY+" acumulate: "+acumulateScroll);
                if(puedeScroll)
                    makeNewDarknessFrame(Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_perform_scroll);

                // Equal offsets fall into the upward branch. Trace: from 0, 25 downward events
                // raise the counter to 25 and the next one hides the bar; upward events then give
                // 22, 19, ..., 1, then -2 clamped to 0 on the ninth, and the tenth shows the bar.
                if (scrollY > lastScroll) {
                    if (acumulateScroll >= ACUMULATE_SHOW){
                        MainActivity.this.getActionBar().hide();
                    }else{
                        acumulateScroll++;

                    }
                } else {
                    if(acumulateScroll <= 0){
                        MainActivity.this.getActionBar().show();
                    }else{
                        acumulateScroll -= 3;
                        if(acumulateScroll <= 0)
                            acumulateScroll=0;
                    }
                }
                // Reaching the top always shows the bar and clears the counter, whatever the
                // branch above did.
                if(scrollY == 0) {
                    MainActivity.this.getActionBar().show();
                    acumulateScroll = 0;
                }
                lastScroll = scrollY;
            }
        });

        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // ACTION_MASK strips the pointer index bits, so multi-touch down and up events
                // match the cases below.
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        puedeScroll = true;
                        // A new touch interrupts the previous release's thread and drops the
                        // reference to it.
                        if(threadLoopUpdate != null) {
                            threadLoopUpdate.interrupt();
                            threadLoopUpdate = null;
                        }

                        // The null check keeps at most one executor; only pages whose URL contains
                        // this host string get a one-second frame refresh while the finger stays
                        // down.
                        if(downTouchUpdate == null && webView.getUrl().contains("docs.google.com")) {

                            downTouchUpdate = new ScheduledThreadPoolExecutor(1);
                            downTouchUpdate.scheduleAtFixedRate(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_actived) {
                                                Log.i(Utilities.TAG_LOG, "downTouch frame");
                                                makeNewDarknessFrame(Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_perform_scroll);
                                            }
                                        }
                                    });
                                }
                            }, 0, 1, TimeUnit.SECONDS);
                        }


                        Log.i(Utilities.TAG_LOG,"DOWN");
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    // Lifting any finger, including one of several, or a cancel ends scroll frames
                    // and stops the repeating task.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_POINTER_UP:
                        puedeScroll = false;
                        Log.i(Utilities.TAG_LOG,"UP");
                        if(downTouchUpdate != null) {
                            downTouchUpdate.shutdownNow();
                            downTouchUpdate = null;
                        }

                        // With the filter on, a fresh thread sends seven frame requests at 200 ms
                        // intervals to cover movement that continues after release.
                        if(Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_actived) {

                            if(threadLoopUpdate != null) {
                                threadLoopUpdate.interrupt();
                                threadLoopUpdate = null;
                            }


                            threadLoopUpdate = new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    // Trace: ticks 1 to 6, at about 200, 400, ..., 1200 ms, send
                                    // the scroll capture setting; tick 7, at about 1400 ms, sends
                                    // the final one.
                                    int segundos = 0;
                                    while (segundos < 7) {
                                        ++segundos;
                                        try {
                                            // An interrupt during this sleep ends the thread, so
                                            // a newer touch's requests replace these.
                                            Thread.sleep(200);

                                            Log.i(Utilities.TAG_LOG,"tread frame "+segundos);

                                            // Requests go through screenshotHandler because this
                                            // background thread must not touch views.
                                            if (segundos >= 7)
                                                screenshotHandler.sendEmptyMessage(Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_perform_final);
                                            else
                                                screenshotHandler.sendEmptyMessage(Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_perform_scroll);

                                        } catch (InterruptedException e) {
                                            return;
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            });
                            threadLoopUpdate.start();
                        }

                        break;
                }
                // Returning false leaves the event to the WebView, so scrolling, zooming and link
                // taps still work.
                return false;

            }

        });



    }

    /**
     * Builds a three-layer progress drawable: black layers for the background and the secondary
     * progress, and a coloured ScaleDrawable for the progress itself.
     */
    private void changeColorProgressBar(Integer color) {
        ColorDrawable progress = new ColorDrawable(Color.BLACK);
        ColorDrawable background = new ColorDrawable(Color.BLACK);

        // Gravity.LEFT with a width scale of 1 and a height scale of -1 makes the fill grow from
        // the left at full height; ProgressBar sets this layer's level in proportion to progress,
        // e.g. 40 of a max of 100 gives level 4000 and a fill 40% wide.
        ScaleDrawable scaleProgress = new ScaleDrawable(new ColorDrawable(color), Gravity.LEFT, 1, -1);

        Drawable[] progressDrawables = new Drawable[3];
        progressDrawables[0] = progress;
        progressDrawables[1] = background;
        progressDrawables[2] = scaleProgress;

        LayerDrawable progressLayer = new LayerDrawable(progressDrawables);
        // ProgressBar looks up layers by these ids to decide which one receives the level.
        progressLayer.setId(0, android.R.id.background);
        progressLayer.setId(1, android.R.id.secondaryProgress);
        progressLayer.setId(2, android.R.id.progress);

        progressBar.setProgressDrawable(progressLayer);
    }

    /**
     * Refreshes using the final capture setting; called after menu actions and after the settings
     * screens return.
     */
    public void updateUI() {
        updateUI(Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_perform_final);
    }

    /**
     * With the filter on, the title, icons and menu text take the filter colour, darkImageView is
     * shown and a frame is taken with cual; with it off, they return to white, the progress fill
     * returns to yellow and darkImageView is hidden.
     */
    public void updateUI(final Integer cual) {
        if (Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_actived) {

            // Wraps the current title in a span of the filter colour covering its full length.
            final Spannable colorAction = new SpannableString(actionBar.getTitle());
            colorAction.setSpan(new ForegroundColorSpan(Utilities.getColorFilterApply(getBaseContext())), 0,
                    colorAction.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            actionBar.setTitle(colorAction);


            darkImageView.setVisibility(View.VISIBLE);
            // menu is null until onCreateOptionsMenu runs, and an item without an icon throws; the
            // empty catch ends the recoloring at that point, while the title and image changes
            // above are kept.
            try {
                // The first menu item's icon is swapped between two drawables to reflect the
                // filter state.
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_layers_clear_white_24dp));
                this.changeColorProgressBar(Utilities.getColorFilterApply(getBaseContext()));

                /*Colorear los menus (Los items y Submenus)*/
                int submenuindex;
                // Recolors each top-level item's icon and title and, one level down, each submenu
                // item's icon and title with the same colour.
                for(int item = 0; item < menu.size(); ++item){
                    menu.getItem(item).getIcon().setColorFilter(Utilities.getColorFilterApply(getBaseContext()),PorterDuff.Mode.SRC_ATOP);
                    /*Submenus*/
                    if (menu.getItem(item).getSubMenu() != null) {
                        for(submenuindex = 0; submenuindex < menu.getItem(item).getSubMenu().size(); ++submenuindex) {
                            menu.getItem(item).getSubMenu().getItem(submenuindex).getIcon().setColorFilter(Utilities.getColorFilterApply(getBaseContext()), PorterDuff.Mode.SRC_ATOP);
                            SpannableString s = new SpannableString(menu.getItem(item).getSubMenu().getItem(submenuindex).getTitle());
                            s.setSpan(new ForegroundColorSpan(Utilities.getColorFilterApply(getBaseContext())), 0,s.length(), 0);
                            menu.getItem(item).getSubMenu().getItem(submenuindex).setTitle(s);
                        }
                    }

                    /*Items*/
                    SpannableString s = new SpannableString(menu.getItem(item).getTitle());
                    s.setSpan(new ForegroundColorSpan(Utilities.getColorFilterApply(getBaseContext())), 0, s.length(), 0);
                    menu.getItem(item).setTitle(s);
                }
            }catch (Exception e){}

            // A frame is requested only in this branch; the off branch hides the image instead.
            makeNewDarknessFrame(cual);
        } else {

            // Mirror of the branch above with white in place of the filter colour and yellow for
            // the progress fill.
            final Spannable colorAction = new SpannableString(actionBar.getTitle());
            colorAction.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
                    colorAction.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            actionBar.setTitle(colorAction);

            darkImageView.setVisibility(View.GONE);
            try {
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_layers_white_24dp));
                this.changeColorProgressBar(Color.YELLOW);

                /*Colorear los menus (Los items y Submenus)*/
                int submenuindex;
                for(int item = 0; item < menu.size(); ++item){
                    menu.getItem(item).getIcon().setColorFilter(Color.WHITE,PorterDuff.Mode.SRC_ATOP);
                    /*Submenus*/
                    if (menu.getItem(item).getSubMenu() != null) {
                        for(submenuindex = 0; submenuindex < menu.getItem(item).getSubMenu().size(); ++submenuindex) {
                            menu.getItem(item).getSubMenu().getItem(submenuindex).getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                            SpannableString s = new SpannableString(menu.getItem(item).getSubMenu().getItem(submenuindex).getTitle());
                            s.setSpan(new ForegroundColorSpan(Color.WHITE), 0,s.length(), 0);
                            menu.getItem(item).getSubMenu().getItem(submenuindex).setTitle(s);
                        }
                    }

                    /*Items*/
                    SpannableString s = new SpannableString(menu.getItem(item).getTitle());
                    s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
                    menu.getItem(item).setTitle(s);
                }
            }catch (Exception e){}
        }
    }


    /**
     * Does nothing while the filter is off. Type 0 clears the image and paints a solid colour from
     * Utilities.getColor with 150 and the configured red, green and blue. Other types screenshot
     * the WebView with capture setting cual and pass it, with the filter colour and type, to a
     * DarknessFrameAsync whose callback sets the result as the image.
     */
    private void makeNewDarknessFrame(final Integer cual) {
        if (Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_actived) {
            if (Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_type != 0) {
                Bitmap take = Utilities.takeScreenshot(webView, cual);
                // A null screenshot skips this frame and leaves the previous image in place.
                if (take != null) {
                    // Clears any solid colour left from type 0, so only the processed image shows.
                    darkImageView.setBackgroundColor(Color.TRANSPARENT);
                    darknessFrameAsync = new DarknessFrameAsync(
                            take,
                            Utilities.getColorFilterApply(getBaseContext()),
                            Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_type,
                            new IResponseAync() {
                                @Override
                                public void responceAsync(Bitmap bm) {
                                    // A null result also keeps the previous image.
                                    if (bm != null) {
                                        darkImageView.setImageBitmap(bm);
                                    }
                                }
                            });
                    darknessFrameAsync.execute();
                }
            } else {
                darkImageView.setImageBitmap(null);
                darkImageView.setBackgroundColor(Utilities.getColor(150,
                        Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_color_Red,
                        Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_color_Green,
                        Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_color_Blue
                ));
            }
        }
    }

    //endregion

    //region Eventos Privados

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and leaves the activity only when there is nothing
        // to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Stores the menu for updateUI, which then runs so icons and titles match the saved filter
        // state from the start.
        this.menu = menu;

        this.updateUI();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // cd is shared by all cases; each case that changes it writes it back before updateUI
        // reads the config again.
        ConfigDomain cd = Utilities.getStaticConfigDomain(getBaseContext());

        switch (item.getItemId()) {

            // Opens a store page through the base context, hence FLAG_ACTIVITY_NEW_TASK; if no app
            // can handle it, the catch leaves the tap with no effect.
            case R.id.action_apps:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getBaseContext().startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                }
                break;

            case R.id.action_help:
                // The text stays "unknown" if the package lookup fails.
                String versionName = "unknown";
                try {
                    versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                String msg = "Erebus Legacy v." + versionName;
                Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
                break;

            case R.id.action_filter:
                // Toggles the filter and saves it before updateUI, which reads the stored flag.
                cd.darkfilter_actived = !cd.darkfilter_actived;
                Utilities.setStaticConfigDomain(getBaseContext(), cd);
                updateUI();
                break;

            case R.id.action_home:
                // Home reloads the address captured in onCreate or taken from the last opened
                // bookmark.
                webView.loadUrl(url_home);
                updateUI();
                break;

            case R.id.action_search:
                webView.loadUrl(cd.url_engine_search);
                updateUI();
                break;

            // Each mode item turns the filter on and selects the render type; type 0 is the solid
            // colour in makeNewDarknessFrame, while other types go through DarknessFrameAsync.
            case R.id.action_mode0:
                cd.darkfilter_actived = true;
                cd.darkfilter_type = 0;
                Utilities.setStaticConfigDomain(getBaseContext(), cd);
                updateUI();
                break;

            case R.id.action_mode1:
                cd.darkfilter_actived = true;
                cd.darkfilter_type = 1;
                Utilities.setStaticConfigDomain(getBaseContext(), cd);
                updateUI();
                break;

            case R.id.action_mode2:
                cd.darkfilter_actived = true;
                cd.darkfilter_type = 2;
                Utilities.setStaticConfigDomain(getBaseContext(), cd);
                updateUI();
                break;

            case R.id.action_mode3:

                // Unlike the other modes, type 3 is applied only while the filter is already on;
                // otherwise the tap does nothing.
                if (cd.darkfilter_actived){
                    cd.darkfilter_type = 3;
                    Utilities.setStaticConfigDomain(getBaseContext(), cd);
                    updateUI();
                }
                break;

            case R.id.action_mode4:
                cd.darkfilter_actived = true;
                cd.darkfilter_type = 4;
                Utilities.setStaticConfigDomain(getBaseContext(), cd);
                updateUI();
                break;

            case R.id.action_mode5:
                cd.darkfilter_actived = true;
                cd.darkfilter_type = 5;
                Utilities.setStaticConfigDomain(getBaseContext(), cd);
                updateUI();
                break;

            case R.id.action_mode6:
                cd.darkfilter_actived = true;
                cd.darkfilter_type = 6;
                Utilities.setStaticConfigDomain(getBaseContext(), cd);
                updateUI();
                break;

            case R.id.action_mode7:
                cd.darkfilter_actived = true;
                cd.darkfilter_type = 7;
                Utilities.setStaticConfigDomain(getBaseContext(), cd);
                updateUI();
                break;

            case R.id.action_bookmarks:
                startActivityForResult(new Intent(this, BookmarkActivity.class), REQUEST_BOOKMARKS);
                break;

            case R.id.action_copyurl:
                try {
                    Utilities.copyToClipboard(getBaseContext(), webView.getUrl());
                    Toast.makeText(getBaseContext(), "Url has been copied to Clipboard", Toast.LENGTH_SHORT).show();
                } catch (ActivityNotFoundException anfe) {
                }
                break;

            case R.id.action_shareurl:
                try {
                    // Shares the current address as plain text through a chooser; both the inner
                    // intent and the chooser get NEW_TASK.
                    String urlShare = webView.getUrl();

                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, urlShare);
                    sharingIntent.setType("text/plain");
                    sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Create intent to show the chooser dialog
                    Intent shareSelectedIntent = Intent.createChooser(sharingIntent, "Select app to share url");
                    shareSelectedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(shareSelectedIntent);
                } catch (ActivityNotFoundException anfe) {
                }
                break;

            case R.id.action_openurl:
                try {
                    // Hands the current page to another app that can view the URL.
                    String url = webView.getUrl();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getBaseContext().startActivity(i);
                } catch (ActivityNotFoundException anfe) {
                }
                break;

            case R.id.action_savebookmark:
                try {
                    // Saves the current page title and address as a new bookmark through
                    // BookmarkDataAccess.
                    BookmarkDataAccess bookmarkDataAccess = new BookmarkDataAccess(getBaseContext());
                    BookmarkDomain bookmark = new BookmarkDomain();
                    bookmark.title = webView.getTitle();
                    bookmark.url = webView.getUrl();
                    bookmarkDataAccess.setItem(bookmark);

                    Toast.makeText(getBaseContext(), "Site saved in new bookmark", Toast.LENGTH_SHORT).show();
                } catch (ActivityNotFoundException anfe) {
                }
                break;

            case R.id.action_colorfilter:
                // The colour filter and performance screens open for a result, and
                // onActivityResult calls updateUI when they return OK.
                startActivityForResult(new Intent(this, ColorFilterActivity.class), REQUEST_COLORFILTER);
                break;
            case R.id.action_performance:
                startActivityForResult(new Intent(this, PerformanceActivity.class), REQUEST_PERFORMANCE);
                break;

        }
        // Every item, handled or not, is reported as consumed.
        return true;
    }

    @Override
    protected void onDestroy() {
        // The repeating frame refreshes end with the screen.
        if (keyboardUpdate != null)
            keyboardUpdate.shutdownNow();
        if (downTouchUpdate != null)
            downTouchUpdate.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only calls through to the superclass.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        //Comprueba que la respuesta sea correcta al intent
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case REQUEST_BOOKMARKS:
                    // An empty or missing extra leaves the page unchanged; otherwise the chosen
                    // address is loaded, becomes the Home target and is saved as the last page
                    // viewed.
                    String id = data.getExtras().getString(EXTRA_URL_BOOKMARK, "");
                    if (!id.isEmpty()) {

                        webView.loadUrl(id);

                        url_home = id;

                        ConfigDomain cd =  Utilities.getStaticConfigDomain(getBaseContext());
                        cd.url_last_view = url_home;
                        Utilities.setStaticConfigDomain(getBaseContext(), cd);
                    }
                    break;
                // The settings screens may have changed the colour or capture settings, so
                // updateUI reapplies them.
                case REQUEST_PERFORMANCE:
                    this.updateUI();
                    break;
                case REQUEST_COLORFILTER:
                    this.updateUI();
                    break;
            }
    }

}
