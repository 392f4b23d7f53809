/*
 * Abstract data-binding base for activity_report that keeps twelve views and the vpsInfo variable.
 * A subclass fills the views through the constructor and implements setVpsInfo.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dorlara.fast.data.bean.api.VpsList;
import com.dorlara.fast.ui.view.NavigationView;
import com.dorlara.fast.ui.view.WhiteTextView;

/**
 * The views of activity_report and its vpsInfo variable (id 2). tvStatus is R.id.tv_connect_status
 * and tvPing is R.id.tv_delay.
 */
public abstract class ActivityReportBinding extends ViewDataBinding {
    public final ConstraintLayout constraintLayout;
    public final ImageView ivNode;
    public final LinearLayout linearLayout;
    public final LinearLayout llAd;
    public final NavigationView navigationView;
    public final WhiteTextView tvIp;
    public final TextView textView2;
    public final WhiteTextView tvAlias;
    public final TextView textView4;
    public final TextView textView6;
    public final WhiteTextView tvStatus;
    public final WhiteTextView tvPing;

    /**
     * Stays null until setVpsInfo runs; getVpsInfo returns it as it is.
     */
    protected VpsList.VpsInfo vpsInfo;

    /**
     * Each view argument is stored in the field of the same name and position, so a subclass must
     * pass its slots in this order.
     */
    protected ActivityReportBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout constraintLayout, ImageView ivNode, LinearLayout linearLayout
        , LinearLayout llAd, NavigationView navigationView, WhiteTextView tvIp, TextView textView2
        , WhiteTextView tvAlias, TextView textView4, TextView textView6, WhiteTextView tvStatus
        , WhiteTextView tvPing
    ) {
        // ViewDataBinding sizes its table of observed fields from _localFieldCount.
        super(_bindingComponent, _root, _localFieldCount);
        this.constraintLayout = constraintLayout;
        this.ivNode = ivNode;
        this.linearLayout = linearLayout;
        this.llAd = llAd;
        this.navigationView = navigationView;
        this.tvIp = tvIp;
        this.textView2 = textView2;
        this.tvAlias = tvAlias;
        this.textView4 = textView4;
        this.textView6 = textView6;
        this.tvStatus = tvStatus;
        this.tvPing = tvPing;
    }

    public VpsList.VpsInfo getVpsInfo() {
        return vpsInfo;
    }

    /**
     * Implementations receive the node info to bind and store it in the protected vpsInfo field,
     * which getVpsInfo reads.
     */
    public abstract void setVpsInfo(VpsList.VpsInfo vpsInfo);
}
