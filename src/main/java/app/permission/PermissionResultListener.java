/*
 * Adapts two callback styles to one stored coroutine continuation: a permission request's granted
 * flag, and a Retrofit call's response or failure. Success values are passed on as they are, while
 * a failure is wrapped with createFailure so the suspended coroutine receives the throwable.
 */
package app.permission;

import com.dorlara.vpncore.permission.PermissionRequestFragment;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PermissionResultListener implements PermissionRequestFragment.ResultListener, Callback<Object> {
    public final Continuation<Object> continuation;

    public PermissionResultListener(Continuation<Object> continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        continuation.resumeWith(response);
    }

    @Override
    public void onResult(boolean granted) {
        continuation.resumeWith(granted);
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        continuation.resumeWith(ResultKt.createFailure(t));
    }
}
