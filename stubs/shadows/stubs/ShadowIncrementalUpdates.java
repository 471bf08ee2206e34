// Stand-in for the "incrementalupdates" native library (the asset update core): init reports an
// update of requiredByteSize bytes through the extended handler on the main looper (onStartDownload,
// onProgress in steps of STEP_MS, a pause while it is applied, onMercuryDestroy, then
// onIncrementalUpdatesResult(true)); the callback's cancel ends it with false; 0 bytes end with
// true at once. verifyAssets logs and answers true.
package stubs;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ea.incrementalupdates.IncrementalUpdates;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IncrementalUpdates.class)
public class ShadowIncrementalUpdates {
    static final int STEPS = 4;
    static final long STEP_MS = 1000;

    @Implementation
    protected static void init(String signatureStringPUBFILE, String commitSHA, Activity activity, int signature,
            int requiredByteSize, String countryCode, String localeCode, int flags, IncrementalUpdates.IResult result) {
        NativeLog.call("IncrementalUpdates.init", signatureStringPUBFILE, commitSHA, signature, requiredByteSize,
                countryCode, localeCode, flags);
        if (requiredByteSize <= 0) {
            result.onIncrementalUpdatesResult(true);
            return;
        }
        new Download(activity, requiredByteSize, result).start();
    }

    @Implementation
    protected static boolean verifyAssets(String currentCommitSHA, int verifyMode) {
        NativeLog.call("IncrementalUpdates.verifyAssets", currentCommitSHA, verifyMode);
        return true;
    }

    private static final class Download implements IncrementalUpdates.IExtendedHandlerCallback {
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final Activity mActivity;
        private final float mTotal;
        private final IncrementalUpdates.IResult mResult;
        private final IncrementalUpdates.IExtendedHandler mHandlerUi;
        private int mStep = 0;
        private boolean mFinished = false;

        Download(Activity activity, int total, IncrementalUpdates.IResult result) {
            mActivity = activity;
            mTotal = total;
            mResult = result;
            mHandlerUi = result.getExtendedHandler();
        }

        void start() {
            mHandler.post(() -> {
                mHandlerUi.onStartDownload(mActivity, mHandler, this);
                step();
            });
        }

        private void step() {
            if (mFinished) {
                return;
            }
            mHandlerUi.onProgress(mTotal * mStep / STEPS, mTotal);
            if (mStep++ < STEPS) {
                mHandler.postDelayed(this::step, STEP_MS);
            } else {
                mHandler.postDelayed(() -> finish(true), 2 * STEP_MS);
            }
        }

        private void finish(boolean installed) {
            if (mFinished) {
                return;
            }
            mFinished = true;
            NativeLog.call("IncrementalUpdates.finish", installed);
            mHandlerUi.onMercuryDestroy();
            mResult.onIncrementalUpdatesResult(installed);
        }

        @Override
        public void cancel(boolean force) {
            NativeLog.call("IncrementalUpdates.cancel", force);
            if (force) {
                finish(false);
            } else {
                mHandler.post(() -> finish(false));
            }
        }
    }
}
