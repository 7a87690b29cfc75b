/*
 * Turns a list of banners into pages for a recycling pager. Each page is a Fresco image view that
 * loads the banner's image URL, center-cropped. Tapping a page opens BannerWebViewActivity with
 * the banner's link. Page views are reused through a holder stored as the view's tag.
 */
package com.zensalor.KuaiLeDai.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zensalor.KuaiLeDai.entity.HomeEntity;
import com.zensalor.KuaiLeDai.ui.activity.BannerWebViewActivity;
import com.zensalor.KuaiLeDai.view.autoScrollViewPager.RecyclingPagerAdapter;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AutoScrollPagerAdapter extends RecyclingPagerAdapter {

    private List<HomeEntity.DataBean.BannersBean> bannersBeanList;

    /**
     * This is the list length read once in the constructor, and getPosition divides by it.
     */
    private int size;

    private Context mContext;

    public AutoScrollPagerAdapter(Context context, List<HomeEntity.DataBean.BannersBean> imageList) {
        mContext = context;
        bannersBeanList = imageList;
        size = bannersBeanList.size();
    }

    @Override
    public int getCount() {
        return bannersBeanList.size();
    }

    /**
     * Wraps a pager position into the list by modulo. With 3 banners, position 4 maps to banner 1.
     * A size of 0 would throw ArithmeticException here.
     */
    private int getPosition(int position) {
        return position % size;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {

        ViewHolder holder;
        // A null view means there is no page to recycle, so a new image view is built and its
        // holder is stored as the tag for later reuse.
        if (view == null) {
            holder=new ViewHolder();
            view=new SimpleDraweeView(mContext);
            holder.simpleDraweeView= (SimpleDraweeView) view;
            view.setTag(holder);
        }else{
            holder= (ViewHolder) view.getTag();
        }
        final HomeEntity.DataBean.BannersBean bannersBean = bannersBeanList.get(getPosition(position));
        holder.simpleDraweeView.setImageURI(bannersBean.getImgUrl());
        GenericDraweeHierarchy hierarchy = holder.simpleDraweeView.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // The link is captured as a final local so the anonymous listener can read it. The
        // listener is replaced on every bind, so a recycled page takes the current banner's link.
        final String url = bannersBean.getUrl();
        holder.simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = BannerWebViewActivity.newIntent(mContext, url);
                mContext.startActivity(intent);
            }
        });
        // This must come after setOnClickListener, which makes the view clickable itself. Banners
        // with a null or empty link are then switched back to not clickable, so taps do nothing.
        if (!TextUtils.isEmpty(url)){
            holder.simpleDraweeView.setClickable(true);
        }else {
            holder.simpleDraweeView.setClickable(false);
        }
        return view;
    }

    private class ViewHolder {
        SimpleDraweeView simpleDraweeView;
    }
}
