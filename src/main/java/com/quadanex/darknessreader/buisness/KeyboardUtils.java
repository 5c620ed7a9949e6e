/*
 * Tells a listener when the soft keyboard shows or hides in an activity. After each layout the
 * visible height of the window is compared with the height of its root view: when more than a
 * sixth of it is covered, the keyboard counts as shown. The listener hears only the changes.
 */
package com.quadanex.darknessreader.buisness;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardUtils implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View rootView;
    private final SoftKeyboardToggleListener listener;
    private boolean visible = false;

    private KeyboardUtils(View rootView, SoftKeyboardToggleListener listener) {
        this.rootView = rootView;
        this.listener = listener;
    }

    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardUtils(rootView, listener));
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int height = rootView.getHeight();
        boolean isVisible = height - r.height() > height / 6;
        if (isVisible != visible) {
            visible = isVisible;
            listener.onToggleSoftKeyboard(isVisible);
        }
    }

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }
}
