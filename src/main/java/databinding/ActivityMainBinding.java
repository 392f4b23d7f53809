/*
 * Gives the main screen typed access to its views and to its MainViewModel. The constructor stores
 * each view once in a final field, getViewModel reads the protected field, and a concrete subclass
 * must supply setViewModel.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.dorlara.fast.ui.view.NavigationView;
import com.dorlara.fast.viewmodel.MainViewModel;

/**
 * The views of activity_main and its viewModel variable (id 4). ivFlag shows viewModel.vpnIcon.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
    public final ImageView ivConnect;
    public final ImageView ivFlag;
    public final LinearLayout llAd;
    public final LottieAnimationView lottieAnimView;
    public final NavigationView navigationView;
    public final LinearLayout rkSmartConnection;

    /**
     * Returned as is by getViewModel; null until a subclass assigns it.
     */
    protected MainViewModel mViewModel;

    /**
     * Takes views already found in the root layout; the first three arguments go to
     * ViewDataBinding unchanged.
     */
    protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivConnect, ImageView ivFlag, LinearLayout llAd
        , LottieAnimationView lottieAnimView, NavigationView navigationView
        , LinearLayout rkSmartConnection
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivConnect = ivConnect;
        this.ivFlag = ivFlag;
        this.llAd = llAd;
        this.lottieAnimView = lottieAnimView;
        this.navigationView = navigationView;
        this.rkSmartConnection = rkSmartConnection;
    }

    public MainViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * A subclass implements this to store the model and update the bound views.
     */
    public abstract void setViewModel(MainViewModel viewModel);
}
