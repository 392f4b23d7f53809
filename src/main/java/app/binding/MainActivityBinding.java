/*
 * Concrete data binding for the main layout. The constructor maps seven slots and queues a first
 * bind. setViewModel and changes to viewModel.vpnIcon set dirty bits. executeBindings takes those
 * bits and writes the current bitmap into ivFlag. mDirtyFlags is the shared state, and every
 * method reads or writes it under the binding's lock.
 */
package app.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorlara.fast.R;
import com.dorlara.fast.ui.view.NavigationView;
import com.dorlara.fast.viewmodel.MainViewModel;

import databinding.ActivityMainBinding;

/**
 * Binds viewModel.vpnIcon, the flag of the connected server, into ivFlag. Slots 0 and 1, the root
 * and ivFlag, are not in sViewsWithIds.
 */
public class MainActivityBinding extends ActivityMainBinding {

    /**
     * mapBindings stores each view found with one of these ids in the bindings array at the given
     * slot.
     */
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.navigationView, 2);
        sViewsWithIds.put(R.id.rk_smart_connection, 3);
        sViewsWithIds.put(R.id.iv_connect, 4);
        sViewsWithIds.put(R.id.lottie_anim_view, 5);
        sViewsWithIds.put(R.id.ll_ad, 6);
    }

    public MainActivityBinding(DataBindingComponent bindingComponent, View root) {
        // There are seven slots, 0 to 6. The null means there are no included layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private MainActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the vpnIcon ObservableField, observed as local field 0.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (com.airbnb.lottie.LottieAnimationView) bindings[5]
            , (NavigationView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        // Clears the tag that marked ivFlag for mapBindings, which leaves the view's tag free.
        this.ivFlag.setTag(null);
        // Ties this binding to its root view so that it can be found from the view.
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
                // Flag 0x4 makes the first executeBindings pass its mask even with no view model,
                // so ivFlag starts with a null bitmap.
                mDirtyFlags = 0x4L;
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
                return onChangeViewModelVpnIcon((androidx.databinding.ObservableField<android.graphics.Bitmap>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelVpnIcon(androidx.databinding.ObservableField<android.graphics.Bitmap> ViewModelVpnIcon, int fieldId) {
        // Only a whole-field change, id 0 as sent by ObservableField.set, marks vpnIcon dirty.
        // Other ids are ignored.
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
        // Variable id 4 is viewModel.
        if (4 == variableId) {
            setViewModel((MainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(MainViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Tells the property-change listeners of this binding that variable 4 changed.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared together, so a change that arrives during binding sets
            // new bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
            androidx.databinding.ObservableField<android.graphics.Bitmap> viewModelVpnIcon = null;
            android.graphics.Bitmap viewModelVpnIconGet = null;
            MainViewModel viewModel = mViewModel;

        // 0x7 covers all three bits, so any change rereads vpnIcon and rewrites ivFlag.
        if ((dirtyFlags & 0x7L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.vpnIcon
                        viewModelVpnIcon = viewModel.getVpnIcon();
                    }
                    // Moves the observer to the current vpnIcon field. With null it drops the old
                    // one, so a replaced model's field no longer triggers rebinds.
                    updateRegistration(0, viewModelVpnIcon);


                if (viewModelVpnIcon != null) {
                    // read viewModel.vpnIcon.get()
                    viewModelVpnIconGet = viewModelVpnIcon.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.ivFlag.setImageBitmap(viewModelVpnIconGet);
        }
    }
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.vpnIcon
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
