/*
 * Delivers a request's outcome to subclass callbacks, on the thread that built the callback when
 * that thread has a Looper. onSuccess and onFailure wrap their text in a ReportPayload. They then
 * either post it through the Handler or, when there is no Looper, call the abstract method
 * directly on the caller's thread.
 */
package com.bratador.analysis;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class ResultCallback implements Handler.Callback {
    /**
     * Null when constructed on a thread without a Looper; dispatch then calls the callbacks
     * directly.
     */
    public Handler handler;

    public ResultCallback() {
        Looper looper = Looper.myLooper();
        if (looper != null) {
            handler = new Handler(this);
        }
    }

    public abstract void onTextResult(ReportPayload responseData);

    public void dispatchText(String result) {
        ReportPayload responseData = new ReportPayload();
        responseData.setEventName(result);
        if (handler != null) {
            Message message = handler.obtainMessage(2, responseData);
            handler.sendMessage(message);
        } else {
            onTextResult(responseData);
        }
    }

    public void dispatchPair(String string, String result) {
        ReportPayload responseData = new ReportPayload();
        responseData.setEventId(string);
        responseData.setEventData(result);
        if (handler != null) {
            Message message = handler.obtainMessage(1, responseData);
            handler.sendMessage(message);
        } else {
            onPairResult(responseData);
        }
    }

    public abstract void onPairResult(ReportPayload responseData);

    public void onSuccess(String msg, String data) { dispatchPair(msg, data); }

    public void onFailure(String msg) { dispatchText(msg); }

    /**
     * Code 1 carries a pair result and code 2 a text result. Exceptions from either callback are
     * logged and the message is always reported as handled, whereas on the direct-call path they
     * propagate.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1:
                    ReportPayload pairResult = (ReportPayload) msg.obj;
                    onPairResult(pairResult);
                    break;

                case 2:
                    ReportPayload eventResult = (ReportPayload) msg.obj;
                    onTextResult(eventResult);
                    break;
            }
        } catch (Exception e) {
            Logger2.errorWithStack(ResultCallback.class,e);
        }
        return true;
    }
}
