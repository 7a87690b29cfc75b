/*
 * Runs the loan home screen: it shows a credit amount picked with a seek bar, a banner pager with
 * dots, and entries to order lists, and it routes the borrow button by the user's flags. Replies
 * reach the handler passed to InteratorIml as messages whose what value selects the type: 6 for a
 * HomeEntity and 20 for a BorrowRateEntity, each parsed from the message object's JSON. The
 * handler stores login, certification, contacts and blacklist flags and the credit amounts in
 * fields. The seek bar listener and click handler then read those fields, so they act on the most
 * recent reply. The home data is requested on every resume and whenever a login event arrives.
 */
package com.zensalor.KuaiLeDai.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.MyApplication;
import com.zensalor.KuaiLeDai.entity.BorrowRateEntity;
import com.zensalor.KuaiLeDai.entity.HomeEntity;
import com.zensalor.KuaiLeDai.entity.event.LoginStatusChangeEvent;
import com.zensalor.KuaiLeDai.entity.event.OtherLoginEvent;
import com.zensalor.KuaiLeDai.listener.JumpListener;
import com.zensalor.KuaiLeDai.remote.InteratorIml;
import com.zensalor.KuaiLeDai.ui.activity.ContactsActivity;
import com.zensalor.KuaiLeDai.ui.activity.JinErSelectActivity;
import com.zensalor.KuaiLeDai.ui.activity.LoginActivity;
import com.zensalor.KuaiLeDai.ui.activity.RepayOrderListActivity;
import com.zensalor.KuaiLeDai.ui.adapter.AutoScrollPagerAdapter;
import com.zensalor.KuaiLeDai.utils.NetworkUtil;
import com.zensalor.KuaiLeDai.utils.ToastUtils;
import com.zensalor.KuaiLeDai.view.JumpDialog;
import com.zensalor.KuaiLeDai.view.UnauthorizedDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends Fragment {

    @BindView(R.id.tv_total_money)
    TextView tvTotalMoney;
    @BindView(R.id.tv_minmoney)
    TextView tvMinmoney;
    @BindView(R.id.tv_credits)
    TextView tvCredits;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.borrow_btn)
    TextView borrow_btn;
    @BindView(R.id.ll_borrow_money_order)
    RelativeLayout llBorrowMoneyOrder;
    @BindView(R.id.ll_repay_money_list)
    RelativeLayout llRepayMoneyList;
    @BindView(R.id.banner_pager)
    ViewPager bannerPager;
    @BindView(R.id.ll_dots)
    LinearLayout llDots;

    Unbinder mUnbinder;
    private View containerView;

    /**
     * One dot per banner, built by showBanners; it stays null until a reply with banners arrives.
     */
    private ImageView[] indicatorViews;
    /**
     * Index of the dot that is currently enabled.
     */
    private int currentItem = 0;
    private boolean hasLogin = false;//是否登录
    private boolean hasCertify = false;//是否实名认证
    private boolean hasContacs = false;//是否填写联系人
    private boolean hasBlack = false;//是否黑名单
    /**
     * mCredits is the amount that the bar's full 100 stands for; mSurplusCredits is the part still
     * available and sets the bar's upper stop cents.
     */
    private int mCredits;
    private int mSurplusCredits;
    private int mSelectMoney;
    private int mMaxMoney;
    private int mMinMoney;
    private int mCycle;
    /**
     * Shared by every click branch and replaced each time an activity is started.
     */
    private Intent intent;

    /**
     * Bar progress equal to surplus/credits in hundredths; when surplus is over 500 the listener
     * caps the bar here.
     */
    private int cents;
    private String blackMessage;
    private String blackUrl;
    /**
     * Set through setonclicklister; the certification dialog calls click(2) on it.
     */
    private JumpListener listener;
    /**
     * Bar progress equal to 500/credits in hundredths; when surplus is over 500 it is the bar's
     * lower stop.
     */
    private int centsmin;

    private InteratorIml mInteratorIml;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier call is detached from its old parent before a fresh one is
        // inflated and takes its place.
        if (containerView != null) {
            ViewGroup parent = (ViewGroup) containerView.getParent();
            if (parent != null) {
                parent.removeView(containerView);
            }
        }

        containerView = inflater.inflate(R.layout.fragment_home, container, false);
        mUnbinder = ButterKnife.bind(this, containerView);

        // A new InteratorIml is built for each new view, all of them sending replies to the same
        // handler.
        mInteratorIml = new InteratorIml(handler);
        // Paired with the unregister in onDestroyView, so a recreated view is registered again.
        EventBus.getDefault().register(this);
        // Keeps the enabled dot in step with the banner page; indicatorViews must already be built
        // when a page is selected.
        bannerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurDot(position, indicatorViews.length);
            }
        });

        return containerView;
    }

    /**
     * Both login events are delivered on the main thread and reload the home data, so the flags
     * and amounts are refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherLogin(OtherLoginEvent event) {
        //更新首页数据
       mInteratorIml.get_home();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChange(LoginStatusChangeEvent event) {
        //更新首页数据
        mInteratorIml.get_home();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the home data on each resume and installs a new listener in place of the
        // previous one.
        mInteratorIml.get_home();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // An uncertified user's bar is locked at full, and any move is pushed straight
                // back to 100.
                if (!hasCertify) {
                    seekBar.setEnabled(false);
                    seekBar.setProgress(100);
                } else {
                    // With over 500 available, progress is held between centsmin and cents. For
                    // example, with credits 3000 and surplus 1500, cents is 50. A drag to 70 snaps
                    // back to 50 and shows 1500. The nested setProgress(cents) calls this method
                    // again with 50, which passes the checks. Below centsmin the text shows 500
                    // and mSelectMoney is left unchanged.
                    if (mSurplusCredits > 500) {
                        if (progress > cents) {
                            seekBar.setEnabled(false);
                            seekBar.setProgress(cents);
                            tvTotalMoney.setText(mSurplusCredits + "");
                            seekBar.setEnabled(true);
                            return;
                        } else if (progress < centsmin) {
                            tvTotalMoney.setText("500");
                            return;
                        } else {
                            seekBar.setEnabled(true);
                        }
                    }
                    Log.e("debugtag", "debugtag:progress:" + progress);
                    // The amount is credits × progress/100, cut down to whole hundreds; for
                    // example, credits 3000 and progress 37 give 1110 and then 1100.
                    double percent = progress / 100.0;
                    mSelectMoney = (int) (mCredits * percent);
                    mSelectMoney = mSelectMoney / 100 * 100;
                    // mSelectMoney is updated in every case, but the text changes only for a
                    // logged-in user with more than 500 available.
                    if (hasLogin) {
                        if (mSurplusCredits > 500) {
                            tvTotalMoney.setText(mSelectMoney + "");
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    public void setonclicklister(JumpListener listener) {
        this.listener = listener;
    }


    /**
     * Runs each reply on the looper the handler was built with; msg.obj must give JSON through
     * toString.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:
                    try {
                        // Only a JsonSyntaxException is caught here; on one, the stored state
                        // keeps its previous values.
                        HomeEntity bean = new Gson().fromJson(msg.obj.toString(), HomeEntity.class);

                        // Any other code, or no data, leaves all flags and amounts from the
                        // previous reply unchanged.
                        if (bean.getCode() == 200 && bean.getData() != null) {
                            hasBlack = bean.getData().isHasBlack();
                            hasLogin = bean.getData().isHasLogin();
                            hasCertify = bean.getData().isHasCertify();
                            hasContacs = bean.getData().isHasContacs();
                            HomeEntity.DataBean data = bean.getData();
                            if (data != null) {
                                mCredits = data.getCredits();
                                mSurplusCredits = data.getSurplusCredits();
                                blackMessage = data.getBlackMessage();
                                blackUrl = data.getBlackUrl();
                                // For a certified user it asks for the borrow info, whose reply
                                // sets the final amount and bar state.
                                if (hasLogin) {   //如果已登录
                                    if (hasCertify) {
                                        mInteratorIml.borrow_info_query();
                                        if (!hasCertify) {
                                            if (tvTotalMoney != null) {
                                                tvTotalMoney.setText("0");
                                            }
                                            if (seekBar != null) {
                                                seekBar.setProgress(100);
                                                seekBar.setEnabled(false);
                                            }
                                        }
                                        // With 500 or less available, that amount is shown as both
                                        // the amount and the minimum, and the bar is locked at 0.
                                        if (mSurplusCredits <= 500) {
                                            if (tvTotalMoney != null) {
                                                tvTotalMoney.setText(mSurplusCredits + "");
                                            }
                                            if (tvMinmoney != null) {
                                                tvMinmoney.setText(mSurplusCredits + "");
                                            }
                                            if (seekBar != null) {
                                                seekBar.setProgress(0);
                                                seekBar.setEnabled(false);
                                            }
                                        } else {
                                            if (tvMinmoney != null) {
                                                tvMinmoney.setText("500");
                                            }
                                        }
                                    } else {
                                        // A logged-in user without certification sees fixed
                                        // placeholder texts.
                                        if (tvTotalMoney != null && tvMinmoney != null && tvCredits != null) {
                                            tvTotalMoney.setText("1000");
                                            tvMinmoney.setText("0");
                                            tvCredits.setText("0");
                                        }
                                    }
                                }
                                // An empty or missing list keeps the banners already shown.
                                List<HomeEntity.DataBean.BannersBean> banners = data.getBanners();
                                if (banners != null && !banners.isEmpty() && bannerPager != null) {
                                    showBanners(banners);
                                }
                                // Runs for every user with data, so it replaces the "0" that was
                                // just set for uncertified users.
                                if (tvCredits != null) {
                                    tvCredits.setText(mCredits + "");
                                }

                            }
                            // A logged-out user sees the full credits as the amount and 0 as the
                            // minimum.
                            if (!hasLogin) {
                                if (tvTotalMoney != null) {
                                    tvTotalMoney.setText("" + mCredits);
                                }
                                if (tvMinmoney != null) {
                                    tvMinmoney.setText("" + "0");
                                }
                            }
                            // Ratios are rounded to two decimals before scaling, e.g. surplus 1500
                            // of 3000 gives "0.50", cents 50; 500 of 3000 gives "0.17", centsmin
                            // 17. A limit of 0 gives 0 for both.
                            DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                            String formatCents = df.format(mCredits == 0 ? 0 : (float) mSurplusCredits / (float) mCredits);
                            double priceValue = Double.parseDouble(formatCents);
                            cents = (int) (priceValue * 100);
                            String formatCentsmin = df.format(mCredits == 0 ? 0 : (float) 500 / (float) mCredits);
                            double minmoney = Double.parseDouble(formatCentsmin);
                            centsmin = (int) (minmoney * 100);
                            // A change in progress calls the seek bar listener, with fromUser
                            // false, so its rules apply. For example, an uncertified user's bar is
                            // pushed back to 100.
                            if (seekBar != null) {
                                seekBar.setProgress(cents);
                            }
                        }
                        break;
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    break;
                case 20:
                    // This parse has no JsonSyntaxException catch, unlike what 6.
                    BorrowRateEntity borrowRateEntity = new Gson().fromJson(msg.obj.toString(), BorrowRateEntity.class);
                    if (borrowRateEntity.getCode() == 200) {
                        BorrowRateEntity.DataBean data = borrowRateEntity.getData();
                        mMinMoney = data.getMinMoney();
                        mMaxMoney = data.getMaxMoney();
                        // Starts at the maximum. When the minimum equals the maximum the bar is
                        // locked at 0. Shown amounts are cut to whole hundreds; for example, 2550
                        // shows as 2500.
                        mSelectMoney = mMaxMoney;
                        if (mMinMoney == mMaxMoney) {
                            if (seekBar != null) {
                                seekBar.setEnabled(false);
                                seekBar.setProgress(0);
                            }
                            if (tvMinmoney != null) {
                                tvMinmoney.setText(mMaxMoney/100 * 100 + "");
                            }

                        } else {
                            if (seekBar != null) {
                                seekBar.setEnabled(true);
                            }
                        }
                        if (tvTotalMoney != null) {
                            tvTotalMoney.setText(mMaxMoney/100 * 100 + "");
                        }
                    } else {
                        // Any code other than 200 locks the bar at 0.
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                            seekBar.setEnabled(false);
                        }
                    }
                    break;
            }
        }
    };


    @OnClick({R.id.borrow_btn, R.id.ll_borrow_money_order, R.id.ll_repay_money_list})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.borrow_btn:
                // The amount shown on screen decides the borrow amount, so the text must be all
                // digits; empty text keeps the previous mSelectMoney.
                String tvselectmoney = tvTotalMoney.getText().toString();
                if (!"".equals(tvselectmoney)) {
                    mSelectMoney = Integer.valueOf(tvselectmoney);
                }
                // Checks run in a fixed order: login, then blacklist, then certification, then
                // contacts, then a zero surplus, then network. Only the first check that fails
                // acts.
                if (!hasLogin) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    if (hasBlack) {
                        showBlackDialog();
                    } else if (!hasCertify) {
                        showAuthDialog();
                    }  else if (!hasContacs) {
                        intent = new Intent(getActivity(), ContactsActivity.class);
                        intent.putExtra("borrowmoney", mSelectMoney);
                        startActivity(intent);
                    } else if (mSurplusCredits == 0) {
                        ToastUtils.showToast(getContext(), "暂无可用额度");
                    } else {
                        if (NetworkUtil.isNetworkConnected(MyApplication.getInstance().getApplicationContext()) ){
                            intent = new Intent(getActivity(), JinErSelectActivity.class);
                            intent.putExtra("borrowmoney", mSelectMoney);
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(getContext(), "网络异常");
                        }

                    }
                }

                break;
            case R.id.ll_borrow_money_order:
                // Both order entries need a login and open the same list activity: type "1" for
                // this entry and "2" for the repay list.
                if (!hasLogin) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    intent = new Intent(getActivity(), RepayOrderListActivity.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
                break;
            case R.id.ll_repay_money_list:
                if (!hasLogin) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    intent = new Intent(getActivity(), RepayOrderListActivity.class);
                    intent.putExtra("type", "2");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /** One page and one dot per banner; a new adapter starts on the first page. */
    private void showBanners(List<HomeEntity.DataBean.BannersBean> banners) {
        bannerPager.setVisibility(View.VISIBLE);
        bannerPager.setAdapter(new AutoScrollPagerAdapter(getActivity(), banners));
        llDots.removeAllViews();
        // The array is replaced so that setCurDot checks positions against the new banner count.
        indicatorViews = new ImageView[banners.size()];
        for (int i = 0; i < banners.size(); i++) {
            indicatorViews[i] = new ImageView(getActivity());
            indicatorViews[i].setImageResource(R.drawable.banner_dot);
            indicatorViews[i].setPadding(6, 0, 6, 0);
            indicatorViews[i].setEnabled(i == 0);
            llDots.addView(indicatorViews[i]);
        }
        currentItem = 0;
    }

    private void showBlackDialog() {
        // Uses the message and URL from the last successful home reply; both stay null before one
        // arrives.
        UnauthorizedDialog unauthorizedDialog = new UnauthorizedDialog(getActivity(), blackMessage, blackUrl);
        unauthorizedDialog.show();
    }

    private void showAuthDialog() {
        new JumpDialog(getContext()).noTitle().message("请先完善认证信息")
                .SureText("确认").setSureOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This fragment also receives this event, so the home data reloads before the
                // listener is told 2.
                EventBus.getDefault().post(new LoginStatusChangeEvent("登陆成功~"));
                if (listener != null) {
                    listener.click(2);
                }
            }
        }).builder().show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
        // Matches the register in onCreateView, so each view registers once.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Disables the old dot and enables the new one. It ignores a repeat of the current position or
     * a position outside 0..size-1. Any exception is printed and the dots are left as they were.
     */
    private void setCurDot(int newPos, int size) {
        try {
            if (currentItem == newPos) {
                return;
            }
            if (newPos < 0 || newPos >= size) {
                return;
            }
            if (currentItem >= 0 && currentItem < size) {
                indicatorViews[currentItem].setEnabled(false);
            }
            currentItem = newPos;
            indicatorViews[currentItem].setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
