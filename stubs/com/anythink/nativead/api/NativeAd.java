// Stand-in for the TopOn (AnyThink) SDK's NativeAd (an ad service, not served): a self-rendered ad
// whose material is plain texts of its own; it puts the given view into the ad view, reports the
// impression and reports taps on the views it was prepared with.
package com.anythink.nativead.api;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.anythink.core.api.ATAdInfo;

import java.util.Collections;
import java.util.List;

public class NativeAd {
    private final ATAdInfo info;
    private final ATNativeMaterial material;
    private ATNativeEventListener listener;

    NativeAd(String placementId) {
        info = new ATAdInfo(placementId);
        material = new ATNativeMaterial("Sample ad " + placementId,
                "A plain ad from the ad stand-in.", "Open");
    }

    public boolean isNativeExpress() {
        return false;
    }

    public ATNativeMaterial getAdMaterial() {
        return material;
    }

    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        if (selfRenderView == null) return;
        view.removeAllViews();
        view.addView(selfRenderView);
    }

    public void prepare(ATNativeAdView view, ATNativePrepareInfo prepareInfo) {
        List<View> clickViews = prepareInfo == null || prepareInfo.getClickViewList() == null
                ? Collections.singletonList(view) : prepareInfo.getClickViewList();
        for (View v : clickViews) {
            v.setOnClickListener(clicked -> { if (listener != null) listener.onAdClicked(view, info); });
        }
        new Handler(Looper.getMainLooper()).post(() -> { if (listener != null) listener.onAdImpressed(view, info); });
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }
}
