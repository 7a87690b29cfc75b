/*
 * Full-screen dimmed popup with confirm and cancel controls, shown from the real-name information
 * check screen. The constructor inflates the layout and routes both clicks to the listener the
 * caller passes in, which decides what each one does. It also closes the popup when a touch is
 * released above the signView area.
 */
package com.zensalor.KuaiLeDai.view.autoScrollViewPager;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.ui.activity.RealNameInformationCheckActivity;

public class checkmanorwomendialog  extends PopupWindow {
    private View view;

    private RealNameInformationCheckActivity mContext;
   TextView ok;
    TextView tvcancle;
    TextView tvmanselect;

    public  checkmanorwomendialog (RealNameInformationCheckActivity mContext, View.OnClickListener itemsOnClick) {
        super();
        this.mContext = mContext;
        view = LayoutInflater.from(mContext).inflate(R.layout.check_man_or_woman, null);
        ok = view.findViewById(R.id.tv_ok);
        tvcancle = view.findViewById(R.id.tv_cancle);


        //确定按钮
        ok.setOnClickListener(itemsOnClick);
        //取消
        tvcancle .setOnClickListener(itemsOnClick);

        //允许点击外部消失
        setOutsideTouchable(true);
        // The top of signView in this layout is read at each touch, in root coordinates. An
        // ACTION_UP above it dismisses the popup, and returning true consumes the touches that
        // reach the root.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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

        // Matching the parent in both directions makes the shade cover the screen, and
        // focusability lets the popup take key events.
        this.setContentView(view);
        this.setHeight(android.view.WindowManager.LayoutParams.MATCH_PARENT);
        this.setWidth(android.view.WindowManager.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // Black with 0xb0 alpha, about 69 percent opaque, shades the screen behind the popup.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
    }
}
