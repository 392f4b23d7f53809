package observers

import androidx.lifecycle.Observer
import utils.printLog

/** Logs the position screen's loading state (the screen's own views show it through its binding). */
class LoadingObserver private constructor() : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        "location loading: $value".printLog()
    }

    companion object {
        @JvmField
        val instance = LoadingObserver()
    }
}
