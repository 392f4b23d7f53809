package com.dorlara.fast.business;

import ad.ui.BaseAdActivity;
import base.BaseActivity;
import app.binding.ActivitySettingBinding;
import app.click.SettingCloseClickListener;
import app.click.SettingPrivacyClickListener;
import app.click.SettingQaClickListener;
import app.click.SettingRateClickListener;

import android.os.Bundle;
import android.view.View;

import com.dorlara.fast.R;
import com.dorlara.fast.data.bean.DataBindingConfig;

public final class SettingActivity extends BaseActivity<ActivitySettingBinding> {

    @Override
    public DataBindingConfig getDataBindingConfig() {
        // The version shown on screen is the literal below, so each release must edit it here.
        // 3 is the binding variable id of the version text
        return new DataBindingConfig(R.layout.activity_setting).addVariable(3, "v1.0.2");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws NullPointerException if super.onCreate left dataBinding unset, instead of
        // skipping the listeners.
        ActivitySettingBinding binding = (ActivitySettingBinding) dataBinding;
        View ivClose = binding.ivClose;
        ivClose.setOnClickListener(new SettingCloseClickListener(ivClose, 1000L, this));
        View rlQa = binding.rlQa;
        rlQa.setOnClickListener(new SettingQaClickListener(rlQa, 1000L, this));
        View rlShare = binding.rlShare;
        rlShare.setOnClickListener(new SettingRateClickListener(rlShare, 1000L, this));
        View rlPrivacy = binding.rlPrivacy;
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
