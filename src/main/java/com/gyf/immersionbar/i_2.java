package com.gyf.immersionbar;

import android.app.Activity;
import android.content.res.Configuration;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Holds at most one g_2, built from the target object. Every other method does nothing once s is
 * null.
 */
public class i_2 implements Runnable {
    public g_2 s;

    /**
     * Only Activity, androidx Fragment and platform Fragment targets set s; any other object
     * leaves it null. Inside each Fragment branch the DialogFragment check must come first, since
     * a DialogFragment is also a Fragment.
     */
    public i_2(Object targetObject) {
        if(targetObject instanceof Activity) {//如果是activity
            if(this.s == null) {
                this.s = new g_2((Activity)targetObject);
            }
        } else if(targetObject instanceof Fragment) {//androidx fragment
            if(this.s == null) {
                if(targetObject instanceof DialogFragment) {
                    this.s = new g_2((DialogFragment)targetObject);
                } else {
                    this.s = new g_2((Fragment)targetObject);
                }
            }
        } else if(targetObject instanceof android.app.Fragment) {
            if(this.s == null) {
                if(targetObject instanceof android.app.DialogFragment) {
                    this.s = new g_2((android.app.DialogFragment)targetObject);
                } else {
                    this.s = new g_2((android.app.Fragment)targetObject);
                }
            }
        }
    }

    @Override
    public void run() {
        g_2 immersionBar = this.s;
        if (immersionBar != null) {
            Activity activity = immersionBar.s;
            if (activity != null) {
                new a_2(activity);
                throw null;
            }
        }
    }

    public void c() {
        g_2 immersionBar = this.s;
        if(immersionBar != null) {
            immersionBar.j();
            // j() always runs first. e() runs only on EMUI 3.x when K is set, A is not, and D.E is
            // true.
            if(!immersionBar.A && immersionBar.K && immersionBar.D != null) {
                if(OSUtils.isEMUI3_x() && immersionBar.D.E) {
                    immersionBar.e();
                } else {
                    Objects.requireNonNull(immersionBar.D);
                }
            }
        }
    }

    public void a(Configuration configuration) {
        g_2 immersionBar = this.s;
        if(immersionBar != null) {
            immersionBar.j();
            // On a configuration change d() runs unless on EMUI 3.x with K set, A clear and D.D
            // true; only that case runs e() instead.
            if(!OSUtils.isEMUI3_x()) {
                immersionBar.d();
            } else if(immersionBar.K && !immersionBar.A && immersionBar.D.D) {
                immersionBar.e();
            } else {
                immersionBar.d();
            }

            g_2 current = this.s;
            if(current != null && current.K) {
                Objects.requireNonNull(current.D);
            }

        }
    }

    public void b() {
        g_2 immersionBar = this.s;
        if(immersionBar != null) {
            if (immersionBar.s != null) {
                d_2 globalLayoutListener = immersionBar.I;
                if(globalLayoutListener != null) {
                    if(globalLayoutListener.t) {
                        globalLayoutListener.s.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                        globalLayoutListener.t = false;
                    }

                    immersionBar.I = null;
                }

                int unusedD = c_2.d;
                c_2 registry = c_2.b_2.a;
                Objects.requireNonNull(registry);
                ArrayList<h_2> registered = registry.a;
                if(registered != null) {
                    registered.remove(immersionBar);
                }
                int unusedB = j_2.b;
                j_2 tracker = j_2.b_2.a;
                Objects.requireNonNull(immersionBar.D);
                Objects.requireNonNull(tracker);
            }

            if(immersionBar.C) {
                g_2 parentBar = immersionBar.z;
                if(parentBar != null) {
                    Objects.requireNonNull(parentBar.D);
                }
            }

            // Clearing K and s makes later calls to c(), a() and b() return at once.
            immersionBar.K = false;
            this.s = null;
        }
    }
}
