/*
 * Loads one type of order list page by page and opens the detail screen that matches a tapped
 * order. newInstance stores the type as an argument; onCreateView binds the views, registers on
 * EventBus, sets mAdapter over mDataList and asks get_loan_list for page 1. handler appends each
 * page and toggles the empty view. For a detail reply, handler chooses RepayDetalisActivity or
 * BorrowDetailActivity by tag, using the order saved in mDataBean at tap time. Pull-to-refresh, a
 * login change or a repay success start again from page 1 through reload, and load-more raises
 * mPageNun by one.
 */
package com.zensalor.KuaiLeDai.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.entity.BorrowDetailEntity;
import com.zensalor.KuaiLeDai.entity.OrderListEntity;
import com.zensalor.KuaiLeDai.entity.event.LoginStatusChangeEvent;
import com.zensalor.KuaiLeDai.entity.event.RepaySuccessEvent;
import com.zensalor.KuaiLeDai.remote.Interator;
import com.zensalor.KuaiLeDai.remote.InteratorIml;
import com.zensalor.KuaiLeDai.ui.activity.BorrowDetailActivity;
import com.zensalor.KuaiLeDai.ui.activity.RepayDetalisActivity;
import com.zensalor.KuaiLeDai.ui.adapter.OrderListAdapter;
import com.zensalor.KuaiLeDai.utils.DataFormat;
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
 * One page of the orders tab: the orders of one type ("1" borrow, "2" repay), paged ten at a
 * time as RepayOrderListActivity shows them; a tap opens the order's detail.
 */
public class OrderListFragment extends Fragment {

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
    private Unbinder mUnbinder;
    private OrderListAdapter mAdapter;
    /**
     * Passed to OrderListAdapter's constructor, so adding here and then calling
     * notifyDataSetChanged updates the rows.
     */
    private List<OrderListEntity.DataBean> mDataList;
    /**
     * 1-based page sent as pageNum. It is raised before each load-more and reset to 1 by
     * loadBefore.
     */
    private int mPageNun;
    private Interator mInterator;
    /**
     * The last tapped order. The detail reply reads its id and date, so a second tap before that
     * reply arrives makes the reply use the newer order.
     */
    private OrderListEntity.DataBean mDataBean;
    /**
     * "1" means borrow, and showNullData treats any other value, including "", as repay.
     */
    private String type;

