/*
 * Maps layout resource ids to generated binding classes for Android data binding. A static
 * SparseIntArray turns each of six R.layout ids into a local code from 1 to 6. getDataBinder looks
 * up that code, checks that the root view's tag names the same layout, and builds the matching
 * binding; it returns null for layouts it does not know. collectDependencies gives the framework
 * the base-adapters mapper, so layouts from that library are resolved there.
 */
package com.dorlara.fast;

import app.binding.MainActivityBinding;
import app.binding.NodeActivityBinding;
import app.binding.PositionActivityBinding;
import app.binding.ReportActivityBinding;
import app.binding.SettingActivityBinding;
import app.binding.StartPageActivityBinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local codes start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 can only
     * mean "not one of these layouts".
     */
    private static final int LAYOUT_ACTIVITYMAIN = 1;

    private static final int LAYOUT_ACTIVITYNODE = 2;

    private static final int LAYOUT_ACTIVITYPOSITION = 3;

    private static final int LAYOUT_ACTIVITYREPORT = 4;

    private static final int LAYOUT_ACTIVITYSETTING = 5;

    private static final int LAYOUT_ACTIVITYSTARTPAGE = 6;

    /**
     * Filled once in the static block below; the keys are R.layout ids and the values are the
     * LAYOUT_ constants.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(6);

    static {
        layoutIds.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        layoutIds.put(R.layout.activity_node, LAYOUT_ACTIVITYNODE);
        layoutIds.put(R.layout.activity_position, LAYOUT_ACTIVITYPOSITION);
        layoutIds.put(R.layout.activity_report, LAYOUT_ACTIVITYREPORT);
        layoutIds.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
        layoutIds.put(R.layout.activity_start_page, LAYOUT_ACTIVITYSTARTPAGE);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 1 matches the single dependency added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Example: R.layout.activity_node gives 2, while an id not put in the static block gives 0
        // and falls through to return null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag is read before the switch, so any known layout whose root has no tag fails
            // with RuntimeException rather than with a per-layout message.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYMAIN: {
                    // The tag must equal "layout/activity_main_0" exactly; any other string, such
                    // as the tag of another layout, raises IllegalArgumentException with the
                    // received tag. Each of the other cases follows the same pattern.
                    if ("layout/activity_main_0".equals(tag)) {
                        return new MainActivityBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYNODE: {
                    if ("layout/activity_node_0".equals(tag)) {
                        return new NodeActivityBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_node is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYPOSITION: {
                    if ("layout/activity_position_0".equals(tag)) {
                        return new PositionActivityBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_position is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYREPORT: {
                    if ("layout/activity_report_0".equals(tag)) {
                        return new ReportActivityBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_report is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSETTING: {
                    if ("layout/activity_setting_0".equals(tag)) {
                        return new SettingActivityBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSTARTPAGE: {
                    if ("layout/activity_start_page_0".equals(tag)) {
                        return new StartPageActivityBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_start_page is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array yields null before any lookup, so views[0] below is always
        // present.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is checked; a null tag throws for a known layout, and
            // otherwise the method ends with null.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

}
