package com.dorlara.fast.util.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.e_2;
import androidx.databinding.g_2;
import androidx.databinding.l_2;
import androidx.fragment.app.Fragment;

import com.dorlara.fast.data.bean.DataBindingConfig;

import java.util.Map;

import z.c_2;

/**
 * Subclasses supply the layout and binding variables through getDataBindingConfig. binding is
 * non-null only between onCreateView and onDestroy.
 */
public abstract class BaseFragment<Binding extends ViewDataBinding> extends Fragment {
    public Binding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        c_2.g(inflater, "inflater");
        DataBindingConfig dataBindingConfig = getDataBindingConfig();
        int layoutId = dataBindingConfig.getLayoutId();
        e_2 bindingDefault = g_2.a;
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        Binding inflatedBinding = (Binding) g_2.a(null, inflater.inflate(layoutId, container, false), layoutId);
        inflatedBinding.q(this);
        Map<Integer, Object> variableMap = dataBindingConfig.getVariableMap();
        // A null or empty variable map is allowed and simply skips the loop.
        if (variableMap != null && !variableMap.isEmpty()) {
            for (Map.Entry<Integer, Object> entry : variableMap.entrySet()) {
                Integer key = entry.getKey();
                c_2.f(key, "it.key");
                inflatedBinding.r(key.intValue(), entry.getValue());
            }
        }
        this.binding = inflatedBinding;
        return inflatedBinding.w;
    }

    public abstract DataBindingConfig getDataBindingConfig();

    @Override
    public void onDestroy() {
        super.onDestroy();
        Binding binding = this.binding;
        if (binding != null) {
            for (l_2 item : binding.v) {
                if (item != null) {
                    item.a();
                }
            }
        }
        // Cleared so the destroyed fragment no longer holds the inflated views.
        this.binding = null;
    }
}
