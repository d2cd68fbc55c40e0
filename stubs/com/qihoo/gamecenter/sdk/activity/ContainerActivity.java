/*
 * Stand-in for the 360 Matrix SDK's ContainerActivity, the SDK's own screens (sign-in, pay, quit).
 * The Matrix stand-in answers the intents addressed to it without showing it.
 */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
