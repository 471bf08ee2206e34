// Stand-in for the "mercury" native library's side of MercuryActivity (the downloader core): logs
// each call; the config path is the app's files folder, the background the one named by the
// system property "stub.mercury.background" (none by default), texts are empty.
package stubs;

import com.renmelor.mercurylib.MercuryActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

@Implements(MercuryActivity.class)
public class ShadowMercuryActivity extends ShadowActivity {
    @RealObject
    private MercuryActivity mercury;

    @Implementation
    protected static void MercuryLOG(String msg) {
        NativeLog.call("MercuryActivity.MercuryLOG", msg);
    }

    @Implementation
    protected String GetConfigPath() {
        NativeLog.call("MercuryActivity.GetConfigPath");
        return mercury.getFilesDir().getPath() + "/";
    }

    @Implementation
    protected String GetBackgroundPath() {
        NativeLog.call("MercuryActivity.GetBackgroundPath");
        return System.getProperty("stub.mercury.background", "");
    }

    @Implementation
    protected boolean Get3GConfirmOnStartup() {
        NativeLog.call("MercuryActivity.Get3GConfirmOnStartup");
        return false;
    }

    @Implementation
    protected String GetConfirmationText() {
        NativeLog.call("MercuryActivity.GetConfirmationText");
        return "";
    }

    @Implementation
    protected String GetProcessingText() {
        NativeLog.call("MercuryActivity.GetProcessingText");
        return "";
    }

    @Implementation
    protected String GetUIDisplayName() {
        NativeLog.call("MercuryActivity.GetUIDisplayName");
        return "";
    }

    @Implementation
    protected long GetUIUncompressedSize() {
        NativeLog.call("MercuryActivity.GetUIUncompressedSize");
        return 0;
    }

    @Implementation
    protected void StartDownload(int pacInt, String pacStr, int priority) {
        NativeLog.call("MercuryActivity.StartDownload", pacInt, pacStr, priority);
    }

    @Implementation
    protected void StopActivity() {
        NativeLog.call("MercuryActivity.StopActivity");
    }

    @Implementation
    protected void StartActivity() {
        NativeLog.call("MercuryActivity.StartActivity");
    }

    @Implementation
    protected void CheckBroadcastMsg(boolean onClickAction) {
        NativeLog.call("MercuryActivity.CheckBroadcastMsg", onClickAction);
    }

    @Implementation
    protected void GetPackages() {
        NativeLog.call("MercuryActivity.GetPackages");
    }

    @Implementation
    protected void CancelDownload(int pacInt) {
        NativeLog.call("MercuryActivity.CancelDownload", pacInt);
    }

    @Implementation
    protected void CancelAllDownloads() {
        NativeLog.call("MercuryActivity.CancelAllDownloads");
    }

    @Implementation
    protected void RequestDownload(int pacInt, String destPath) {
        NativeLog.call("MercuryActivity.RequestDownload", pacInt, destPath);
    }

    @Implementation
    protected void PauseDownload(int pacInt) {
        NativeLog.call("MercuryActivity.PauseDownload", pacInt);
    }

    @Implementation
    protected void ResumeDownload(int pacInt) {
        NativeLog.call("MercuryActivity.ResumeDownload", pacInt);
    }

    @Implementation
    protected void SetEnable(boolean enable) {
        NativeLog.call("MercuryActivity.SetEnable", enable);
    }

    @Implementation
    protected void PauseAllDownloads() {
        NativeLog.call("MercuryActivity.PauseAllDownloads");
    }

    @Implementation
    protected void ResumeAllDownloads() {
        NativeLog.call("MercuryActivity.ResumeAllDownloads");
    }

    @Implementation
    protected void GetProgress(int pacInt) {
        NativeLog.call("MercuryActivity.GetProgress", pacInt);
    }

    @Implementation
    protected void GetTotalProgress() {
        NativeLog.call("MercuryActivity.GetTotalProgress");
    }

    @Implementation
    protected void GetQueue() {
        NativeLog.call("MercuryActivity.GetQueue");
    }

    @Implementation
    protected void RequestApplicationClose() {
        NativeLog.call("MercuryActivity.RequestApplicationClose");
    }

    @Implementation
    protected void OnUIFinished(int errorCode, long unpackedSize) {
        NativeLog.call("MercuryActivity.OnUIFinished", errorCode, unpackedSize);
    }

    @Implementation
    protected void OnUIError(int errorCode) {
        NativeLog.call("MercuryActivity.OnUIError", errorCode);
    }

    @Implementation
    protected void OnCancelUI(boolean back) {
        NativeLog.call("MercuryActivity.OnCancelUI", back);
    }
}
