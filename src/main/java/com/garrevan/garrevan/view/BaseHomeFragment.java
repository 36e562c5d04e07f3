/*
 * Sets up the home page in a fixed order: views are bound in onCreateView, then initViews,
 * setListeners, initImmersionBar and loadData run once per created view. Visibility is tracked
 * through the user-visible hint. onResume refreshes and calls onVisible only when the hint is set.
 * setUserVisibleHint calls onVisible when the page turns visible while already resumed. No handler
 * is created here.
 */
package com.garrevan.garrevan.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garrevan.base.domain.ProtocolMessage;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Base of the home page. Its view is made by createRootView and bindViews; then initViews,
 * setListeners, initImmersionBar and loadData run. onVisible runs whenever the page is shown.
 * The page feeds onMessage itself.
 */
public abstract class BaseHomeFragment extends Fragment {
    protected Activity activity;
    protected ImmersionBar immersionBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = createRootView(inflater);
        bindViews(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setListeners();
        initImmersionBar();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page resumed while hidden, such as a tab not in front, neither refreshes nor reports
        // itself visible.
        if (getUserVisibleHint()) {
            refreshData();
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible while resumed calls onVisible but not refreshData; a refresh happens
        // only on resume.
        if (isVisibleToUser && isResumed()) {
            onVisible();
        }
    }

    protected abstract View createRootView(LayoutInflater inflater);

    protected abstract void bindViews(View view);

    protected void initImmersionBar() {
    }

    protected void initViews() {
    }

    protected void setListeners() {
    }

    protected void loadData() {
    }

    protected void refreshData() {
    }

    protected void onVisible() {
    }

    protected void onMessage(Message msg) {
    }

    /**
     * Empty hooks for subclasses; nothing in this class calls them.
     */
    protected void handleProtocolMessage(ProtocolMessage message, boolean success) {
    }

    protected void handleResult(String result) {
    }

    protected void handleError(String error) {
    }
}
