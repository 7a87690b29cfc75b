/*
 * Binds the views of the JinErSelectActivity layout onto the activity's fields and sends clicks on
 * next_step and ask to its onViewClicked method. unbind undoes this. The constructor fills the
 * target's fields from a source view tree and keeps both clicked views, so unbind can detach their
 * listeners later. unbind may run only once, because a second call throws.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zensalor.KuaiLeDai.R;

public class JinErSelectActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; its null value marks the bindings as cleared.
   */
  private JinErSelectActivity target;

  private View view2131296554;

  private View view2131296307;

  @UiThread
  public JinErSelectActivity_ViewBinding(JinErSelectActivity target) {
    // Uses the window's decor view as the source, so the activity's content view must already be
    // set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JinErSelectActivity_ViewBinding(final JinErSelectActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.pageName = Utils.findRequiredViewAsType(source, R.id.page_name, "field 'pageName'", TextView.class);
    // next_step is both a field and a click target, so it is looked up once as a plain View, then
    // cast, and kept in view2131296554 so unbind can reach it.
    view = Utils.findRequiredView(source, R.id.next_step, "field 'nextStep' and method 'onViewClicked'");
    target.nextStep = Utils.castView(view, R.id.next_step, "field 'nextStep'", Button.class);
    view2131296554 = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, so rapid taps
    // don't reach onViewClicked several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cycleText = Utils.findRequiredViewAsType(source, R.id.cycle, "field 'cycleText'", TextView.class);
    target.interestRateText = Utils.findRequiredViewAsType(source, R.id.interest_rate, "field 'interestRateText'", TextView.class);
    target.interestMoneyText = Utils.findRequiredViewAsType(source, R.id.interest_money, "field 'interestMoneyText'", TextView.class);
    target.managementExpenseText = Utils.findRequiredViewAsType(source, R.id.management_expense, "field 'managementExpenseText'", TextView.class);
    target.managementMoneyText = Utils.findRequiredViewAsType(source, R.id.management_money, "field 'managementMoneyText'", TextView.class);
    target.realMoney = Utils.findRequiredViewAsType(source, R.id.real_money, "field 'realMoney'", TextView.class);
    target.bankCardText = Utils.findRequiredViewAsType(source, R.id.bank_card, "field 'bankCardText'", TextView.class);
    target.tvBorrowMoney = Utils.findRequiredViewAsType(source, R.id.tv_borrow_money, "field 'tvBorrowMoney'", TextView.class);
    // ask has no field; keeping it in view2131296307 is the only way unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.ask, "method 'onViewClicked'");
    view2131296307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local and nulls the field before clearing anything, so a second call
    // hits the IllegalStateException instead of clearing again.
    JinErSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageName = null;
    target.nextStep = null;
    target.cycleText = null;
    target.interestRateText = null;
    target.interestMoneyText = null;
    target.managementExpenseText = null;
    target.managementMoneyText = null;
    target.realMoney = null;
    target.bankCardText = null;
    target.tvBorrowMoney = null;

    // Removing the listeners drops the anonymous classes, which hold the captured activity.
    view2131296554.setOnClickListener(null);
    view2131296554 = null;
    view2131296307.setOnClickListener(null);
    view2131296307 = null;
  }
}
