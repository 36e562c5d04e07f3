/*
 * Gives tab pages a fixed setup order. onCreateView inflates and binds the views. onViewCreated
 * then creates a handler forwarding to handleMessage and runs the setup hooks. The handler lives
 * with the view: it is made in onViewCreated and removed in onDestroyView, so a page whose view is
 * recreated gets a new one.
 */
package com.garrevan.garrevan.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garrevan.base.core.SafeHandler;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Base of a tab page. Its view is made by inflateContentView and bindViews; then
 * initImmersionBar, initMallPage, bindClickListeners, onLayoutReady and onDataReady run. The
 * platform's messages reach handleMessage.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity activity;
    protected ImmersionBar immersionBar;
    /**
     * Whether web pages may open links of any scheme, not only http and https.
     */
    protected boolean allowAllSchemes = false;
    private SafeHandler handler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes attaching to a context that is not an Activity throw ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews receives the freshly inflated root before it is returned to the framework.
        View root = inflateContentView(inflater);
        bindViews(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built before the hooks, so it exists while they run.
        handler = new SafeHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                BaseFragment.this.handleMessage(msg);
                return true;
            }
        });
        initImmersionBar();
        initMallPage();
        bindClickListeners();
        onLayoutReady();
        onDataReady();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the handler made in onViewCreated, so the view lifecycle bounds it rather
        // than the fragment's.
        handler.removeSelf(handler);
    }

    protected abstract View inflateContentView(LayoutInflater inflater);

    protected abstract void bindViews(View root);

    protected void initImmersionBar() {
    }

    /**
     * Sets the page up once its views are bound.
     */
    protected void initMallPage() {
    }

    protected void bindClickListeners() {
    }

    protected void onLayoutReady() {
    }

    protected void onDataReady() {
    }

    protected void handleMessage(Message msg) {
    }

    /**
     * Lets the page use the back key first; true when it did.
     */
    public boolean handleBackPressed() {
        // By default the page never consumes the back key.
        return false;
    }
}
