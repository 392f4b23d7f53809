/*
 * Abstract data-binding base for activity_position. It holds the nine views and the view model,
 * while PositionActivityBinding implements setViewModel and fills the fields from its mapped
 * slots.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dorlara.fast.ui.view.NavigationView;
import com.dorlara.fast.viewmodel.PositionViewModel;

/**
 * The views of activity_position and its viewModel variable (id 4): the location's flag, ip,
 * country, city and coordinates, and the loading indicator.
 */
public abstract class ActivityPositionBinding extends ViewDataBinding {
    public final ImageView ivFlag;
    public final LinearLayout llAd;
    public final NavigationView navigationView;
    public final ProgressBar pbLoading;
    public final TextView tvCity;
    public final TextView tvCountry;
    public final TextView tvIp;
    public final TextView tvLat;
    public final TextView tvLng;

    /**
     * Stays null until setViewModel runs, so getViewModel can return null.
     */
    protected PositionViewModel mViewModel;

    /**
     * ViewDataBinding sizes its table of observed fields from _localFieldCount;
     * PositionActivityBinding passes 2.
     */
    protected ActivityPositionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivFlag, LinearLayout llAd, NavigationView navigationView, ProgressBar pbLoading
        , TextView tvCity, TextView tvCountry, TextView tvIp, TextView tvLat, TextView tvLng
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivFlag = ivFlag;
        this.llAd = llAd;
        this.navigationView = navigationView;
        this.pbLoading = pbLoading;
        this.tvCity = tvCity;
        this.tvCountry = tvCountry;
        this.tvIp = tvIp;
        this.tvLat = tvLat;
        this.tvLng = tvLng;
    }

    public PositionViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * PositionActivityBinding implements this by storing the model, marking it dirty and
     * requesting a rebind.
     */
    public abstract void setViewModel(PositionViewModel viewModel);
}
