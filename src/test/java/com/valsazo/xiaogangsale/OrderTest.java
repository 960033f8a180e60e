/*
 * Exercises the order flows end to end: which buttons each order status shows, paged order lists,
 * paying, cancelling, deleting, confirming receipt, commenting with a photo, refunds and returns.
 * Orders are built straight into the shared server data, and the activities then read and change
 * that same data. Because the server mutates the very ShopData.Order objects created here, tests
 * assert on fields such as orderStatus after the UI acts. Status codes -1 to 5 map to the button
 * sets checked in eachStatusShowsItsButtons. Screens are opened by hand from the Intent each step
 * starts.
 */
package com.valsazo.xiaogangsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valsazo.xiaogangsale.listener.OrderStatusHandle;
import com.valsazo.xiaogangsale.network.NetConstant;
import com.valsazo.xiaogangsale.network.bean.OrderDetailInfo;
import com.valsazo.xiaogangsale.network.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import shopserver.ShopData;

public class OrderTest extends ShopTestBase {

    /**
     * Context used to build Intents and to reach the cache directory for the photo file.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Adds one order with one item per product id, each priced 10 with quantity 1, so the paid
     * amount is 10 times the id count. Order and item ids come from the one shared lastId counter,
     * so none repeat across orders. For example, order(u, 2, 101, 201) gives amountPaid 20 and two
     * items with images /images/p101.png and /images/p201.png. The order is appended to the
     * server's list, where the app will find it.
     */
    private static ShopData.Order order(int memberId, int status, int... productIds) {
        ShopData.Order o = new ShopData.Order();
        o.id = ++server.data.lastId;
        o.sn = "SN" + o.id;
        o.memberId = memberId;
        o.orderStatus = status;
        o.amountPaid = o.orderPaid = 10 * productIds.length;
        for (int id : productIds) {
            ShopData.Item item = new ShopData.Item();
            item.id = ++server.data.lastId;
            item.productId = id;
            item.productImg = "/images/p" + id + ".png";
            item.price = 10;
            item.quantity = 1;
            o.orderItemList.add(item);
        }
        server.data.orders.add(o);
        return o;
    }

