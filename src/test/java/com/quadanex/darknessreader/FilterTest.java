/*
 * Robolectric tests of the dark filter with native graphics: turning it on and off, the seven
 * rendered modes and mode 0, the colour screen that tints bars and frames live, and the
 * performance screen's presets and reversed scroll bar. Frames are compared through stripes() over
 * the four-row page that drawPage paints, so each frame is reduced to four pixel colours. The
 * colour of the bars is read from the newest ForegroundColorSpan on the action bar title.
 */
package com.quadanex.darknessreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.quadanex.darknessreader.buisness.Activities.ColorFilterActivity;
import com.quadanex.darknessreader.buisness.Activities.MainActivity;
import com.quadanex.darknessreader.buisness.Activities.PerformanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterTest extends AppTestBase {

    private static int titleColor(Activity activity) {
        // The title must already be Spanned, which holds once the filter code has tinted it. A
        // plain title would fail the cast.
        Spanned title = (Spanned) activity.getActionBar().getTitle();
        // Each refresh wraps the title in one more span: the newest one shows.
        ForegroundColorSpan[] spans = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        return spans[spans.length - 1].getForegroundColor();
    }

    @Test
    public void filterTogglesTitleOverlayAndFirstIcon() {
        MainActivity main = startMain(new Intent());
        View dark = main.findViewById(R.id.darkImageView);
        // Turning the filter on stores the flag, shows the overlay, tints the title with the
        // default red and gives the first menu item the clear icon. The second toggle reverses all
        // four.
        click(main, R.id.action_filter);
        assertTrue(config().darkfilter_actived);
        assertEquals(View.VISIBLE, dark.getVisibility());
        assertEquals(Color.RED, titleColor(main));
        // The menu is read from the activity's private field to check the icon of its first item.
        Menu menu = ReflectionHelpers.getField(main, "menu");
        assertEquals(R.drawable.ic_layers_clear_white_24dp, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());
        click(main, R.id.action_filter);
        assertFalse(config().darkfilter_actived);
        assertEquals(View.GONE, dark.getVisibility());
        assertEquals(Color.WHITE, titleColor(main));
        assertEquals(R.drawable.ic_layers_white_24dp, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());
    }

    @Test
    public void eachModeRendersThePageItsOwnWay() throws Exception {
        MainActivity main = startMain(new Intent());
        drawPage(main);
        int[] modes = {R.id.action_mode1, R.id.action_mode2, R.id.action_mode3, R.id.action_mode4,
                R.id.action_mode5, R.id.action_mode6, R.id.action_mode7};
        Set<String> frames = new HashSet<>();
        // Mode 1 is picked once before the loop. Each click in the loop must then yield a fresh
        // frame and store its number, one to seven, as the filter type.
        click(main, R.id.action_mode1);
        for (int i = 0; i < modes.length; i++) {
            int mode = modes[i];
            String stripes = stripes(nextFrame(main, () -> click(main, mode)));
            assertEquals(i + 1, (int) config().darkfilter_type);
            frames.add(stripes);
        }
        // Seven distinct stripe strings show that no two modes render this page alike.
        assertEquals(7, frames.size());
        // Mode 1 inverts: white paper turns black and black text takes the filter colour.
        String red = stripes(nextFrame(main, () -> click(main, R.id.action_mode1)));
        // The stripes are passed as the message, so a failure prints them.
        assertTrue(red, red.startsWith("ff000000 ffff0000"));
    }

    @Test
    public void modeZeroPaintsATintAndModeThreeNeedsTheFilterOn() {
        MainActivity main = startMain(new Intent());
        // Mode 3 with the filter off changes neither the flag nor the type, which stays 1.
        click(main, R.id.action_mode3);
        assertFalse(config().darkfilter_actived);
        assertEquals(1, (int) config().darkfilter_type);
        // Mode 0 turns the filter on and paints the overlay's background as a translucent red
        // instead of setting a frame bitmap, so frame() stays null. After that, mode 3 is
        // accepted.
        click(main, R.id.action_mode0);
        assertTrue(config().darkfilter_actived);
        View dark = main.findViewById(R.id.darkImageView);
        assertEquals(0x96FF0000, ((ColorDrawable) dark.getBackground()).getColor());
        assertNull(frame(main));
        click(main, R.id.action_mode3);
        assertEquals(3, (int) config().darkfilter_type);
    }

    @Test
    public void colourPresetsCloseAndBarsTintLive() throws Exception {
        MainActivity main = startMain(new Intent());
        drawPage(main);
        // The red frame is kept so it can be compared with the green one later.
        String redFrame = stripes(nextFrame(main, () -> click(main, R.id.action_mode1)));
        click(main, R.id.action_colorfilter);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        ColorFilterActivity colors = start(ColorFilterActivity.class, started);

        SeekBar blue = colors.findViewById(R.id.blueSeekBar);
        assertEquals(255, blue.getMax());
        // Moving the blue bar stores 200 at once and retints main's title while the colour screen
        // is still open. Red stays 255 from the default, giving rgb(255, 0, 200).
        blue.setProgress(200);
        assertEquals(200, (int) config().darkfilter_color_Blue);
        assertEquals(Color.rgb(255, 0, 200), titleColor(main));

        // A preset button stores pure green and finishes with RESULT_OK. Delivering that result to
        // main retints the title and renders a frame that differs from the red one.
        colors.findViewById(R.id.greenImageButton).performClick();
        assertTrue(colors.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(colors).getResultCode());
        assertEquals(Color.GREEN, Color.rgb(config().darkfilter_color_Red,
                config().darkfilter_color_Green, config().darkfilter_color_Blue));
        String greenFrame = stripes(nextFrame(main,
                () -> shadowOf(main).receiveResult(started, Activity.RESULT_OK, null)));
        assertEquals(Color.GREEN, titleColor(main));
        assertNotEquals(redFrame, greenFrame);
    }

    @Test
    public void performancePresetsAndInvertedBars() {
        MainActivity main = startMain(new Intent());
        click(main, R.id.action_performance);
        PerformanceActivity perf = start(PerformanceActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent);
        SeekBar finalBar = perf.findViewById(R.id.finalSeekBar);
        SeekBar scrollBar = perf.findViewById(R.id.scrollSeekBar);
        // The final bar runs from 0 to 10.
        assertEquals(10, finalBar.getMax());

        // The mobile preset stores final 2 and scroll 6, and the bars show 11 minus each value: 9
        // and 5. The tablet preset's final 1 shows as 10.
        perf.findViewById(R.id.mobileButton).performClick();
        assertEquals(2, (int) config().darkfilter_perform_final);
        assertEquals(6, (int) config().darkfilter_perform_scroll);
        assertEquals(9, finalBar.getProgress());
        assertEquals(5, scrollBar.getProgress());
        perf.findViewById(R.id.tabletButton).performClick();
        assertEquals(1, (int) config().darkfilter_perform_final);
        assertEquals(10, finalBar.getProgress());

        // Dragging the scroll bar to its left end stores the largest value, 11.
        drag(scrollBar, 0);
        assertEquals(11, (int) config().darkfilter_perform_scroll);
        // Progress 0 matches the stored 11 by the same rule of 11 minus the value.
        assertEquals(0, scrollBar.getProgress());
    }

    /**
     * Simulates a finger: down at the middle of the bar, a move to x, and up at x. The bar needs a
     * size from layout, so the start point falls inside it.
     */
    private static void drag(SeekBar bar, float x) {
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
    }
}
