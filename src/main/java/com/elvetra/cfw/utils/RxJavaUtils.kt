package com.elvetra.cfw.utils

import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.android.FragmentEvent
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.trello.rxlifecycle3.components.support.RxFragment
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RxJavaUtils {
    companion object {

        /**
         * The request runs on the io scheduler and its answers reach disposableObserver on the
         * main thread, until the activity is destroyed; after that nothing more is delivered.
         */
        fun <T> useInAppCompatActivityOnDestory(
            observable: Observable<T>,
            lifecycleOwner: RxAppCompatActivity,
            disposableObserver: Observer<in T>
        ) {
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleOwner.bindUntilEvent<T>(ActivityEvent.DESTROY))
                .subscribe(disposableObserver)
        }

        /**
         * The fragment twin: answers stop once the fragment's view is destroyed.
         */
        fun <T> useInSupportFragmentOnDestoryView(
            observable: Observable<T>,
            lifecycleOwner: RxFragment,
            disposableObserver: Observer<in T>
        ) {
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleOwner.bindUntilEvent<T>(FragmentEvent.DESTROY_VIEW))
                .subscribe(disposableObserver)
        }
    }
}
