/*
 * Tests MercuryUtils and MercuryAPKUpdate under Robolectric. The areas covered are download
 * notifications drawn from the app's own layout or, when that layout cannot be found, from the
 * platform builder; strings picked by the device locale; device, screen and network facts;
 * resource lookup by name; and the APK install hand-off. Each test first calls utils(), which
 * builds a fresh activity and stores it in the activity field. shown() and text() read that field,
 * so they only work after utils() in the same test. Every notification check follows an idle of
 * the main looper.
 */
package com.renmelor.mercurylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renmelor.nbajam_wf.AppHarness;
import com.renmelor.nbajam_wf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MercuryUtilsTest {
    /**
     * Set by utils() and read by shown() and text(); it is null until utils() runs in the current
     * test.
     */
    private Activity activity;

    /**
     * A null context means the normal app, and MercuryUtils is built over the new activity. A
     * wrapper context lets a test change the package name or the assets while initADCUtils still
     * gets the real activity.
     */
    private MercuryUtils utils(Context context) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MercuryUtils utils = new MercuryUtils(context == null ? activity : context);
        utils.initADCUtils(activity);
        return utils;
    }

    /**
     * Reads the notification posted under this id from the NotificationManager shadow; it gives
     * null once the notification is cancelled, which the first test relies on.
     */
    private Notification shown(int id) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    /**
     * Inflates the notification's RemoteViews into a throwaway FrameLayout and reads one TextView.
     * It gives null when the layout has no such view, and it needs a notification that has a
     * custom contentView.
     */
    private String text(Notification notification, int viewId) {
        View view = notification.contentView.apply(activity, new FrameLayout(activity)).findViewById(viewId);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    @Test
    public void notificationsShowProgressThenTheMessageAndGoAway() {
        MercuryUtils utils = utils(null);
        // The title and text shown come from resources ("NBA JAM", "Downloading"), not the passed
        // TITLE and DOWNLOADING, so those arguments act as keys.
        utils.updateNotification(7, 42, "TITLE", "DOWNLOADING");
        AppHarness.idle(0);
        Notification progress = shown(7);
        assertEquals("NBA JAM", text(progress, R.id.adc_status_title));
        assertEquals("Downloading", text(progress, R.id.adc_status_text));
        ProgressBar bar = progress.contentView.apply(activity, new FrameLayout(activity)).findViewById(R.id.adc_status_progress);
        assertEquals(42, bar.getProgress());
        assertEquals("the notification opens the downloader page", MercuryActivity.class.getName(),
                shadowOf(progress.contentIntent).getSavedIntent().getComponent().getClassName());
        assertFalse(MercuryUtils.getIsUnpacking());

        // The unpacking flag changes as soon as this call returns, before the looper runs, so it
        // is read without an idle.
        utils.updateNotification(7, 100, "TITLE", "UNPACKING");
        assertTrue(MercuryUtils.getIsUnpacking());
        AppHarness.idle(0);
        // At progress 100 the layout keeps the status text but has no progress bar view.
        Notification message = shown(7);
        assertEquals("Unpacking", text(message, R.id.adc_status_text));
        assertNull("no progress bar past 99", message.contentView.apply(activity, new FrameLayout(activity))
                .findViewById(R.id.adc_status_progress));

        // Cancels id 7, so the shadow no longer holds it.
        utils.removeNotification(7);
        assertNull(shown(7));
    }

    @Test
    public void withoutTheLayoutsTheBuilderShowsTheNotification() {
        // Only the package name changes, so resource lookups by that package find no layout while
        // strings such as "Paused" still resolve through the application.
        Context noResources = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.example.without.layouts";
            }
        };
        MercuryUtils utils = utils(noResources);
        utils.updateNotification(3, 60, "TITLE", "PAUSED");
        AppHarness.idle(0);
        Notification built = shown(3);
        assertEquals("Paused", built.extras.getString(Notification.EXTRA_TEXT));
        // Progress 60 out of a fixed maximum of 100.
        assertEquals(60, built.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(100, built.extras.getInt(Notification.EXTRA_PROGRESS_MAX));

        // Progress -1 with CANCELED gives the full cancel sentence and a progress maximum of 0.
        utils.updateNotification(3, -1, "TITLE", "CANCELED");
        AppHarness.idle(0);
        assertEquals("Game update canceled!", shown(3).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0, shown(3).extras.getInt(Notification.EXTRA_PROGRESS_MAX));
    }

    /**
     * Sets Robolectric's resource qualifiers before utils() builds the activity, so the strings
     * load under that locale, and returns notification 1's status text.
     */
    private String downloadingIn(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        MercuryUtils utils = utils(null);
        utils.updateNotification(1, 10, "TITLE", "DOWNLOADING");
        AppHarness.idle(0);
        return text(shown(1), R.id.adc_status_text);
    }

    @Test
    public void stringsFollowTheLocaleThenTheLanguageThenEnglish() {
        assertEquals("Baixando", downloadingIn("pt-rBR"));
        // A Canadian French device gets the French text, while Swedish, which has no text of its
        // own here, gets English.
        assertEquals("Téléchargement", downloadingIn("fr-rCA"));
        assertEquals("Downloading", downloadingIn("sv-rSE"));

        // Swaps in the system AssetManager so the app's assets cannot be read; the title then
        // falls back to "Mercury" instead of "NBA JAM".
        Context withoutStrings = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        MercuryUtils utils = utils(withoutStrings);
        utils.updateNotification(2, 10, "TITLE", "DOWNLOADING");
        AppHarness.idle(0);
        assertEquals("the built-in English", "Mercury", text(shown(2), R.id.adc_status_title));
    }

    /**
     * Makes the ConnectivityManager shadow report a connected active network of the given type, or
     * no active network for null.
     */
    private static void network(Integer type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void deviceFactsForTheCore() {
        MercuryUtils utils = utils(null);
        assertEquals(Build.MANUFACTURER + "-" + Build.MODEL, utils.getDevice());
        assertEquals(Build.VERSION.RELEASE, utils.getFirmware());
        // Robolectric's default screen is 320 wide and 470 high at density 1.0, so these strings
        // give the larger side first, joined by a capital X.
        assertEquals("470X320", utils.getResolution());
        assertEquals("470X320", utils.getRealSize());
        assertEquals("1.0", utils.getDensity());
        assertTrue(utils.getCPU().startsWith("name "));
        assertTrue(utils.getCPU().endsWith("; abi " + Build.CPU_ABI));
        assertEquals("en_US", utils.getLocale());
        assertEquals("en", utils.getLanguage());
        assertEquals(Environment.getExternalStorageDirectory().toString(), MercuryUtils.getExternalDirectory());

        // WIFI maps to CONNECTION_WIFI and MOBILE to CONNECTION_3G. No network maps to
        // CONNECTION_NO_CONNECTION with active type -1. The static isConnected follows the same
        // network settings.
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals(MercuryUtils.CONNECTION_WIFI, utils.getConnectionType());
        assertEquals(ConnectivityManager.TYPE_WIFI, utils.getActiveConnectionType());
        assertTrue(MercuryUtils.isConnected());
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals(MercuryUtils.CONNECTION_3G, utils.getConnectionType());
        network(null);
        assertEquals(MercuryUtils.CONNECTION_NO_CONNECTION, utils.getConnectionType());
        assertEquals(-1, utils.getActiveConnectionType());
        assertFalse(MercuryUtils.isConnected());
    }

    @Test
    public void resourceIdsAreFoundByName() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        assertEquals(R.id.adc_status_text, MercuryUtils.getResourseIdByName(pkg, "id", "adc_status_text"));
        assertEquals(R.layout.adc_notification, MercuryUtils.getResourseIdByName(pkg, "layout", "adc_notification"));
        // The lookup gives 0 instead of throwing for an unknown name, a wrong resource type or an
        // unknown package.
        assertEquals(0, MercuryUtils.getResourseIdByName(pkg, "layout", "missing"));
        assertEquals(0, MercuryUtils.getResourseIdByName(pkg, "font", "adc_status_text"));
        assertEquals(0, MercuryUtils.getResourseIdByName("com.example.none", "id", "adc_status_text"));
    }

    @Test
    public void apkUpdateDeinitsTheCoreThenAsksToInstall() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The context is set statically before UpdateAPK; the install activity is then looked for
        // on this application's shadow.
        MercuryAPKUpdate.setContext(app);
        MercuryAPKUpdate.UpdateAPK("/sdcard/nbajam.apk");
        assertNull("UpdateAPK returns at once", shadowOf(app).peekNextStartedActivity());

        // The install starts later, off the calling path, so this waits in real time and idles the
        // looper between checks.
        AppHarness.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The plain path becomes a file URI, sent with the package-archive MIME type.
        assertEquals(Uri.parse("file:///sdcard/nbajam.apk"), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The core's deinit shows up as a line logged under the tag NativeStub.
        assertTrue(AppHarness.logs("NativeStub").contains("MercuryAPKUpdate.Deinit()"));
    }
}
