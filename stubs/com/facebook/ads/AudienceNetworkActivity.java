// Stand-in for Meta Audience Network's AudienceNetworkActivity (an ad service, not served): the
// full-screen activity its interstitials run in; the app lays its close button over it.
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
