/*
 * Lets the user pick the dark filter's tint, either by tapping one of seven preset colour buttons
 * or by dragging separate red, green and blue seek bars. Every handler does the same
 * read-modify-write: it fetches the shared ConfigDomain through Utilities, changes colour channels
 * and stores it back. Presets then close the screen with a result, while the seek bars keep it
 * open and push each change to Utilities.mainActivity so the filter updates live. The bars are
 * seeded from the stored colour last, after all listeners are attached.
 */
package com.quadanex.darknessreader.buisness.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.quadanex.darknessreader.R;
import com.quadanex.darknessreader.buisness.Utilities;
import com.quadanex.darknessreader.domain.ConfigDomain;

public class ColorFilterActivity extends Activity {

    /**
     * Each preset button is used only to attach its click listener; the handlers themselves never
     * read these fields.
     */
    private ImageButton redImageButton;
    private ImageButton greenImageButton;
    private ImageButton blueImageButton;
    private ImageButton yellowImageButton;
    private ImageButton purpleImageButton;
    private ImageButton cyanImageButton;
    private ImageButton whiteImageButton;
    /**
     * Seek bar progress is stored directly as a channel value, so each bar's range is the range of
     * values a drag can store.
     */
    private SeekBar redSeekBar;
    private SeekBar greenSeekBar;
    private SeekBar blueSeekBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.colorfilter_layout);

        redImageButton = findViewById(R.id.redImageButton);
        redImageButton.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                // A fresh ConfigDomain is read on each click, and only the three colour fields are
                // changed; every other field is written back as it was read.
                ConfigDomain cd = Utilities.getStaticConfigDomain(getBaseContext());
                // All three channels are set together, so a preset replaces any mix made with the
                // seek bars; red here is 255, 0, 0.
                cd.darkfilter_color_Red = 255;
                cd.darkfilter_color_Green = 0;
                cd.darkfilter_color_Blue = 0;
                Utilities.setStaticConfigDomain(getBaseContext(), cd);
                // RESULT_OK tells the launching activity a colour was chosen; finish() then closes
                // the picker at once.
                setResult(RESULT_OK);
                finish();
            }
        });

        greenImageButton = findViewById(R.id.greenImageButton);
        greenImageButton.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                ConfigDomain cd = Utilities.getStaticConfigDomain(getBaseContext());
                cd.darkfilter_color_Red = 0;
                cd.darkfilter_color_Green = 255;
                cd.darkfilter_color_Blue = 0;
                Utilities.setStaticConfigDomain(getBaseContext(), cd);
                setResult(RESULT_OK);
                finish();
            }
        });

        blueImageButton = findViewById(R.id.blueImageButton);
        blueImageButton.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                ConfigDomain cd = Utilities.getStaticConfigDomain(getBaseContext());
                cd.darkfilter_color_Red = 0;
                cd.darkfilter_color_Green = 0;
                cd.darkfilter_color_Blue = 255;
                Utilities.setStaticConfigDomain(getBaseContext(), cd);
                setResult(RESULT_OK);
                finish();
            }
        });

        yellowImageButton = findViewById(R.id.yellowImageButton);
        yellowImageButton.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                ConfigDomain cd = Utilities.getStaticConfigDomain(getBaseContext());
                // The secondary colours turn on two full channels: yellow is red plus green,
                // purple below is red plus blue and cyan is green plus blue.
                cd.darkfilter_color_Red = 255;
                cd.darkfilter_color_Green = 255;
                cd.darkfilter_color_Blue = 0;
                Utilities.setStaticConfigDomain(getBaseContext(), cd);
                setResult(RESULT_OK);
                finish();
            }
        });

        purpleImageButton = findViewById(R.id.purpleImageButton);
        purpleImageButton.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                ConfigDomain cd = Utilities.getStaticConfigDomain(getBaseContext());
                cd.darkfilter_color_Red = 255;
                cd.darkfilter_color_Green = 0;
                cd.darkfilter_color_Blue = 255;
                Utilities.setStaticConfigDomain(getBaseContext(), cd);
                setResult(RESULT_OK);
                finish();
            }
        });

        cyanImageButton = findViewById(R.id.cyanImageButton);
        cyanImageButton.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                ConfigDomain cd = Utilities.getStaticConfigDomain(getBaseContext());
                cd.darkfilter_color_Red = 0;
                cd.darkfilter_color_Green = 255;
                cd.darkfilter_color_Blue = 255;
                Utilities.setStaticConfigDomain(getBaseContext(), cd);
                setResult(RESULT_OK);
                finish();
            }
        });

        whiteImageButton = findViewById(R.id.whiteImageButton);
        whiteImageButton.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                ConfigDomain cd = Utilities.getStaticConfigDomain(getBaseContext());
                // White sets every channel to 255.
                cd.darkfilter_color_Red = 255;
                cd.darkfilter_color_Green = 255;
                cd.darkfilter_color_Blue = 255;
                Utilities.setStaticConfigDomain(getBaseContext(), cd);
                setResult(RESULT_OK);
                finish();
            }
        });

        redSeekBar = findViewById(R.id.redSeekBar);
        redSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Called on every step of a drag and also on programmatic setProgress calls; the new
            // progress becomes the red channel immediately.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                ConfigDomain cd = Utilities.getStaticConfigDomain(getBaseContext());
                cd.darkfilter_color_Red = progress;
                Utilities.setStaticConfigDomain(getBaseContext(), cd);
                // The scroll performance value is read back from the store after the write and
                // passed to the main activity's updateUI overload, giving a refresh on each step
                // rather than only at the end.
                Utilities.mainActivity.updateUI(Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_perform_scroll);
            }

            public void onStartTrackingTouch(SeekBar arg0) { }

            public void onStopTrackingTouch(SeekBar arg0) {
                // Lifting the finger calls the no-argument updateUI, a final refresh after the
                // per-step ones.
                Utilities.mainActivity.updateUI();
            }
        });

        greenSeekBar = findViewById(R.id.greenSeekBar);
        greenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Same pattern as the red bar, but writes the green channel.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                ConfigDomain cd = Utilities.getStaticConfigDomain(getBaseContext());
                cd.darkfilter_color_Green = progress;
                Utilities.setStaticConfigDomain(getBaseContext(), cd);
                Utilities.mainActivity.updateUI(Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_perform_scroll);
            }

            public void onStartTrackingTouch(SeekBar arg0) { }

            public void onStopTrackingTouch(SeekBar arg0) {
                Utilities.mainActivity.updateUI();
            }
        });

        blueSeekBar = findViewById(R.id.blueSeekBar);
        blueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Same pattern as the red bar, but writes the blue channel.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                ConfigDomain cd = Utilities.getStaticConfigDomain(getBaseContext());
                cd.darkfilter_color_Blue = progress;
                Utilities.setStaticConfigDomain(getBaseContext(), cd);
                Utilities.mainActivity.updateUI(Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_perform_scroll);
            }

            public void onStartTrackingTouch(SeekBar arg0) { }

            public void onStopTrackingTouch(SeekBar arg0) {
                Utilities.mainActivity.updateUI();
            }
        });

        // Runs after the listeners are attached, so any setProgress that moves a bar fires
        // onProgressChanged, which writes the same value back and refreshes the main activity; a
        // bar already at that value fires nothing. Each line reads the config again, so the red
        // write cannot disturb the green or blue read.
        redSeekBar.setProgress(Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_color_Red);
        greenSeekBar.setProgress(Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_color_Green);
        blueSeekBar.setProgress(Utilities.getStaticConfigDomain(getBaseContext()).darkfilter_color_Blue);
    }
}
