/*
 * Shows a paged list of late-fee details for the id passed in the launch extras, with
 * pull-to-refresh and pull-up load-more. getDataFromServer sends page mPageNun, 20 rows per page,
 * through InteratorIml with the handler. The handler parses message 21 as JSON and appends its
 * rows to mDataList, which the single LatesAdapter displays. Refresh resets to page 1 and clears
 * the list before it requests; load-more raises the page number first. The activity also listens
 * for OtherLoginEvent on EventBus between onCreate and onDestroy, and answers with a toast and
 * LoginActivity.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.ToolBarActivity;
import com.zensalor.KuaiLeDai.entity.LatesDetailsEntity;
import com.zensalor.KuaiLeDai.entity.event.OtherLoginEvent;
import com.zensalor.KuaiLeDai.remote.InteratorIml;
import com.zensalor.KuaiLeDai.ui.adapter.LatesAdapter;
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

public class LatesActivity extends ToolBarActivity {
    @BindView(R.id.page_name)
    TextView pageName;
    @BindView(R.id.back_btn)
    Button backBtn;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout refreshLayout;
    /**
     * Sent as the "id" request parameter; it is "" when the extras lack it.
     */
    String id;
    /**
     * One-based page number sent as pageNum. loadBefore resets it to 1 and each load-more adds 1.
     */
    private int mPageNun = 1;
    /**
     * Backing list shared with latesAdapter. The handler appends to it and loadBefore clears it.
     */
    private List<LatesDetailsEntity.DataBean> mDataList = new ArrayList<>();
    private LatesAdapter latesAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lates);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        pageName.setText("滞纳金明细");
        Bundle bundle = getIntent().getExtras();
        // Missing extras and a null "id" both fall back to an empty string, so the request map
        // never gets null.
        if (bundle != null && bundle.getString("id") != null) {
            id = bundle.getString("id");
        } else {
            id = "";
        }
        // The first page is requested and the adapter created before the refresh listeners exist.
        getDataFromServer();
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherLogin(OtherLoginEvent event) {
        ToastUtils.showToast(getApplicationContext(), event.getMessage());
        Intent intent = new Intent(LatesActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void refresh() {
        //设置刷新View
        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderView(headerView);//设置头部

        // With auto load-more off, reaching the bottom of the list loads nothing; only an explicit
        // pull-up fires onLoadMore.
        refreshLayout.setAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // After one second the page goes back to 1, the list is cleared and page 1 is
                // requested. finishRefreshing runs right after the request is sent, not when rows
                // arrive, so the header closes before the list fills.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setEnableLoadmore(true);//可以加载更多
                        loadBefore();//刷新前先清空
                        getDataFromServer();//再从服务器获取数据

                        refreshLayout.finishRefreshing();
                    }
                }, 1000);
            }

            //加载更多
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page number rises before each request, even if the previous page
                        // returned nothing. After the initial load of page 1, the first pull-up
                        // asks for page 2 with pageSize 20.
                        mPageNun++;

                        //服务器获取数据
                        getDataFromServer();

                        refreshLayout.finishLoadmore();
                    }
                }, 1000);
            }
        });
    }

    //请求当前页数据，结果由handler设置到列表
    private void getDataFromServer() {
        InteratorIml iteratorIml = new InteratorIml(handler);
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("pageSize", "20");//分页大小
        map.put("pageNum", Integer.toString(mPageNun));//当前页
        iteratorIml.get_lates_details(map);

        // One adapter over mDataList, set on the first call, so rows from all loaded pages stay
        // visible and the list keeps its scroll position.
        if (latesAdapter == null) {
            latesAdapter = new LatesAdapter(this, mDataList);
            listView.setAdapter(latesAdapter);
        }
    }

    //加载之前先清空列表
    private void loadBefore() {
        // Dereferences latesAdapter, so getDataFromServer must have run at least once before;
        // onCreate ensures this.
        mPageNun = 1;
        if (!latesAdapter.isEmpty()) {
            mDataList.clear();
        }
        // Notifies even when nothing was cleared, so the list redraws against the current backing
        // list.
        latesAdapter.notifyDataSetChanged();
    }

    /**
     * Created as a field on the main thread, so handleMessage runs on the UI thread, where
     * changing the list and notifying the adapter is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only messages with what 21 are handled; any other value reaches default and is
                // ignored.
                case 21:
                    LatesDetailsEntity latesDetailsEntity = new Gson().fromJson(msg.obj.toString(),
                            LatesDetailsEntity.class);
                    // Responses with a code other than 200 are dropped without notice, and an
                    // empty data list changes nothing. If page 1 returns 20 rows, page 2 returns 7
                    // and page 3 returns 0, the list ends at 27 rows.
                    if (latesDetailsEntity.getCode() == 200) {
                        List<LatesDetailsEntity.DataBean> dataList = latesDetailsEntity.getData();
                        if (dataList.size() > 0) {
                            mDataList.addAll(dataList);
                            latesAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                //其他
                default:
                    break;
            }
        }
    };
}
