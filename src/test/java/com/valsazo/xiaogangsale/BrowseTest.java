/*
 * Robolectric tests of browsing: the home banner and topics, topic detail with sorting and
 * filtering, category lists paged by pulls, search, product detail with spec picking, collecting,
 * and paged comments and praises. Product grids sit inside ProdListFragment's pull-to-refresh
 * wrapper, so prodGrid unwraps them, and reload and shown wait for the adapter's row list before
 * reading ids. Server data is edited in place before screens are built, so each screen loads the
 * edited data.
 */
package com.valsazo.xiaogangsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.xiaogangsale.fragment.HomeFragment;
import com.valsazo.xiaogangsale.fragment.OrderCommentFragment;
import com.valsazo.xiaogangsale.fragment.ProdListFragment;
import com.valsazo.xiaogangsale.manager.CusSvrInfoManager;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.CommentInfo;
import com.valsazo.xiaogangsale.network.bean.ProdInfo;
import com.valsazo.xiaogangsale.network.bean.TopicInfo;
import com.valsazo.xiaogangsale.network.bean.UserInfo;
import com.valsazo.xiaogangsale.widget.BannerViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import shopserver.ShopData;

public class BrowseTest extends ShopTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private static List<Integer> ids(List<ProdInfo> list) {
        // Product ids in list order, so ordering and filtering can be compared as plain lists.
        List<Integer> ids = new ArrayList<>();
        for (ProdInfo p : list) {
            ids.add(p.id);
        }
        return ids;
    }

    /** Waits for a product grid to show a new answer, and answers its products' ids. */
    private static List<Integer> reload(GridView grid, Runnable action) {
        // Keeps the current row list by identity along with its size; -1 means no adapter yet, so
        // any first answer counts as new.
        Object before = grid.getAdapter() == null ? null : rows(grid);
        int size = before == null ? -1 : ((List<?>) before).size();
        action.run();
        // A new list object means the answer was replaced, and a changed size means rows were
        // appended to the same list.
        waitFor(() -> grid.getAdapter() != null && (rows(grid) != before || rows(grid).size() != size));
        return ids(rows(grid));
    }

    /** Waits for a product grid's first answer, and answers its products' ids. */
    private static List<Integer> shown(GridView grid) {
        waitFor(() -> grid.getAdapter() != null);
        return ids(rows(grid));
    }

    /** The product grid of a screen's ProdListFragment. */
    private static GridView prodGrid(android.app.Activity a, int fragmentId) {
        // The fragment's container holds the PullToRefreshGridView as its first child, and the
        // inner GridView is what holds the adapter.
        return ((PullToRefreshGridView) ((ViewGroup) a.findViewById(fragmentId)).getChildAt(0)).getRefreshableView();
    }

    private void addProducts(int categoryId, int count, int firstId) {
        for (int i = 0; i < count; i++) {
            // A Gson round trip deep-copies the product at index 3, so the copies share no lists
            // or maps with it or with each other.
            ShopData.Product p = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(server.data.products.get(3)), ShopData.Product.class);
            p.id = firstId + i;
            // Only the id and category differ, so every copy shows up in that category's list.
            p.categoryId = categoryId;
            server.data.products.add(p);
        }
    }

    @Test
    public void homeBannersRollAndOpenProductsAndItsButtonsOpenTheirLists() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BannerViewPager banner = (BannerViewPager) main.findViewById(R.id.bannerHome);
        ListView topics = (ListView) main.findViewById(R.id.lvHomeTopic);
        // Both adapters appear only after the home replies arrive.
        waitFor(() -> banner.getAdapter() != null && topics.getAdapter() != null);
        // Three seconds is one roll delay, moving the banner from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banner.getCurrentItem());
        // Child 0 may hold either banner page depending on the pager's attach order, so both
        // banner products are accepted.
        banner.getChildAt(0).performClick();
        Intent prod = nextStarted(main);
        assertEquals(ProdDetailActivity.class.getName(), prod.getComponent().getClassName());
        assertTrue(prod.getIntExtra("id", 0) == 101 || prod.getIntExtra("id", 0) == 201);

        // Marking the topic at index 2 as recommended and refreshing must bring the home topic
        // list to 3.
        server.data.topics.get(2).isRecommend = 1;
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        home.onRefresh(null);
        waitFor(() -> topics.getAdapter().getCount() == 3);
        topics.performItemClick(null, 2, 0);
        // A topic click passes the whole TopicInfo as a serializable extra.
        assertEquals("冬季清仓", ((TopicInfo) nextStarted(main).getSerializableExtra("info")).name);

        main.findViewById(R.id.llTopSearchBtn).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.btnHomeTopic).performClick();
        assertEquals(TopicListActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.btnHomeRecomm).performClick();
        Intent list = nextStarted(main);
        // The recommended list opens with id 2, which shows products 103 and 202.
        assertEquals(2, list.getIntExtra("id", 0));
        HomeProdListActivity recomm = Robolectric.buildActivity(HomeProdListActivity.class, list).setup().get();
        assertEquals(List.of(103, 202), shown(prodGrid(recomm, R.id.fHomeProdList)));
    }

    @Test
    public void topicDetailShowsTheTopicAndReordersAndFiltersItsProducts() {
        TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lvTopic);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(3, lv.getAdapter().getCount());
        View ended = lv.getAdapter().getView(2, null, lv);
        // The third topic is past its end, so its time text says it has ended.
        assertEquals("已结束", ((TextView) ended.findViewById(R.id.tvTopicItemTime)).getText().toString());
        lv.performItemClick(null, 0, 0);

        TopicDetailActivity a = Robolectric.buildActivity(TopicDetailActivity.class, nextStarted(list)).setup().get();
        assertEquals("热门刚需", ((TextView) a.findViewById(R.id.tvTopicDetailName)).getText().toString());
        assertEquals("大家都在买", ((TextView) a.findViewById(R.id.tvTopicDetailRemark)).getText().toString());
        // Detail shows the topic's name, remark and collect count, plus a days-left text for a
        // running topic.
        assertEquals("12", ((TextView) a.findViewById(R.id.tvTopicDetailCollect)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tvTopicDetailTime)).getText().toString().endsWith("天后结束"));
        GridView grid = (GridView) a.findViewById(R.id.gvTopicDetail);
        assertEquals(List.of(101, 102, 201), shown(grid));
        // The first price-order tap reverses the default list, and each sale-order tap flips the
        // direction.
        assertEquals(List.of(201, 102, 101), reload(grid, () -> a.findViewById(R.id.llSearchPriceOrder).performClick()));
        assertEquals(List.of(101, 102, 201), reload(grid, () -> a.findViewById(R.id.llSearchSaleOrder).performClick()));
        assertEquals(List.of(201, 102, 101), reload(grid, () -> a.findViewById(R.id.llSearchSaleOrder).performClick()));
        // The in-stock filter drops 102 and keeps the current sale order.
        assertEquals(List.of(201, 101), reload(grid, () -> a.findViewById(R.id.cbSearchStock).performClick()));
        server.data.files.put("/upload/empty", new byte[0]);
        String products = NetConstant.URL_TOPIC_PROD_LIST;
        // Points the product URL at an empty file so the next reply has no body; the URL is a
        // static field, so finally restores it for later tests.
        NetConstant.URL_TOPIC_PROD_LIST = NetConstant.HOST + "/upload/empty";
        try {
            a.findViewById(R.id.llSearchPriceOrder).performClick();
            // The request is over when the loading dialog closes, and the grid must keep its last
            // rows instead of clearing.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            NetConstant.URL_TOPIC_PROD_LIST = products;
        }
        assertEquals(List.of(201, 101), ids(rows(grid)));

        a.findViewById(R.id.btnTopRight2).performClick();
        // Sharing shows a toast of the share sentence followed by the server's share content.
        assertEquals("我正在使用小刚特卖的热门刚需专题购买商品。" + CusSvrInfoManager.getInstance().getShareContent(), lastToast());
    }

    @Test
    public void categoryChildOpensItsProductsPagedByPulls() {
        // 25 extra products in category 12, enough to need a second page.
        addProducts(12, 25, 500);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
        // Tab 1 is the category screen, whose child grid exists only after its fragment is added.
        waitFor(() -> main.findViewById(R.id.gvCategoryContent) != null
                && ((GridView) main.findViewById(R.id.gvCategoryContent)).getAdapter() != null);
        GridView children = (GridView) main.findViewById(R.id.gvCategoryContent);
        assertEquals(2, children.getAdapter().getCount());
        children.performItemClick(null, 1, 0);
        Intent it = nextStarted(main);
        assertEquals(12, it.getIntExtra("id", 0));

        ProdListActivity a = Robolectric.buildActivity(ProdListActivity.class, it).setup().get();
        ProdListFragment f = (ProdListFragment) a.getSupportFragmentManager().findFragmentById(R.id.fProdList);
        GridView grid = prodGrid(a, R.id.fProdList);
        // Pages hold 20: the pull-up appends the rest of the 26 products in category 12, and a
        // pull-down reloads page one.
        assertEquals(20, shown(grid).size());
        assertEquals(26, reload(grid, () -> f.onPullUpToRefresh(null)).size());
        assertEquals(20, reload(grid, () -> f.onPullDownToRefresh(null)).size());
    }

    @Test
    public void searchListsMatchesAndAsksAgainFromPageOneOnEachSortAndFilter() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        a.findViewById(R.id.btnSearch).performClick();
        // An empty query is refused at once with a toast.
        assertEquals("搜索内容为空", lastToast());
        ((EditText) a.findViewById(R.id.edSearch)).setText("T恤");
        GridView grid = prodGrid(a, R.id.fSearchContent);
        // Each search, sort and filter tap asks again from page one, so the list is replaced
        // rather than appended.
        assertEquals(List.of(101, 102), reload(grid, () -> a.findViewById(R.id.btnSearch).performClick()));
        assertEquals(List.of(102, 101), reload(grid, () -> a.findViewById(R.id.llSearchPriceOrder).performClick()));
        assertEquals(List.of(101, 102), reload(grid, () -> a.findViewById(R.id.llSearchSaleOrder).performClick()));
        assertEquals(List.of(101), reload(grid, () -> a.findViewById(R.id.cbSearchStock).performClick()));
        ProdListFragment f = (ProdListFragment) a.getSupportFragmentManager().findFragmentById(R.id.fSearchContent);
        // After page one loads, the fragment's next page number is 2.
        assertEquals(2, f.pageNo);
    }

    private static CheckBox specValue(ProdDetailActivity a, int attr, int value) {
        ViewGroup specs = (ViewGroup) a.findViewById(R.id.llProdDetailSpecAttr);
        GridView grid = (GridView) specs.getChildAt(attr).findViewById(R.id.gvProdSpecAttrVal);
        // Builds a value cell fresh from the attribute's value grid; clicking it picks that value.
        return (CheckBox) grid.getAdapter().getView(value, null, grid);
    }

    @Test
    public void productDetailShowsTheProductAndThePickedSpecsStockAndPrice() {
        // Renaming the size value and the spec names together keeps them matching while XL now
        // contains L, and the picks below expect each size to find only its own spec.
        server.data.products.get(0).specAttr.get(1).put("val", "XL|L");
        server.data.products.get(0).specs.forEach(s -> s.specName = s.specName.replace("M", "XL"));
        Intent it = new Intent(app, ProdDetailActivity.class).putExtra("id", 101);
        ProdDetailActivity a = Robolectric.buildActivity(ProdDetailActivity.class, it).setup().get();
        TextView total = (TextView) a.findViewById(R.id.tvProdDetailTotal);
        TextView price = (TextView) a.findViewById(R.id.tvProdDetailPrice);
        waitFor(() -> ((ViewGroup) a.findViewById(R.id.llProdDetailSpecAttr)).getChildCount() == 2);
        assertEquals("纯棉短袖T恤", ((TextView) a.findViewById(R.id.tvProdDetailTitle)).getText().toString());
        assertEquals("夏季新款", ((TextView) a.findViewById(R.id.tvProdDetaiSublTitle)).getText().toString());
        assertEquals("100%纯棉，透气舒适", ((TextView) a.findViewById(R.id.tvProdDetailDesc)).getText().toString());
        TextView original = (TextView) a.findViewById(R.id.tvProdDetailOriginal);
        assertEquals("99.0", original.getText().toString());
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // Two product images feed the banner, one detail block is added, and the original price is
        // struck through.
        assertEquals(2, ((BannerViewPager) a.findViewById(R.id.bannerProdDetail)).getAdapter().getCount());
        assertEquals(1, ((LinearLayout) a.findViewById(R.id.llProdDetail)).getChildCount());
        // Before any pick the stock and price read 10 and 49.0.
        assertEquals("10", total.getText().toString());
        assertEquals("49.0", price.getText().toString());

        // The second colour has no stock with the default size, and changing the size keeps it at
        // 0.
        specValue(a, 0, 1).performClick();
        assertEquals("0", total.getText().toString());
        specValue(a, 1, 1).performClick();
        assertEquals("0", total.getText().toString());
        // The first colour with the second size finds a spec with 5 in stock at 52.0, and a second
        // tap on that size is expected to bring the stock back to 0.
        specValue(a, 0, 0).performClick();
        assertEquals("5", total.getText().toString());
        assertEquals("52.0", price.getText().toString());
        specValue(a, 1, 1).performClick();
        assertEquals("0", total.getText().toString());

        // The comment row opens the product's comments with its id.
        a.findViewById(R.id.llProdDetailComment).performClick();
        Intent comments = nextStarted(a);
        assertEquals(MyShowOrderActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(101, comments.getIntExtra("id", 0));
        a.findViewById(R.id.btnProdDetailShare).performClick();
        assertTrue(lastToast().contains("纯棉短袖T恤"));
    }

    @Test
    public void collectTogglesOnTheServerAndListsTheCollectedProducts() {
        Intent detail = new Intent(app, ProdDetailActivity.class).putExtra("id", 201);
        ProdDetailActivity d = Robolectric.buildActivity(ProdDetailActivity.class, detail).setup().get();
        // Product 201 has one spec attribute.
        waitFor(() -> ((ViewGroup) d.findViewById(R.id.llProdDetailSpecAttr)).getChildCount() == 1);
        d.findViewById(R.id.cbProdDetailCollect).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(d).getComponent().getClassName());

        UserInfo user = signIn("13800000010");
        // Built with create() only, so collecting runs before the screen is fully set up and must
        // still reach the server and raise product 201's count to 21.
        ProdDetailActivity early = Robolectric.buildActivity(ProdDetailActivity.class, detail).create().get();
        early.findViewById(R.id.cbProdDetailCollect).performClick();
        waitFor(() -> server.data.products.get(3).collectCount == 21);

        // Twelve products in another category, collected below to fill more than one page.
        addProducts(21, 12, 600);
        Intent it = new Intent(app, ProdListActivity.class).putExtra("id", 11);
        ProdListActivity a = Robolectric.buildActivity(ProdListActivity.class, it).setup().get();
        GridView grid = prodGrid(a, R.id.fProdList);
        shown(grid);
        // Row 0's heart shows its collect count, and each tap toggles the collection on the server
        // while the text follows the reply.
        CheckBox heart = (CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.cbProdItemLike);
        assertEquals("5", heart.getText().toString());
        heart.performClick();
        waitFor(() -> "6".equals(heart.getText().toString()));
        assertEquals(6, server.data.products.get(0).collectCount);
        heart.performClick();
        waitFor(() -> "5".equals(heart.getText().toString()));
        heart.performClick();
        waitFor(() -> "6".equals(heart.getText().toString()));
        // A fresh row view for the same item keeps both count and tick, so the state lives on the
        // data row, not the view.
        CheckBox rebound = (CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.cbProdItemLike);
        assertEquals("6", rebound.getText().toString());
        assertTrue(rebound.isChecked());
        for (int id = 600; id < 612; id++) {
            post("member/collectProduct.do", "memberId=" + user.id + "&productId=" + id);
        }

        MyCollectActivity c = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        PullToRefreshListView lv = (PullToRefreshListView) c.findViewById(R.id.lvMyCollect);
        waitFor(() -> rows(lv.getRefreshableView()) != null);
        // Collections come 10 per page, and the pull-up adds the remaining 4 of 14.
        assertEquals(10, rows(lv.getRefreshableView()).size());
        c.onPullUpToRefresh(lv);
        waitFor(() -> rows(lv.getRefreshableView()).size() == 14);
        ListView inner = lv.getRefreshableView();
        // Item positions include header views; the last row, index 13, is product 201, the first
        // one collected.
        inner.performItemClick(null, inner.getHeaderViewsCount() + 13, 0);
        assertEquals(201, nextStarted(c).getIntExtra("id", 0));
    }

    private void addComment(int type, int memberId, int productId, String img) {
        ShopData.Comment c = new ShopData.Comment();
        // Ids come from the server's shared counter so they cannot clash with other data.
        c.id = ++server.data.lastId;
        c.type = type;
        c.memberId = memberId;
        c.productId = productId;
        c.content = "评价" + c.id;
        c.createDate = System.currentTimeMillis();
        if (img != null) {
            // Type 1 entries may carry images, each linked back to its comment id.
            c.commentImgList.add(Map.of("imgUrl", img, "commentId", c.id));
        }
        server.data.comments.add(c);
    }

    @Test
    public void commentsAndShowsArePagedAndAPraiseKeepsItsTickOnlyWhenTheServerAgrees() {
        UserInfo user = signIn("13800000011");
        for (int i = 0; i < 12; i++) {
            addComment(0, 1, 101, null);
        }
        addComment(0, user.id, 102, null);
        addComment(1, 1, 101, "/images/show-1.png");
        addComment(1, 1, 101, null);
        // The user praises the second show (index 14) in advance, so praising it again from the
        // app must fail.
        post("comment/praise.do", "id=" + server.data.comments.get(14).id + "&memberId=" + user.id);

        // A from value of 256 lists a product's comments by product id; 257 below lists one
        // member's comments by member id.
        Intent it = new Intent(app, MyShowOrderActivity.class).putExtra("id", 101).putExtra("from", 256);
        MyShowOrderActivity a = Robolectric.buildActivity(MyShowOrderActivity.class, it).setup().get();
        waitFor(() -> a.findViewById(R.id.lvOrderComment) != null);
        PullToRefreshListView comments = (PullToRefreshListView) a.findViewById(R.id.lvOrderComment);
        waitFor(() -> rows(comments.getRefreshableView()) != null);
        // Ten per page, and the pull-up adds the last 2 of this product's 12 plain comments.
        assertEquals(10, rows(comments.getRefreshableView()).size());
        OrderCommentFragment cf = (OrderCommentFragment) a.getSupportFragmentManager().findFragmentById(R.id.llShowOrderContent);
        cf.onPullUpToRefresh(null);
        waitFor(() -> rows(comments.getRefreshableView()).size() == 12);

        a.findViewById(R.id.btnShowOrderShow).performClick();
        waitFor(() -> a.findViewById(R.id.lvOrderShow) != null
                && rows(((PullToRefreshListView) a.findViewById(R.id.lvOrderShow)).getRefreshableView()) != null);
        ListView shows = ((PullToRefreshListView) a.findViewById(R.id.lvOrderShow)).getRefreshableView();
        List<CommentInfo> entries = rows(shows);
        assertEquals(2, entries.size());
        // The list's adapter counts header rows, so headers plus 1 is the second show, the one
        // with the picture.
        View withPic = shows.getAdapter().getView(shows.getHeaderViewsCount() + 1, null, shows);
        GridView pics = (GridView) withPic.findViewById(R.id.gvShowItemImg);
        pics.performItemClick(null, 0, 0);
        // A picture tap opens a viewer with the full image URL.
        assertTrue(nextStarted(a).getStringExtra("url").endsWith("/images/show-1.png"));

        ((CheckBox) withPic.findViewById(R.id.cbShowItemPraise)).performClick();
        // The tick is kept on the CommentInfo once the server accepts, and the server's praise
        // count goes to 1.
        waitFor(() -> entries.get(1).isChecked);
        assertEquals(1, server.data.comments.get(13).praiseCount);
        // Reusing the pictured row's view for a row without pictures must clear its picture grid
        // adapter.
        View praised = shows.getAdapter().getView(shows.getHeaderViewsCount(), withPic, shows);
        assertEquals(null, pics.getAdapter());
        ((CheckBox) praised.findViewById(R.id.cbShowItemPraise)).performClick();
        // The server refuses a second praise, so the toast shows and the tick is taken back.
        waitFor(() -> "您已经赞过了".equals(lastToast()));
        assertFalse(entries.get(0).isChecked);

        Intent mine = new Intent(app, MyShowOrderActivity.class).putExtra("id", user.id).putExtra("from", 257);
        MyShowOrderActivity m = Robolectric.buildActivity(MyShowOrderActivity.class, mine).setup().get();
        waitFor(() -> m.findViewById(R.id.lvOrderComment) != null
                && rows(((PullToRefreshListView) m.findViewById(R.id.lvOrderComment)).getRefreshableView()) != null);
        List<CommentInfo> own = rows(((PullToRefreshListView) m.findViewById(R.id.lvOrderComment)).getRefreshableView());
        assertEquals(1, own.size());
        // Only the user's own comment, on product 102, is listed.
        assertEquals(102, own.get(0).productId);
    }
}
