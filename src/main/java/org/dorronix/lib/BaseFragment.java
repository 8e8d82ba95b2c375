/*
 * A base fragment with a per-class logger whose onCreateView hands straight to
 * onCreateContentView, which each subclass must implement to build its view.
 */
package org.dorronix.lib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.dorronix.lib.utils.Logger;
import org.dorronix.lib.utils.LoggerFactory;

/**
 * A support Fragment whose view comes from onCreateContentView.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * getClass() returns the runtime subclass, so each fragment logs under its own class name.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);
}
