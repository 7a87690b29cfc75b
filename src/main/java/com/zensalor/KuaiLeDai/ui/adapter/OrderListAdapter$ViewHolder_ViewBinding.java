/*
 * Connects the six TextView fields of an OrderListAdapter.ViewHolder to views in an order row, and
 * later clears them. The constructor fills each field by its id from the source view. unbind nulls
 * every field and may be called only once.
 */
package com.zensalor.KuaiLeDai.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalor.KuaiLeDai.R;

public class OrderListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderListAdapter.ViewHolder target;

  @UiThread
  public OrderListAdapter$ViewHolder_ViewBinding(OrderListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not a TextView. The quoted field name
    // appears in the error message.
    target.iconState = Utils.findRequiredViewAsType(source, R.id.icon_state, "field 'iconState'", TextView.class);
    target.repayMoney = Utils.findRequiredViewAsType(source, R.id.repay_money, "field 'repayMoney'", TextView.class);
    target.deadline = Utils.findRequiredViewAsType(source, R.id.deadline, "field 'deadline'", TextView.class);
    target.overdue = Utils.findRequiredViewAsType(source, R.id.overdue, "field 'overdue'", TextView.class);
    target.tvdate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvdate'", TextView.class);
    target.tvremainingday = Utils.findRequiredViewAsType(source, R.id.tv_remaining_day, "field 'tvremainingday'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListAdapter.ViewHolder target = this.target;
    // Since target is set to null on the first unbind, calling it again throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconState = null;
    target.repayMoney = null;
    target.deadline = null;
    target.overdue = null;
    target.tvdate = null;
    target.tvremainingday = null;
  }
}
