/*
 * Main-thread Handler.Callback that removes entries from four pending-fragment maps on request.
 * Two maps are keyed by a framework or androidx FragmentManager and two by a String, with
 * RequestBarManagerFragment or SupportRequestBarManagerFragment values. A message sent to mHandler
 * with a what of 1 to 4 and the matching key as obj has that entry removed on the main looper. The
 * shared instance lives in Holder.INSTANCE.
 */
package com.gyf.immersionbar;

import android.app.FragmentManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;
import java.util.Map;

public class m_2 implements Handler.Callback {

    private static final int ID_REMOVE_FRAGMENT = 1;

    private static final int ID_REMOVE_SUPPORT_FRAGMENT = 2;

    private static final int ID_REMOVE_APP_FRAGMENT = 3;

    private static final int ID_REMOVE_ANDROIDX_FRAGMENT = 4;

    public final String mTag = ImmersionBar.class.getName() + ".";

    /**
     * Main thread handler to handle cleaning up pending fragment maps.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper(), this);

    /**
     * Removals in handleMessage run on the main thread when they arrive through mHandler.
     */
    public final Map<FragmentManager, RequestBarManagerFragment> mPendingFragments = new HashMap<>();

    public final Map<androidx.fragment.app.FragmentManager, SupportRequestBarManagerFragment> mPendingSupportFragments = new HashMap<>();

    public final Map<String, RequestBarManagerFragment> mPendingRemoveFragments = new HashMap<>();

    public final Map<String, SupportRequestBarManagerFragment> mPendingSupportRemoveFragments = new HashMap<>();

    /**
     * The marker argument is ignored. The shared instance is Holder.INSTANCE.
     */
    public m_2(DefaultConstructorMarker marker) {
    }

    public static class Holder {

        /**
         * Created once, when Holder is first loaded. The Handler uses the main looper whatever thread
         * triggers this.
         */
        public static final m_2 INSTANCE = new m_2(null);
    }

    @Override
    public boolean handleMessage(Message message) {
        boolean handle = true;
        // Example: what 3 with a String tag as obj removes that key from mPendingRemoveFragments,
        // and removing an absent key changes nothing. The obj must have the key type for its code,
        // or the cast throws ClassCastException.
        switch (message.what) {
            case ID_REMOVE_FRAGMENT:
                FragmentManager fm = (FragmentManager) message.obj;
                mPendingFragments.remove(fm);
                break;
            case ID_REMOVE_SUPPORT_FRAGMENT:
                androidx.fragment.app.FragmentManager supportFm = (androidx.fragment.app.FragmentManager) message.obj;
                mPendingSupportFragments.remove(supportFm);
                break;
            case ID_REMOVE_APP_FRAGMENT:
                String appTag = (String) message.obj;
                mPendingRemoveFragments.remove(appTag);
                break;
            case ID_REMOVE_ANDROIDX_FRAGMENT:
                String androidxTag = (String) message.obj;
                mPendingSupportRemoveFragments.remove(androidxTag);
                break;
            default:
                // Returning false for any other code lets the Handler fall back to its own
                // handleMessage.
                handle = false;
                break;
        }
        return handle;
    }
}
