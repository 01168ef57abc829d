/*
 * Moves a WheelView through a fling, one step per timer run. The first run caps the starting speed
 * at 2000 in either direction. Each later step subtracts velocity/100 pixels, truncated, from
 * totalScrollY, lowers the speed by 20 toward zero and sends message 1000 to the view's handler.
 * At speed 20 or less it calls cancelFuture and sends 2000 instead. Without looping, a step that
 * reaches or nears either end is pinned there and the speed is set to 40 or -40, which ends the
 * fling a run later.
 */
package com.bratador.analysis.abtest;

import com.gallevex.widget.picker.WheelView;
import android.os.Handler;

import java.util.TimerTask;

/**
 * Fling wheel to physics
 *
 */
public final class FlingTask extends TimerTask {
	// Thread args
	private float velocity = 2147483647f;
	private final float initialVelocity;
	private final WheelView wheelView;
	
	/**
	 * Constructor
	 * @param wheelView the parent view
	 * @param velocity the velocity
	 */
	public FlingTask(WheelView wheelView, float velocity) {
		this.wheelView = wheelView;
		initialVelocity = velocity;
	}

	/**
	 * Advances the fling by one step.
	 * @see Runnable#run()
	 */
	@Override
	public final void run() {
		
		// The field's initial 2147483647f means no step has run yet; for example a start of -3500
		// becomes -2000, while 1500 is kept.
		if (velocity == 2147483647f) {
			if (Math.abs(initialVelocity) > 2000f) {
				velocity = initialVelocity > 0.0F ? 2000F : -2000F;
			} else {
				velocity = initialVelocity;
			} 
		}
		
		if (Math.abs(velocity) >= 0.0F && Math.abs(velocity) <= 20F) {
			wheelView.cancelFuture();
			wheelView.handler.sendEmptyMessage(2000);
			return;
		}
		
		int moveOffset = (int) ((velocity * 10F) / 1000F);
		wheelView.totalScrollY -= moveOffset;
		if (!wheelView.isLoop) {
			float itemHeight = wheelView.itemHeight;
			float preBound = (float) (-wheelView.initPosition) * itemHeight;
            float postBound = (float) (wheelView.getItemsCount() - 1 - wheelView.initPosition) * itemHeight;
            if ((double) wheelView.totalScrollY - itemHeight * 0.25D < (double) preBound) {
            	preBound = (wheelView.totalScrollY + moveOffset);
            } else if ((double) wheelView.totalScrollY + itemHeight * 0.25D > (double) postBound) {
                postBound = (wheelView.totalScrollY + moveOffset);
            }
            // bounce back when the scroll passes either end
            if (wheelView.totalScrollY <= preBound) {
            	// The decrement below turns this into 20, so the next run stops.
            	velocity = 40F;
            	wheelView.totalScrollY = ((int) preBound);
            } else if (wheelView.totalScrollY >= postBound) {
            	wheelView.totalScrollY = ((int) postBound);
            	velocity = -40F;
            }
		}
		if (velocity < 0.0F) {
			velocity += 20F;
		} else {
			velocity -= 20F;
		}
		wheelView.handler.sendEmptyMessage(1000);
	}
}
