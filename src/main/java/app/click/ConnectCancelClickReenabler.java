/*
 * Runnable that ConnectCancelClickListener posts one second after a tap, to make the locked view
 * clickable again.
 */
package app.click;

import android.view.View;

public final class ConnectCancelClickReenabler implements Runnable {
    public final View target;

    public ConnectCancelClickReenabler(View view) {
        this.target = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.target.setClickable(true);
    }
}
