/*
 * Concrete data binding for activity_position with two observed LiveData values and split updates.
 * Location changes and loading changes set separate bits, and executeBindings rereads and writes
 * only the views whose mask those bits hit. Mask 0xd (location, viewModel, initial) covers the
 * flag and the texts. Mask 0xe (loading, viewModel, initial) covers pbLoading, so a new view model
 * or the first pass refreshes both.
 */
package app.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dorlara.fast.R;
import com.dorlara.fast.data.bean.api.Location;
import com.dorlara.fast.ui.view.NavigationView;
import com.dorlara.fast.viewmodel.PositionViewModel;

/**
 * Binds viewModel.locationLiveData into the flag and the five texts ("IP: " + ip, and so on) and
 * viewModel.loadingLiveData into pbLoading. Slots 0 to 7 are the root and the bound views.
 */
public class PositionActivityBinding extends ActivityPositionBinding {

    /**
     * Only the two unbound views are found by id, and mapBindings places them at slots 8 and 9.
     */
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.navigationView, 8);
        sViewsWithIds.put(R.id.ll_ad, 9);
    }

    public PositionActivityBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }
    /**
     * Slot order differs from argument order: 1 is ivFlag, 2 tvIp, 3 tvCountry, 4 tvCity, 5 tvLat,
     * 6 tvLng and 7 pbLoading.
     */
    private PositionActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: locationLiveData (0) and loadingLiveData (1).
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[9]
            , (NavigationView) bindings[8]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        // Clears the mapping tags on the seven bound views.
        this.ivFlag.setTag(null);
        this.pbLoading.setTag(null);
        this.tvCity.setTag(null);
        this.tvCountry.setTag(null);
        this.tvIp.setTag(null);
        this.tvLat.setTag(null);
        this.tvLng.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
                // 0x8 belongs to neither LiveData; it passes both masks, so the first pass binds
                // every view.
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
        // field id 0 stands for a change of the whole object
        if (fieldId != 0) {
            return false;
        }
        // Local field 0 is locationLiveData and 1 is loadingLiveData; each sets only its own bit.
        switch (localFieldId) {
            case 0 :
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            case 1 :
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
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
            setViewModel((PositionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(PositionViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 passes both masks, so a new model re-registers and rereads both LiveData values.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear happen in one locked step, so a bit set while binding runs waits for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
            PositionViewModel viewModel = mViewModel;
            androidx.lifecycle.LiveData<Location> viewModelLocationLiveData = null;
            androidx.lifecycle.LiveData<Boolean> viewModelLoadingLiveData = null;
            Location location = null;
            Boolean loading = null;
            android.graphics.Bitmap locationIcon = null;
            java.lang.String locationIp = null;
            java.lang.String locationCtyLong = null;
            java.lang.String locationCity = null;
            java.lang.String locationLat = null;
            java.lang.String locationLng = null;

        // 0xd is 0x1, 0x4 and 0x8. A loading change gives 0x2 & 0xd = 0, so this block and the
        // text writes are skipped.
        if ((dirtyFlags & 0xdL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.locationLiveData
                        viewModelLocationLiveData = viewModel.getLocationLiveData();
                    }
                    // Observes the current location LiveData as local field 0; a null argument
                    // drops the earlier registration.
                    updateLiveDataRegistration(0, viewModelLocationLiveData);
                if (viewModelLocationLiveData != null) {
                    location = viewModelLocationLiveData.getValue();
                }
                // With no location, every string stays null and the icon is null.
                if (location != null) {
                    locationIcon = location.icon();
                    locationIp = location.getIp();
                    locationCtyLong = location.getCty_long();
                    locationCity = location.getCity();
                    locationLat = location.getLat();
                    locationLng = location.lng();
                }
        }
        // 0xe is 0x2, 0x4 and 0x8. A location change alone (0x1) skips this block and leaves the
        // loading registration in place.
        if ((dirtyFlags & 0xeL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.loadingLiveData
                        viewModelLoadingLiveData = viewModel.getLoadingLiveData();
                    }
                    updateLiveDataRegistration(1, viewModelLoadingLiveData);
                if (viewModelLoadingLiveData != null) {
                    loading = viewModelLoadingLiveData.getValue();
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.ivFlag.setImageBitmap(locationIcon);
            // A null value prints "-", so no location yields "IP: -".
            TextViewBindingAdapter.setText(this.tvIp, "IP: " + (locationIp == null ? "-" : locationIp));
            TextViewBindingAdapter.setText(this.tvCountry, "Country: " + (locationCtyLong == null ? "-" : locationCtyLong));
            TextViewBindingAdapter.setText(this.tvCity, "City: " + (locationCity == null ? "-" : locationCity));
            TextViewBindingAdapter.setText(this.tvLat, "Latitude: " + (locationLat == null ? "-" : locationLat));
            TextViewBindingAdapter.setText(this.tvLng, "Longitude: " + (locationLng == null ? "-" : locationLng));
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // Boolean.TRUE.equals treats a null value, as with no view model, as false, so the
            // indicator is GONE.
            this.pbLoading.setVisibility(Boolean.TRUE.equals(loading) ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * The constructor replaces this with 0x8 before any pass runs.
     */
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.locationLiveData
        flag 1 (0x2L): viewModel.loadingLiveData
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
