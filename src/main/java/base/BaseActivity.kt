package base

import ad.ui.BaseAdActivity
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.viewbinding.ViewBinding
import com.dorlara.fast.data.bean.DataBindingConfig

/**
 * The one base of every screen: its content is a view binding from bindingInflater, or else a data
 * binding of getDataBindingConfig()'s layout with that config's variables set and this activity as
 * its lifecycle owner. The content is made inside BaseAdActivity.onCreate, so binding is ready right
 * after super.onCreate.
 */
abstract class BaseActivity<VB : ViewBinding> : BaseAdActivity() {
    lateinit var binding: VB

    /** The data binding, for Java subclasses; null for a view-binding screen. */
    @JvmField
    var dataBinding: ViewDataBinding? = null

    open val bindingInflater: (() -> VB)? = null

    open fun getDataBindingConfig(): DataBindingConfig? = null

    @Suppress("UNCHECKED_CAST")
    override fun createContentView(): View? {
        bindingInflater?.let {
            binding = it()
            return binding.root
        }
        val config = getDataBindingConfig() ?: return null
        val bound = DataBindingUtil.inflate<ViewDataBinding>(layoutInflater, config.layoutId, null, false)
        bound.lifecycleOwner = this
        config.variableMap.forEach { (id, value) -> bound.setVariable(id, value) }
        dataBinding = bound
        binding = bound as VB
        return bound.root
    }

    override fun onDestroy() {
        super.onDestroy()
        dataBinding?.unbind()
    }
}
