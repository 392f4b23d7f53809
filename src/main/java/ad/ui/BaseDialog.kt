/*
 * Dialog base that takes its content from the subclass, sizes its window from a width ratio, and
 * skips dismissal while its activity is finishing. A positive ratio multiplies the screen width;
 * otherwise the ratio is used directly as the width value. Height wraps content, and the window is
 * centered. The cancelable field is applied at the end of onCreate.
 */
package ad.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.dorlara.fast.R

abstract class BaseDialog<T> @JvmOverloads constructor(@JvmField val context: Context, style: Int = R.style.DefDialogStyle) : Dialog(context, style) {

    @JvmField
    var cancelable = true

    // Activity正在结束时不再关闭弹窗
    override fun dismiss() {
        if (context is Activity && context.isFinishing) {
            return
        }
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createContentView()?.also { setContentView(it) }
        window?.attributes?.also {
            val widthRatio = getWidthRatio()
            var width = 0
            widthRatio.takeIf { it > 0 }?.also { ratio ->
                val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val sdkInt = Build.VERSION.SDK_INT
                // From API 30 the display is not needed (and a context without one throws on it).
                val display: Display? = if (sdkInt < Build.VERSION_CODES.R) manager.defaultDisplay else null
                val screenWidth: Int? = if (sdkInt < Build.VERSION_CODES.R) display?.width else manager.currentWindowMetrics.bounds.width()
                width = screenWidth?.let { w -> (w * ratio).toInt() } ?: 0
            }
            // 宽度比例不大于0时直接作为宽度使用
            it.width = if (width == 0) widthRatio.toInt() else width
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.gravity = Gravity.CENTER
        }.also { window?.attributes = it }
        setCancelable(cancelable)
    }

    abstract fun createContentView(): View?

    protected abstract fun getWidthRatio(): Float

}
