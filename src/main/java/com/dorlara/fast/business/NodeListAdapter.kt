package com.dorlara.fast.business

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import click.ClickListenerHolder
import com.dorlara.fast.data.bean.api.VpsList

/** The node list's rows: flag, name and ping; a tapped row goes to the holder's onVpsSelected. */
class NodeListAdapter(private val clickHolder: ClickListenerHolder) : BaseAdapter() {
    private var nodes: List<VpsList.VpsInfo> = emptyList()

    fun submit(list: List<VpsList.VpsInfo>?) {
        nodes = list.orEmpty()
        notifyDataSetChanged()
    }

    override fun getCount() = nodes.size
    override fun getItem(position: Int) = nodes[position]
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView as? LinearLayout ?: newRow(parent)
        val vps = nodes[position]
        (row.getChildAt(0) as ImageView).setImageBitmap(vps.icon())
        (row.getChildAt(1) as TextView).text = "${vps.ctyName} - ${vps.alias}"
        (row.getChildAt(2) as TextView).text = "${vps.ping}ms"
        row.setOnClickListener { clickHolder.onVpsSelected?.invoke(vps) }
        return row
    }

    private fun newRow(parent: ViewGroup): LinearLayout {
        val density = parent.resources.displayMetrics.density
        val pad = (16 * density).toInt()
        return LinearLayout(parent.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(pad, pad / 2, pad, pad / 2)
            val flag = (32 * density).toInt()
            addView(ImageView(context), LinearLayout.LayoutParams(flag, flag))
            addView(TextView(context).apply { setTextColor(Color.WHITE); setPadding(pad, 0, pad, 0) },
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(TextView(context).apply { setTextColor(Color.WHITE) })
        }
    }
}
