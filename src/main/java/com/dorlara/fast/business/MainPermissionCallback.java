/*
 * Handles a permission result from PermissionRequestFragment for MainActivity. On a grant it may
 * open ReportActivity and then always asks the view model to connect; a denial does nothing.
 */
package com.dorlara.fast.business;

import android.content.Intent;

import com.dorlara.fast.data.bean.MainUiState;
import com.dorlara.vpncore.permission.PermissionRequestFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MainPermissionCallback implements PermissionRequestFragment.Callback {
    public final MainActivity activity;

    @Override
    public final void onPermissionResult(boolean granted) {
        if (granted) {
            MainUiState state = activity.getViewModel().getUiState().getValue();
            // State 3 opens the report screen first, and a null state skips it; connect still runs
            // below in both cases.
            if (state != null && 3 == state.getState()) {
                // When reportExtras is set, it is applied to the intent before launch; when it is
                // null, the intent goes out without it.
                Function1<Intent, Unit> intentBuilder = MainActivity.reportExtras;
                Intent intent = new Intent(activity, ReportActivity.class);
                if (intentBuilder != null) {
                    intentBuilder.invoke(intent);
                }
                activity.startActivity(intent);
            }
            activity.getViewModel().connect(activity);
        }
    }

    public MainPermissionCallback(MainActivity mainActivity) {this.activity = mainActivity;}
}
