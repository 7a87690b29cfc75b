package com.zensalor.KuaiLeDai.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.zensalor.KuaiLeDai.AppTestBase;
import com.zensalor.KuaiLeDai.entity.HomeEntity;
import com.zensalor.KuaiLeDai.remote.InteratorIml;
import com.zensalor.KuaiLeDai.ui.activity.BannerWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AutoScrollPagerAdapterTest extends AppTestBase {

    @Test
    public void pagesShowTheBannerImageAndOpenItsLink() {
        Gson gson = new Gson();
        List<HomeEntity.DataBean.BannersBean> banners = gson.fromJson(call(InteratorIml::get_home), HomeEntity.class)
                .getData().getBanners();
        banners.add(gson.fromJson("{\"imgUrl\":\"" + server.url() + "banner/2.png\",\"url\":\"\"}",
                HomeEntity.DataBean.BannersBean.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout pager = new FrameLayout(activity);
        AutoScrollPagerAdapter adapter = new AutoScrollPagerAdapter(activity, banners);

        SimpleDraweeView page = (SimpleDraweeView) adapter.instantiateItem(pager, 0);
        assertTrue(shows(page, server.url() + "banner/1.png"));
        assertTrue(page.isClickable());
        click(page);
        Intent web = started(activity);
        assertEquals(BannerWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "h5/banner1.html", web.getStringExtra("url"));

        // position 5 of 3 banners is the third, the one without a link, on the recycled page
        adapter.destroyItem(pager, 0, page);
        assertSame(page, adapter.instantiateItem(pager, 5));
        assertTrue(shows(page, server.url() + "banner/2.png"));
        assertFalse(page.isClickable());
    }

    private static boolean shows(SimpleDraweeView page, String imgUrl) {
        return ((PipelineDraweeController) page.getController())
                .isSameImageRequest(Fresco.newDraweeControllerBuilder().setUri(imgUrl).build());
    }
}