    /**
     * Opens the detail screen for the order id and returns only after the SN text is filled, which
     * shows the detail has loaded.
     */
    private OrderDetailActivity detail(ShopData.Order o) {
        Intent it = new Intent(app, OrderDetailActivity.class).putExtra("id", o.id);
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, it).setup().get();
        waitFor(() -> ((TextView) a.findViewById(R.id.tvOrderDetailSn)).getText().length() > 0);
        return a;
    }

    private static void waitForStatus(OrderDetailActivity a, String status) {
        waitFor(() -> status.equals(((TextView) a.findViewById(R.id.tvOrderDetailStatus)).getText().toString()));
    }

    /**
     * Presses the positive button of the newest AlertDialog, so a confirm dialog must have just
     * been shown.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Joins the texts of visible buttons with commas, in this fixed id order, so the result can be
     * compared with a single expected string; it is empty when none are visible.
     */
    private static String visibleButtons(View root) {
        StringBuilder sb = new StringBuilder();
        int[] ids = { R.id.btnOrderDetailDelete, R.id.btnOrderDetailLogistics, R.id.btnOrderDetailCancel,
                R.id.btnOrderDetailOK, R.id.btnOrderDetailComment, R.id.btnOrderDetailPay,
                R.id.btnOrderDetailRefund, R.id.btnOrderDetailReturn };
        for (int id : ids) {
            TextView b = (TextView) root.findViewById(id);
            if (b.getVisibility() == View.VISIBLE) {
                sb.append(sb.length() == 0 ? "" : ",").append(b.getText());
            }
        }
        return sb.toString();
    }

    @Test
    public void eachStatusShowsItsButtons() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Indexed by status + 1, so entry 0 is status -1 and entry 6 is status 5.
        String[] expected = { "删除订单", "删除订单,取消订单,付款", "申请退款", "查看物流,确认收货", "删除订单,评价,申请退货",
                "查看物流", "删除订单" };
        // A fresh layout is inflated for each status so visibility set for the previous status
        // cannot carry over.
        for (int status = -1; status <= 5; status++) {
            View root = View.inflate(a, R.layout.layout_order_button, null);
            OrderDetailInfo info = new OrderDetailInfo();
            info.orderStatus = status;
            new OrderStatusHandle(a, root, info);
            assertEquals("status " + status, expected[status + 1], visibleButtons(root));
        }
    }

    @Test
    public void myOrdersListByStatusPageByPageAndOpenTheDetail() {
        UserInfo user = signIn("13800000030");
        // i % 2 makes 11 orders of status 0 and 11 of status 1; with the status 2 order added next
        // there are 23 in all.
        for (int i = 0; i < 22; i++) {
            order(user.id, i % 2, 101);
        }
        order(user.id, 2, 201);
        // A null item list checks that a row can show an order with no items.
        server.data.orders.get(0).orderItemList = null;
        MyOrderActivity all = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView lv = ((PullToRefreshListView) all.findViewById(R.id.lvOrderList)).getRefreshableView();
        waitFor(() -> rows(lv) != null);
        // The first load shows one page of 20; pulling up adds the remaining 3.
        assertEquals(20, rows(lv).size());
        all.onPullUpToRefresh(null);
        waitFor(() -> rows(lv).size() == 23);

        Intent unpaid = new Intent(app, MyOrderActivity.class).putExtra("orderStatus", 0);
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class, unpaid).setup().get();
        assertEquals("待支付", ((TextView) a.findViewById(R.id.tvTopTitle)).getText().toString());
        ListView only = ((PullToRefreshListView) a.findViewById(R.id.lvOrderList)).getRefreshableView();
        waitFor(() -> rows(only) != null);
        List<OrderDetailInfo> orders = rows(only);
        assertEquals(11, orders.size());
        // Positions passed to the adapter are offset by the header count, because the refreshable
        // list's adapter includes header rows.
        View row = only.getAdapter().getView(only.getHeaderViewsCount(), null, only);
        assertEquals("待支付", ((TextView) row.findViewById(R.id.tvOrderItemStatus)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tvOrderItemCount)).getText().toString());
        // The row view is passed back in for reuse; the order with null items is expected as the
        // last of the 11 unpaid rows, showing a count of 0 and no item adapter.
        View noItems = only.getAdapter().getView(only.getHeaderViewsCount() + 10, row, only);
        assertEquals("0", ((TextView) noItems.findViewById(R.id.tvOrderItemCount)).getText().toString());
        assertEquals(null, ((ListView) noItems.findViewById(R.id.lvOrderItemProd)).getAdapter());
        // The reused view now shows the no-items order, so the first order is bound again before
        // the click, which must open orders.get(0).
        row = only.getAdapter().getView(only.getHeaderViewsCount(), row, only);
        row.performClick();
        Intent next = nextStarted(a);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orders.get(0).id, next.getIntExtra("id", 0));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3).performClick();
        // The personal tab counts follow the orders created above: 11 with status 0, 11 with
        // status 1, and 1 with status 2.
        waitFor(() -> main.findViewById(R.id.tvPersonalUnPaid) != null
                && "11".equals(((TextView) main.findViewById(R.id.tvPersonalUnPaid)).getText().toString()));
        assertEquals("11", ((TextView) main.findViewById(R.id.tvPersonalUnDeliver)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tvPersonalUnTake)).getText().toString());
    }

    @Test
    public void cancelThenDeleteAndPayAgainUnpaid() {
        UserInfo user = signIn("13800000031");
        ShopData.Order o = order(user.id, 0, 101);
        OrderDetailActivity a = detail(o);
        assertEquals("待支付", ((TextView) a.findViewById(R.id.tvOrderDetailStatus)).getText().toString());
        a.findViewById(R.id.btnOrderDetailPay).performClick();
        // The first payment option is expected to toast a failure after a round trip; the second
        // toasts at once, so no wait is needed.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        waitFor(() -> "支付失败".equals(lastToast()));
        a.findViewById(R.id.btnOrderDetailPay).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("微信支付未完成", lastToast());

        a.findViewById(R.id.btnOrderDetailCancel).performClick();
        confirm();
        waitForStatus(a, "已取消");
        // o is the same object the server updates, so cancelling shows up here as status -1.
        assertEquals(-1, o.orderStatus);
        assertEquals("删除订单", visibleButtons(a.findViewById(R.id.layoutOrderStatus)));
        a.findViewById(R.id.btnOrderDetailDelete).performClick();
        confirm();
        // Deleting finishes the detail screen and removes the order from the server list.
        waitFor(a::isFinishing);
        assertFalse(server.data.orders.contains(o));
    }

    @Test
    public void shippedOrderHasNoWaybillUntilConfirmedAndCommented() throws IOException {
        UserInfo user = signIn("13800000032");
        // A status 2 order with two products, so confirming and commenting cover more than one
        // item.
        ShopData.Order o = order(user.id, 2, 101, 201);
        OrderDetailActivity a = detail(o);
        a.findViewById(R.id.btnOrderDetailLogistics).performClick();
        waitFor(() -> "暂无物流信息".equals(lastToast()));
        a.findViewById(R.id.btnOrderDetailOK).performClick();
        confirm();
        waitForStatus(a, "已完成");
        assertEquals(3, o.orderStatus);

        a.findViewById(R.id.btnOrderDetailComment).performClick();
        CommentActivity c = Robolectric.buildActivity(CommentActivity.class, nextStarted(a)).setup().get();
        // Submitting with empty text is refused with a toast, before any photo is added.
        c.findViewById(R.id.btnTopRight1).performClick();
        assertEquals("请填写评价", lastToast());
        // The photo is fetched from the test server into the cache so the album result can point
        // at a real local file.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new java.net.URL(NetConstant.HOST + "/images/photo.png").openStream().readAllBytes());
        }
        c.findViewById(R.id.btnEditPhoto1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAvatarAlbum).performClick();
        Intent album = nextStarted(c);
        // Returning the file Uri as the album result triggers the upload; the second photo slot
        // only appears after the first is filled.
        shadowOf(c).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> server.data.files.size() == 1);
        waitFor(() -> c.findViewById(R.id.btnEditPhoto2).getVisibility() == View.VISIBLE);
        ((EditText) c.findViewById(R.id.edCommentContent)).setText("很好");
        c.findViewById(R.id.btnTopRight1).performClick();
        waitFor(c::isFinishing);
        // One comment is stored per product, so two products give two comments; the comment for
        // 201 must carry the uploaded file's key as its image URL.
        assertEquals(2, server.data.comments.size());
        ShopData.Comment comment = server.data.comments.stream().filter(x -> x.productId == 201).findFirst().get();
        assertEquals(1, comment.type);
        assertEquals(server.data.files.keySet().iterator().next(), comment.commentImgList.get(0).get("imgUrl"));
    }

    @Test
    public void refundNeedsAReasonAndPutsTheOrderUnderWay() {
        UserInfo user = signIn("13800000033");
        // Status 1 is the state whose button set is the refund button alone.
        ShopData.Order o = order(user.id, 1, 101);
        OrderDetailActivity a = detail(o);
        a.findViewById(R.id.btnOrderDetailRefund).performClick();
        ApplyRefundActivity r = Robolectric.buildActivity(ApplyRefundActivity.class, nextStarted(a)).setup().get();
        assertEquals(o.sn, ((TextView) r.findViewById(R.id.tvRefundSN)).getText().toString());
        r.findViewById(R.id.btnRefundSubmit).performClick();
        // An empty reason is refused with a toast, and the order is left unchanged.
        assertEquals("请填写退款理由", lastToast());
        ((EditText) r.findViewById(R.id.edRefundReason)).setText("不想要了");
        r.findViewById(R.id.btnRefundSubmit).performClick();
        waitFor(r::isFinishing);
        assertEquals(4, o.orderStatus);
    }

    @Test
    public void returnGoodsNeedsAPickAndTheFormThenLogisticsShowsItsWaybill() {
        UserInfo user = signIn("13800000034");
        // Status 3 shows the return button; two products let the test pick only the second.
        ShopData.Order o = order(user.id, 3, 101, 202);
        OrderDetailActivity a = detail(o);
        a.findViewById(R.id.btnOrderDetailReturn).performClick();
        Intent it = nextStarted(a);
        ApplyReturnGoodsActivity r = Robolectric.buildActivity(ApplyReturnGoodsActivity.class, it).setup().get();
        ListView lv = (ListView) r.findViewById(R.id.lvReturnGoods);
        // Position 1 is the second item, whose relative image path must be loaded with
        // NetConstant.HOST in front.
        View row = lv.getAdapter().getView(1, null, lv);
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.ivOrderProdItemImg))
                .startsWith(NetConstant.HOST + "/images/p202.png"));
        r.findViewById(R.id.btnTopRight1).performClick();
        assertEquals("请选择退货商品", lastToast());

        row.findViewById(R.id.cbReturnGoodsItem).performClick();
        // The same view is bound to position 0 and then 1; the tick follows the position rather
        // than the view, so only item 1 is checked.
        CheckBox tick = (CheckBox) lv.getAdapter().getView(0, row, lv).findViewById(R.id.cbReturnGoodsItem);
        assertFalse(tick.isChecked());
        assertTrue(((CheckBox) lv.getAdapter().getView(1, row, lv).findViewById(R.id.cbReturnGoodsItem)).isChecked());
        r.findViewById(R.id.btnTopRight1).performClick();
        // The return form is a dialog, reached through the root view of its submit button.
        View form = ShadowDialog.getLatestDialog().findViewById(R.id.btnRefund).getRootView();
        form.findViewById(R.id.btnRefund).performClick();
        assertEquals("请填写完整", lastToast());
        String[][] fields = { { "edReturnGoodsCompanyName", "shunfeng" }, { "edReturnGoodsWaybillNo", "9876543210123" },
                { "edRefundName", "张三" }, { "edRefundAliAccount", "zs@example.com" }, { "edRefundMobile", "13900000001" } };
        for (String[] f : fields) {
            ((EditText) form.findViewById(r.getResources().getIdentifier(f[0], "id", r.getPackageName()))).setText(f[1]);
        }
        form.findViewById(R.id.btnRefund).performClick();
        waitFor(r::isFinishing);
        assertEquals(4, o.orderStatus);
        // Only one item priced 10 was picked, so the refund amount is 10.0, and productIds holds
        // that item's id, not its product id.
        assertEquals("10.0", server.data.returns.get(0).get("refundAmount"));
        assertEquals(String.valueOf(o.orderItemList.get(1).id), server.data.returns.get(0).get("productIds"));

        // Delivering RESULT_OK to the detail screen makes it reload, so the new status text
        // appears.
        shadowOf(a).receiveResult(it, Activity.RESULT_OK, null);
        waitForStatus(a, "退款/退货中");
        a.findViewById(R.id.btnOrderDetailLogistics).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        String url = nextStarted(a).getStringExtra("url");
        // The logistics URL carries the company and waybill number entered in the return form.
        assertTrue(url, url.endsWith("?type=shunfeng&postid=9876543210123"));
    }
}
