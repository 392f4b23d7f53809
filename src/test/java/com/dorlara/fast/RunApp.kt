package com.dorlara.fast

import android.app.Activity
import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.dorlara.fast.business.StartPageActivity

/**
 * The app's start under Robolectric (the README's start command): the launcher activity from the
 * manifest, with the API stand-in server running, walked by its own controls from the privacy policy
 * through the start page to Main; each screen's texts are printed and a PNG of it is saved to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class RunApp : ScreenTest() {
    @Test
    fun walkFromThePolicyToMain() {
        val app = RuntimeEnvironment.getApplication()
        val policy = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        show("1-privacy-policy", policy)
        policy.findViewById<View>(R.id.iv_agree).performClick()

        val startPage = open(shadowOf(policy).nextStartedActivity)
        waitFor { ((startPage as StartPageActivity).binding.progressBar.progress >= 10).takeIf { it } }
        show("2-start-page", startPage)

        val main = open(waitFor { shadowOf(startPage).nextStartedActivity })
        show("3-main", main)
        assertEquals("com.dorlara.fast.business.MainActivity", main.javaClass.name)
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun show(name: String, activity: Activity) {
        val file = ScreenShots.save(activity, name)
        println("== ${activity.javaClass.simpleName} ($file)")
        ScreenShots.texts(activity).forEach { println("   $it") }
    }
}
