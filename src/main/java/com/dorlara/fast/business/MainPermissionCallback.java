package com.dorlara.fast.business;

import android.content.Context;
import android.content.Intent;

import com.dorlara.fast.data.bean.MainUiState;
import com.dorlara.vpncore.permission.PermissionRequestFragment;

import m9.l_2;

public final class MainPermissionCallback implements PermissionRequestFragment.Callback {
    public final MainActivity activity;

    @Override
    public final void onPermissionResult(boolean granted) {
        if (granted) {
            MainActivity mainActivity = activity;
            int i = MainActivity.defaultIndex;
            MainUiState d = mainActivity.getViewModel().uiState.d();
            // A null state counts as not 3.
            if((d != null && 3 == d.getState()) ? true : false) {
                Context context = activity;
                l_2 intentBuilder = MainActivity$initEvent$3$1$1.INSTANCE;
                Intent intent = new Intent(context, ReportActivity.class);
                // With a null builder the intent starts without its extra setup.
                if (intentBuilder != null) {
                    intentBuilder.l(intent);
                }
                context.startActivity(intent);
            }
            activity.getViewModel().connectVpn(activity);
        }
    }

    public MainPermissionCallback(MainActivity mainActivity) {this.activity = mainActivity;}
}
