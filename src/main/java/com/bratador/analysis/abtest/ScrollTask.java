/*
 * Eases a WheelView's totalScrollY toward a target offset, moving each run by a tenth of the
 * remaining distance, at least 1 px, and sending message 1000 to redraw. For a start of 25 the
 * steps are 2, 2, 2, then 1 each until 1 remains. It cancels and sends 3000 once at most 1 px is
 * left. It does the same when, without looping, a step reaches either end, and it undoes that step
 * first.
 */
package com.bratador.analysis.abtest;

import com.gallevex.widget.picker.WheelView;
import java.util.TimerTask;

/**
 * Timer for smooth scrolling
 */
public final class ScrollTask extends TimerTask {
	private int startOffset = 0;
	private int distance = 2147483647;
	
	private final WheelView wheelView;
	private int step = 0;
	
	public ScrollTask(WheelView wheelView, int startOffset) {
		this.wheelView = wheelView;
		this.startOffset = startOffset;
	}

	@Override
	public final void run() {
		
		if (distance == 2147483647) {
			distance = startOffset;
		}
		
		step = (int) (distance * 0.1F);
		
		if (step == 0) {
			step = distance < 0 ? -1 : 1;
		}
		
		if (Math.abs(distance) <= 1) {
			wheelView.cancelFuture();
			wheelView.handler.sendEmptyMessage(3000);
			return;
		}
		
		wheelView.totalScrollY += step;
		
		if (!wheelView.isLoop) {
			float itemHeight = wheelView.itemHeight;
			float preBound = (float) (-wheelView.initPosition) * itemHeight;
            float postBound = (float) (wheelView.getItemsCount() - 1 - wheelView.initPosition) * itemHeight;
            if (wheelView.totalScrollY <= preBound || wheelView.totalScrollY >= postBound) {
            	wheelView.totalScrollY -= step;
            	wheelView.cancelFuture();
            	wheelView.handler.sendEmptyMessage(3000);
                return;
            }
		}

		wheelView.handler.sendEmptyMessage(1000);
		distance -= step;
	}
}
