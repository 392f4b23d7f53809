/*
 * Checks generated data bindings and BaseFragment against a plain AppCompatActivity under a bare
 * Application, so the app's own Application class is not used. Each test sets binding variables by
 * numeric id, idles the main looper so pending binding work runs, and reads the views back. One
 * test checks that unbind stops LiveData from reaching the view. Another checks that a
 * BaseFragment subclass gets its binding from getDataBindingConfig and drops it when removed.
 */
package com.dorlara.fast.ui

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.binding.ActivityStartPageBinding
import app.binding.ActivitySettingBinding
import com.dorlara.fast.R
import com.dorlara.fast.data.bean.DataBindingConfig
import com.dorlara.fast.util.base.ui.BaseFragment
import com.dorlara.fast.viewmodel.StartPageViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BindingTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own freshly set-up
     * activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun settingsBindingShowsTheVersionItIsGiven() {
        val binding = DataBindingUtil.inflate<ActivitySettingBinding>(
            activity.layoutInflater, R.layout.activity_setting, null, false)
        binding.lifecycleOwner = activity
        // setVariable returns true only when the layout uses a variable with that id, so this also
        // checks that id 3 belongs to this layout.
        assertTrue(binding.setVariable(3, "v1.0.2"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("v1.0.2", binding.textView.text.toString())
        assertEquals(R.id.iv_close, binding.ivClose.id)
        assertEquals(R.id.rl_privacy, binding.rlPrivacy.id)
    }

    @Test
    fun startPageProgressBarFollowsTheViewModelWhileTheOwnerIsStarted() {
        val binding = DataBindingUtil.inflate<ActivityStartPageBinding>(
            activity.layoutInflater, R.layout.activity_start_page, null, false)
        val viewModel = StartPageViewModel()
        // The binding observes LiveData only once it has a lifecycle owner; without this line the
        // progress bar would not follow viewModel.progress.
        binding.lifecycleOwner = activity
        binding.setVariable(5, viewModel)
        viewModel.progress.value = 40
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(40, binding.progressBar.progress)

        // After unbind the binding no longer observes, so 90 never reaches the view and the bar
        // keeps 40.
        binding.unbind()
        viewModel.progress.value = 90
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(40, binding.progressBar.progress)
    }

    class VersionFragment : BaseFragment<ActivitySettingBinding>() {
        /**
         * Same layout and variable id 3 as the first test, but with v2.0 so the fragment's own
         * value can be told apart from the earlier one.
         */
        override fun getDataBindingConfig() = DataBindingConfig(R.layout.activity_setting).addVariable(3, "v2.0")
    }

    @Test
    fun fragmentOnBaseFragmentInflatesItsLayoutWithItsVariables() {
        val fragment = VersionFragment()
        val fragments = activity.supportFragmentManager
        fragments.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(fragment.view, fragment.binding.root)
        assertEquals("v2.0", fragment.binding.textView.text.toString())

        fragments.beginTransaction().remove(fragment).commitNow()
        // Removing the fragment runs its view teardown, after which binding reads as null.
        assertNull(fragment.binding)
    }
}
