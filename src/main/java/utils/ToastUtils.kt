/*
 * Shows toasts and writes logs through LogUtils, and the String extensions are shorthands for
 * these calls. Toasts use the application from AppInfoManager and are posted to the main thread,
 * so code on any thread may call them.
 */
package utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.widget.Toast
import com.dorlara.fast.util.AppInfoManager
import com.dorlara.fast.util.LogUtils

object ToastUtils {
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Always shown on the main thread, whatever thread calls. */
    @JvmStatic
    @JvmOverloads
    fun show(msg: String, long: Boolean = false) {
        // When no application is set, the call returns and no toast is kept for later.
        val context = AppInfoManager.application ?: return
        mainHandler.post {
            Toast.makeText(context, msg, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        }
    }

    @JvmStatic
    fun showToast(msg: String) = show(msg)

    @JvmStatic
    fun debug(msg: String) = LogUtils.d(msg)

    @JvmStatic
    @JvmOverloads
    fun log(msg: String, save: Boolean = false, tag: String? = null) = LogUtils.d(msg, save, tag)

    /**
     * Scales by display density, so 10 dp at density 2.0 gives 20 px.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
}

fun String.toast() = ToastUtils.show(this)

fun String.showToast() = ToastUtils.show(this)

fun String.printLog() = LogUtils.d(this)

fun String.logD() = LogUtils.d(this)

fun toast(msg: String, long: Boolean = false) = ToastUtils.show(msg, long)
