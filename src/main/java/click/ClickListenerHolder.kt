package click

import com.dorlara.fast.data.bean.api.VpsList

/** Click handlers of the node screen, handed to its list: a tapped server goes to onVpsSelected. */
class ClickListenerHolder {
    var onVpsSelected: ((VpsList.VpsInfo) -> Unit)? = null
}
