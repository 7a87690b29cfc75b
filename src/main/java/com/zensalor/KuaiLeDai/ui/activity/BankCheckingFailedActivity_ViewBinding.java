/*
 * Connects BankCheckingFailedActivity's annotated fields and click handler to the views of its
 * layout. The constructor looks up each view by id and stores it in the matching field. It also
 * sends clicks on the picture entry and the service row to onViewClicked. unbind clears those
 * fields and listeners. The one-argument constructor searches the window's decor view, so the
 * content view must be set first.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zensalor.KuaiLeDai.R;

public class BankCheckingFailedActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which also uses it to detect a second call.
   */
  private BankCheckingFailedActivity target;

  private View tvCommitPictureView;

  private View llServiceOnlineView;

  @UiThread
  public BankCheckingFailedActivity_ViewBinding(BankCheckingFailedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BankCheckingFailedActivity_ViewBinding(final BankCheckingFailedActivity target,
      View source) {
    this.target = target;

    View view;
    // Each findRequired call fails with the quoted description if the id is missing from the
    // layout.
    target.tvCommitReview = Utils.findRequiredViewAsType(source, R.id.tv_commit_review, "field 'tvCommitReview'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_commit_picture, "field 'tvCommitPicture' and method 'onViewClicked'");
    target.tvCommitPicture = Utils.castView(view, R.id.tv_commit_picture, "field 'tvCommitPicture'", TextView.class);
    // Kept so that unbind can remove the listener set just below.
    tvCommitPictureView = view;
    // The debouncing listener ignores further clicks until the main thread has run again, so a
    // double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // backBtn and pageName are bound without listeners; only the two views below the picture
    // entry's id list get click routing.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", Button.class);
    target.pageName = Utils.findRequiredViewAsType(source, R.id.page_name, "field 'pageName'", TextView.class);
    target.tvtime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvtime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_service_online, "field 'llServiceOnline' and method 'onViewClicked'");
    target.llServiceOnline = Utils.castView(view, R.id.ll_service_online, "field 'llServiceOnline'", RelativeLayout.class);
    llServiceOnlineView = view;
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
    BankCheckingFailedActivity target = this.target;
    // A second call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCommitReview = null;
    target.tvCommitPicture = null;
    target.backBtn = null;
    target.pageName = null;
    target.tvtime = null;
    target.llServiceOnline = null;

    // Removing the listeners drops their references to the activity.
    tvCommitPictureView.setOnClickListener(null);
    tvCommitPictureView = null;
    llServiceOnlineView.setOnClickListener(null);
    llServiceOnlineView = null;
  }
}
