package cn.jpush.android.api;

import android.app.Activity;

/**
 * Stand-in for the JPush SDK's InstrumentedActivity (the SDK is not served by the package
 * registry). Without the push service there is nothing to report, so it is a plain Activity.
 */
public class InstrumentedActivity extends Activity {
}