    /**
     * The type goes into arguments because they are restored when the system recreates the
     * fragment, while plain fields are not.
     */
    public static OrderListFragment newInstance(String type) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the view is gone are dropped.
            if (listView == null) {
                return;
            }
            switch (msg.what) {
                case 7:
                    // The page reply, parsed as OrderListEntity, with the page's rows in data.
                    OrderListEntity orderListEntity = new Gson().fromJson(msg.obj.toString(), OrderListEntity.class);
                    List<OrderListEntity.DataBean> data = orderListEntity.getData();
                    if (orderListEntity.getCode() == 200) {
                        if (data.size() > 0) {
                            llNotNull.setVisibility(View.VISIBLE);
                            // Appends, so pages accumulate until loadBefore clears the list.
                            mDataList.addAll(data);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page ends loading more.
                            mRefreshLayout.setEnableLoadmore(false);
                            showNullData();
                        }
                        // Uses the adapter's total row count, not this page's count. Example: page
                        // 1 with 10 rows then an empty page 2 gives a count of 10, so the list
                        // stays visible and the empty view is hidden.
                        nullDataLayout.setVisibility(mAdapter.getCount() > 0 ? View.INVISIBLE : View.VISIBLE);
                        listView.setVisibility(mAdapter.getCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                    } else {
                        listView.setVisibility(View.INVISIBLE);
                        nullDataLayout.setVisibility(View.VISIBLE);
                        showNullData();
                    }
                    break;
                case 18:
                    // The detail reply for the order saved in mDataBean by the last tap.
                    BorrowDetailEntity borrowDetailEntity = new Gson().fromJson(msg.obj.toString(), BorrowDetailEntity.class);
                    if (borrowDetailEntity.getCode() == 200 && borrowDetailEntity.getData() != null) {
                        BorrowDetailEntity.DataBean dataBean = borrowDetailEntity.getData();
                        // Tag 1 opens repayment details with the id, the tag and the order date
                        // cut to the day. Tags 0 and 2 to 5 open borrow details, and any other tag
                        // opens nothing.
                        switch (dataBean.getTag()) {
                            case 1://还款中
                                Intent intent = new Intent(getActivity(), RepayDetalisActivity.class);
                                intent.putExtra("id", "" + mDataBean.getId());
                                intent.putExtra("type", dataBean.getTag());
                                intent.putExtra("repaytime", DataFormat.dataFormatToDay(mDataBean.getDate()));
                                startActivity(intent);
                                break;
                            case 0:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                Intent intentBorrow = new Intent(getActivity(), BorrowDetailActivity.class);
                                intentBorrow.putExtra("id", "" + mDataBean.getId());
                                startActivity(intentBorrow);
                                break;
                        }
                    }
                    break;
            }
        }
    };

    /** The empty picture and text of this list's type. */
    private void showNullData() {
        llNotNull.setVisibility(View.GONE);
        // type is never null here because onCreateView falls back to "".
        if (type.equals("1")) {
            nullImage.setImageResource(R.drawable.null_borrow);
            tvBorrowOrRepay.setText(getResources().getString(R.string.null_borrow));
        } else {
            nullImage.setImageResource(R.drawable.null_repayment);
            tvBorrowOrRepay.setText(getResources().getString(R.string.null_repayment));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so reload only runs while the views
        // it touches exist.
        EventBus.getDefault().register(this);
        // The orders tab has its own header, so the layout's toolbar is not shown here.
        ((View) view.findViewById(R.id.rl_back).getParent()).setVisibility(View.GONE);
        // Read before the adapter and the first request, because both use type.
        type = getArguments() != null && getArguments().getString("type") != null ? getArguments().getString("type") : "";
        mInterator = new InteratorIml(handler);
        // A tap only saves the order and sends query_borrow_detail. The screen opens later, when
        // handler gets the reply.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDataBean = mAdapter.getItem(position);
                Map<String, String> params = new HashMap<>();
                params.put("id", "" + mDataBean.getId());
                mInterator.query_borrow_detail(params);
            }
        });

        mRefreshLayout.setHeaderView(new ProgressLayout(getActivity()));
        // Load-more starts by itself when the list reaches its end.
        mRefreshLayout.setAutoLoadMore(true);
        //刷新和加载的监听
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // After 1000 ms the header closes and the list reloads from page 1. The null check
                // skips this if the view was destroyed during the wait.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mRefreshLayout != null) {
                            mRefreshLayout.finishRefreshing();
                            reload();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mRefreshLayout != null) {
                            // The page is raised before the request, so after page 1 the next call
                            // sends pageNum=2. finishLoadmore runs as soon as the request is sent,
                            // not when the reply arrives.
                            mPageNun++;
                            getDataFromServer();
                            mRefreshLayout.finishLoadmore();
                        }
                    }
                }, 1000);
            }
        });

        // The list and adapter are set up before the first request, so handler has somewhere to
        // add rows.
        mPageNun = 1;
        mDataList = new ArrayList<OrderListEntity.DataBean>();
        mAdapter = new OrderListAdapter(getActivity(), mDataList, type);
        listView.setAdapter(mAdapter);
        getDataFromServer();
        return view;
    }

    /**
     * Sends every value as a string. Example: type "2" and page 3 give type=2, pageSize=10,
     * pageNum=3.
     */
    private void getDataFromServer() {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("pageSize", "10");
        params.put("pageNum", Integer.toString(mPageNun));
        mInterator.get_loan_list(params);
    }

    /**
     * Clears the rows and tells the adapter at once, so old rows disappear before page 1 arrives.
     */
    private void loadBefore() {
        mPageNun = 1;
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
    }

    /** After a login or a repayment the list is loaded again from the first page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChange(LoginStatusChangeEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRepaySuccess(RepaySuccessEvent event) {
        reload();
    }

    /**
     * Turns load-more back on, since an empty page may have turned it off, then clears the list
     * and asks for page 1.
     */
    private void reload() {
        mRefreshLayout.setEnableLoadmore(true);
        loadBefore();
        getDataFromServer();
    }

    /**
     * unbind sets the views to null, which handler and the delayed runnables check before touching
     * them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        mUnbinder.unbind();
    }
}
