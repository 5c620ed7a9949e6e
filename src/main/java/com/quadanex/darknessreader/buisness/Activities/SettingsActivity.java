/*
 * Shows the settings_layout screen; it attaches no listeners and keeps no state of its own.
 */
package com.quadanex.darknessreader.buisness.Activities;

import android.app.Activity;
import android.os.Bundle;

import com.quadanex.darknessreader.R;

public class SettingsActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_layout);
    }
}
