/*
 * Robolectric tests for MainActivity's personal tab and the screens it opens: orders, bag,
 * addresses, avatar, feedback, about and upgrade. Each test signs a member in through the shop
 * server that ShopTestBase starts. It seeds the server's data or the locally saved user, then
 * clicks views. It polls with waitFor until the answers of the app's background requests show on
 * screen or in server.data. Activities that a click starts are not launched; the test reads the
 * next started Intent and either builds that activity from it or answers it with receiveResult.
 */
package com.valsazo.xiaogangsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valsazo.xiaogangsale.manager.ShopBagManager;
import com.valsazo.xiaogangsale.manager.UserInfoManager;
import com.valsazo.xiaogangsale.network.bean.ReceiveAddr;
import com.valsazo.xiaogangsale.network.bean.ShopBagBean;
import com.valsazo.xiaogangsale.network.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import kankan.wheel.widget.WheelView;
import shopserver.ShopData;

public class PersonalTest extends ShopTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity personalTab() {
        // setup() takes MainActivity through create, start and resume. The next line clicks child
        // 3 of the tab widget, and the wait holds until that tab's account view exists, so callers
        // get an inflated personal page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3).performClick();
        waitFor(() -> main.findViewById(R.id.tvPersonalAccount) != null);
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void personalTabShowsTheMemberAndEachEntryOpensItsScreen() {
        UserInfo user = signIn("13800000040");
        user.needCoin = 7;
        UserInfoManager.saveUserInfo(app, user);
        ShopBagManager.getInstance(app).add(new ShopBagBean());
        ShopData.Order order = new ShopData.Order();
        order.memberId = user.id;
        // orderStatus 2 is the value the UnTake entry sends below, so this one order should count
        // under tvPersonalUnTake while UnPaid stays 0.
        order.orderStatus = 2;
        server.data.orders.add(order);

        MainActivity main = personalTab();
        // The counts arrive from the server asynchronously, so the test waits on one of them
        // before checking the rest.
        waitFor(() -> "1".equals(text(main, R.id.tvPersonalUnTake)));
        assertEquals("nick13800000040", text(main, R.id.tvPersonalAccount));
        assertEquals("7", text(main, R.id.tvPersonalCoin));
        assertEquals("1", text(main, R.id.tvPersonalBagCount));
        assertEquals("0", text(main, R.id.tvPersonalUnPaid));

        // Each row pairs an entry's view id with the activity its click must start. The first four
        // are order entries, and each one's index is also its expected orderStatus extra.
        Object[][] entries = { { R.id.llPersonalUnPaid, MyOrderActivity.class }, { R.id.llPersonalUnDeliver, MyOrderActivity.class },
                { R.id.llPersonalUnTake, MyOrderActivity.class }, { R.id.llPersonalMyOrder, MyOrderActivity.class },
                { R.id.llPersonalBagCount, ShoppingBagActivity.class }, { R.id.llPersonalMyAddr, MyAddrctivity.class },
                { R.id.llPersonalShowOrder, MyShowOrderActivity.class }, { R.id.llPersonalCollect, MyCollectActivity.class },
                { R.id.llPersonalCoin, MyCoinActivity.class }, { R.id.llPersonalFeedback, FeedbackActivity.class },
                { R.id.llPersonalAbout, AboutActivity.class } };
        for (int i = 0; i < entries.length; i++) {
            main.findViewById((Integer) entries[i][0]).performClick();
            // nextStarted pops Robolectric's queue, so each pass reads only its own click's
            // intent. A click that starts nothing gives null and fails on getComponent().
            Intent it = nextStarted(main);
            assertEquals(((Class<?>) entries[i][1]).getName(), it.getComponent().getClassName());
            if (i < 4) {
                // Worked: i=0, 1 and 2 expect orderStatus 0, 1 and 2. i=3, the full order list,
                // expects no extra, which reads back as the default -2.
                assertEquals(i < 3 ? i : -2, it.getIntExtra("orderStatus", -2));
            }
            if (entries[i][1] == MyShowOrderActivity.class) {
                assertEquals(user.id, it.getIntExtra("id", 0));
                assertEquals(257, it.getIntExtra("from", 0));
            }
        }
        main.findViewById(R.id.llPersonalCusSvr).performClick();
        Intent dial = nextStarted(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void anAlbumPickOrACameraShotBecomesTheKeptAvatar() throws Exception {
        UserInfo user = signIn("13800000041");
        MainActivity main = personalTab();
        main.findViewById(R.id.civPersonalAvatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAvatarPhoto).performClick();
        Intent camera = nextStarted(main);
        // The camera's answer carries its picture as a Bitmap in the "data" extra; an 8×8 one is
        // enough to upload.
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, shot);
        waitFor(() -> UserInfoManager.getUserInfo(app).headImg != null);
        // member is the server's own record object, so its headImg is read again after the album
        // upload below.
        ShopData.Member member = server.data.members.stream().filter(m -> m.id == user.id).findFirst().get();
        assertEquals(member.headImg, UserInfoManager.getUserInfo(app).headImg);
        assertTrue(server.data.files.containsKey(member.headImg));

        // The first upload's bytes are written to a cache file and returned as the album pick's
        // data URI, so the second upload reads a real file.
        java.io.File photo = new java.io.File(app.getCacheDir(), "avatar.png");
        java.nio.file.Files.write(photo.toPath(), server.data.files.get(member.headImg));
        main.findViewById(R.id.civPersonalAvatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAvatarAlbum).performClick();
        Intent album = nextStarted(main);
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        waitFor(() -> server.data.files.size() == 2 && UserInfoManager.getUserInfo(app).headImg.endsWith(".png"));
        assertEquals(member.headImg, UserInfoManager.getUserInfo(app).headImg);
        assertTrue(member.headImg.endsWith(".png"));
    }

    /**
     * Started activities are only recorded, so the editor is built here from the intent the list
     * started.
     */
    private EditAddrActivity editAddr(Intent it) {
        return Robolectric.buildActivity(EditAddrActivity.class, it).setup().get();
    }

    @Test
    public void addressesAreAddedWithTheWheelsEditedDeletedAndOneMadeDefault() {
        UserInfo user = signIn("13800000042");
        MyAddrctivity list = Robolectric.buildActivity(MyAddrctivity.class).setup().get();
        list.findViewById(R.id.btnTopRight1).performClick();
        Intent add = nextStarted(list);
        EditAddrActivity a = editAddr(add);
        a.findViewById(R.id.llReceAddr).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.llRecePickAddr).getVisibility());
        ((WheelView) a.findViewById(R.id.id_province)).setCurrentItem(2);
        ((WheelView) a.findViewById(R.id.id_city)).setCurrentItem(1);
        // WheelView calls its listeners inside setCurrentItem, so the area label can be checked
        // without idling.
        assertEquals("广东省 深圳市 南山区", text(a, R.id.tvReceCity));
        ((WheelView) a.findViewById(R.id.id_area)).setCurrentItem(1);
        assertEquals("广东省 深圳市 福田区", text(a, R.id.tvReceCity));
        assertEquals("518033", text(a, R.id.edReceZipcode));

