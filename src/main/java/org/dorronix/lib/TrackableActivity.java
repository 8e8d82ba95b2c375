package org.dorronix.lib;

import android.support.v4.app.FragmentActivity;

/**
 * The base of the app's activities.
 */
public class TrackableActivity extends FragmentActivity {
}
