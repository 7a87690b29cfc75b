/*
 * Connects the four TextView fields of a LatesAdapter.ViewHolder to views in a row, and later
 * clears them. The constructor fills each field by its id from the source view. unbind nulls the
 * fields and can run only once.
 */
package com.zensalor.KuaiLeDai.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zensalor.KuaiLeDai.R;

public class LatesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LatesAdapter.ViewHolder target;

  @UiThread
  public LatesAdapter$ViewHolder_ViewBinding(LatesAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a TextView. The quoted
    // field name appears in that error.
    target.latesTime = Utils.findRequiredViewAsType(source, R.id.lates_time, "field 'latesTime'", TextView.class);
    target.latesDesc = Utils.findRequiredViewAsType(source, R.id.lates_desc, "field 'latesDesc'", TextView.class);
    target.latesFeeRed = Utils.findRequiredViewAsType(source, R.id.lates_fee_red, "field 'latesFeeRed'", TextView.class);
    target.latesFeeYellow = Utils.findRequiredViewAsType(source, R.id.lates_fee_yellow, "field 'latesFeeYellow'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LatesAdapter.ViewHolder target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.latesTime = null;
    target.latesDesc = null;
    target.latesFeeRed = null;
    target.latesFeeYellow = null;
  }
}
