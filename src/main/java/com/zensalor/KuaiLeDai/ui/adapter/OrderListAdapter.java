/*
 * Fills order-list rows. Each row shows the amount with a yuan sign, a labelled date, a status
 * badge, and a line for period, remaining days or overdue days. The type string chooses the date
 * label. Type "1" picks the apply, repay or renew label from the order's tag. Any other type
 * always labels the date as the repayment day. Rows are recycled through a ButterKnife ViewHolder
 * kept as the view's tag. addItem appends to the same list that getView reads.
 */
package com.zensalor.KuaiLeDai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.entity.OrderListEntity;
import com.zensalor.KuaiLeDai.utils.DataFormat;
import com.zensalor.KuaiLeDai.utils.Utils;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    List<OrderListEntity.DataBean> dataList;
    LayoutInflater inflater;

    /**
     * getView compares this against "1", so a null type throws NullPointerException there.
     */
    String type;

    Context context;

    public OrderListAdapter(Context context, List<OrderListEntity.DataBean> dataList, String type) {
        this.dataList=dataList;
        this.inflater=LayoutInflater.from(context);
        this.type = type;

        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * The return type is narrowed to DataBean, which Java allows for overrides, so callers need no
     * cast.
     */
    @Override
    public OrderListEntity.DataBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            // There is no parent here, so the root layout_* attributes of item_order_list are
            // ignored.
            convertView=inflater.inflate(R.layout.item_order_list,null);
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        OrderListEntity.DataBean dataBean=dataList.get(position);

        // With type "1": tag 3 gives "还款日期：", tag 4 gives "续借日期：", and any other tag gives
        // "申请日期：". The date value is formatted the same way in all three cases.
        if(type.equals("1")){
            //金额
            viewHolder.repayMoney.setText("￥" + Utils.numFormat(dataBean.getMoney()));
            if (dataBean.getTag() == 3) {
                //已还款
                viewHolder.tvdate.setText("还款日期：");
                // The date is turned into a String by concatenation before DataFormat formats it.
                viewHolder.deadline.setText(DataFormat.dataFormatToStirngData("" + dataBean.getDate()));

            } else if (dataBean.getTag() == 4) {
                //已续借
                viewHolder.tvdate.setText("续借日期：");
                viewHolder.deadline.setText(DataFormat.dataFormatToStirngData("" + dataBean.getDate()));
            } else {
                viewHolder.tvdate.setText("申请日期：");
                viewHolder.deadline.setText(DataFormat.dataFormatToStirngData("" + dataBean.getDate()));
            }
        }else{
            //金额
            viewHolder.repayMoney.setText("￥" + Utils.numFormat(dataBean.getMoney()));

            //还款日
            viewHolder.tvdate.setText("还款日：");
            viewHolder.deadline.setText(DataFormat.dataFormatToStirngData("" + dataBean.getDate()));
        }

        // Tags 0 to 5 set the status badge and the period row. Only tag 1 shows the remaining days
        // from getTimeLimit in the overdue colour; the others keep the layout's colour. Any other
        // tag leaves the texts as they are.
        viewHolder.overdue.setTextColor(context.getResources().getColor(R.color.black_text));
        if (dataBean.getTag() == 0){
            //申请中
            viewHolder.tvremainingday.setText("固定周期：");
            viewHolder.overdue.setText("7天");
            //订单状态显示
            viewHolder.iconState.setBackgroundResource(R.drawable.label_shenqingzhong);
            viewHolder.iconState.setText("申请中");

        }else if (dataBean.getTag() == 1) {
            //待还款
            viewHolder.tvremainingday.setText("剩余天数：");
            viewHolder.overdue.setText(dataBean.getTimeLimit());
            viewHolder.overdue.setTextColor(context.getResources().getColor(R.color.yuqi_color));
            //订单状态显示
            viewHolder.iconState.setBackgroundResource(R.drawable.label_daihuankuan);
            viewHolder.iconState.setText("待还款");
        } else if (dataBean.getTag() == 2) {
            //申请失败
            viewHolder.tvremainingday.setText("固定周期：");
            viewHolder.overdue.setText("7天");
            //订单状态显示
            viewHolder.iconState.setBackgroundResource(R.drawable.label_fangkuanshibai);
            viewHolder.iconState.setText("申请失败");
        } else if (dataBean.getTag() == 3) {
            //已还款
            viewHolder.tvremainingday.setText("固定周期：");
            viewHolder.overdue.setText("7天");
            //订单状态显示
            viewHolder.iconState.setBackgroundResource(R.drawable.label_yijieqing);
            viewHolder.iconState.setText("已还款");
        } else if (dataBean.getTag() == 4) {
            //已续借
            viewHolder.tvremainingday.setText("固定周期：");
            viewHolder.overdue.setText("7天");
            //订单状态显示
            viewHolder.iconState.setBackgroundResource(R.drawable.label_yijieqing);
            viewHolder.iconState.setText("已续借");
        } else if (dataBean.getTag() == 5) {
            //放款失败
            viewHolder.tvremainingday.setText("固定周期：");
            viewHolder.overdue.setText("7天");
            //订单状态显示
            viewHolder.iconState.setBackgroundResource(R.drawable.label_fangkuanshibai);
            viewHolder.iconState.setText("放款失败");
        }

        // This runs after the tag chain, so a positive overdue count replaces that label and
        // value. For example, an overdue count of 3 shows "逾期天数：" and "3天". The colour stays
        // whatever the tag step set: yuqi_color for tag 1, black otherwise.
        if (dataBean.getOverdue() > 0) {
            viewHolder.tvremainingday.setText("逾期天数：");
            viewHolder.overdue.setText(dataBean.getOverdue() + "天");
        }

        return convertView;
    }

    /**
     * This only appends to the shared list. The ListView redraws after the caller invokes
     * notifyDataSetChanged.
     */
    public void addItem(OrderListEntity.DataBean dataBeans){
        dataList.add(dataBeans);
    }

    /**
     * ButterKnife fills these fields through the generated binding when the constructor runs.
     */
    class ViewHolder {
        @BindView(R.id.icon_state)
        TextView iconState;
        @BindView(R.id.repay_money)
        TextView repayMoney;
        @BindView(R.id.deadline)
        TextView deadline;
        @BindView(R.id.overdue)
        TextView overdue;
        @BindView(R.id.tv_date)
        TextView tvdate;
        @BindView(R.id.tv_remaining_day)
        TextView tvremainingday;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