        // Each row holds three things: the toast a save must show while that field is empty, the
        // field's id name, and the value then typed. The rows follow the order of the checks.
        String[][] steps = { { "请填写收件人", "edReceConsignee", "李四" }, { "请填写手机号", "edRecePhone", "13900000002" },
                { "请填写详细地址", "edReceAddr", "深南大道1号" } };
        for (String[] step : steps) {
            a.findViewById(R.id.btnTopRight1).performClick();
            assertEquals(step[0], lastToast());
            ((EditText) a.findViewById(a.getResources().getIdentifier(step[1], "id", a.getPackageName()))).setText(step[2]);
        }
        ((EditText) a.findViewById(R.id.edReceZipcode)).setText("");
        // The wheels filled the zip code; clearing it shows that the zip code is checked only
        // after the other three fields.
        a.findViewById(R.id.btnTopRight1).performClick();
        assertEquals("请填写邮政编码", lastToast());
        ((EditText) a.findViewById(R.id.edReceZipcode)).setText("518033");
        a.findViewById(R.id.btnTopRight1).performClick();
        waitFor(a::isFinishing);
        // A second address, already default, goes straight to the server. The reload after the
        // result below therefore shows two rows, with the app's address first.
        post("receivingAddress/add.do", "memberId=" + user.id + "&consignee=旧&phone=1&areaFullName=a&address=b&zipCode=1&isDefault=1");
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);

        ListView lv = (ListView) list.findViewById(R.id.lvMyAddr);
        waitFor(() -> rows(lv) != null && rows(lv).size() == 2);
        // addrs is the adapter's own data list. Later waits read this same list, so they need the
        // screen to change it in place.
        List<ReceiveAddr> addrs = rows(lv);
        assertEquals("广东省 深圳市 福田区", addrs.get(0).areaFullName);
        View first = lv.getAdapter().getView(0, null, lv);
        lv.getAdapter().getView(1, null, lv);
        first.findViewById(R.id.cbReceAddrItemDefault).performClick();
        // Making row 0 default must clear the older default, both in the list and on the server.
        waitFor(() -> addrs.get(0).isDefault == 1);
        assertEquals(0, addrs.get(1).isDefault);
        assertEquals(0, server.data.addresses.get(1).isDefault);

        first.findViewById(R.id.btnReceAddrItemEdit).performClick();
        Intent edit = nextStarted(list);
        EditAddrActivity e = editAddr(edit);
        assertEquals("李四", text(e, R.id.edReceConsignee));
        ((EditText) e.findViewById(R.id.edReceConsignee)).setText("李小四");
        e.findViewById(R.id.btnTopRight1).performClick();
        waitFor(e::isFinishing);
        assertEquals("李小四", server.data.addresses.get(0).consignee);

        // A fresh row view is made for the delete; the list and the server must each drop to one
        // address.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.llReceAddrItemDelete).performClick();
        waitFor(() -> addrs.size() == 1);
        assertEquals(1, server.data.addresses.size());
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.cbReceAddrItemDefault).performClick();
        waitFor(() -> server.data.addresses.get(0).isDefault == 1 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, addrs.get(0).isDefault);
    }

    @Test
    public void feedbackNeedsTextAndTheServerKeepsIt() {
        signIn("13800000043");
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        a.findViewById(R.id.btnFeedback).performClick();
        assertEquals("内容为空", lastToast());
        ((EditText) a.findViewById(R.id.edFeedback)).setText("希望多上新品");
        a.findViewById(R.id.btnFeedback).performClick();
        waitFor(a::isFinishing);
        // The server joins each feedback into one '|'-separated string; only its tail, the
        // nickname and text, is checked.
        assertTrue(server.data.feedbacks.get(0).endsWith("|nick13800000043|希望多上新品"));
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本 1.0", text(a, R.id.textView1));
    }

    @Test
    public void checkVersionOffersANewerDownloadOrSaysUpToDate() {
        signIn("13800000044");
        MainActivity main = personalTab();
        main.findViewById(R.id.llPersonalUpgrade).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.data.version.downloadUrl, download.getDataString());

        // server.data.version is what the server answers from, so the next check sees version 1
        // and must toast rather than offer a download.
        server.data.version.version = 1;
        main.findViewById(R.id.llPersonalUpgrade).performClick();
        waitFor(() -> "已是最新版本".equals(lastToast()));
    }
}
