// Stand-in for the TopOn (AnyThink) SDK's ATNativeMaterial (not served): the texts of a stand-in
// native ad; it has no icon, logo, media view, video or images.
package com.anythink.nativead.api;

import android.view.View;

public class ATNativeMaterial {
    private final String title;
    private final String description;
    private final String callToAction;

    ATNativeMaterial(String title, String description, String callToAction) {
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptionText() {
        return description;
    }

    public String getCallToActionText() {
        return callToAction;
    }

    public String getAdChoiceIconUrl() {
        return null;
    }

    public View getAdIconView() {
        return null;
    }

    public String getIconImageUrl() {
        return null;
    }

    public View getAdLogoView() {
        return null;
    }

    public View getAdMediaView(Object... args) {
        return null;
    }

    public String getVideoUrl() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }
}
