/*
 * Feeds LatesDetailsEntity rows to a ListView. Each row shows a formatted date, a description and
 * a fee. The fee goes in either a red or a yellow TextView, depending on its sign. Row views are
 * recycled: a ViewHolder bound once by ButterKnife rides along as the row's tag. The list given to
 * the constructor is kept by reference, so the adapter reads from the caller's list.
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
import com.zensalor.KuaiLeDai.entity.LatesDetailsEntity;
import com.zensalor.KuaiLeDai.ui.activity.LatesActivity;
import com.zensalor.KuaiLeDai.utils.DataFormat;

import java.util.ArrayList;
import java.util.List;

public class LatesAdapter extends BaseAdapter {
    Context context;
    /**
     * This empty list is replaced in the constructor by the caller's list.
     */
    List<LatesDetailsEntity.DataBean> mDataList = new ArrayList<>();
    LayoutInflater inflater;
    /**
     * The activity is used only as the Context for the inflater.
     */
    public LatesAdapter(LatesActivity latesActivity, List<LatesDetailsEntity.DataBean>  dataList) {
        context = latesActivity;
        inflater = LayoutInflater.from(context);
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow order and not row identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent means the root's layout_* attributes in item_lates_list
            // are not applied against the ListView.
            convertView = inflater.inflate(R.layout.item_lates_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder, so no view lookups run again.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        LatesDetailsEntity.DataBean dataBean = mDataList.get(position);

        String date = dataBean.getDate();
        String desc = dataBean.getDesc();
        // The fee is shown with String.valueOf on a float, so a fee of 3 reads "3.0" and a fee of
        // 12.5 reads "12.5".
        float fee = dataBean.getFee();

        if (date != null) {
            viewHolder.latesTime.setText(DataFormat.dataFormatToStirngData(date));
        }
        if (desc != null) {
            viewHolder.latesDesc.setText(desc);
        }
        // Only a positive fee goes in the red view. Zero and negative fees go in the yellow one.
        // The other view is hidden, since a recycled row may have shown it.
        if (fee > 0) {
            viewHolder.latesFeeRed.setVisibility(View.VISIBLE);
            viewHolder.latesFeeYellow.setVisibility(View.GONE);
            viewHolder.latesFeeRed.setText(String.valueOf(fee));
        } else {
            viewHolder.latesFeeRed.setVisibility(View.GONE);
            viewHolder.latesFeeYellow.setVisibility(View.VISIBLE);
            viewHolder.latesFeeYellow.setText(String.valueOf(fee));
        }
        return convertView;
    }

    /**
     * ButterKnife fills these package-private fields through the generated binding class when the
     * constructor runs.
     */
    class ViewHolder {
        @BindView(R.id.lates_time)
        TextView latesTime;
        @BindView(R.id.lates_desc)
        TextView latesDesc;
        @BindView(R.id.lates_fee_red)
        TextView latesFeeRed;
        @BindView(R.id.lates_fee_yellow)
        TextView latesFeeYellow;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
