package com.dorlara.fast.business;

import android.content.Context;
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
            MainActivity mainActivity = activity;
            MainUiState d = mainActivity.getViewModel().getUiState().getValue();
            // A null state counts as not 3.
            if((d != null && 3 == d.getState()) ? true : false) {
                Context context = activity;
                Function1<Intent, Unit> intentBuilder = MainActivity.reportExtras;
                Intent intent = new Intent(context, ReportActivity.class);
                // With a null builder the intent starts without its extra setup.
                if (intentBuilder != null) {
                    intentBuilder.invoke(intent);
                }
                context.startActivity(intent);
            }
            activity.getViewModel().connect(activity);
        }
    }

    public MainPermissionCallback(MainActivity mainActivity) {this.activity = mainActivity;}
}
