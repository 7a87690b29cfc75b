/*
 * Connects the fields of a RepayDetalisActivity to views found by id in a given root view and
 * sends clicks on five of those views to the activity's onViewClicked. The constructor does all
 * lookups at once and fails on the first required id that is missing. It keeps its own references
 * to the clickable views so that unbind can later clear every activity field and detach every
 * listener. unbind can run only once per instance.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zensalor.KuaiLeDai.R;

public class RepayDetalisActivity_ViewBinding implements Unbinder {
  private RepayDetalisActivity target;

  /**
   * The five fields below keep the views that received click listeners, so unbind can detach the
   * listeners after the activity's own fields are set to null.
   */
  private View viewTvCommit;

  private View viewIvLates;

  private View viewTvRenewDelayingDetails;

  private View viewRlReborrow;

  private View viewRlRepay;

  @UiThread
  public RepayDetalisActivity_ViewBinding(RepayDetalisActivity target) {
    // Searches the whole window by using its decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RepayDetalisActivity_ViewBinding(RepayDetalisActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has a different type; the
    // quoted text names the field in that error.
    target.tvReplayMoney = Utils.findRequiredViewAsType(source, R.id.tv_replay_money, "field 'tvReplayMoney'", TextView.class);
    target.ivReplayPicture = Utils.findRequiredViewAsType(source, R.id.iv_replay_picture, "field 'ivReplayPicture'", ImageView.class);
    target.tvRenewDollars = Utils.findRequiredViewAsType(source, R.id.tv_renew_dollars, "field 'tvRenewDollars'", TextView.class);
    target.ivRenewPicture = Utils.findRequiredViewAsType(source, R.id.iv_renew_picture, "field 'ivRenewPicture'", ImageView.class);
    // Clickable views are found and cast in two steps so the plain View can also be kept and given
    // a listener.
    view = Utils.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onViewClicked'");
    target.tvCommit = Utils.castView(view, R.id.tv_commit, "field 'tvCommit'", TextView.class);
    viewTvCommit = view;
    // DebouncingOnClickListener drops repeated taps that arrive before it is ready again, so a
    // fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", Button.class);
    target.pageName = Utils.findRequiredViewAsType(source, R.id.page_name, "field 'pageName'", TextView.class);
    target.tvPayOrReborrowPoundage = Utils.findRequiredViewAsType(source, R.id.tv_pay_or_reborrow_poundage, "field 'tvPayOrReborrowPoundage'", TextView.class);
    target.tvPayOrReborrowBorrowTime = Utils.findRequiredViewAsType(source, R.id.tv_pay_or_reborrow_borrowTime, "field 'tvPayOrReborrowBorrowTime'", TextView.class);
    target.tvPayOrReborrowOverdue = Utils.findRequiredViewAsType(source, R.id.tv_pay_or_reborrow_overdue, "field 'tvPayOrReborrowOverdue'", TextView.class);
    target.tvPayOrReborrowLateFees = Utils.findRequiredViewAsType(source, R.id.tv_pay_or_reborrow_lateFees, "field 'tvPayOrReborrowLateFees'", TextView.class);
    target.llLateFees = Utils.findRequiredViewAsType(source, R.id.ll_lateFees, "field 'llLateFees'", LinearLayout.class);
    target.tvorderNo = Utils.findRequiredViewAsType(source, R.id.orderNo, "field 'tvorderNo'", TextView.class);
    target.tvmoney = Utils.findRequiredViewAsType(source, R.id.money, "field 'tvmoney'", TextView.class);
    target.tvZhifubaoName = Utils.findRequiredViewAsType(source, R.id.tv_zhifubao_name, "field 'tvZhifubaoName'", TextView.class);
    // Bound as a plain View, so no cast is made and any view type is accepted.
    target.vwAboveLateFees = Utils.findRequiredView(source, R.id.vw_above_lateFees, "field 'vwAboveLateFees'");
    view = Utils.findRequiredView(source, R.id.iv_lates, "field 'ivLates' and method 'onViewClicked'");
    target.ivLates = Utils.castView(view, R.id.iv_lates, "field 'ivLates'", ImageView.class);
    viewIvLates = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_renew_delaying_details, "field 'tvRenewDelayingDetails' and method 'onViewClicked'");
    target.tvRenewDelayingDetails = Utils.castView(view, R.id.tv_renew_delaying_details, "field 'tvRenewDelayingDetails'", TextView.class);
    viewTvRenewDelayingDetails = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlLateFees = Utils.findRequiredViewAsType(source, R.id.rl_lateFees, "field 'rlLateFees'", RelativeLayout.class);
    target.rlOverdue = Utils.findRequiredViewAsType(source, R.id.rl_overdue, "field 'rlOverdue'", RelativeLayout.class);
    target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'tvBankName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_reborrow, "field 'rlReborrow' and method 'onViewClicked'");
    target.rlReborrow = Utils.castView(view, R.id.rl_reborrow, "field 'rlReborrow'", RelativeLayout.class);
    viewRlReborrow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvReborrow = Utils.findRequiredViewAsType(source, R.id.tv_reborrow, "field 'tvReborrow'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_repay, "field 'rlRepay' and method 'onViewClicked'");
    target.rlRepay = Utils.castView(view, R.id.rl_repay, "field 'rlRepay'", RelativeLayout.class);
    viewRlRepay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // All lookups happen in this one constructor, in the order written; a failure stops binding at
    // that field and leaves the rest unassigned.
    target.textView5 = Utils.findRequiredViewAsType(source, R.id.textView5, "field 'textView5'", TextView.class);
    target.textView6 = Utils.findRequiredViewAsType(source, R.id.textView6, "field 'textView6'", TextView.class);
    target.repaymentDay = Utils.findRequiredViewAsType(source, R.id.repayment_day, "field 'repaymentDay'", TextView.class);
    target.llRepayDetails = Utils.findRequiredViewAsType(source, R.id.ll_repay_details, "field 'llRepayDetails'", LinearLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
  }

  /**
   * Clears the bindings so the activity no longer holds its views; it must run at most once per
   * binding object.
   */
  @Override
  @CallSuper
  public void unbind() {
    RepayDetalisActivity target = this.target;
    // target is set to null on the first call, so a second call fails here instead of clearing the
    // bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvReplayMoney = null;
    target.ivReplayPicture = null;
    target.tvRenewDollars = null;
    target.ivRenewPicture = null;
    target.tvCommit = null;
    target.backBtn = null;
    target.pageName = null;
    target.tvPayOrReborrowPoundage = null;
    target.tvPayOrReborrowBorrowTime = null;
    target.tvPayOrReborrowOverdue = null;
    target.tvPayOrReborrowLateFees = null;
    target.llLateFees = null;
    target.tvorderNo = null;
    target.tvmoney = null;
    target.tvZhifubaoName = null;
    target.vwAboveLateFees = null;
    target.ivLates = null;
    target.tvRenewDelayingDetails = null;
    target.rlLateFees = null;
    target.rlOverdue = null;
    target.tvBankName = null;
    target.rlReborrow = null;
    target.tvReborrow = null;
    target.rlRepay = null;
    target.textView5 = null;
    target.textView6 = null;
    target.repaymentDay = null;
    target.llRepayDetails = null;
    target.nestedScrollView = null;

    // Listeners are removed through the saved views because the matching activity fields have
    // already been set to null above.
    viewTvCommit.setOnClickListener(null);
    viewTvCommit = null;
    viewIvLates.setOnClickListener(null);
    viewIvLates = null;
    viewTvRenewDelayingDetails.setOnClickListener(null);
    viewTvRenewDelayingDetails = null;
    viewRlReborrow.setOnClickListener(null);
    viewRlReborrow = null;
    viewRlRepay.setOnClickListener(null);
    viewRlRepay = null;
  }
}
