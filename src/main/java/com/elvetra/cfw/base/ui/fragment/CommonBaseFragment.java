package com.elvetra.cfw.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kongzue.dialog.v3.WaitDialog;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.elvetra.cfw.R;
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity;
import com.elvetra.cfw.utils.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Fragment twin of CommonBaseActivity. Once the view exists: initView, emptyView, EventBus
 * registration, then initData. lazyLoadData runs each time the fragment becomes visible to the
 * user, never before initData has run.
 */
public abstract class CommonBaseFragment extends RxFragment {

    private View emptyView;

    /**
     * Starts true; subclasses clear it once their first load has succeeded.
     */
    private boolean isFirstLoadData = true;

    /**
     * True from the end of initData until the view is destroyed.
     */
    private boolean isViewInitialized = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // emptyView is inflated after initView, so initView must not read it.
        emptyView = View.inflate(getContext(), R.layout.rv_empty_data_layout, null);
        // Registration comes before initData so events posted from initData reach this fragment.
        if (hasSubscribeMethods()) {
            EventBusUtils.Companion.regist(this);
        }
        initData();
        isViewInitialized = true;
        // A visible hint set before the view existed, or by initData itself, loads here once.
        if (getUserVisibleHint()) {
            lazyLoadData();
        }
    }

    /**
     * Every call with true, while the view is initialized, runs lazyLoadData again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isViewInitialized) {
            lazyLoadData();
        }
    }

    /**
     * 布局layout
     */
    public abstract int getLayoutId();

    /**
     * 初始化控件
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 可见时加载数据
     */
    public void lazyLoadData() {
    }

    public boolean isFirstLoadData() {
        return isFirstLoadData;
    }

    public void setFirstLoadData(boolean firstLoadData) {
        isFirstLoadData = firstLoadData;
    }

    public View getEmptyView() {
        return emptyView;
    }

    /**
     * 通用的点击事件
     */
    public void setViewsOnClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Loading弹窗
     */
    public void showLoadingDialog(CommonBaseActivity commonBaseActivity, String message) {
        WaitDialog.show(commonBaseActivity, message);
    }

    /**
     * 隐藏弹窗
     */
    public void dismissLoadingDialog() {
        WaitDialog.dismiss();
    }

    /**
     * View销毁时注销EventBus
     */
    @Override
    public void onDestroyView() {
        isViewInitialized = false;
        // Unregisters before super.onDestroyView, pairing the registration in onViewCreated.
        if (hasSubscribeMethods()) {
            EventBusUtils.Companion.unRegist(this);
        }
        super.onDestroyView();
    }

    /**
     * EventBus refuses a subscriber without public @Subscribe methods, so only fragments that
     * declare one are registered.
     */
    private boolean hasSubscribeMethods() {
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }
}
