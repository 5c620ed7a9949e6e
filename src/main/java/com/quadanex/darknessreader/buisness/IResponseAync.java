/*
 * Receives the frame that DarknessFrameAsync has processed, on the UI thread; null when the
 * processing failed.
 */
package com.quadanex.darknessreader.buisness;

import android.graphics.Bitmap;

public interface IResponseAync {
    void responceAsync(Bitmap bm);
}
