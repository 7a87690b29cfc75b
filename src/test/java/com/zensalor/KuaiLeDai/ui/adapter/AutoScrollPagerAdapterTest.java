/*
 * Opens MainActivity and waits for the home reply to make the banner pager visible. It then checks
 * that the pager uses AutoScrollPagerAdapter with three pages and three dots. It also checks that
 * the dot follows the current page and that a linked banner opens BannerWebViewActivity with its
 * link. page finds a page by the image it shows, not by its position.
 */
package com.zensalor.KuaiLeDai.ui.adapter;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zensalor.KuaiLeDai.AppTestBase;
import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.MainActivity;
import com.zensalor.KuaiLeDai.ui.activity.BannerWebViewActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home tab's banners: get_home's list on the pager through AutoScrollPagerAdapter, one dot each. */
public class AutoScrollPagerAdapterTest extends AppTestBase {

    @Test
    public void homeTabShowsServerBannersWithDotsAndOpensTheirLinks() {
        MainActivity main = start(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.banner_pager);
        // The pager is hidden until the banner list arrives, so visibility marks the reply.
        waitUntil(() -> pager.getVisibility() == View.VISIBLE);
        LinearLayout dots = main.findViewById(R.id.ll_dots);
        assertTrue(pager.getAdapter() instanceof AutoScrollPagerAdapter);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // The enabled dot marks the current page, which is page 0 at the start.
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled());

        // Clicking the first banner starts BannerWebViewActivity with that banner's link as "url".
        click(page(pager, server.url() + "banner/1.png"));
        Intent web = started(main);
        assertEquals(BannerWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "h5/banner1.html", web.getStringExtra("url"));

        // the dot follows the page; the third banner has no link
        pager.setCurrentItem(2, false);
        // setCurrentItem with smooth scroll off changes the page at once, so the dots can be
        // checked right after.
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(2).isEnabled());
        // The third banner's page is not clickable because it has no link.
        assertFalse(page(pager, server.url() + "banner/3.png").isClickable());
    }

    /** The pager's page that shows the image. */
    private static SimpleDraweeView page(ViewPager pager, String imgUrl) {
        // Only pages the pager has already built are its children, so a page far from the current
        // item may not be found.
        for (int i = 0; i < pager.getChildCount(); i++) {
            SimpleDraweeView page = (SimpleDraweeView) pager.getChildAt(i);
            // Builds a fresh controller for the url and compares image requests. Every child must
            // be a SimpleDraweeView with a PipelineDraweeController, or the casts throw.
            if (((PipelineDraweeController) page.getController())
                    .isSameImageRequest(Fresco.newDraweeControllerBuilder().setUri(imgUrl).build())) {
                return page;
            }
        }
        // Fails the test, naming the url that no page showed.
        throw new AssertionError("no page shows " + imgUrl);
    }
}
