/*
 * Rebuilds a LinearLayout's rows from a server list, one inflated item_node row per server, and
 * sends taps through a ClickListenerHolder.
 */
package com.dorlara.fast.ui.adapter

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.BindingAdapter
import click.ClickListenerHolder
import com.dorlara.fast.R
import com.dorlara.fast.data.bean.api.VpsList

object NodeListBindingAdapter {
    /** One item_node row per server (flag, name, ping); a tap hands the server to click.onVpsSelected. */
    @JvmStatic
    @BindingAdapter("nodes", "click")
    fun setNodes(container: LinearLayout, nodes: List<VpsList.VpsInfo>?, click: ClickListenerHolder?) {
        // Clearing first makes each rebind replace the old rows; a null list leaves the container
        // empty.
        container.removeAllViews()
        val inflater = LayoutInflater.from(container.context)
        nodes?.forEach { vps ->
            val item = inflater.inflate(R.layout.item_node, container, false)
            item.findViewById<ImageView>(R.id.iv_flag).setImageBitmap(vps.icon())
            item.findViewById<TextView>(R.id.tv_name).text = "${vps.ctyName} ${vps.alias}"
            item.findViewById<TextView>(R.id.tv_ping).text = "${vps.ping}ms"
            // onVpsSelected is read at tap time, so a callback set after binding still fires; a
            // null holder or callback ignores the tap.
            item.setOnClickListener { click?.onVpsSelected?.invoke(vps) }
            container.addView(item)
        }
    }
}
