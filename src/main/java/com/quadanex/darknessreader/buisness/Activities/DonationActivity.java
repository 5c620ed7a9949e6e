/*
 * Finishes itself inside onCreate, so launching it shows no screen at all.
 */
package com.quadanex.darknessreader.buisness.Activities;

import android.app.Activity;
import android.os.Bundle;

public final class DonationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
