/*
 * Error handler for the updateFamily call. A positive code shows its message through the outer
 * observer's context and returns true; zero or negative codes return false without a toast.
 */
package com.gallevex.component.fragment;

import android.content.Context;

import com.gallevex.net.consumer.ThrowableConsumer;
import com.gallevex.util.AppToast;

public class MainFragment$36$2 extends ThrowableConsumer {
    public final MainFragment$36 observer;
    
    public MainFragment$36$2(MainFragment$36 observer, Context context) {
        super(context);
        this.observer = observer;
    }

    @Override
    public boolean onErrorAll(int code, String s) throws Exception {
        if(code > 0) {
            AppToast.makeShortToast(this.observer.context, s);
            return true;
        }
        return false;
    }
}
