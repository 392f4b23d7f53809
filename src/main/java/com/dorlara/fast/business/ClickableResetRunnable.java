/*
 * Makes the held view clickable again when run; NodeDisconnectClickListener posts it 1000 ms after
 * disabling the view.
 */
package com.dorlara.fast.business;

import android.view.View;

public final class ClickableResetRunnable implements Runnable {
    public final View view;
    @Override
    public final void run() {
        view.setClickable(true);
    }

    public ClickableResetRunnable(View view) {
        this.view = view;
    }
}
