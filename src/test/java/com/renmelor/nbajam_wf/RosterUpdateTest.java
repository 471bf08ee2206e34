/*
 * Robolectric tests of the roster update screen that NBAJamActivity shows at launch. They cover
 * background changes by arrows, screen halves, a timer and the team gallery, plus the caption's
 * percent and progress frames, the scrolling message, and cancelling by button or back key. Native
 * graphics mode gives bitmaps real pixels. A shown background is identified by comparing its
 * top-left pixel with that of background_0 plus an index. Each test starts 1.5 s into a launch
 * once background 0 shows, and tearDown stops the screen's static timers and clears its cancel
 * flag.
 */
package com.renmelor.nbajam_wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RosterUpdateTest {
    private NBAJamActivity activity;
    private View screen;

    @Before
    public void setUp() throws InterruptedException {
        activity = AppHarness.launch(1500);
        screen = activity.findViewById(R.id.roster_update_layout);
        AppHarness.waitFor(() -> showsBackground(0));
    }

    @After
    public void tearDown() {
        AppHarness.resetRosterUpdate();
    }

    /**
     * Decodes the drawable and returns one pixel; the cast fails unless the resource is a bitmap.
     */
    private int pixel(int drawableId, int x, int y) {
        return ((BitmapDrawable) activity.getResources().getDrawable(drawableId)).getBitmap().getPixel(x, y);
    }

    /**
     * Gives false until the screen has a bitmap background. It relies on background_0 to
     * background_3 having consecutive ids and on their top-left pixels differing.
     */
    private boolean showsBackground(int index) {
        if (!(screen.getBackground() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((BitmapDrawable) screen.getBackground()).getBitmap();
        return shown.getPixel(0, 0) == pixel(R.drawable.background_0 + index, 0, 0);
    }

    /** The centre of the caption, where a progress frame is drawn. */
    private int captionCentre() {
        // Pixel (59, 19) of the caption's background; the progress tests match it against pixel
        // (8, 8) of a progress frame or (59, 19) of top2.
        return ((BitmapDrawable) activity.findViewById(R.id.roster_update_caption).getBackground()).getBitmap().getPixel(59, 19);
    }

    /**
     * Sends a down then an up at (x, 5) so the click listeners fire.
     */
    private static void tap(View view, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /**
     * Reads a static RosterUpdate field by name; null means that timer was stopped.
     */
    private static Object timer(String name) {
        return ReflectionHelpers.getStaticField(RosterUpdate.class, name);
    }

    @Test
    public void leftRightViewsAndScreenHalvesChangeTheBackground() throws InterruptedException {
        tap(activity.findViewById(R.id.roster_update_right), 5);
        AppHarness.waitFor(() -> showsBackground(1));
        assertNull("a press on the arrows stops the rotation", timer("timerBackground"));

        tap(activity.findViewById(R.id.roster_update_left), 5);
        AppHarness.waitFor(() -> showsBackground(0));

        // A lone down event switches backgrounds by screen half on the 320-wide screen: x=10 steps
        // back from 0 and wraps to 3, and x=300 steps forward from 3 to 0.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 120, 0));
        AppHarness.waitFor(() -> showsBackground(3));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 120, 0));
        AppHarness.waitFor(() -> showsBackground(0));
    }

    @Test
    public void backgroundsAdvanceOnTheTimerUntilAGalleryPick() throws InterruptedException {
        // The rotation timer runs from launch and reaches background 1 without any touch.
        assertNotNull(timer("timerBackground"));
        AppHarness.waitFor(() -> showsBackground(1));

        Gallery gallery = activity.findViewById(R.id.gallery1);
        // Clicking the selected gallery item stops the rotation.
        gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
        assertNull(timer("timerBackground"));
    }

    /**
     * Scans the stack of every live thread for one that is blocked inside
     * LoadAndShowImage.doInBackground, which shows the load of background 2 is waiting on the lock
     * this test holds.
     */
    private static boolean loadIsWaiting() {
        return Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey().getState() == Thread.State.BLOCKED
                && Arrays.toString(e.getValue()).contains("LoadAndShowImage.doInBackground"));
    }

    @Test
    public void aLoadCancelledByAnotherLeavesTheBackgroundWhole() throws InterruptedException {
        RosterUpdate.stopScrollTimer();
        // Resources share one bitmap among drawables of the same id, so this drawable shows
        // whether the overtaken load recycled it.
        BitmapDrawable kept = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.background_2);
        // Holds the load of background 2 at the resources while a tap starts background 3.
        synchronized (activity.getResources().getAssets()) {
            RosterUpdate.setBackground(2);
            // Polls up to 500 times at 10 ms each, about 5 s, for the load to block.
            for (int i = 0; !loadIsWaiting(); i++) {
                assertTrue("the load reaches the resources", i < 500);
                Thread.sleep(10);
            }
            // Asks for background 3 while the load of 2 is still held; after the lock is released
            // only 3 may remain shown.
            RosterUpdate.setBackground(3);
        }
        AppHarness.waitFor(() -> showsBackground(3));
        assertFalse(kept.getBitmap().isRecycled());
    }

    @Test
    public void galleryWrapsItsThirtyTeams() {
        Gallery gallery = activity.findViewById(R.id.gallery1);
        ImageAdapter adapter = (ImageAdapter) gallery.getAdapter();
        // Integer.MAX_VALUE positions over 30 teams wrap by 30: position 31 gives team_1's id, and
        // 59 gives the same item as 29, since 59 mod 30 = 29.
        assertEquals(Integer.MAX_VALUE, adapter.getCount());
        assertEquals(30, adapter.getRealCount());
        assertEquals(R.drawable.team_1, adapter.getItemId(31));
        assertEquals(adapter.getItem(29), adapter.getItem(59));
        assertEquals("the start position maps to the first background", 0, gallery.getSelectedItemPosition() % 30);
    }

    @Test
    public void captionShowsThePercentThenTheApplyingFrames() throws InterruptedException {
        TextView header = activity.findViewById(R.id.CaptionView);
        TextView caption = activity.findViewById(R.id.roster_update_caption);
        // After 2.5 s of looper time from launch the caption reads 50%.
        AppHarness.idle(1000);
        assertEquals("Downloading update", header.getText().toString());
        assertEquals("50%", caption.getText().toString());

        // At 4.5 s the header switches and the caption text clears. Frames then drawn on the
        // caption's background make its centre differ from the bare top2.
        AppHarness.idle(2000);
        assertEquals("Applying update", header.getText().toString());
        assertEquals("", caption.getText().toString());
        int top = pixel(R.drawable.top2, 59, 19);
        AppHarness.waitFor(() -> caption.getBackground() instanceof BitmapDrawable && captionCentre() != top);
    }

    @Test
    public void progressFramesCycleThroughTen() {
        // Frames are picked by the value mod 10: 3 shows progress_3, 10 wraps to progress_0, and
        // -1 shows top2 alone.
        RosterUpdate.setProgress(3);
        assertEquals(pixel(R.drawable.progress_3, 8, 8), captionCentre());
        RosterUpdate.setProgress(10);
        assertEquals(pixel(R.drawable.progress_0, 8, 8), captionCentre());
        RosterUpdate.setProgress(-1);
        assertEquals("a negative value shows the bare caption", pixel(R.drawable.top2, 59, 19), captionCentre());
    }

    @Test
    public void backgroundIndexesWrap() {
        // Wraps into 0..3: -1 gives 3 and 5 gives 1.
        assertEquals(3, RosterUpdate.normIndex(-1));
        assertEquals(1, RosterUpdate.normIndex(5));
        assertEquals(2, RosterUpdate.normIndex(2));
    }

    @Test
    public void messageScrollsThroughItsText() throws InterruptedException {
        TextView message = activity.findViewById(R.id.roster_update_downmsg);
        String text = activity.getString(R.string.RS_Downloader_Message);
        // Waits for the first text, then for one change of it.
        AppHarness.waitFor(() -> message.getText().length() > 0);
        String first = message.getText().toString();
        AppHarness.waitFor(() -> !message.getText().toString().equals(first));
        assertEquals("a low-density screen shows 35 characters at once", 35, first.length());
        // The shown window may run past the message's end into its start, so it is checked against
        // the text written twice.
        assertTrue((text + text).contains(message.getText()));
    }

    @Test
    public void cancelAsksFirstAndYesClosesTheGame() {
        View cancel = activity.findViewById(R.id.roster_update_cancel);
        // The first tap opens a confirm dialog; No closes it and leaves the activity running.
        tap(cancel, 5);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.RS_Downloader_Sure), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.idle(100);
        assertFalse(confirm.isShowing());
        assertFalse(activity.isFinishing());

        tap(cancel, 5);
        // Yes sets the static cancel flag, stops all three timers, cancels the update with false
        // and finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle(100);
        assertTrue(RosterUpdate.isCancelPressed());
        assertNull(timer("timerBackground"));
        assertNull(timer("timerScrollText"));
        assertNull(timer("timerProgress"));
        assertTrue(AppHarness.logs("NativeStub").contains("IncrementalUpdates.cancel(false)"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyCancelsTheDownloadAndTheGameRuns() {
        // Back during the download is consumed, cancels the update with true and swaps in a
        // FrameLayout holding the GL view, without finishing the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(AppHarness.logs("NativeStub").contains("IncrementalUpdates.cancel(true)"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(((FrameLayout) content.getChildAt(0)).getChildAt(0) instanceof GLSurfaceView);
        assertFalse(activity.isFinishing());
    }
}
