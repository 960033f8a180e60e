/*
 * Robolectric tests of buying: adding a picked spec to the bag, totals and quantities on the bag
 * screen, and order submission with coins, addresses and payment methods. Bag rows reach
 * SubmitOrderActivity through TransferTempDataUtil plus a totalPrice extra, which submitScreen
 * reproduces directly. The checks cover both the screens' text and the orders, stock and coins in
 * the test server's data.
 */
package com.valsazo.xiaogangsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.valsazo.xiaogangsale.manager.ShopBagManager;
import com.valsazo.xiaogangsale.manager.UserInfoManager;
import com.valsazo.xiaogangsale.network.bean.ShopBagBean;
import com.valsazo.xiaogangsale.network.bean.UserInfo;
import com.valsazo.xiaogangsale.util.TransferTempDataUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import shopserver.ShopData;

public class BagTest extends ShopTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void unpaid() {
        // PayTask's answer is set through a static call, so it is put back to unpaid after every
        // test to keep the tests independent.
        PayTask.answerPaid(false);
    }

    private static ShopBagBean bean(int productId, int specId, double price, int quantity) {
        // Builds a bag row with the fields the screens read; the name is p plus the product id.
        ShopBagBean b = new ShopBagBean();
        b.productId = productId;
        b.productSpecId = specId;
        b.price = price;
        b.quantity = quantity;
        b.productName = "p" + productId;
        return b;
    }

    private static void settle() {
        // Advances the main looper by 100 ms, running posted work such as list layout and total
        // updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void buyAddsThePickedSpecToTheBagOnlyWithStockAndALogin() {
        Intent it = new Intent(app, ProdDetailActivity.class).putExtra("id", 101);
        ProdDetailActivity a = Robolectric.buildActivity(ProdDetailActivity.class, it).setup().get();
        ViewGroup specs = (ViewGroup) a.findViewById(R.id.llProdDetailSpecAttr);
        // Product 101 has two spec attributes, and their rows appear once the detail reply is in.
        waitFor(() -> specs.getChildCount() == 2);
        // Buying while logged out only opens LoginActivity.
        a.findViewById(R.id.btnProdDetailBuy).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        signIn("13800000020");
        // Two taps on the same default spec make one bag row with quantity 2, not two rows.
        a.findViewById(R.id.btnProdDetailBuy).performClick();
        a.findViewById(R.id.btnProdDetailBuy).performClick();
        assertEquals("已添加到购物袋", lastToast());
        GridView colours = (GridView) specs.getChildAt(0).findViewById(R.id.gvProdSpecAttrVal);
        // Picks the second colour, whose spec has no stock, so the buy is refused and the bag
        // stays as it was.
        colours.getAdapter().getView(1, null, colours).performClick();
        a.findViewById(R.id.btnProdDetailBuy).performClick();
        assertEquals("当前规格商品库存为0，请选择其他颜色或尺码", lastToast());

        List<ShopBagBean> bag = ShopBagManager.getInstance(app).getAll();
        assertEquals(1, bag.size());
        assertEquals(1011, bag.get(0).productSpecId);
        assertEquals(2, bag.get(0).quantity);
        assertEquals(49.0, bag.get(0).price, 0);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3).performClick();
        settle();
        // The personal tab counts bag rows, so one row holding 2 items shows 1.
        assertEquals("1", ((TextView) main.findViewById(R.id.tvPersonalBagCount)).getText().toString());
    }

    @Test
    public void bagRowsMoveTheTotalKeepQuantitiesAndSettleTheCheckedRows() {
        ShopBagManager bagManager = ShopBagManager.getInstance(app);
        // The bag total with every row checked is 49×1 + 62.5×2 + 99×1 = 273.0.
        bagManager.add(bean(101, 1011, 49.0, 1));
        bagManager.add(bean(202, 2022, 62.5, 2));
        bagManager.add(bean(201, 2011, 99.0, 1));
        ShoppingBagActivity a = Robolectric.buildActivity(ShoppingBagActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.lvShopBagProd);
        TextView total = (TextView) a.findViewById(R.id.tvShopBagPrice);
        settle();
        a.findViewById(R.id.cbShopBagAll).performClick();
        settle();
        assertEquals("273.0", total.getText().toString());
        assertTrue(((CheckBox) a.findViewById(R.id.cbShopBagAll)).isChecked());

        // Unchecking row 2 drops its 99, giving 174.0.
        lv.getChildAt(2).findViewById(R.id.cbBagItem).performClick();
        settle();
        assertEquals("174.0", total.getText().toString());
        // Plus on row 0 adds another 49, giving 223.0, and stores quantity 2 in the bag.
        lv.getChildAt(0).findViewById(R.id.btnNumberAdd).performClick();
        assertEquals("223.0", total.getText().toString());
        assertEquals(2, bagManager.getAll().get(0).quantity);
        // Two minus taps take row 1 from 2 to 0, removing 2 × 62.5 = 125 and the row itself from
        // the bag: 98.0 with 2 rows left.
        lv.getChildAt(1).findViewById(R.id.btnNumberReduce).performClick();
        lv.getChildAt(1).findViewById(R.id.btnNumberReduce).performClick();
        settle();
        assertEquals("98.0", total.getText().toString());
        assertEquals(2, bagManager.getCount());

        // Buying passes only the checked rows and their 98.0 total on to the submit screen.
        a.findViewById(R.id.btnShopBagBuy).performClick();
        Intent submit = nextStarted(a);
        assertEquals(SubmitOrderActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals(98.0, submit.getDoubleExtra("totalPrice", 0), 0);
        List<ShopBagBean> checked = (List<ShopBagBean>) TransferTempDataUtil.getInstance().getData();
        assertEquals(1, checked.size());
        assertEquals(101, checked.get(0).productId);
        // An OK result from submit removes the bought rows, leaving only the unchecked 201.
        shadowOf(a).receiveResult(submit, Activity.RESULT_OK, null);
        settle();
        List<ShopBagBean> left = bagManager.getAll();
        assertEquals(1, left.size());
        assertEquals(201, left.get(0).productId);
    }

    private SubmitOrderActivity submitScreen(double total, ShopBagBean... rows) {
        // Fills the same hand-off the bag screen uses, then opens SubmitOrderActivity with the
        // given total.
        TransferTempDataUtil.getInstance().setData(new java.util.ArrayList<>(List.of(rows)));
        Intent it = new Intent(app, SubmitOrderActivity.class).putExtra("totalPrice", total);
        return Robolectric.buildActivity(SubmitOrderActivity.class, it).setup().get();
    }

    private static ShopData.Order lastOrder() {
        // Each submit adds one order to the server list, so the last one is the order just made.
        List<ShopData.Order> orders = server.data.orders;
        return orders.get(orders.size() - 1);
    }

    @Test
    public void submitSendsTheEncryptedOrderUsesCoinsAndEndsUnpaid() {
        UserInfo user = signIn("13800000021");
        SubmitOrderActivity none = submitScreen(49.0, bean(101, 1011, 49.0, 1));
        settle();
        // With no saved address the submit is refused at once.
        none.findViewById(R.id.btnSubmitOrder).performClick();
        assertEquals("请设置收货地址", lastToast());

        // Adds a default address straight on the server, which the next submit screen loads.
        post("receivingAddress/add.do", "memberId=" + user.id + "&consignee=王五&phone=13900000000&areaFullName=北京市 北京市 东城区"
                + "&address=东四1号&zipCode=100010&isDefault=1");
        // Coins are set on the server member and on the saved local user so both sides agree on
        // 30.
        server.data.members.stream().filter(m -> m.id == user.id).findFirst().get().needCoin = 30;
        user.needCoin = 30;
        UserInfoManager.saveUserInfo(app, user);
        ShopBagBean shirt = bean(101, 1011, 49.0, 2);
        shirt.freight = 10;
        // Goods come to 49×2 + 99 = 197, and the shirt's 10 freight makes the shown price 207.0.
        SubmitOrderActivity a = submitScreen(197.0, shirt, bean(201, 2011, 99.0, 1));
        TextView consignee = (TextView) a.findViewById(R.id.tvSubmitOrderConsignee);
        waitFor(() -> "王五".equals(consignee.getText().toString()));
        TextView price = (TextView) a.findViewById(R.id.tvSubmitOrderPrice);
        assertEquals("207.0", price.getText().toString());
        // Using all 30 coins takes 30 off: 207 - 30 = 177.0.
        a.findViewById(R.id.cbSubmitOrderCoin).performClick();
        assertEquals("177.0", price.getText().toString());
        a.findViewById(R.id.btnSubmitOrder).performClick();
        waitFor(a::isFinishing);
        // PayTask answers unpaid, so the order ends as awaiting payment, the order list opens and
        // RESULT_OK goes back to the bag.
        assertEquals("订单待支付", lastToast());
        assertEquals(MyOrderActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // The server order keeps both rows in order, the amount paid after coins, the 30 coins
        // spent and the address's area text.
        ShopData.Order order = lastOrder();
        assertEquals(2, order.orderItemList.size());
        assertEquals(2, order.orderItemList.get(0).quantity);
        assertEquals(2011, order.orderItemList.get(1).productSpecId);
        assertEquals(177.0, order.amountPaid, 0);
        assertEquals(30, order.point);
        assertEquals("北京市 北京市 东城区", order.areaName);
        // Local coins drop to 0, and the first spec's stock is 8 after the 2 shirts.
        assertEquals(0, UserInfoManager.getUserInfo(app).needCoin);
        assertEquals(8, server.data.products.get(0).specs.get(0).totals);
    }

    @Test
    public void coinsBeyondThePriceMakeItZeroAndTheOtherMethodsEndTheirWay() {
        UserInfo user = signIn("13800000022");
        post("receivingAddress/add.do", "memberId=" + user.id + "&consignee=赵六&phone=1&areaFullName=a&address=b&zipCode=1&isDefault=1");
        server.data.members.stream().filter(m -> m.id == user.id).findFirst().get().needCoin = 500;
        user.needCoin = 500;
        UserInfoManager.saveUserInfo(app, user);
        SubmitOrderActivity a = submitScreen(99.0, bean(201, 2011, 99.0, 1));
        waitFor(() -> "赵六".equals(((TextView) a.findViewById(R.id.tvSubmitOrderConsignee)).getText().toString()));
        // 500 coins against a price of 99 are capped at the price, showing 0.0, and unticking
        // restores 99.0.
        a.findViewById(R.id.cbSubmitOrderCoin).performClick();
        assertEquals("0.0", ((TextView) a.findViewById(R.id.tvSubmitOrderPrice)).getText().toString());
        a.findViewById(R.id.cbSubmitOrderCoin).performClick();
        assertEquals("99.0", ((TextView) a.findViewById(R.id.tvSubmitOrderPrice)).getText().toString());
        a.findViewById(R.id.cbSubmitOrderCoin).performClick();
        // A second, non-default address, so picking it can be told apart from the default.
        post("receivingAddress/add.do", "memberId=" + user.id + "&consignee=钱七&phone=2&areaFullName=c&address=d&zipCode=2");
        a.findViewById(R.id.llSubmitOrderPickAddr).performClick();
        Intent pickAddr = nextStarted(a);
        MyAddrctivity addrs = Robolectric.buildActivity(MyAddrctivity.class, pickAddr).setup().get();
        ListView addrList = (ListView) addrs.findViewById(R.id.lvMyAddr);
        waitFor(() -> addrList.getAdapter() != null);
        // Row 1 of the address list is the new address, and the picker's result intent is fed back
        // to the submit screen by hand.
        addrList.performItemClick(null, 1, 0);
        shadowOf(a).receiveResult(pickAddr, Activity.RESULT_OK, shadowOf(addrs).getResultIntent());
        assertEquals("钱七", ((TextView) a.findViewById(R.id.tvSubmitOrderConsignee)).getText().toString());

        a.findViewById(R.id.llSubmitPayMehtod).performClick();
        Intent pick = nextStarted(a);
        PickPayMethodActivity p = Robolectric.buildActivity(PickPayMethodActivity.class, pick).setup().get();
        ListView methods = (ListView) p.findViewById(R.id.lvPayMethod);
        // Row 2 of the payment list is cash on delivery.
        methods.performItemClick(null, 2, 0);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        assertEquals("货到付款", ((TextView) a.findViewById(R.id.tvSubmitPayMethod)).getText().toString());
        a.findViewById(R.id.btnSubmitOrder).performClick();
        waitFor(a::isFinishing);
        assertEquals(MyOrderActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // Coins are still ticked: 99 of them are used and 0 is paid, with the picked method and
        // address stored on the order.
        assertEquals(99, lastOrder().point);
        assertEquals(0.0, lastOrder().amountPaid, 0);
        assertEquals("货到付款", lastOrder().paymentMethodName);
        assertEquals("钱七", lastOrder().consignee);

        SubmitOrderActivity wx = submitScreen(99.0, bean(201, 2011, 99.0, 1));
        waitFor(() -> "赵六".equals(((TextView) wx.findViewById(R.id.tvSubmitOrderConsignee)).getText().toString()));
        // Sets the method extra by hand instead of opening the picker.
        Intent method = new Intent().putExtra("method", "微信支付");
        shadowOf(wx).receiveResult(new Intent(app, PickPayMethodActivity.class), Activity.RESULT_OK, method);
        int orders = server.data.orders.size();
        wx.findViewById(R.id.btnSubmitOrder).performClick();
        // The payment-not-finished toast shows, yet the order was still created on the server.
        waitFor(() -> "微信支付未完成".equals(lastToast()));
        assertEquals(orders + 1, server.data.orders.size());
    }
}
