/*
 * Base data-binding class for the start page. It keeps only the progress bar from the views given
 * to its constructor, and has a viewModel field that StartPageActivityBinding assigns and then
 * reads while binding.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.dorlara.fast.viewmodel.StartPageViewModel;

public abstract class ActivityStartPageBinding extends ViewDataBinding {
    public final ProgressBar progressBar;
    /**
     * Set through setVariable with id 5 in StartPageActivityBinding.
     */
    public StartPageViewModel viewModel;

    public ActivityStartPageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Guideline guideline2, ImageView imageView, ProgressBar progressBar, TextView textView5
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
    }
}
