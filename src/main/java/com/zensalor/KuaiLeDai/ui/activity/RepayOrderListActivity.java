/*
 * Shows a paged list of loan or repayment orders, chosen by the "type" extra ("1" or "2"), and
 * opens a detail screen for a tapped row. onCreate builds the request object around the handler,
 * wires item taps and pull-to-refresh, and then asks for page 1. Each get_loan_list reply comes
 * back to the handler as message 7, which either appends rows or switches to an empty-state
 * picture. A tap stores the row in mDataBean and date and requests its details; message 18 then
 * uses the returned tag to choose between RepayDetalisActivity and BorrowDetailActivity. Refresh
 * and the repay-success event both go back to page 1 through loadBefore before fetching again.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.ToolBarActivity;
import com.zensalor.KuaiLeDai.entity.BorrowDetailEntity;
import com.zensalor.KuaiLeDai.entity.OrderListEntity;
import com.zensalor.KuaiLeDai.entity.event.OtherLoginEvent;
import com.zensalor.KuaiLeDai.entity.event.RepaySuccessEvent;
import com.zensalor.KuaiLeDai.remote.Interator;
import com.zensalor.KuaiLeDai.remote.InteratorIml;
import com.zensalor.KuaiLeDai.ui.adapter.OrderListAdapter;
import com.zensalor.KuaiLeDai.utils.DataFormat;
import com.zensalor.KuaiLeDai.utils.ToastUtils;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单显示页面
 */

public class RepayOrderListActivity extends ToolBarActivity {

