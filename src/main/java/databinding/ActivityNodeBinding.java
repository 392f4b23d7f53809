/*
 * Gives the node screen typed access to its views and to two variables, a ClickListenerHolder and
 * a NodeViewModel. The constructor stores each view once in a final field, the getters return the
 * protected fields, and a concrete subclass must supply both setters.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import click.ClickListenerHolder;

import com.dorlara.fast.ui.view.NavigationView;
import com.dorlara.fast.ui.view.RoundTextView;
import com.dorlara.fast.viewmodel.NodeViewModel;

/**
 * The views of activity_node and its variables click (id 1) and viewModel (id 4). llNodes lists
 * viewModel.uiState.dataList; pbRefreshing shows while uiState.isRefreshing.
 */
public abstract class ActivityNodeBinding extends ViewDataBinding {
    public final ConstraintLayout clSmartConnection;
    public final LinearLayout llNodes;
    public final NavigationView navigationView;
    public final ProgressBar pbRefreshing;
    public final RoundTextView tvSmartNode;

    /**
     * Returned as is by getClick; null until a subclass assigns it.
     */
    protected ClickListenerHolder mClick;
    /**
     * Returned as is by getViewModel; null until a subclass assigns it.
     */
    protected NodeViewModel mViewModel;

    /**
     * Takes views already found in the root layout; the first three arguments go to
     * ViewDataBinding unchanged.
     */
    protected ActivityNodeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout clSmartConnection, LinearLayout llNodes, NavigationView navigationView
        , ProgressBar pbRefreshing, RoundTextView tvSmartNode
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clSmartConnection = clSmartConnection;
        this.llNodes = llNodes;
        this.navigationView = navigationView;
        this.pbRefreshing = pbRefreshing;
        this.tvSmartNode = tvSmartNode;
    }

    public ClickListenerHolder getClick() {
        return mClick;
    }

    /**
     * A subclass implements this to store the holder and wire the click handlers.
     */
    public abstract void setClick(ClickListenerHolder click);

    public NodeViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * A subclass implements this to store the model and update llNodes and pbRefreshing.
     */
    public abstract void setViewModel(NodeViewModel viewModel);
}
