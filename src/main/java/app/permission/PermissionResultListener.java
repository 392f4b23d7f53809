package app.permission;

import com.dorlara.vpncore.permission.PermissionRequestFragment;

import app.async.PendingContinuation;
import app.net.ApiCall;
import app.net.ApiCallback;
import app.net.ApiResponse;
import app.runtime.ResultKt;

/**
 * One continuation serves both a permission request and an API call. It resumes with the response,
 * the granted flag, or a failure built from the throwable.
 */
public final class PermissionResultListener implements PermissionRequestFragment.ResultListener, ApiCallback {
    public final PendingContinuation callback;

    public PermissionResultListener(PendingContinuation callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(ApiCall call, ApiResponse response) {
        callback.resumeWith(response);
    }

    @Override
    public void onResult(boolean granted) {
        callback.resumeWith(granted);
    }

    @Override
    public void onFailure(ApiCall call, Throwable t) {
        // Wrapped with createFailure so the waiting side gets a failed result instead of a plain
        // value.
        callback.resumeWith(ResultKt.createFailure(t));
    }
}
