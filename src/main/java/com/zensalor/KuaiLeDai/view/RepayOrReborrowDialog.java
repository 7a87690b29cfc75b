/*
 * Full-screen popup that lets the user pick a payment method for a repayment or a re-borrow. The
 * constructor inflates the layout. initView binds the views, hands the caller's listener to the
 * close and next-step controls, and sets the dimmed full-screen display. initData then fills the
 * title, fee and list. The adapter draws each method and checks the row matching selectedIndex.
 * setSelectedModel updates that index and stores the chosen bean as the next-step view's tag, so
 * the caller's click listener can read the choice from the clicked view.
 */
package com.zensalor.KuaiLeDai.view;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.entity.ReBorrowInformationEntity;
import com.zensalor.KuaiLeDai.ui.activity.RepayDetalisActivity;

import java.util.List;

//支付方式
public class RepayOrReborrowDialog extends PopupWindow {
    private View mRootView;//总布局

    private TextView tvNextStep;//下一步
    private TextView tvTitle;//标题
    private TextView tvFeeDesc;//费用说明
    private TextView tvFee;//费用
    private ImageView ivClose;//关闭
    private ListView listView;//列表

    private List<ReBorrowInformationEntity.DataBean.RepaymentsBean> repayments;
    /**
     * 1 selects the repay texts and 2 the re-borrow texts; any other value leaves the title and
     * fee description as the layout sets them.
     */
    private int payType;
    /**
     * Kept as text made by String.valueOf from the double, so 120.5 shows as 120.5 and 100 shows
     * as 100.0.
     */
    private String payMoney;

    private RepayDetalisActivity mContext;
    private LayoutInflater mInflater;
    private repaymentAdapter mRepaymentAdapter;

    /**
     * Position of the highlighted row, read by getView; initData sets it to 0.
     */
    private int selectedIndex;   // 选择的支付方式

    public RepayOrReborrowDialog(RepayDetalisActivity mContext, View.OnClickListener itemsOnClick,
                                 List<ReBorrowInformationEntity.DataBean.RepaymentsBean> repayments, int type, double payMoney) {
        this.mContext = mContext;
        this.repayments = repayments;
        this.payType = type;
        this.payMoney = String.valueOf(payMoney);

        mInflater = LayoutInflater.from(mContext);
        mRootView = mInflater.inflate(R.layout.repay_or_re_borrow, null);
        initView(mRootView, itemsOnClick);
        initData();
    }

    private void initView(final View view, View.OnClickListener itemsOnClick) {
        ivClose = view.findViewById(R.id.iv_cancle);
        tvNextStep = view.findViewById(R.id.tv_repayment);

        tvTitle = view.findViewById(R.id.tv_repay_or_reborrow_title);
        tvFeeDesc = view.findViewById(R.id.tv_latefees_or_repaymoney);
        tvFee = view.findViewById(R.id.tv_lateFees);
        listView = view.findViewById(R.id.lv_repayments_list);

        ivClose.setOnClickListener(itemsOnClick);
        tvNextStep.setOnClickListener(itemsOnClick);

        //允许点击外部消失
        setOutsideTouchable(true);
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch coordinates are relative to the root view. A release above the top of the
                // content panel, on the dimmed area, dismisses the popup. Returning true consumes
                // the touches that reach the root.
                int height = view.findViewById(R.id.rl_repay_or_reborrow).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        this.setContentView(mRootView);
        this.setHeight(android.view.WindowManager.LayoutParams.MATCH_PARENT);
        this.setWidth(android.view.WindowManager.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // Alpha 0xb0 (176 of 255) over black gives the translucent shade behind the content.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.take_photo_anim);

    }

    private void initData() {
        if (payType == 1) {
            tvTitle.setText(mContext.getResources().getString(R.string.repay));
            tvFeeDesc.setText(mContext.getResources().getString(R.string.repay_details));
        } else if (payType == 2) {
            tvTitle.setText(mContext.getResources().getString(R.string.reborrow));
            tvFeeDesc.setText(mContext.getResources().getString(R.string.reborrow_details));
        }

        tvFee.setText("\uffe5" + payMoney);

        mRepaymentAdapter = new repaymentAdapter();
        listView.setAdapter(mRepaymentAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                setSelectedModel(i);
            }
        });

        // Pre-selects the first method so the next-step tag holds a bean before any row is tapped.
        setSelectedModel(0);
    }


    //选择的支付方式
    public void setSelectedModel(int index) {
        // The index is applied before the lookup. On a null or empty list, or an index past the
        // end, the get throws and the catch prints it. The highlight index still changes, while
        // the tag keeps its previous value.
        try {
            setSelectedIndex(index);
            ReBorrowInformationEntity.DataBean.RepaymentsBean selectedBean = repayments.get(index);
            if (selectedBean != null) {
                tvNextStep.setTag(selectedBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 选中状态
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Redraws the visible rows so the check marks follow the new index.
        mRepaymentAdapter.notifyDataSetChanged();
    }


    //支付方式列表的adapter
    class repaymentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows no rows instead of throwing.
            return repayments == null ? 0 : repayments.size();
        }

        @Override
        public ReBorrowInformationEntity.DataBean.RepaymentsBean getItem(int i) {
            return repayments.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View view = convertView;
            // Rows are recycled. The check mark is set again on every call, but the icon and name
            // are only set when the bean's values are non-empty, so a reused row keeps its old
            // ones otherwise.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_repayment_dialog, null);
            }
            try {
                ReBorrowInformationEntity.DataBean.RepaymentsBean bean = getItem(position);

                // 图标
                ImageView ivIcon = view.findViewById(R.id.iv_icon);
                if (!TextUtils.isEmpty(bean.getIcon())) {
                    Uri uri = Uri.parse(bean.getIcon());
                    ivIcon.setImageURI(uri);
                }

                TextView tvTypeName = view.findViewById(R.id.tv_type_name);
                if (!TextUtils.isEmpty(bean.getTypeName())) {
                    tvTypeName.setText(bean.getTypeName());
                }

                // 选择状态
                ImageView ivCheck = view.findViewById(R.id.iv_alipay_name);
                if (selectedIndex == position) {
                    ivCheck.setBackgroundResource(R.drawable.button_checked);
                } else {
                    ivCheck.setBackgroundResource(R.drawable.button_unchecked);
                }

            } catch (Exception e) {

                e.printStackTrace();

            }

            return view;
        }


    }
}
