/*
 * Splits a horizontal bar into an agree part and a disagree part, in proportion to two values.
 * After the layout is inflated, init() must run to look up the two frames and their
 * MaskProgressImageView children. setValue() then rewrites each frame's layout weight and corner
 * radii. Every setter returns this, so calls can be chained.
 */
package com.gallevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gallevex.R;
import com.gallevex.widget.imageview.MaskProgressImageView;

public class PkProgressView extends FrameLayout {

    public FrameLayout agreeFl;
    public FrameLayout disAgreeFl;
    public MaskProgressImageView agreeIv;
    public MaskProgressImageView disAgreeIv;


    public float agreeValue;

    public float disAgreeValue;

    public float maxValue;


    public PkProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 使用density做像素转换。将dip或dp值转换为px值
     *
     * @param dip dp值
     * @return 对应px值
     */
    private int dipToPx(int dip) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        int temp = dip >= 0 ? 1 : -1;
        return (int) (dip * scale + temp * 0.5f);
    }

    public PkProgressView init(){
        agreeFl = findViewById(R.id.agreeFl);
        disAgreeFl = findViewById(R.id.disAgreeFl);
        agreeIv = findViewById(R.id.agreeIv);
        disAgreeIv = findViewById(R.id.disAgreeIv);
        // Every init call sets both images back to progress 100.
        agreeIv.setProgress(100);
        disAgreeIv.setProgress(100);
        return this;
    }

    public PkProgressView setMaxValue(float maxValue) {
        //最大值
        this.maxValue = maxValue;
        return this;
    }

    public PkProgressView setValue(float agreeValue, float disAgreeValue) {
        // A zero sum returns early, so the weights and stored values from the previous call stay
        // in place and the division below never runs on zero.
        float totalValue = agreeValue + disAgreeValue;
        if (totalValue==0){
            return this;
        }
        this.agreeValue =  agreeValue;
        this.disAgreeValue = disAgreeValue;
        // These casts require both frames to sit directly in a LinearLayout; under any other
        // parent they throw ClassCastException.
        LinearLayout.LayoutParams lpFl1 = (LinearLayout.LayoutParams) agreeFl.getLayoutParams();
        lpFl1.weight =agreeValue/totalValue;
        LinearLayout.LayoutParams lpFl2 = (LinearLayout.LayoutParams) disAgreeFl.getLayoutParams();
        lpFl2.weight =1 - lpFl1.weight;
        agreeFl.setLayoutParams(lpFl1);
        disAgreeFl.setLayoutParams(lpFl2);
        // Values 3 and 1 give weights 0.75 and 0.25. A side holding the whole bar gets a 5dp
        // radius on every corner; otherwise only its outer end is rounded, so the two parts meet
        // at a square edge.
        if (lpFl1.weight == 1){
            agreeIv.setRadius(dipToPx(5));
        }else{
            agreeIv.setLeftRadius(dipToPx(5));
            agreeIv.setRightRadius(dipToPx(0));
        }
        if (lpFl2.weight == 1){
            disAgreeIv.setRadius(dipToPx(5));
        }else{
            disAgreeIv.setLeftRadius(dipToPx(0));
            disAgreeIv.setRightRadius(dipToPx(5));
        }
        return this;
    }

    public PkProgressView(Context context) {
        super(context);
    }

}
