package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dorlara.fast.ui.view.WhiteTextView;

/**
 * Holds the views SettingActivityBinding reads by name. Most constructor arguments are accepted but not
 * stored.
 */
public abstract class ActivitySettingBinding extends ViewDataBinding {
    public final ImageView ivClose;
    public final RelativeLayout rlPrivacy;
    public final RelativeLayout rlQa;
    public final RelativeLayout rlShare;
    public final TextView textView;
    /**
     * Set only through setVariable with id 3 in SettingActivityBinding.
     */
    public String title;

    public ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imageView10, ImageView imageView6, ImageView imageView7, ImageView ivClose
        , ImageView ivPrivacy, ImageView ivShare, RelativeLayout rlPrivacy, RelativeLayout rlQa
        , RelativeLayout rlShare, TextView textView, WhiteTextView whiteTextView
        , WhiteTextView whiteTextView2
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // SettingActivityBinding fills ivClose from slot 2 (R.id.iv_close).
        this.ivClose = ivClose;
        this.rlPrivacy = rlPrivacy;
        this.rlQa = rlQa;
        this.rlShare = rlShare;
        this.textView = textView;
    }
}
