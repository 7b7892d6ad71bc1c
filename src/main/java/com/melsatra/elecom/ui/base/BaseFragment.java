/*
 * Wires shared fragment lifecycle steps. onCreate passes the arguments to handleArguments and then
 * registers on the EventBus, and onDestroy unregisters. onCreateView inflates the layout resolved
 * by LayoutInjector, binds it with ButterKnife and then calls initUI and initData in that order;
 * onDestroyView unbinds. The toast helpers do nothing once the fragment has no activity.
 */
package com.melsatra.elecom.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.melsatra.elecom.app.ActivityStack;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.Singleton;
import com.melsatra.elecom.util.EventBusKit;
import com.melsatra.elecom.widget.toast.InstaToast;

/**
 * Fragments inflate their {@link LayoutId}, are bound by ButterKnife and registered on the
 * EventBus here; initUI and initData run once the views are bound.
 */
public abstract class BaseFragment extends Fragment {

    protected BaseFragment self;
    protected AirApplication application;
    protected ActivityStack activityStack;

    public BaseFragment() {
        self = this;
        // Shared application and activity-stack objects are fetched once per instance, at
        // construction.
        application = (AirApplication) Singleton.get(AirApplication.class);
        activityStack = (ActivityStack) Singleton.get(ActivityStack.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before event registration, so argument fields are set before any event arrives;
        // getArguments is null when no arguments were set.
        handleArguments(getArguments());
        EventBusKit.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInjector.inflate(this, inflater, container);
        // A null view means LayoutInjector resolved no layout, so the framework default is
        // returned and no binding or init hooks run.
        if (view == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        ButterKnife.bind(this, view);
        // Both hooks run only after binding, so they can use injected views, and they run again
        // each time the view is recreated.
        initUI();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBusKit.unregister(this);
        super.onDestroy();
    }

    protected abstract void handleArguments(Bundle arguments);

    protected abstract void initUI();

    protected abstract void initData();

    public void toast(String msg) {
        toast(null, msg);
    }

    public void toast(Integer errorCode, String msg) {
        // getActivity is null after detach, so the toast is dropped instead of being shown.
        if (getActivity() != null) {
            InstaToast.makeText(getActivity(), errorCode, msg, 3).show();
        }
    }

    public void toastCentered(String msg) {
        if (getActivity() != null) {
            InstaToast.makeText(getActivity(), msg, 3).showCentered();
        }
    }

    public void quickStartActivity(Class<? extends Activity> activityClz) {
        startActivity(new Intent(getActivity(), activityClz));
    }
}
