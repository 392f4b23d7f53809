/*
 * Node list screen that loads nodes through NodeViewModel and repaints the smart-node row on each
 * uiState update. Choosing a node, the smart row or the back key all end in returnToMain.
 * returnToMain finishes this screen and starts MainActivity with extras that
 * MainActivity.onNewIntent reads. That hand-off runs from the "location" interstitial callback
 * when an ad shows, or at once otherwise. refreshNodes applies the same ad-or-now pattern with the
 * "navigation" placement.
 */
package com.dorlara.fast.business

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.viewModels
import base.BaseActivity
import app.click.NodeBackClickListener
import app.click.NodeSmartConnectClickListener
import click.ClickListenerHolder
import com.dorlara.fast.R
import com.dorlara.fast.data.bean.DataBindingConfig
import com.dorlara.fast.data.bean.api.VpsList
import com.dorlara.fast.viewmodel.NodeViewModel
import databinding.ActivityNodeBinding

class NodeActivity : BaseActivity<ActivityNodeBinding>() {
    val viewModel: NodeViewModel by viewModels()
    /**
     * Holds the onVpsSelected callback that the layout receives as variable 1; the callback is
     * assigned in onCreate.
     */
    val clickHolder = ClickListenerHolder()

    /** Refreshes the list after the navigation interstitial, or at once when none shows. */
    val refreshNodes: () -> Unit = {
        if (!showInterstitialAd("navigation") { viewModel.refresh() }) viewModel.refresh()
    }

    override fun getDataBindingConfig(): DataBindingConfig =
        DataBindingConfig(R.layout.activity_node)
            .addVariable(1, clickHolder)
            .addVariable(4, viewModel)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The emitted state is ignored; any update only resets the row background.
        viewModel.uiState.observe(this) {
            binding.tvSmartNode.delegate.bgColor = getColor(R.color.b_2F2E5C)
        }
        viewModel.initData()

        binding.navigationView.updateLeftIcon().apply {
            setOnClickListener(NodeBackClickListener(this, 1000L, this@NodeActivity))
        }
        // Asks to confirm the disconnect first when connected, then refreshNodes.
        binding.navigationView.updateRightIcon().apply {
            setOnClickListener(NodeDisconnectClickListener(this, 1000L, this@NodeActivity))
        }

        // The lambda receives the selected VpsInfo and passes it on without the smart flag.
        clickHolder.onVpsSelected = {
            returnToMain(it)
        }

        binding.clSmartConnection.apply {
            setOnClickListener(NodeSmartConnectClickListener(this, 1000L, this@NodeActivity))
        }
    }

    /**
     * With a null vpsInfo and isSmart false, the intent has no extras, so MainActivity's
     * onNewIntent takes neither branch.
     */
    fun returnToMain(vpsInfo: VpsList.VpsInfo?, isSmart: Boolean = false) {
        val finishAction = {
            finish()
            startActivity(Intent(this@NodeActivity, MainActivity::class.java).apply {
                vpsInfo?.let { putExtra("pre_connect_vps_info", it) }
                if (isSmart) { putExtra("is_smart", true) }
            })
            finish()
        }
        // showInterstitialAd returning false means no ad shows, so the same finish-and-start steps
        // run at once instead of from the ad callback.
        if (!showInterstitialAd("location", finishAction)) {
            finish()
            startActivity(Intent(this@NodeActivity, MainActivity::class.java).apply {
                vpsInfo?.let { putExtra("pre_connect_vps_info", it) }
                if (isSmart) { putExtra("is_smart", true) }
            })
            finish()
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through returnToMain(null) and returns true, so the default back handling
            // in super does not also run.
            returnToMain(null)
            return true
        }
        return super.onKeyUp(keyCode, event)
    }
}
