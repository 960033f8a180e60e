/*
 * Drives the main screen through its four bottom tabs against the shared test server set up by
 * ShopTestBase. The home tab fills a banner and a topic list, the second tab builds category
 * columns with a content grid, and the third shows a list. The fourth tab does not show a screen;
 * it starts the login activity, since this test never signs in. Each step clicks a tab and then
 * uses waitFor to hold the checks until the tab's views and adapters exist.
 */
package com.valsazo.xiaogangsale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valsazo.xiaogangsale.widget.BannerViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ShopTestBase {

    @Test
    public void startShowsHomeAndEachTabItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BannerViewPager banner = (BannerViewPager) main.findViewById(R.id.bannerHome);
        ListView topics = (ListView) main.findViewById(R.id.lvHomeTopic);
        // Both adapters must be set before their counts are read, so the check waits on both.
        waitFor(() -> banner.getAdapter() != null && topics.getAdapter() != null);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(2, topics.getAdapter().getCount());

        ViewGroup tabs = (ViewGroup) main.findViewById(android.R.id.tabs);
        // Tab children are indexed from 0, so 1 is the second tab; its RadioGroup is only checked
        // once it exists and has children.
        tabs.getChildAt(1).performClick();
        waitFor(() -> main.findViewById(R.id.rgCateGoryColumn) != null
                && ((RadioGroup) main.findViewById(R.id.rgCateGoryColumn)).getChildCount() > 0);
        RadioGroup columns = (RadioGroup) main.findViewById(R.id.rgCateGoryColumn);
        assertEquals("服饰", ((TextView) columns.getChildAt(0)).getText().toString());
        assertEquals(2, ((GridView) main.findViewById(R.id.gvCategoryContent)).getAdapter().getCount());

        tabs.getChildAt(2).performClick();
        // The list is reached by position: the third child of the tab content container, then that
        // child's first child.
        ListView all = (ListView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.realtabcontent)).getChildAt(2)).getChildAt(0);
        waitFor(() -> all.getAdapter() != null);
        assertEquals(3, all.getAdapter().getCount());

        // No user is signed in here, so the fourth tab is expected to launch LoginActivity instead
        // of showing a screen.
        tabs.getChildAt(3).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
