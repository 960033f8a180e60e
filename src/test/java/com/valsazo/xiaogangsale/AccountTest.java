/*
 * Robolectric tests of the account screens against the test shop server: registration with mobile
 * and code checks, password login with auto-login, platform login, password reset, logout, the
 * isLogin rule, daily sign-in coins and the coin log. Each test drives real activities by clicking
 * views and waits for asynchronous server replies. It then checks both the client's
 * UserInfoManager state and the server's data.
 */
package com.valsazo.xiaogangsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valsazo.xiaogangsale.manager.CusSvrInfoManager;
import com.valsazo.xiaogangsale.manager.UserInfoManager;
import com.valsazo.xiaogangsale.network.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shopserver.ShopData;

public class AccountTest extends ShopTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Types the mobile and requests a code, then waits until the reply has filled the activity's
     * private vcodeID field.
     */
    private void askCode(RegistActivity a, String mobile) {
        ((EditText) a.findViewById(R.id.edRegistMobile)).setText(mobile);
        a.findViewById(R.id.btnRegistVCode).performClick();
        waitFor(() -> !"".equals(field(a, "vcodeID")));
    }

    @Test
    public void registerChecksTheMobileAndCodeAndRefusesAMobileTwice() {
        RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // The blank-mobile check is synchronous, so its toast can be read without waiting.
        a.findViewById(R.id.btnRegistVCode).performClick();
        assertEquals("请输入手机号", lastToast());
        ((EditText) a.findViewById(R.id.edRegistMobile)).setText("1380000");
        // Seven digits fail the format check that the full eleven-digit number below passes.
        a.findViewById(R.id.btnRegistVCode).performClick();
        assertEquals("请输入正确的手机号", lastToast());

        askCode(a, "13800000001");
        String code = server.data.codes.get("13800000001");
        // The client holds the code the server sent, which is why the wrong code below is refused
        // without waiting for a reply.
        assertEquals(code, field(a, "vcodeID"));
        ((EditText) a.findViewById(R.id.edRegistNick)).setText("小明");
        ((EditText) a.findViewById(R.id.edRegistPwd)).setText("pw1");
        ((EditText) a.findViewById(R.id.edRegistVCode)).setText(code.equals("000000") ? "111111" : "000000");
        // The code typed just above is sure to differ from the real one: if the server sent
        // 000000, 111111 is used, otherwise 000000.
        a.findViewById(R.id.btnRegist).performClick();
        assertEquals("验证码不正确", lastToast());
        ((EditText) a.findViewById(R.id.edRegistVCode)).setText(code);
        a.findViewById(R.id.btnRegist).performClick();
        // The screen finishes once the server accepts, and the login post then proves the password
        // was stored.
        waitFor(a::isFinishing);
        assertEquals("1", post("member/login.do", "loginName=13800000001&pwd=pw1&fromType=0").get("status").getAsString());

        RegistActivity again = Robolectric.buildActivity(RegistActivity.class).setup().get();
        askCode(again, "13800000001");
        ((EditText) again.findViewById(R.id.edRegistNick)).setText("小明");
        ((EditText) again.findViewById(R.id.edRegistPwd)).setText("pw2");
        ((EditText) again.findViewById(R.id.edRegistVCode)).setText((String) field(again, "vcodeID"));
        again.findViewById(R.id.btnRegist).performClick();
        // The server refuses a second account for the same mobile, and the screen stays open.
        waitFor(() -> "该手机号已注册".equals(lastToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void loginKeepsTheUserAndReopensTheMainScreenAfterALogout() {
        register("13800000002", "right");
        // The logout extra marks a login reached by logging out, after which success must start
        // MainActivity again.
        Intent it = new Intent(app, LoginActivity.class).putExtra("logout", true);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, it).setup().get();
        ((EditText) a.findViewById(R.id.edLoginMobile)).setText("13800000002");
        ((EditText) a.findViewById(R.id.edLgoinPassword)).setText("wrong");
        a.findViewById(R.id.btnLogin).performClick();
        // A wrong password leaves the screen open and nobody logged in.
        waitFor(() -> "用户名或密码错误".equals(lastToast()));
        assertFalse(a.isFinishing());
        assertFalse(UserInfoManager.isLogin(app));

        ((EditText) a.findViewById(R.id.edLgoinPassword)).setText("right");
        // Ticking auto-login is what makes isAutoLogin true below.
        a.findViewById(R.id.cbLoginAuto).performClick();
        a.findViewById(R.id.btnLogin).performClick();
        waitFor(a::isFinishing);
        assertEquals("13800000002", UserInfoManager.getUserInfo(app).loginName);
        assertEquals("13800000002", UserInfoManager.getUserName(app));
        assertTrue(UserInfoManager.isAutoLogin(app));
        // A successful login also loads the share text from the server into CusSvrInfoManager.
        assertEquals(server.data.shareContent, CusSvrInfoManager.getInstance().getShareContent());
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void aPlatformLoginCreatesThatMemberOnTheServer() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The platform button logs in without a mobile or password, and the member it yields must
        // exist on the server with fromType 1.
        a.findViewById(R.id.btnLoginQQ).performClick();
        waitFor(a::isFinishing);
        UserInfo user = UserInfoManager.getUserInfo(app);
        assertEquals(1, user.fromType);
        assertEquals("QQ-standin-user", user.loginName);
        assertTrue(server.data.members.stream().anyMatch(m -> m.id == user.id && m.fromType == 1));
        assertTrue(UserInfoManager.isLogin(app));
    }

    @Test
    public void forgotPasswordStoresTheNewOne() {
        register("13800000003", "old");
        ModifyPwdActivity a = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edModifyPwdMobile)).setText("13800000003");
        ((EditText) a.findViewById(R.id.edModifyPwd)).setText("new");
        // Without the code the form is refused locally, and the submit button must still be
        // enabled for a retry.
        a.findViewById(R.id.btnModifyPwd).performClick();
        assertEquals("请填写完整", lastToast());
        assertTrue(a.findViewById(R.id.btnModifyPwd).isEnabled());
        a.findViewById(R.id.btnModifyPwdVCode).performClick();
        waitFor(() -> !"".equals(field(a, "vcodeID")));
        ((EditText) a.findViewById(R.id.edModifyPwdVCode)).setText((String) field(a, "vcodeID"));
        a.findViewById(R.id.btnModifyPwd).performClick();
        waitFor(a::isFinishing);
        // Status 0 for the old password and 1 for the new one shows the reset replaced it.
        assertEquals("0", post("member/login.do", "loginName=13800000003&pwd=old&fromType=0").get("status").getAsString());
        assertEquals("1", post("member/login.do", "loginName=13800000003&pwd=new&fromType=0").get("status").getAsString());
    }

    @Test
    public void logoutClearsTheUserAndOpensLoginWithTheLogoutMark() {
        signIn("13800000004");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3).performClick();
        // Tab 3 is the personal screen, whose logout button exists only after its fragment is
        // added.
        waitFor(() -> main.findViewById(R.id.btnPersonalLogout) != null);
        main.findViewById(R.id.btnPersonalLogout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The logout extra tells LoginActivity to reopen MainActivity after the next login; a
        // cleared user reads back id 0.
        assertTrue(next.getBooleanExtra("logout", false));
        assertTrue(main.isFinishing());
        assertFalse(UserInfoManager.isLogin(app));
        assertEquals(0, UserInfoManager.getUserId(app));
    }

    @Test
    public void isLoginWantsASavedUserAndEitherThisRunOrAutoLogin() {
        // A saved user alone is not enough: isLogin also needs a login in this run or auto-login.
        UserInfoManager.saveUserInfo(app, new UserInfo());
        assertFalse(UserInfoManager.isLogin(app));
        UserInfoManager.setAutoLogin(app, true);
        assertTrue(UserInfoManager.isLogin(app));
        UserInfoManager.clearUserInfo(app);
        assertFalse(UserInfoManager.isLogin(app));
    }

    @Test
    public void signNeedsALoginAndAddsTheDaysCoinsOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Signing in while logged out only opens LoginActivity and writes no coin log.
        main.findViewById(R.id.btnHomeSign).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(server.data.coinLogs.isEmpty());

        UserInfo user = signIn("13800000005");
        main.findViewById(R.id.btnHomeSign).performClick();
        // Waits until the sign button is enabled again, which marks the end of the request.
        waitFor(() -> main.findViewById(R.id.btnHomeSign).isEnabled());
        assertEquals(MyCoinActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // The day's sign-in gives 10 coins and opens the coin screen.
        assertEquals(10, UserInfoManager.getUserInfo(app).needCoin);
        main.findViewById(R.id.btnHomeSign).performClick();
        // A second sign-in on the same day is refused by the server: the user keeps 10 coins and
        // this member still has one log row.
        waitFor(() -> "今天已签到".equals(lastToast()));
        assertEquals(10, UserInfoManager.getUserInfo(app).needCoin);
        assertEquals(1, server.data.coinLogs.stream().filter(l -> l.memberId == user.id).count());

        // Clearing the server's last sign date lets this member sign in again, now from a screen
        // that is destroyed right after the tap.
        server.data.members.stream().filter(m -> m.id == user.id).findFirst().get().lastSignDate = null;
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        left.get().findViewById(R.id.btnHomeSign).performClick();
        left.pause().stop().destroy();
        // The reply still reaches the stored user after its screen is gone, taking the coins from
        // 10 to 20.
        waitFor(() -> UserInfoManager.getUserInfo(app).needCoin == 20);
    }

    @Test
    public void coinsShowTheBalanceAndTheLogGainsGreenSpendingRed() {
        UserInfo user = signIn("13800000006");
        // Only the local user is given 15 coins, so the balance text must come from the saved
        // user.
        user.needCoin = 15;
        UserInfoManager.saveUserInfo(app, user);
        // Type 1 is a gain of 10 and type 2 a spend of 5.
        for (int type = 1; type <= 2; type++) {
            ShopData.CoinLog log = new ShopData.CoinLog();
            log.memberId = user.id;
            log.type = type;
            log.money = type == 1 ? 10 : 5;
            server.data.coinLogs.add(log);
        }
        MyCoinActivity a = Robolectric.buildActivity(MyCoinActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.lvMyCoinLog);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals("15", ((TextView) a.findViewById(R.id.tvMyCoinTotal)).getText().toString());
        // Row 0 is the log added last, the spend, which shows -5 in red, while the gain shows +10
        // in green.
        TextView spent = money(lv, 0);
        TextView gained = money(lv, 1);
        assertEquals("-5", spent.getText().toString());
        assertEquals(app.getResources().getColor(android.R.color.holo_red_light), spent.getCurrentTextColor());
        assertEquals("+10", gained.getText().toString());
        assertEquals(app.getResources().getColor(android.R.color.holo_green_light), gained.getCurrentTextColor());

        a.findViewById(R.id.btnTopRight3).performClick();
        assertEquals(RuleActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    private static TextView money(ListView lv, int row) {
        // Builds a fresh row view from the adapter, with no view to reuse, and takes its money
        // text.
        View v = lv.getAdapter().getView(row, null, lv);
        return (TextView) v.findViewById(R.id.tvCoinItemMoney);
    }
}