    @BindView(R.id.back_btn)
    Button backBtn;
    @BindView(R.id.page_name)
    TextView pageName;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.nullImage)
    ImageView nullImage;
    @BindView(R.id.nullData_layout)
    LinearLayout nullDataLayout;
    @BindView(R.id.ll_not_null)
    LinearLayout llNotNull;
    @BindView(R.id.tv_borrow_or_repay)
    TextView tvBorrowOrRepay;
    /**
     * Wraps the same list object as mDataList, so rows added to mDataList reach the screen only
     * after notifyDataSetChanged.
     */
    private OrderListAdapter mAdapter;
    private List<OrderListEntity.DataBean> mDataList;
    /**
     * 1-based page number sent as pageNum; loadBefore resets it to 1 and onLoadMore advances it.
     */
    private int mPageNun;
    private Interator mInterator;
    /**
     * Row last tapped; message 18 reads its id, and the click listener sets it before sending the
     * detail request.
     */
    private OrderListEntity.DataBean mDataBean;
    /**
     * Date of the tapped row, passed on as a day string when RepayDetalisActivity is opened.
     */
    private long date;
    private String mOrderType;
    /**
     * "1", "2" or any other value from the launching intent, or "" when the extra is absent, so it
     * is never null after onCreate; it is sent to the server and the adapter, and it picks the
     * empty-state art.
     */
    private String type;
    private Intent intentBorrow;
    private int mTag;

    /**
     * Created on the main thread with the activity, so handleMessage runs there and may touch
     * views; msg.obj holds a JSON string that is parsed with Gson.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7:
                    OrderListEntity orderListEntity = new Gson().fromJson(msg.obj.toString(), OrderListEntity.class);
                    List<OrderListEntity.DataBean> data = orderListEntity.getData();
                    // On code 200, rows are appended rather than replaced, so page 2 lands under
                    // page 1; only loadBefore clears the list for a fresh start.
                    if (orderListEntity.getCode() == 200) {
                        if (data.size() > 0) {
                            llNotNull.setVisibility(View.VISIBLE);
                            mDataList.addAll(data);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page turns off load-more, so auto-loading stops at the end;
                            // for example, 10 rows on page 1 and 0 on page 2 stop it after page 2.
                            if (mRefreshLayout != null) {
                                mRefreshLayout.setEnableLoadmore(false);
                                if (type != null) {
                                    // "1" shows the borrow empty picture and text; any other type,
                                    // including "", shows the repayment one.
                                    if (type.equals("1")) {
                                        if (nullImage != null) {
                                            llNotNull.setVisibility(View.GONE);
                                            nullImage.setImageResource(R.drawable.null_borrow);
                                            tvBorrowOrRepay.setText(getResources().getString(R.string.null_borrow));
                                        }
                                    } else {
                                        if (nullImage != null) {
                                            llNotNull.setVisibility(View.GONE);
                                            nullImage.setImageResource(R.drawable.null_repayment);
                                            tvBorrowOrRepay.setText(getResources().getString(R.string.null_repayment));
                                        }
                                    }
                                }
                            }
                        }
                        if (nullDataLayout != null) {
                            // Visibility follows the adapter's total count, not the page just
                            // received, so an empty later page keeps the loaded rows on screen.
                            nullDataLayout.setVisibility(mAdapter.getCount() > 0 ? View.INVISIBLE : View.VISIBLE);
                        }
                        if (listView != null) {
                            listView.setVisibility(mAdapter.getCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                        }
                    } else {
                        // A non-200 code shows the empty layout even if rows from earlier pages
                        // are still in the adapter.
                        if (listView != null && nullDataLayout != null) {
                            llNotNull.setVisibility(View.GONE);
                            listView.setVisibility(View.INVISIBLE);
                            nullDataLayout.setVisibility(View.VISIBLE);
                        }
                        // type cannot be null here because onCreate stores "" when the extra is
                        // missing.
                        if (type.equals("1")) {
                            if (nullImage != null) {
                                llNotNull.setVisibility(View.GONE);
                                nullImage.setImageResource(R.drawable.null_borrow);
                                tvBorrowOrRepay.setText(getResources().getString(R.string.null_borrow));

                            }
                        } else {
                            if (nullImage != null) {
                                llNotNull.setVisibility(View.GONE);
                                nullImage.setImageResource(R.drawable.null_repayment);
                                tvBorrowOrRepay.setText(getResources().getString(R.string.null_repayment));
                            }
                        }
                    }

                    break;
                case 18:
                    // Detail reply for the row stored in mDataBean by the last tap.
                    BorrowDetailEntity borrowDetailEntity = new Gson().fromJson(msg.obj.toString(), BorrowDetailEntity.class);
                    if (borrowDetailEntity.getCode() == 200) {
                        BorrowDetailEntity.DataBean dataBean = borrowDetailEntity.getData();
                        if (dataBean != null) {
                            mTag = dataBean.getTag();
                            // Tag 1 opens RepayDetalisActivity with id, tag and formatted date;
                            // tags 0 and 2 to 5 all open BorrowDetailActivity with only the id;
                            // any other tag opens nothing.
                            switch (mTag) {
                                case 1://还款中
                                    Intent intent = new Intent(RepayOrderListActivity.this, RepayDetalisActivity.class);
                                    intent.putExtra("id", "" + mDataBean.getId() + "");
                                    intent.putExtra("type", dataBean.getTag());
                                    intent.putExtra("repaytime", DataFormat.dataFormatToDay(date));
                                    startActivity(intent);
                                    break;
                                case 0:
                                    intentBorrow = new Intent(RepayOrderListActivity.this, BorrowDetailActivity.class);
                                    intentBorrow.putExtra("id", "" + mDataBean.getId() + "");
                                    startActivity(intentBorrow);
                                    break;
                                case 2:
                                    intentBorrow = new Intent(RepayOrderListActivity.this
                                            , BorrowDetailActivity.class);
                                    intentBorrow.putExtra("id", "" + mDataBean.getId() + "");
                                    startActivity(intentBorrow);
                                    break;
                                case 3:
                                    intentBorrow = new Intent(RepayOrderListActivity.this
                                            , BorrowDetailActivity.class);
                                    intentBorrow.putExtra("id", "" + mDataBean.getId() + "");
                                    startActivity(intentBorrow);
                                    break;
                                case 4:
                                    intentBorrow = new Intent(RepayOrderListActivity.this, BorrowDetailActivity.class);
                                    intentBorrow.putExtra("id", "" + mDataBean.getId() + "");
                                    startActivity(intentBorrow);
                                    break;
                                case 5:
                                    intentBorrow = new Intent(RepayOrderListActivity.this
                                            , BorrowDetailActivity.class);
                                    intentBorrow.putExtra("id", "" + mDataBean.getId() + "");
                                    startActivity(intentBorrow);
                                    break;
                            }
                        }
                    }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order_list);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy; the @Subscribe methods receive events
        // only during that span.
        EventBus.getDefault().register(this);
        Bundle extras = getIntent().getExtras();
        // A title is set only for "2" and "1"; any other value keeps whatever title the layout
        // gives.
        if (extras != null && extras.getString("type") != null) {
            type = extras.getString("type");
            if (type.equals("2")) {
                pageName.setText("还款订单");
            } else if (type.equals("1")) {
                pageName.setText("借款订单");
            }
        } else {
            type = "";
        }
        // Must exist before the item listener can fire and before getDataFromServer runs at the
        // end of onCreate.
        mInterator = new InteratorIml(handler);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                mDataBean = mAdapter.getItem(position);
                date = mDataBean.getDate();
                Map<String, String> params = new HashMap<>();
                params.put("id", "" + mDataBean.getId() + "");
                mInterator.query_borrow_detail(params);
            }
        });

        ProgressLayout headerView = new ProgressLayout(this);
        mRefreshLayout.setHeaderView(headerView);
        mRefreshLayout.setAutoLoadMore(true);

        //刷新和加载的监听
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Waits one second, turns load-more back on (an empty page may have turned it
                // off), ends the spinner, and then reloads from page 1.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mRefreshLayout != null) {
                            mRefreshLayout.setEnableLoadmore(true);
                            mRefreshLayout.finishRefreshing();
                        }
                        loadBefore();
                        getDataFromServer();
                    }
                }, 1000);

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Waits one second, moves to the next page and requests it; finishLoadmore runs as
                // soon as the request is sent, not when the reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPageNun++;
                        getDataFromServer();
                        if (mRefreshLayout != null) {
                            mRefreshLayout.finishLoadmore();
                        }
                    }
                }, 1000);
            }
        });


        // Paging and the shared list are set up before the first fetch, and the adapter receives
        // that same list instance.
        mPageNun = 1;
        mDataList = new ArrayList<OrderListEntity.DataBean>();
        mAdapter = new OrderListAdapter(RepayOrderListActivity.this, mDataList, type);
        listView.setAdapter(mAdapter);
        getDataFromServer();
    }


    /**
     * Asks for page mPageNun at 10 rows per page; for example, mPageNun 3 sends pageNum "3" and
     * pageSize "10", and the reply returns as message 7.
     */
    private void getDataFromServer() {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("pageSize", "10");
        params.put("pageNum", Integer.toString(mPageNun));
        mInterator.get_loan_list(params);
    }


    /**
     * Resets paging and empties the shared list, then notifies so the ListView drops the old rows
     * before the new page arrives.
     */
    private void loadBefore() {
        mPageNun = 1;
        if (!mDataList.isEmpty()) {
            mDataList.clear();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherLogin(OtherLoginEvent event) {
        ToastUtils.showToast(getApplicationContext(), event.getMessage());
        Intent intent = new Intent(RepayOrderListActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRepaySuccess(RepaySuccessEvent event) {
        loadBefore();
        getDataFromServer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
