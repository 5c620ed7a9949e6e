/*
 * Edits four performance values (final, download, keyboard, scroll) held in the shared
 * ConfigDomain. Two preset buttons overwrite all four at once, and four seek bars each set one
 * value when the user lifts a finger. Bars and values use an inverted mapping: saving computes
 * value = max - progress + 1, and updateUI computes progress = max - (value - 1), so the two are
 * exact inverses. updateUI runs at the end of onCreate and after each preset to bring the bars in
 * line with the store.
 */
package com.quadanex.darknessreader.buisness.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.quadanex.darknessreader.R;
import com.quadanex.darknessreader.buisness.Utilities;
import com.quadanex.darknessreader.domain.ConfigDomain;

public class PerformanceActivity extends Activity {
    private Button mobileButton;
    private Button tabletButton;
    private SeekBar finalSeekBar;
    private SeekBar downloadSeekBar;
    private SeekBar keyboardSeekBar;
    private SeekBar scrollSeekBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.performance_layout);

        mobileButton = findViewById(R.id.mobileButton);
        mobileButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Mobile preset: final 2, download 4, keyboard 3, scroll 6. Every value is at
                // least 1, which is also the lowest value a bar can produce.
                ConfigDomain cd = Utilities.getStaticConfigDomain(getBaseContext());
                cd.darkfilter_perform_final = 2;
                cd.darkfilter_perform_download = 4;
                cd.darkfilter_perform_keyboard = 3;
                cd.darkfilter_perform_scroll = 6;
                Utilities.setStaticConfigDomain(getBaseContext(), cd);
                // The local updateUI moves the bars to the new values; because onProgressChanged
                // is empty here, those setProgress calls store nothing. The main activity is
                // refreshed afterwards.
                updateUI();
                Utilities.mainActivity.updateUI();
            }
        });

        tabletButton = findViewById(R.id.tabletButton);
        tabletButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                ConfigDomain cd = Utilities.getStaticConfigDomain(getBaseContext());
                // The tablet preset uses smaller final, download and scroll values (1, 2, 5) and
                // the same keyboard value, 3.
                cd.darkfilter_perform_final = 1;
                cd.darkfilter_perform_download = 2;
                cd.darkfilter_perform_keyboard = 3;
                cd.darkfilter_perform_scroll = 5;
                Utilities.setStaticConfigDomain(getBaseContext(), cd);
                updateUI();
                Utilities.mainActivity.updateUI();
            }
        });

        finalSeekBar = findViewById(R.id.finalSeekBar);
        finalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Progress changes are ignored, so only the position at release is saved; this also
            // keeps the setProgress calls in updateUI from writing anything.
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {}
            public void onStartTrackingTouch(SeekBar sk) {}
            public void onStopTrackingTouch(SeekBar sk) {
                ConfigDomain cd = Utilities.getStaticConfigDomain(getBaseContext());
                // With a max of 10, progress 10 stores 1 and progress 0 stores 11, so moving the
                // bar right lowers the stored value.
                cd.darkfilter_perform_final = (sk.getMax() - sk.getProgress()) + 1;
                Utilities.setStaticConfigDomain(getBaseContext(), cd);
                // Only this bar refreshes the main activity; the download, keyboard and scroll
                // bars just store their value.
                Utilities.mainActivity.updateUI();
            }
        });

        downloadSeekBar = findViewById(R.id.downloadSeekBar);
        downloadSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {}
            public void onStartTrackingTouch(SeekBar sk) {}
            public void onStopTrackingTouch(SeekBar sk) {
                ConfigDomain cd = Utilities.getStaticConfigDomain(getBaseContext());
                cd.darkfilter_perform_download = (sk.getMax() - sk.getProgress()) + 1;
                Utilities.setStaticConfigDomain(getBaseContext(), cd);
            }
        });

        keyboardSeekBar = findViewById(R.id.keyboardSeekBar);
        keyboardSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {}
            public void onStartTrackingTouch(SeekBar sk) {}
            public void onStopTrackingTouch(SeekBar sk) {
                ConfigDomain cd = Utilities.getStaticConfigDomain(getBaseContext());
                cd.darkfilter_perform_keyboard = (sk.getMax() - sk.getProgress()) + 1;
                Utilities.setStaticConfigDomain(getBaseContext(), cd);
            }
        });

        scrollSeekBar = findViewById(R.id.scrollSeekBar);
        scrollSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {}
            public void onStartTrackingTouch(SeekBar sk) {}
            public void onStopTrackingTouch(SeekBar sk) {
                ConfigDomain cd = Utilities.getStaticConfigDomain(getBaseContext());
                cd.darkfilter_perform_scroll = (sk.getMax() - sk.getProgress()) + 1;
                Utilities.setStaticConfigDomain(getBaseContext(), cd);
            }
        });

        // Must run after every findViewById above, because updateUI reads all four seek bar
        // fields.
        updateUI();
    }

    // The seek bars are inverted: a higher stored value shows as lower progress.
    private void updateUI() {
        ConfigDomain cd = Utilities.getStaticConfigDomain(getBaseContext());
        // With a max of 10, a stored value of 1 gives progress 10 and a value of 11 gives progress
        // 0, matching the release handlers.
        finalSeekBar.setProgress((finalSeekBar.getMax() - (cd.darkfilter_perform_final - 1)));
        downloadSeekBar.setProgress((downloadSeekBar.getMax() - (cd.darkfilter_perform_download - 1)));
        keyboardSeekBar.setProgress((keyboardSeekBar.getMax() - (cd.darkfilter_perform_keyboard - 1)));
        scrollSeekBar.setProgress((scrollSeekBar.getMax() - (cd.darkfilter_perform_scroll - 1)));
    }
}
