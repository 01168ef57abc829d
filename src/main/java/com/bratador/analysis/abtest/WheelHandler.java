package com.bratador.analysis.abtest;

import com.gallevex.widget.picker.WheelView;
import android.os.Handler;
import android.os.Message;

/**
 * Handle all messages
 * 
 */
public final class WheelHandler extends Handler {
	// The parent view
	private final WheelView wheelView;
	/**
	 * Constructor
	 * @param wheelView the parent view
	 */
	public WheelHandler(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	/**
	 * @see Handler#handleMessage(Message)
	 */
	@Override
	public final void handleMessage(Message msg) {
		// 1000 redraws, 2000 snaps after a fling, and 3000 reports the selection. These are the
		// codes sent by FlingTask and ScrollTask. Other codes are ignored.
		switch (msg.what) {
		case 1000:
			wheelView.invalidate();
			break;
		case 2000:
			wheelView.smoothScroll(WheelView.Action.FLING);
			break;
		case 3000:
			wheelView.onItemSelected();
			break;
		}
       
    }
}
