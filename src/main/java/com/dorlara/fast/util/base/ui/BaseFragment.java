/*
 * Inflates each subclass's layout through data binding, using the layout id and variable map that
 * getDataBindingConfig supplies, and keeps the result in the public binding field. onCreateView
 * creates and fills the binding; onDestroy unbinds it and clears the field, so binding is set only
 * between those two callbacks.
 */
package com.dorlara.fast.util.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.dorlara.fast.data.bean.DataBindingConfig;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseFragment<Binding extends ViewDataBinding> extends Fragment {
    public Binding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        DataBindingConfig dataBindingConfig = getDataBindingConfig();
        int layoutId = dataBindingConfig.getLayoutId();
        DataBindingComponent bindingDefault = DataBindingUtil.getDefaultComponent();
        // attachToParent is false because the fragment framework adds the returned root view to
        // the container itself.
        Binding inflatedBinding = DataBindingUtil.inflate(inflater, layoutId, container, false, bindingDefault);
        // Making the fragment the lifecycle owner lets LiveData used in layout expressions update
        // the views.
        inflatedBinding.setLifecycleOwner(this);
        Map<Integer, Object> variableMap = dataBindingConfig.getVariableMap();
        // A null or empty map leaves every variable unset; each key is used as a binding variable
        // id and its value is set on the binding.
        if (variableMap != null && !variableMap.isEmpty()) {
            for (Map.Entry<Integer, Object> entry : variableMap.entrySet()) {
                inflatedBinding.setVariable(entry.getKey(), entry.getValue());
            }
        }
        this.binding = inflatedBinding;
        return inflatedBinding.getRoot();
    }

    public abstract DataBindingConfig getDataBindingConfig();

    @Override
    public void onDestroy() {
        super.onDestroy();
        Binding binding = this.binding;
        if (binding != null) {
            binding.unbind();
        }
        this.binding = null;
    }
}
