/*
 * Concrete data binding for the node layout. The constructor maps six slots and queues a first
 * bind. setClick, setViewModel and uiState changes set bits in mDirtyFlags under the binding's
 * lock. executeBindings takes the bits and re-registers uiState. It then passes the list and click
 * holder to NodeListBindingAdapter.setNodes and the refreshing flag to pbRefreshing. Every bit
 * passes the single 0xf mask, so any change rereads uiState and redraws both views.
 */
package app.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import click.ClickListenerHolder;

import com.dorlara.fast.R;
import com.dorlara.fast.data.bean.NodeUiState;
import com.dorlara.fast.data.bean.api.VpsList;
import com.dorlara.fast.ui.adapter.NodeListBindingAdapter;
import com.dorlara.fast.ui.view.NavigationView;
import com.dorlara.fast.ui.view.RoundTextView;
import com.dorlara.fast.viewmodel.NodeViewModel;

import databinding.ActivityNodeBinding;

/**
 * Binds viewModel.uiState into the node list (llNodes, with click) and the refresh indicator.
 * Slots 0 to 2, the root, llNodes and pbRefreshing, are not in sViewsWithIds.
 */
public class NodeActivityBinding extends ActivityNodeBinding {

    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.navigationView, 3);
        sViewsWithIds.put(R.id.cl_smart_connection, 4);
        sViewsWithIds.put(R.id.tv_smart_node, 5);
    }

    public NodeActivityBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills slots 0 to 5, and slots 3 to 5 come from the ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private NodeActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the uiState LiveData, observed as local field 0.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (NavigationView) bindings[3]
            , (android.widget.ProgressBar) bindings[2]
            , (RoundTextView) bindings[5]
            );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        // Clears the mapping tags on the two bound views.
        this.llNodes.setTag(null);
        this.pbRefreshing.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
                // 0x8 has no source of its own; it only forces the first pass through the mask.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the uiState LiveData registered in executeBindings.
                return onChangeViewModelUiState((androidx.lifecycle.LiveData<NodeUiState>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelUiState(androidx.lifecycle.LiveData<NodeUiState> ViewModelUiState, int fieldId) {
        // Any id other than 0 leaves the flags as they are and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 1 is click, 4 is viewModel.
        if (1 == variableId) {
            // A ClickListenerHolder is required here; another type throws ClassCastException.
            setClick((ClickListenerHolder) variable);
        }
        else if (4 == variableId) {
            setViewModel((NodeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClick(ClickListenerHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            // 0x2 marks click and passes the same mask as every other bit.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(NodeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copied and cleared in one locked step, so bits set during binding wait for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
            ClickListenerHolder click = mClick;
            NodeViewModel viewModel = mViewModel;
            androidx.lifecycle.LiveData<NodeUiState> viewModelUiState = null;
            NodeUiState viewModelUiStateGetValue = null;
            java.util.List<VpsList.VpsInfo> viewModelUiStateDataList = null;
            boolean viewModelUiStateIsRefreshing = false;
            int viewModelUiStateIsRefreshingViewVISIBLEViewGONE = 0;

        // For example, setClick alone sets 0x2, which passes 0xf, so uiState is read again and
        // setNodes gets the same list with the new click holder.
        if ((dirtyFlags & 0xfL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.uiState
                        viewModelUiState = viewModel.getUiState();
                    }
                    // Observes uiState as local field 0; null removes the earlier registration.
                    updateLiveDataRegistration(0, viewModelUiState);


                if (viewModelUiState != null) {
                    // read viewModel.uiState.getValue()
                    viewModelUiStateGetValue = viewModelUiState.getValue();
                }


                // With no value, the list stays null and isRefreshing stays false, so setNodes
                // gets null and the indicator is GONE.
                if (viewModelUiStateGetValue != null) {
                    // read viewModel.uiState.getValue().dataList
                    viewModelUiStateDataList = viewModelUiStateGetValue.getDataList();
                    // read viewModel.uiState.getValue().isRefreshing
                    viewModelUiStateIsRefreshing = viewModelUiStateGetValue.isRefreshing();
                }
                viewModelUiStateIsRefreshingViewVISIBLEViewGONE = viewModelUiStateIsRefreshing ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // Runs on every pass, even when only the click holder changed.
            NodeListBindingAdapter.setNodes(this.llNodes, viewModelUiStateDataList, click);
        }
        if ((dirtyFlags & 0xfL) != 0) {
            this.pbRefreshing.setVisibility(viewModelUiStateIsRefreshingViewVISIBLEViewGONE);
        }
    }
    /**
     * Starts with every bit set; the constructor replaces it with 0x8 before the first pass.
     */
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.uiState
        flag 1 (0x2L): click
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
