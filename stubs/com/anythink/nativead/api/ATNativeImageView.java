// Stand-in for the TopOn (AnyThink) SDK's ATNativeImageView (not served): shows an image from a
// local URI; it fetches nothing from the network.
package com.anythink.nativead.api;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public class ATNativeImageView extends ImageView {
    public ATNativeImageView(Context context) {
        super(context);
    }

    public void setImage(String url) {
        if (url != null && (url.startsWith("file:") || url.startsWith("content:"))) setImageURI(Uri.parse(url));
    }
}
