package com.dorlara.fast.business;

import ad.ui.BaseAdActivity;
import base.BaseActivity;
import app.binding.AbstractSettingsBinding;
import app.click.SettingCloseClickListener;
import app.click.SettingPrivacyClickListener;
import app.click.SettingQaClickListener;
import app.click.SettingRateClickListener;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dorlara.fast.R;
import com.dorlara.fast.data.bean.DataBindingConfig;

import kotlin.jvm.internal.Intrinsics;

public final class SettingActivity extends BaseActivity<AbstractSettingsBinding> {

    @Override
    public DataBindingConfig getDataBindingConfig() {
        // The version shown on screen is the literal below, so each release must edit it here.
        DataBindingConfig dataBindingConfig = new DataBindingConfig(R.layout.activity_setting);
        // 3 is the binding variable id of the version text
        DataBindingConfig result = dataBindingConfig.addVariable(3, "v1.0.2");
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewDataBinding _binding = dataBinding;
        // Throws NullPointerException if super.onCreate left dataBinding unset, instead of
        // skipping the listeners.
        Intrinsics.checkNotNull(_binding);
        AbstractSettingsBinding binding = ((AbstractSettingsBinding) _binding);
        View ivClose = binding.ivClose;
        // The string only labels the exception thrown when the binding has no ivClose view.
        Intrinsics.checkNotNullExpressionValue(ivClose, "getBinding().ivClose");
        // All four rows are wired the same way: dataBinding is re-read and null-checked, and the
        // listener receives its view, 1000L and this activity.
        ivClose.setOnClickListener(new SettingCloseClickListener(ivClose, 1000L, this));
        ViewDataBinding _binding2 = dataBinding;
        Intrinsics.checkNotNull(_binding2);
        AbstractSettingsBinding binding2 = ((AbstractSettingsBinding) _binding2);
        View rlQa = binding2.rlQa;
        Intrinsics.checkNotNullExpressionValue(rlQa, "getBinding().rlQa");
        rlQa.setOnClickListener(new SettingQaClickListener(rlQa, 1000L, this));
        ViewDataBinding _binding3 = dataBinding;
        Intrinsics.checkNotNull(_binding3);
        AbstractSettingsBinding binding3 = ((AbstractSettingsBinding) _binding3);
        View rlShare = binding3.rlShare;
        Intrinsics.checkNotNullExpressionValue(rlShare, "getBinding().rlShare");
        rlShare.setOnClickListener(new SettingRateClickListener(rlShare, 1000L, this));
        ViewDataBinding _binding4 = dataBinding;
        Intrinsics.checkNotNull(_binding4);
        View rlPrivacy = ((AbstractSettingsBinding) _binding4).rlPrivacy;
        Intrinsics.checkNotNullExpressionValue(rlPrivacy, "getBinding().rlPrivacy");
        rlPrivacy.setOnClickListener(new SettingPrivacyClickListener(rlPrivacy, 1000L, this));
    }

    @Override
    public void onPause() {
        // The interstitial shows only when the activity is really finishing, not when it just moves to
        // the background. It is called before super.onPause.
        if (isFinishing()) {
            showInterstitialAd("extra", null);
        }
        super.onPause();
    }
}
