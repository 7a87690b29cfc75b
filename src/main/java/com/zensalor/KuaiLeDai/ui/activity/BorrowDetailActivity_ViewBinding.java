/*
 * Connects BorrowDetailActivity's view fields and its late-fee click handler to the views of its
 * layout, the lookup ButterKnife.bind(this) performs for that activity. The constructor finds each
 * view by id under a source view, checks its type and assigns the field. unbind reverses this by
 * nulling every field and detaching the click listener, and it may run only once per instance.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zensalor.KuaiLeDai.R;

public class BorrowDetailActivity_ViewBinding implements Unbinder {
  private BorrowDetailActivity target;

  /**
   * Kept so unbind can remove the click listener after the fields are cleared.
   */
  private View btLateesView;

  /**
   * Uses the window's decor view as the root, so ids are searched in the whole content the
   * activity has set. setContentView must therefore run before binding.
   */
  @UiThread
  public BorrowDetailActivity_ViewBinding(BorrowDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BorrowDetailActivity_ViewBinding(final BorrowDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the field when the id is missing or the view
    // has another type. A layout change then fails at bind time rather than later with a null
    // field.
    target.pageName = Utils.findRequiredViewAsType(source, R.id.page_name, "field 'pageName'", TextView.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
    target.cycle = Utils.findRequiredViewAsType(source, R.id.cycle, "field 'cycle'", TextView.class);
    target.poundage = Utils.findRequiredViewAsType(source, R.id.poundage, "field 'poundage'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tag, "field 'tvStatus'", TextView.class);
    target.submitTime = Utils.findRequiredViewAsType(source, R.id.submitTime, "field 'submitTime'", TextView.class);
    target.borrowTime = Utils.findRequiredViewAsType(source, R.id.borrowTime, "field 'borrowTime'", TextView.class);
    target.lateFees = Utils.findRequiredViewAsType(source, R.id.lateFees, "field 'lateFees'", TextView.class);
    target.orderNo = Utils.findRequiredViewAsType(source, R.id.orderNo, "field 'orderNo'", TextView.class);
    target.tvFailCase = Utils.findRequiredViewAsType(source, R.id.tv_fail_cause, "field 'tvFailCase'", TextView.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", Button.class);
    target.tvZhifubaoName = Utils.findRequiredViewAsType(source, R.id.tv_zhifubao_name, "field 'tvZhifubaoName'", TextView.class);
    target.vwAboveLateFees = Utils.findRequiredView(source, R.id.vw_above_lateFees, "field 'vwAboveLateFees'");
    target.rlFailCase = Utils.findRequiredViewAsType(source, R.id.rl_fail_case, "field 'rlFailCase'", RelativeLayout.class);
    target.vwAboveFailCause = Utils.findRequiredView(source, R.id.vw_above_fail_cause, "field 'vwAboveFailCause'");
    // One view serves both the btLatees field and the onViewClicked method, which is why the
    // lookup message names both.
    view = Utils.findRequiredView(source, R.id.bt_latees, "field 'btLatees' and method 'onViewClicked'");
    target.btLatees = Utils.castView(view, R.id.bt_latees, "field 'btLatees'", Button.class);
    btLateesView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap opens LatesActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.textView5 = Utils.findRequiredViewAsType(source, R.id.textView5, "field 'textView5'", TextView.class);
    target.tvDateTag = Utils.findRequiredViewAsType(source, R.id.tv_date_tag, "field 'tvDateTag'", TextView.class);
    target.repaymentDay = Utils.findRequiredViewAsType(source, R.id.repayment_day, "field 'repaymentDay'", TextView.class);
    target.llHasPayMoney = Utils.findRequiredViewAsType(source, R.id.ll_has_pay_money, "field 'llHasPayMoney'", LinearLayout.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.rlLatees = Utils.findRequiredViewAsType(source, R.id.rl_latees, "field 'rlLatees'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BorrowDetailActivity target = this.target;
    // Clearing target first makes a second unbind throw here instead of touching a released
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageName = null;
    target.money = null;
    target.cycle = null;
    target.poundage = null;
    target.tvStatus = null;
    target.submitTime = null;
    target.borrowTime = null;
    target.lateFees = null;
    target.orderNo = null;
    target.tvFailCase = null;
    target.backBtn = null;
    target.tvZhifubaoName = null;
    target.vwAboveLateFees = null;
    target.rlFailCase = null;
    target.vwAboveFailCause = null;
    target.btLatees = null;
    target.textView5 = null;
    target.tvDateTag = null;
    target.repaymentDay = null;
    target.llHasPayMoney = null;
    target.rlBack = null;
    target.rlLatees = null;

    // Detaching the listener drops its reference to the activity, which the anonymous class holds
    // through target.
    btLateesView.setOnClickListener(null);
    btLateesView = null;
  }
}
