/*
 * Turns a screenshot of the page into a dark frame off the UI thread and hands it to the callback
 * on the UI thread. Each type from 1 to 7 is a filter mode of the menu and renders the page its
 * own way with Utilities' filters, tinted with colorFilter; type 0 is painted by MainActivity
 * itself. A failure, or a type without a rendering, hands null.
 */
package com.quadanex.darknessreader.buisness;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.util.Log;

public class DarknessFrameAsync extends AsyncTask<Void, Void, Bitmap> {

    private final Bitmap screenshot;
    private final int colorFilter;
    private final int type;
    private final IResponseAync callback;

    public DarknessFrameAsync(Bitmap screenshot, int colorFilter, int type, IResponseAync callback) {
        this.screenshot = screenshot;
        this.colorFilter = colorFilter;
        this.type = type;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            return render(screenshot.copy(Bitmap.Config.ARGB_8888, true));
        } catch (Exception e) {
            Log.e(Utilities.TAG_LOG, "frame type " + type, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bm) {
        callback.responceAsync(bm);
    }

    private Bitmap render(Bitmap bm) {
        // A quarter of the filter colour, for the modes that light the background with it.
        int dim = Utilities.getColor(255, Color.red(colorFilter) / 4,
                Color.green(colorFilter) / 4, Color.blue(colorFilter) / 4);
        switch (type) {
            case 1:
                // Inverted page: the white background turns black, the text takes the colour.
                Utilities.setInvert(bm);
                return Utilities.setColorFilter(bm, colorFilter, 0);
            case 2:
                // As 1, with images and coloured text turned grey first.
                Utilities.setMonocrome(bm);
                Utilities.setInvert(bm);
                return Utilities.setColorFilter(bm, colorFilter, 0);
            case 3:
                // Two tones only: dark pixels take the colour, light ones turn black.
                Utilities.setBlackAndWhite(bm, 128);
                Utilities.setInvert(bm);
                return Utilities.setColorFilter(bm, colorFilter, 0);
            case 4:
                // Inverted page on a background of the dimmed colour, the text stays light.
                Utilities.setInvert(bm);
                Utilities.setPorterDuff(bm, dim, PorterDuff.Mode.SCREEN);
                return bm;
            case 5:
                // The page as it is, dimmed to a quarter of the colour.
                return Utilities.setColorFilter(bm, dim, 0);
            case 6:
                // Greys are inverted, any coloured pixel takes the colour.
                Bitmap grey = bm.copy(Bitmap.Config.ARGB_8888, true);
                Utilities.setMonocrome(grey);
                Bitmap marked = Utilities.changeDiffColor(bm, grey, Utilities.invertColor(colorFilter));
                Utilities.setInvert(marked);
                return marked;
            case 7:
                // Inverted page whose light text takes the colour; images keep their inverted tones.
                Utilities.setInvert(bm);
                return Utilities.changeColor(bm, Color.WHITE, 64, colorFilter);
            default:
                return null;
        }
    }
}
