/*
 * Base RxJava observer for responses that carry a status; onNext sends each item through
 * onNextResponse. Status 0 calls onSuccess. Status -3 overwrites the saved token with an empty
 * string, shows a toast and opens PasswordLogInActivity. Any other status goes to onRequestError.
 * Exceptions from that path and errors from the stream both end in onErrorResponse, and completion
 * calls onFinishResponse.
 */
package com.elvetra.cfw.callback;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.elvetra.cfw.bean.ErrorBean;
import com.elvetra.cfw.log_in.PasswordLogInActivity;
import com.elvetra.cfw.utils.MMKVUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class RxJavaCallBack<T extends ErrorBean> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }


    public abstract void onSuccess(T data);


    public void onNextResponse(T data) throws Exception {
        if (0 == data.getStatus()) {
            onSuccess(data);
        } else if (-3 == data.getStatus()) {
            MMKVUtils.Companion.saveToken("");
            ToastUtils.showShort("用户token验证失败，请重新登录");
            ActivityUtils.startActivity(PasswordLogInActivity.class);

        } else {
            onRequestError(data);
        }
    }


    public void onErrorResponse(Throwable data) {
        ToastUtils.showShort(data.getMessage());
    }


    public void onRequestError(T data) {
        ToastUtils.showShort(data.getMessage());
    }


    public void onFinishResponse() {
    }


    @Override
    public void onNext(T data) {
        try {
            onNextResponse(data);
            // Logged only when onNextResponse returns normally; a throw from it or from onSuccess
            // skips the log and goes to onErrorResponse.
            LogUtils.d("retrofit obj", data.toString());
        } catch (Throwable throwable) {
            onErrorResponse(throwable);
        }
    }


    @Override
    public void onError(Throwable e) {
        onErrorResponse(e);
    }


    @Override
    public void onComplete() {
        onFinishResponse();
    }


}
