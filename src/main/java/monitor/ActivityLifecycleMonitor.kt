package monitor

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.WeakHashMap

/**
 * Tells the app when it moves between background and foreground (not on the cold start), and hands
 * each activity to activityListener once, when it is first resumed and its content view exists.
 */
class ActivityLifecycleMonitor : Application.ActivityLifecycleCallbacks {
    var appStatusListener: ((isForeground: Boolean, activity: Activity) -> Unit)? = null
    var activityListener: ((Activity) -> Unit)? = null

    private var startedCount = 0
    private var inBackground = false
    private val seen = WeakHashMap<Activity, Boolean>()

    override fun onActivityStarted(activity: Activity) {
        if (startedCount++ == 0 && inBackground) {
            inBackground = false
            appStatusListener?.invoke(true, activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // A configuration change stops and restarts the activity without leaving the foreground.
        if (--startedCount == 0 && !activity.isChangingConfigurations) {
            inBackground = true
            appStatusListener?.invoke(false, activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (seen.put(activity, true) == null) activityListener?.invoke(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
