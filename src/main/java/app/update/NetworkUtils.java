/*
 * Static connectivity checks for update downloads. hasInternet and isNotRoaming each read the
 * active network's capabilities from ConnectivityManager and turn a wrapped failure into false.
 * shouldAttemptDownload combines a snapshot's state and reason with the roaming check, using
 * isRetryableStatus for failed downloads. The class also holds shared static state: an
 * IO-dispatcher coroutine scope under a supervisor job, a job handle, and two download ids where
 * -1 means none.
 */
package app.update;


import kotlin.collections.CollectionsKt;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import app.lift.util.AppHelpers;
import kotlin.Result;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

public final class NetworkUtils {
    public static Job job;
    /**
     * With a SupervisorJob, one failing child coroutine does not cancel its siblings in this
     * scope.
     */
    public static final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));
    public static long monitoredDownloadId = -1;
    /**
     * volatile makes a write from one thread visible to other threads without locking.
     */
    public static volatile long retryingDownloadId = -1;

    public static final boolean hasInternet(Context context) {
        Object failure;
        try {
            // If the service is missing or is not a ConnectivityManager, the result stays false.
            Object systemService = context.getSystemService("connectivity");
            ConnectivityManager connectivityManager = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
            boolean validated = false;
            if (connectivityManager != null) {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    // Capability 16 is NET_CAPABILITY_VALIDATED, meaning the system has confirmed
                    // the network really reaches the internet, not just that a link is up.
                    if (networkCapabilities != null && networkCapabilities.hasCapability(16)) {
                        validated = true;
                    }
                }
            }
            failure = Boolean.valueOf(validated);
        } catch (Throwable th) {
            failure = AppHelpers.wrapFailure(th);
        }
        // A thrown error is wrapped as a Result failure, and that case maps to false instead of
        // propagating to the caller.
        return ((Boolean) (failure instanceof Result.Failure ? Boolean.FALSE : failure)).booleanValue();
    }

    public static boolean shouldAttemptDownload(Context context, AppUpdateDownloadSnapshot snapshot) {
        DownloadState state = snapshot.state;
        boolean resumable;
        // Pending and running downloads qualify. A paused one qualifies only when its reason is
        // not 3, and a failed one only when its reason is a retryable status; NONE and SUCCESSFUL
        // never do. Example: FAILED with reason 503 passes, while FAILED with 403 does not.
        if (state == DownloadState.PENDING || state == DownloadState.RUNNING) {
            resumable = true;
        } else if (state == DownloadState.PAUSED) {
            resumable = snapshot.reason != 3;
        } else if (state == DownloadState.FAILED) {
            resumable = isRetryableStatus(snapshot.reason);
        } else {
            resumable = false;
        }
        // Even a resumable state is refused when the device is roaming or has no usable network.
        return resumable && isNotRoaming(context);
    }

    public static boolean isNotRoaming(Context context) {
        Object failure;
        try {
            Object systemService = context.getSystemService("connectivity");
            ConnectivityManager connectivityManager = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
            boolean usable = false;
            if (connectivityManager != null) {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    // Capability 12 is NET_CAPABILITY_INTERNET. Roaming is then read from the
                    // deprecated NetworkInfo, and a null NetworkInfo counts as not roaming.
                    if (networkCapabilities != null && networkCapabilities.hasCapability(12)) {
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        if (!(activeNetworkInfo != null && activeNetworkInfo.isRoaming())) {
                            usable = true;
                        }
                    }
                }
            }
            failure = Boolean.valueOf(usable);
        } catch (Throwable th) {
            failure = AppHelpers.wrapFailure(th);
        }
        return ((Boolean) (failure instanceof Result.Failure ? Boolean.FALSE : failure)).booleanValue();
    }

    public static boolean isRetryableStatus(int i) {
        // Every 5xx status is retryable, plus 404, 408, 410, 429 and three codes above 1000.
        // Example: 500 and 599 pass, but 600 and 403 do not. The list is rebuilt on each call.
        return (500 <= i && i < 600) || CollectionsKt.listOf(new Integer[]{404, 408, 410, 429, 1004, 1002, 1005}).contains(Integer.valueOf(i));
    }
}
