package org.dorronix.cloudmusic.ui.base;

import org.dorronix.lib.TrackableActivity;
import org.dorronix.lib.utils.Logger;
import org.dorronix.lib.utils.LoggerFactory;

/**
 * Base of every activity of the app: a TrackableActivity with a logger named after the subclass.
 */
public class BaseActivity extends TrackableActivity {

    protected Logger logger = LoggerFactory.getLogger(getClass());
}
