/*
 * Tests MercuryActivity, which hosts a web page and links it to the native download core. open
 * starts the activity with an optional welcome message in the "message" extra. The page calls
 * native code through the JavaScriptInterface in jsc, and those calls show up in the NativeStub
 * log. Native messages reach the page as javascript: URLs built from the registered handler name,
 * which the tests read back as the WebView's last loaded URL. Messages also arrive as broadcasts
 * on com.renmelor.mercurylib.BROADCAST, and the pause test shows they are only handled while the
 * activity is resumed.
 */
package com.renmelor.mercurylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

import com.renmelor.nbajam_wf.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MercuryActivityTest {
    /**
     * Kept so that tests can pause and resume the same activity.
     */
    private ActivityController<MercuryActivity> controller;

    @After
    public void tearDown() {
        // Clears the background file name so each test starts with the grey default.
        System.clearProperty("stub.mercury.background");
    }

    private MercuryActivity open(String welcome) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MercuryActivity.class).putExtra("message", welcome);
        // setup runs the activity up to resumed, and the idle lets its posted page load run.
        controller = Robolectric.buildActivity(MercuryActivity.class, intent).setup();
        AppHarness.idle(0);
        return controller.get();
    }

    private static String lastUrl(MercuryActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    private static void broadcast(String msg) {
        // setPackage limits the broadcast to this app, so it comes from the app itself.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.renmelor.mercurylib.BROADCAST")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("msg", msg));
        AppHarness.idle(0);
    }

    @Test
    public void pageLoadsAndTalksWithTheCore() throws InterruptedException {
        MercuryActivity activity = open("{type: 0, data:[]}");
        // With no page in the config folder, the page shipped in the assets is loaded, and all
        // four script interfaces are registered.
        assertEquals("file:///android_asset/adcui/index.htm", lastUrl(activity));
        for (String name : new String[] {"ADC", "MSG_TYPE", "CONNECTION_TYPE", "ERROR_CODE"}) {
            assertNotNull(name, shadowOf(activity.webView).getJavascriptInterface(name));
        }

        // Registering the handler delivers the queued welcome message and logs
        // CheckBroadcastMsg(true).
        activity.jsc.registerMessageHandler("onAdcMessage");
        AppHarness.idle(0);
        assertEquals("the welcome message", "javascript:onAdcMessage({type: 0, data:[]});", lastUrl(activity));
        assertTrue(AppHarness.logs("NativeStub").contains("MercuryActivity.CheckBroadcastMsg(true)"));

        broadcast("{type: 2, data:[{id: 3, progress: 40}]}");
        assertEquals("javascript:onAdcMessage({type: 2, data:[{id: 3, progress: 40}]});", lastUrl(activity));

        // Back is passed on to the page as a type 9 message.
        activity.onBackPressed();
        AppHarness.idle(0);
        assertEquals("javascript:onAdcMessage({type: 9, data:[]});", lastUrl(activity));

        // After setJSInitialized, AppHarness.waitFor polls until the page has been sent the type
        // 101 message.
        activity.jsc.setJSInitialized();
        AppHarness.waitFor(() -> lastUrl(activity).equals("javascript:onAdcMessage({type: 101, data:[]});"));
    }

    @Test
    public void pageCallsReachTheCoreWithTheirArguments() {
        MercuryActivity activity = open(null);
        MercuryActivity.JavaScriptInterface adc = activity.jsc;
        adc.startDownload(3, "/data/pkg", 1);
        // The one-argument form reaches the core with an empty path and 0. Below, stop calls reach
        // the core as Pause calls.
        adc.startDownload(4);
        adc.requestDownload(5, "/data/req");
        adc.cancelDownload(6);
        adc.stopDownload(7);
        adc.resumeDownload(8);
        adc.getProgress(9);
        adc.cancelAllDownloads();
        adc.stopAllDownloads();
        adc.resumeAllDownloads();
        adc.getPackages();
        adc.getQueue();
        adc.getTotalProgress();
        adc.setEnable(true);
        adc.onUIError(11);
        adc.onCancelUI(true);
        // The long 99L is logged as 99.
        adc.onUIFinished(0, 99L);
        adc.requestApplicationClose();
        AppHarness.idle(0);
        List<String> calls = AppHarness.logs("NativeStub");
        for (String call : new String[] {"StartDownload(3, /data/pkg, 1)", "StartDownload(4, , 0)",
                "RequestDownload(5, /data/req)", "CancelDownload(6)", "PauseDownload(7)", "ResumeDownload(8)",
                "GetProgress(9)", "CancelAllDownloads()", "PauseAllDownloads()", "ResumeAllDownloads()",
                "GetPackages()", "GetQueue()", "GetTotalProgress()", "SetEnable(true)", "OnUIError(11)",
                "OnCancelUI(true)", "OnUIFinished(0, 99)", "RequestApplicationClose()"}) {
            assertTrue(call, calls.contains("MercuryActivity." + call));
        }

        // A MercuryUtils is created for the activity ahead of the status queries. Language and
        // locale are expected as "en" and "en_US", and free space is only checked to be
        // non-negative.
        new MercuryUtils(activity);
        assertTrue(adc.isConnected());
        adc.set3gAllowed(true);
        assertTrue(adc.is3gAllowed());
        assertEquals("en", adc.getLanguage());
        assertEquals("en_US", adc.getLocale());
        assertTrue(adc.getFreeSpace("") >= 0);
        assertEquals(35, adc.getCurrentApiVersion());

        // close finishes the activity.
        adc.close();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alertAndConfirmAnswerThePage() {
        MercuryActivity activity = open(null);
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        List<Boolean> answers = new ArrayList<>();
        JsResult.ResultReceiver receiver = result -> answers.add(result.getResult());

        // An alert shows its message in a dialog, and its positive button hands true to the
        // receiver.
        assertTrue(chrome.onJsAlert(activity.webView, "", "Saved", new JsResult(receiver)));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Saved", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle(0);

        JsResult confirm = new JsResult(receiver);
        // The confirm's negative button cancels the result, so the receiver gets nothing and
        // answers stays [true].
        assertTrue(chrome.onJsConfirm(activity.webView, "", "Cancel?", confirm));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.idle(0);
        assertEquals(List.of(true), answers);
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    @Test
    public void backgroundNamedByTheCoreIsDrawnElseGrey() {
        MercuryActivity plain = open(null);
        // With no background name, the page is grey.
        assertEquals(Color.rgb(0x66, 0x66, 0x66), shadowOf(plain.webView).getBackgroundColor());

        System.setProperty("stub.mercury.background", "missing.png");
        // A name whose file cannot be found also leaves it grey, while "800.png" gives a bitmap
        // background.
        assertEquals(Color.rgb(0x66, 0x66, 0x66), shadowOf(open(null).webView).getBackgroundColor());

        System.setProperty("stub.mercury.background", "800.png");
        MercuryActivity drawn = open(null);
        assertTrue(drawn.webView.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void pageInTheConfigFolderWinsOverTheShippedOne() throws IOException {
        File page = new File(RuntimeEnvironment.getApplication().getFilesDir(), "adcui/index.htm");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<html></html>".getBytes(StandardCharsets.UTF_8));
        assertEquals("file:///" + page.getPath(), lastUrl(open(null)));
    }

    @Test
    public void pauseStopsBroadcastsAndResumeBringsThemBack() {
        MercuryActivity activity = open(null);
        activity.jsc.registerMessageHandler("h");
        // Pausing logs StopActivity, and a broadcast sent while paused never reaches the page.
        controller.pause();
        assertTrue(AppHarness.logs("NativeStub").contains("MercuryActivity.StopActivity()"));
        broadcast("{type: 7, data:[0]}");
        assertFalse(lastUrl(activity).startsWith("javascript:"));

        // Resuming logs CheckBroadcastMsg(false), and the next broadcast is delivered again.
        controller.resume();
        assertTrue(AppHarness.logs("NativeStub").contains("MercuryActivity.CheckBroadcastMsg(false)"));
        broadcast("{type: 7, data:[2]}");
        assertEquals("javascript:h({type: 7, data:[2]});", lastUrl(activity));
    }

    @Test
    public void onOlderSystemsOnlyTheAppItselfReachesThePage() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // The system level is forced to 22 only while the activity opens, so it registers for
        // broadcasts as on an older system. The finally block restores it for all later code.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        MercuryActivity activity;
        try {
            activity = open(null);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        activity.jsc.registerMessageHandler("h");
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        // Another package is installed so that a context for it can be created, and its broadcast,
        // sent without a package limit, is expected not to reach the page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        RuntimeEnvironment.getApplication().createPackageContext(other.packageName, 0)
                .sendBroadcast(new Intent("com.renmelor.mercurylib.BROADCAST").putExtra("msg", "{type: 7, data:[1]}"));
        AppHarness.idle(0);
        assertFalse("another app's message", lastUrl(activity).startsWith("javascript:"));

        broadcast("{type: 7, data:[2]}");
        assertEquals("javascript:h({type: 7, data:[2]});", lastUrl(activity));
    }
}
