/*
 * Fills the eight @BindView fields of RepayOrderListActivity from a view tree and clears them
 * again. The one-argument constructor searches the window's decor view. The two-argument
 * constructor looks up each id in source and casts it, naming the field in the error if a view is
 * missing or of the wrong type. unbind nulls the same fields and works only once: target is
 * cleared first, so a second call throws IllegalStateException.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalor.KuaiLeDai.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class RepayOrderListActivity_ViewBinding implements Unbinder {
  private RepayOrderListActivity target;

  @UiThread
  public RepayOrderListActivity_ViewBinding(RepayOrderListActivity target) {
    // The decor view covers the whole window, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RepayOrderListActivity_ViewBinding(RepayOrderListActivity target, View source) {
    this.target = target;

    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", Button.class);
    target.pageName = Utils.findRequiredViewAsType(source, R.id.page_name, "field 'pageName'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    target.nullImage = Utils.findRequiredViewAsType(source, R.id.nullImage, "field 'nullImage'", ImageView.class);
    target.nullDataLayout = Utils.findRequiredViewAsType(source, R.id.nullData_layout, "field 'nullDataLayout'", LinearLayout.class);
    target.llNotNull = Utils.findRequiredViewAsType(source, R.id.ll_not_null, "field 'llNotNull'", LinearLayout.class);
    target.tvBorrowOrRepay = Utils.findRequiredViewAsType(source, R.id.tv_borrow_or_repay, "field 'tvBorrowOrRepay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RepayOrderListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.pageName = null;
    target.listView = null;
    target.mRefreshLayout = null;
    target.nullImage = null;
    target.nullDataLayout = null;
    target.llNotNull = null;
    target.tvBorrowOrRepay = null;
  }
}
