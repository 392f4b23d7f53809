/*
 * Gives typed access to activity_privacy_policy. inflate creates the layout and hands its root to
 * bind, which looks up the three required children and wraps them together with the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorlara.fast.R;
import com.dorlara.fast.ui.view.NavigationView;

/**
 * View binding of activity_privacy_policy.
 */
public final class ActivityPrivacyPolicyBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView ivAgree;
    public final NavigationView navigationView;
    public final TextView tvContent;

    private ActivityPrivacyPolicyBinding(LinearLayout rootView, ImageView ivAgree, NavigationView navigationView, TextView tvContent) {
        this.rootView = rootView;
        this.ivAgree = ivAgree;
        this.navigationView = navigationView;
        this.tvContent = tvContent;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityPrivacyPolicyBinding inflate(LayoutInflater inflater) {
        // With no parent, the layout is neither attached nor given layout params from a parent.
        return inflate(inflater, null, false);
    }

    public static ActivityPrivacyPolicyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated detached and then added by hand, so the returned binding
        // wraps the layout root rather than the parent. parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_privacy_policy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first required view the layout lacks.
     */
    public static ActivityPrivacyPolicyBinding bind(View rootView) {
        int id;
        // id always holds the id being searched for, so after a failed lookup it still names that
        // view.
        id = R.id.iv_agree;
        ImageView ivAgree = ViewBindings.findChildViewById(rootView, id);
        if (ivAgree != null) {
            id = R.id.navigationView;
            NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
            if (navigationView != null) {
                id = R.id.tv_content;
                TextView tvContent = ViewBindings.findChildViewById(rootView, id);
                if (tvContent != null) {
                    // rootView is cast to LinearLayout, so a root of another type throws
                    // ClassCastException.
                    return new ActivityPrivacyPolicyBinding((LinearLayout) rootView, ivAgree, navigationView, tvContent);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
