/*
 * Data binding for a report screen that shows a VPS entry's ip and alias in two text views.
 * Setting vpsInfo sets a dirty bit and requests a rebind. executeBindings later takes those bits
 * under a lock and writes both texts, so mDirtyFlags is the state that setters and the binding
 * pass share.
 */
package app.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dorlara.fast.R;
import com.dorlara.fast.data.bean.api.VpsList;
import com.dorlara.fast.ui.view.NavigationView;
import com.dorlara.fast.ui.view.WhiteTextView;

public class ReportActivityBinding extends ActivityReportBinding  {

    /**
     * Maps layout ids to slots 3 to 12. Slots 0 to 2 are not listed: 0 is the root
     * ConstraintLayout, and 1 and 2 are WhiteTextViews.
     */
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.navigationView, 3);
        sViewsWithIds.put(R.id.linearLayout, 4);
        sViewsWithIds.put(R.id.constraintLayout, 5);
        sViewsWithIds.put(R.id.textView2, 6);
        sViewsWithIds.put(R.id.textView4, 7);
        sViewsWithIds.put(R.id.tv_connect_status, 8);
        sViewsWithIds.put(R.id.textView6, 9);
        sViewsWithIds.put(R.id.tv_delay, 10);
        sViewsWithIds.put(R.id.iv_node, 11);
        sViewsWithIds.put(R.id.ll_ad, 12);
    }

    public ReportActivityBinding(DataBindingComponent bindingComponent, View root) {
        // The array size 13 is one more than the highest slot index, 12.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }
    private ReportActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[12]
            , (NavigationView) bindings[3]
            , (WhiteTextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (WhiteTextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (WhiteTextView) bindings[8]
            , (WhiteTextView) bindings[10]
            );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        this.tvIp.setTag(null);
        this.tvAlias.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
                // Only the initial-bind bit is set, replacing the all-ones start value. The first
                // pass still matches mask 0x3 and writes both texts, which stay null until vpsInfo
                // is set.
                mDirtyFlags = 0x2L;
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
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 2 is handled and any other id returns false; a value that is not a
        // VpsInfo fails the cast with ClassCastException.
        if (2 == variableId) {
            setVpsInfo((VpsList.VpsInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVpsInfo(VpsList.VpsInfo VpsInfo) {
        this.vpsInfo = VpsInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags in one locked step means a setter that runs during
            // binding leaves a fresh bit for another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
            java.lang.String vpsInfoIp = null;
            java.lang.String vpsInfoAlias = null;
            VpsList.VpsInfo vpsInfo = this.vpsInfo;

        if ((dirtyFlags & 0x3L) != 0) {

                // With no vpsInfo, both strings stay null and the text views receive null text
                // instead of keeping their old values.
                if (vpsInfo != null) {
                    // read vpsInfo.ip
                    vpsInfoIp = vpsInfo.getIp();
                    // read vpsInfo.alias
                    vpsInfoAlias = vpsInfo.getAlias();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.tvIp, vpsInfoIp);
            TextViewBindingAdapter.setText(this.tvAlias, vpsInfoAlias);
        }
    }
    /**
     * Starts with every bit set, so hasPendingBindings reports true until the constructor narrows
     * the value to 0x2.
     */
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vpsInfo
        flag 1 (0x2L): null
    flag mapping end*/
}
