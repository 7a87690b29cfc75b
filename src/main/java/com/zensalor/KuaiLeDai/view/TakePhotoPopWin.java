/*
 * Full-screen translucent popup for the loan agreement screen with close, submit and re-sign
 * buttons. The constructor inflates the layout and forwards all three button clicks to the one
 * listener the caller passes in. It also dims the submit and re-sign backgrounds and closes the
 * popup when a touch is released above the signature area.
 */
package com.zensalor.KuaiLeDai.view;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.ui.activity.LoanAgreeMentActivity;

public class TakePhotoPopWin extends PopupWindow {
    private View view;
    private TextView tv_cancle;

    private LoanAgreeMentActivity mContext;
    private TextView tv_defriend;

    Button close;
    RotateButton reset;
    RotateButton ok;
    RotateButton hintText;

    private TextView tv_tip_off;

    public TakePhotoPopWin(LoanAgreeMentActivity mContext, View.OnClickListener itemsOnClick) {
        super();
        this.mContext = mContext;
        view = LayoutInflater.from(mContext).inflate(R.layout.take_photo_pop, null);
        ok = view.findViewById(R.id.ok);
        reset = view.findViewById(R.id.reset);
        close = view.findViewById(R.id.close);
        hintText = view.findViewById(R.id.hintText);


        ok.setBackgroundResource(R.drawable.shoudongtijiaoshenhe);
        // The alpha range is 0 to 255, so 60 makes the submit background faint; reset uses 50.
        ok.getBackground().setAlpha(60);
        reset.setBackgroundResource(R.drawable.reset_focus);
        reset.getBackground().setAlpha(50);



        //取消
        close.setOnClickListener(itemsOnClick);
       //提交
        ok .setOnClickListener(itemsOnClick);
        //重签
        reset.setOnClickListener(itemsOnClick);

        //允许点击外部消失
        setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top of signView is read at each touch, in root coordinates, so only a
                // release in the area above it closes the popup. Returning true consumes the
                // touches that reach the root.
                int height = view.findViewById(R.id.signView).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // Matching the parent in both directions lets the shaded background cover the whole
        // screen, and focusability lets the popup receive key events.
        this.setContentView(view);
        this.setHeight(android.view.WindowManager.LayoutParams.MATCH_PARENT);
        this.setWidth(android.view.WindowManager.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // 0xb0 alpha over black dims whatever lies behind the popup.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
    }
}
