package com.sylavio.musicoffline.network.loading;

import android.app.ProgressDialog;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtil{

    /**
     * Runs the request on the io scheduler, delivers on the main thread and ends it when the
     * activity is destroyed. With showLoading a loading dialog shows from subscription until the
     * request ends or is disposed. Must be composed and subscribed on the main thread.
     */
    public static <T> ObservableTransformer<T, T> rxSchedulerHelper(RxAppCompatActivity activity,
                                                                   boolean showLoading){
        return upstream -> {
            Observable<T> observable = upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.<T>bindUntilEvent(ActivityEvent.DESTROY));
            if (!showLoading) {
                return observable;
            }
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage("加载中...");
            dialog.setCancelable(false);
            return observable.doOnSubscribe(disposable -> dialog.show())
                    .doFinally(dialog::dismiss);
        };
    }
}
