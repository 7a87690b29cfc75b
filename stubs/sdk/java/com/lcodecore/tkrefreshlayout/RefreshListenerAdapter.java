/*
 * Stand-in for com.lcodecore:tkrefreshlayout's RefreshListenerAdapter (not served by any registry):
 * what TwinklingRefreshLayout calls on a refresh and on a load of more rows.
 */
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
