package com.sylavio.musicoffline.network.common;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonParseException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Observer for one server request. A response goes to onSuccess; a failure is sorted into an
 * ExceptionReason and goes to onException. onFinish runs last in both cases.
 */
public abstract class ResponseObserver<T> implements Observer<T>{

    @Override
    public void onSubscribe(Disposable d){
    }

    @Override
    public void onNext(T response){
        onSuccess(response);
    }

    @Override
    public void onError(Throwable e){
        if (e instanceof HttpException) {
            // The server answered with an error status, e.g. 401 for a wrong password or token.
            onException(ExceptionReason.BAD_NETWORK);
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            onException(ExceptionReason.CONNECT_ERROR);
        } else if (e instanceof InterruptedIOException) {
            // SocketTimeoutException is an InterruptedIOException.
            onException(ExceptionReason.CONNECT_TIMEOUT);
        } else if (e instanceof JsonParseException) {
            onException(ExceptionReason.PARSE_ERROR);
        } else {
            onException(ExceptionReason.UNKNOWN_ERROR);
        }
        onFinish();
    }

    @Override
    public void onComplete(){
        onFinish();
    }

    public abstract void onSuccess(T response);

    /**
     * Tells the user what went wrong. Overrides that only add to this should call super.
     */
    public void onException(ExceptionReason reason){
        ToastUtils.showLong(reason.getMessage());
    }

    /**
     * Called once the request has ended, whether it succeeded or failed.
     */
    public void onFinish(){
    }

    public enum ExceptionReason{
        PARSE_ERROR("解析服务器数据出错"),
        BAD_NETWORK("服务器返回错误"),
        CONNECT_ERROR("连接服务器失败"),
        CONNECT_TIMEOUT("连接服务器超时"),
        UNKNOWN_ERROR("未知错误");

        private final String message;

        ExceptionReason(String message){
            this.message = message;
        }

        public String getMessage(){
            return message;
        }
    }
}
