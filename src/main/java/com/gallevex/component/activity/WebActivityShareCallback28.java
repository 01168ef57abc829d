/*
 * Forwards a share result to the handler's activity through shareCallBack as the string "true" or
 * "false".
 */
package com.gallevex.component.activity;

import com.gallevex.login.util.ShareCallback;

public class WebActivityShareCallback28 implements ShareCallback {
	public final WebActivityHandler outer;

	public WebActivityShareCallback28(final WebActivityHandler handler) {
		outer = handler;
	}

	@Override
	public void callback(boolean sucess) {
		outer.activity.shareCallBack("" + sucess);
	}
}
