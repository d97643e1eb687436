/*
 * Drives whole account and payment journeys through SGGameProxy and the SDK's own screens under
 * Robolectric, against AccountApi, InitApi and PayApi. The helpers build on each other: openLogin
 * starts the SDK, registers a listener and builds the PelriTecMainActivity that login started;
 * guestLogin and passwordLogin finish a login from there; pay and payAt open the cashier and pick
 * its first channel. Answers arrive through background work and the main looper, so every wait is
 * a polling loop that sleeps and drains the looper. Screens a test builds are recorded in opened
 * and destroyed after it, and logouts gathers logout answers for the whole class.
 */
package com.pelritec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelritec.game.interf.SGUserListenerInf;
import com.pelritec.game.pelritec.PELRITECCharger;
import com.pelritec.games.R;
import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.game.model.SGGameConfig;
import com.pelritec.game.model.SGResult;
import com.pelritec.sdk.service.PelriTecFloatService;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;
import com.pelritec.sdk.view.activity.ScancodeH5Activity;
import com.pelritec.sdk.view.fragment.pay.PelriTecPayFragment;
import com.pelritec.sdk.view.fragment.pay.PelriTecPaySwitchFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecAuthFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecBindFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecFastJoinFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecGuestBindFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecGuestPwdFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecHBAccountListFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecHBPhoneLoginFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecHBUserListFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecSignInFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecUnBindFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecUserCenterFragment;
import com.pelritec.stub.AccountApi;
import com.pelritec.stub.PayApi;
import com.pelritec.stub.InitApi;
import com.pelritec.v4.PayParam;
import com.pelritec.v4.SdkConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** A game logs a player in through SGGameProxy.login and takes a payment through payFixed. */
@RunWith(RobolectricTestRunner.class)
public class SGGameProxyPlayerTest {

    /**
     * Static and emptied by no teardown, so it gathers the logout answers of every test in the
     * class; rebatePaymentOrdersTheRebatedAmount clears it before reading index 0.
     */
    private static final List<SGResult> logouts = new ArrayList<>();
    /** Account screens a test opened; closed after it, so the next test shows the shared dialogs afresh. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() throws Exception {
        // Answers still on their way (the account details a login fetches) land in this test, not the next.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Each recorded screen is taken through pause, stop and destroy in the order it was
        // opened; the list is then emptied so no controller is destroyed twice.
        for (ActivityController<?> screens : opened) {
            screens.pause().stop().destroy();
        }
        opened.clear();
    }

    @BeforeClass
    public static void server() {
        // Set once for the class: the pay and account servers, the demo product's key, and
        // identified true so logins go ahead without the real-name step; the two real-name tests
        // turn it off and put it back in finally.
        PayApi.install();
        InitApi.signKeys.put("demo", "key");
        InitApi.identified = true;
    }

    /**
     * Polls done at most 200 times with 50 ms sleeps, about 10 seconds, draining the main looper
     * each round so posted answers run; on timeout it returns quietly and leaves the caller's
     * assertion to fail. If done is already true it returns at once, without sleeping.
     */
    static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits for the first answer in a listener's list.
     */
    private static void waitFor(List<?> answers) throws Exception {
        waitUntil(() -> !answers.isEmpty());
    }

    /** Starts the SDK as a game does and opens its account screen; the listener collects onLogin. */
    private static PelriTecMainActivity openLogin(Activity game, final List<SGResult> logins) throws Exception {
        // Init's answer is awaited and checked for 1000 before the listener is set and login is
        // called, so login never runs on an SDK whose start failed.
        final List<SGResult> inits = new ArrayList<>();
        SGGameProxy.instance().initWithConfig(game, new SGGameConfig("demo", "key", 1, false, true), inits::add);
        SGGameProxy.instance().onCreate(game);
        waitFor(inits);
        assertEquals(1000, inits.get(0).getCode());
        SGGameProxy.instance().setUserListener(game, new SGUserListenerInf() {
            @Override
            public void onLogin(SGResult result) {
                logins.add(result);
            }

            @Override
            public void onLogout(SGResult result) {
                logouts.add(result);
            }
        });
        SGGameProxy.instance().login(game, null);
        // Login answers by starting PelriTecMainActivity; Robolectric only records that intent, so
        // the test builds the screen from it and records the controller for the teardown.
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(PelriTecMainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<PelriTecMainActivity> screens = Robolectric.buildActivity(PelriTecMainActivity.class, next).setup();
        opened.add(screens);
        return screens.get();
    }

    private static PelriTecFastJoinFragment fastJoin(PelriTecMainActivity main) throws Exception {
        // The fast-join fragment is added after the screen starts, so it is polled for;
        // assertNotNull then fails if it never came.
        waitUntil(() -> main.getFragmentManager().findFragmentByTag("PelriTecFastJoinFragment") != null);
        PelriTecFastJoinFragment screen = (PelriTecFastJoinFragment) main.getFragmentManager().findFragmentByTag("PelriTecFastJoinFragment");
        assertNotNull(screen);
        return screen;
    }

    /** A first guest on a device without saved guest ids, so the guest button asks for a new one. */
    private static void guestLogin(Activity game, List<SGResult> logins) throws Exception {
        // A fresh temporary sdkPath means no guest id saved by an earlier test is found there, so
        // the guest button asks the server for a new guest.
        SdkConfig.sdkPath = java.nio.file.Files.createTempDirectory("sdk").toString();
        PelriTecFastJoinFragment screen = fastJoin(openLogin(game, logins));
        screen.guestButton.performClick();
        waitFor(logins);
    }

    @Test
    public void guestLoginAnswersTheGameWithTheToken() throws Exception {
        List<SGResult> logins = new ArrayList<>();
        guestLogin(Robolectric.buildActivity(Activity.class).setup().get(), logins);

        assertEquals(1000, logins.get(0).getCode());
        // The login's message is JSON whose token must be the one SdkConfig.userInfo holds and one
        // AccountApi issued; the proxy's user name must match SdkConfig's too.
        String token = new JSONObject(logins.get(0).getMsg()).getString("token");
        assertEquals(SdkConfig.userInfo.getToken(), token);
        assertTrue(AccountApi.tokens.containsKey(token));
        assertEquals(SdkConfig.userInfo.getUserName(), SGGameProxy.instance().getUser().getUserName());
    }

    /** A new name registers on the sign-in screen; after logout the login screen checks its password. */
    @Test
    public void registeredPlayerLogsInWithThePasswordOnly() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<SGResult> logins = new ArrayList<>();
        PelriTecMainActivity main = openLogin(game, logins);
        // The fast-join screen's sign button swaps in the sign-in fragment; a single looper drain
        // lets that transaction finish before the lookup by tag.
        fastJoin(main).signButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PelriTecSignInFragment signIn = (PelriTecSignInFragment) main.getFragmentManager().findFragmentByTag("PelriTecSignInFragment");
        signIn.accountEdit.setText("player1");
        signIn.pwdEdit.setText("secret1");
        signIn.agreementCheck.setChecked(true);
        // player1 is not yet known to AccountApi, so this submit registers it and logs it in with
        // secret1.
        signIn.signButton.performClick();
        waitFor(logins);
        assertEquals(1000, logins.get(0).getCode());
        // The login answers the game before the account's details arrive; they are saved with the token.
        waitUntil(() -> !game.getSharedPreferences("userinfo", 0).getString("token", "").isEmpty());

        // logout answers before it returns, as the immediate assertion on logouts shows, and
        // empties both the saved token and the proxy's user name.
        SGGameProxy.instance().logout(game, null);
        assertEquals(1000, logouts.get(0).getCode());
        assertEquals("", SdkConfig.userInfo.getToken());
        assertEquals("", SGGameProxy.instance().getUser().getUserName());

        // The same list is handed to the second openLogin, so it is emptied first and index 0 then
        // holds the new login's answer.
        logins.clear();
        PelriTecFastJoinFragment login = fastJoin(openLogin(game, logins));
        login.phoneInput.setText("player1");
        login.pwdInput.setText("secret2");
        login.loginButton.performClick();
        // The wrong password produces only the SDK's error toast; no login answer reaches the
        // game, which the next assertion checks.
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(logins.isEmpty());
        login.pwdInput.setText("secret1");
        login.loginButton.performClick();
        waitFor(logins);
        assertEquals(1000, logins.get(0).getCode());
    }

    /** Logs the named account in with its password; a new name registers. */
    private static void passwordLogin(Activity game, String name) throws Exception {
        List<SGResult> logins = new ArrayList<>();
        PelriTecFastJoinFragment login = fastJoin(openLogin(game, logins));
        login.phoneInput.setText(name);
        // Every name logs in with the same password, so a second call with a name already
        // registered gives the password it registered with.
        login.pwdInput.setText("secret4");
        login.loginButton.performClick();
        waitFor(logins);
    }

    /**
     * Finds a view by id inside the fragment with the given tag; it throws NullPointerException if
     * no fragment has that tag, so callers first let the fragment be added.
     */
    private static TextView view(PelriTecMainActivity main, String tag, int id) {
        return (TextView) main.getFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    /** A forgotten password is reset with the code sent to the account's phone. */
    @Test
    public void passwordIsResetWithTheCodeSentToTheBoundPhone() throws Exception {
        // The account and the phone bound to it are put straight into AccountApi, so the reset
        // starts from an existing account.
        AccountApi.passwords.put("player2", "secret1");
        AccountApi.phones.put("13800000000", "player2");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PelriTecMainActivity main = openLogin(game, new ArrayList<SGResult>());
        fastJoin(main).forgetPwdText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String forget = "PelriTecForgetPwdFragment";
        view(main, forget, R.id.cx_forget_pwd_phone).setText("13800000000");
        view(main, forget, R.id.cx_obtain_ver_code_btn).performClick();
        // AccountApi.codes keeps the code it sent to each phone; the test reads it back as the
        // player would from the message.
        waitUntil(() -> AccountApi.codes.containsKey("13800000000"));
        view(main, forget, R.id.cx_ver_phone).setText(AccountApi.codes.get("13800000000"));
        view(main, forget, R.id.cx_ver_next_step).performClick();
        waitUntil(() -> main.getFragmentManager().findFragmentByTag("PelriTecInputPwdFragment") != null);
        view(main, "PelriTecInputPwdFragment", R.id.cx_forget_inputpwd_pwd).setText("secret9");
        view(main, "PelriTecInputPwdFragment", R.id.cx_forget_inputpwd_pwd2).setText("secret9");
        view(main, "PelriTecInputPwdFragment", R.id.cx_forget_inputpwd_finish).performClick();
        // The new password reaches AccountApi from a background answer, so the test waits for it
        // before asserting.
        waitUntil(() -> "secret9".equals(AccountApi.passwords.get("player2")));
        assertEquals("secret9", AccountApi.passwords.get("player2"));
    }

    /** A saved token the server no longer knows leads to phone login, which logs in the phone's account. */
    @Test
    public void staleTokenFallsBackToPhoneLogin() throws Exception {
        AccountApi.phones.put("13900000000", "player3");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // A token AccountApi never issued is saved before the SDK starts; it is refused, and the
        // account screen falls back to phone login.
        game.getSharedPreferences("userinfo", 0).edit().putString("token", "stale").commit();
        List<SGResult> logins = new ArrayList<>();
        PelriTecMainActivity main = openLogin(game, logins);
        waitUntil(() -> main.getFragmentManager().findFragmentByTag("PelriTecHBPhoneLoginFragment") != null);
        // The phone-login fragment is reached through its getInstance rather than by tag, here and
        // in the tests below.
        PelriTecHBPhoneLoginFragment phoneLogin = PelriTecHBPhoneLoginFragment.getInstance();
        phoneLogin.phoneEditText.setText("13900000000");
        phoneLogin.getMsgButton.performClick();
        waitUntil(() -> AccountApi.codes.containsKey("13900000000"));
        phoneLogin.msgCodeEditText.setText(AccountApi.codes.get("13900000000"));
        phoneLogin.agreementCheckBox.setChecked(true);
        phoneLogin.phoneLoginButton.performClick();
        waitFor(logins);
        assertEquals(1000, logins.get(0).getCode());
        assertEquals("player3", SdkConfig.userInfo.getUserName());
    }

    /** A phone that several accounts share lists them; the chosen account logs in. */
    @Test
    public void sharedPhoneLogsInTheChosenAccount() throws Exception {
        AccountApi.sharedPhones.put("13500000000", java.util.Arrays.asList("player5", "player6"));
        // getInfoUrl is pointed at the test server named by the pelritec.server system property,
        // so the info request reaches it.
        PelriTecConstant.getInfoUrl = System.getProperty("pelritec.server") + "api/getinfo";
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        game.getSharedPreferences("userinfo", 0).edit().putString("token", "stale").commit();
        List<SGResult> logins = new ArrayList<>();
        PelriTecMainActivity main = openLogin(game, logins);
        waitUntil(() -> PelriTecHBPhoneLoginFragment.getInstance().isResumed());
        PelriTecHBPhoneLoginFragment phoneLogin = PelriTecHBPhoneLoginFragment.getInstance();
        phoneLogin.phoneEditText.setText("13500000000");
        phoneLogin.getMsgButton.performClick();
        waitUntil(() -> AccountApi.codes.containsKey("13500000000"));
        phoneLogin.msgCodeEditText.setText(AccountApi.codes.get("13500000000"));
        phoneLogin.agreementCheckBox.setChecked(true);
        phoneLogin.phoneLoginButton.performClick();
        waitUntil(() -> PelriTecHBAccountListFragment.getInstance().isResumed());

        RecyclerView accounts = PelriTecHBAccountListFragment.getInstance().recyclerView;
        // RecyclerView creates no view holders until it is measured and laid out, and no window
        // does that here, so the test measures it at 480 by 480 pixels and lays it out.
        accounts.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        accounts.layout(0, 0, 480, 480);
        // Position 1 is the second account on the shared phone, player6, which the last assertion
        // expects.
        accounts.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitUntil(() -> PelriTecHBUserListFragment.getInstance().isResumed());
        ((TextView) PelriTecHBUserListFragment.getInstance().getView().findViewById(R.id.cx_userlist_go_tv)).performClick();
        waitFor(logins);
        assertEquals(1000, logins.get(0).getCode());
        assertEquals("player6", SdkConfig.userInfo.getUserName());
    }

    /** After login the float menu button shows over the game, opens the user centre and hides again. */
    @Test
    public void floatMenuOpensTheUserCentre() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        guestLogin(game, new ArrayList<SGResult>());
        SGGameProxy.instance().showFloatMenu(game);
        // showFloatMenu starts PelriTecFloatService; Robolectric only records that start, so the
        // service is built from the recorded intent and created.
        PelriTecFloatService menu = Robolectric.buildService(PelriTecFloatService.class,
                shadowOf(game).getNextStartedService()).create().get();
        WindowManager windows = (WindowManager) menu.getSystemService(Context.WINDOW_SERVICE);
        // The float button is added as its own window through the WindowManager, whose shadow
        // lists the added views.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(menu.floatView));

        // A down at (10, 10) and an up 50 ms later at (11, 11) make a tap that moves one pixel;
        // the float view takes it as a click and starts the user centre, checked below.
        menu.floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        menu.floatView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 11, 11, 0));
        Intent centre = shadowOf(menu).getNextStartedActivity();
        ActivityController<PelriTecMainActivity> screens = Robolectric.buildActivity(PelriTecMainActivity.class, centre).setup();
        opened.add(screens);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screens.get().getFragmentManager().findFragmentByTag("PelriTecUserCenterFragment"));

        SGGameProxy.instance().hideFloatMenu(game);
        // hideFloatMenu stops the service, which Robolectric records on the game.
        assertEquals(PelriTecFloatService.class.getName(), shadowOf(game).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void prohibitNoticeShowsOverTheGame() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The notice is shown over the game's own activity, not a separate screen, so it is looked
        // up in the game's fragment manager.
        SGGameProxy.instance().showProhibit(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(game.getFragmentManager().findFragmentByTag("PelriTecProhibitFragment"));
    }

    /** A signed-in player binds a phone with the code sent to it (a wrong code is refused), then unbinds it from the user centre. */
    @Test
    public void bindMenuBindsAPhoneWithItsCode() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // player4 logs in with a password, so showBindMenu opens PelriTecBindFragment rather than
        // the guest form that guestBindsAPhoneAndBecomesAnAccount gets.
        passwordLogin(game, "player4");

        SGGameProxy.instance().showBindMenu(game);
        ActivityController<PelriTecMainActivity> screens = Robolectric.buildActivity(PelriTecMainActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        opened.add(screens);
        shadowOf(Looper.getMainLooper()).idle();
        PelriTecBindFragment bind = (PelriTecBindFragment) screens.get().getFragmentManager().findFragmentByTag("PelriTecBindFragment");
        bind.phoneInput.setText("13700000000");
        bind.sendCodeButton.performClick();
        waitUntil(() -> AccountApi.codes.containsKey("13700000000"));
        // A code other than the one sent is refused: the SDK shows its error toast and AccountApi
        // records no binding.
        bind.verifyCodeInput.setText("000000");
        bind.nextButton.performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, AccountApi.phones.get("13700000000"));

        bind.verifyCodeInput.setText(AccountApi.codes.get("13700000000"));
        bind.nextButton.performClick();
        // The bind fragment leaves once the binding succeeds, which is the signal that AccountApi
        // has recorded it.
        waitUntil(() -> !bind.isAdded());
        assertEquals("player4", AccountApi.phones.get("13700000000"));

        // The float-click flag opens the user centre directly, the same screen the float menu
        // leads to.
        Intent menu = new Intent(game, PelriTecMainActivity.class).putExtra(PelriTecMainActivity.ACTION, PelriTecMainActivity.FLAG_FLOATCLICK);
        ActivityController<PelriTecMainActivity> centre = Robolectric.buildActivity(PelriTecMainActivity.class, menu).setup();
        opened.add(centre);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) PelriTecUserCenterFragment.getInstance().getView()).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PelriTecUnBindFragment unbind = PelriTecUnBindFragment.getInstance();
        unbind.phoneEdit.setText("13700000000");
        // The code from the bind step is removed, so the wait below ends only when a new code is
        // sent for the unbind.
        AccountApi.codes.remove("13700000000");
        unbind.obtainCodeButton.performClick();
        waitUntil(() -> AccountApi.codes.containsKey("13700000000"));
        unbind.verifyCodeEdit.setText(AccountApi.codes.get("13700000000"));
        // The player reads the code in another app and comes back: what was typed stays.
        centre.pause().stop().start().resume();
        unbind.nextStepButton.performClick();
        waitUntil(() -> !AccountApi.phones.containsKey("13700000000"));
        assertEquals(null, AccountApi.phones.get("13700000000"));
    }

    /** A guest binds a phone and sets a password: the guest becomes an account named by the phone. */
    @Test
    public void guestBindsAPhoneAndBecomesAnAccount() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        guestLogin(game, new ArrayList<SGResult>());
        SGGameProxy.instance().showBindMenu(game);
        ActivityController<PelriTecMainActivity> screens = Robolectric.buildActivity(PelriTecMainActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        opened.add(screens);
        shadowOf(Looper.getMainLooper()).idle();
        PelriTecGuestBindFragment bind = PelriTecGuestBindFragment.getInstance();
        bind.phoneEdit.setText("13600000000");
        bind.obtainCodeButton.performClick();
        // The form closes before the code's answer arrives; the answer must not break the screen.
        android.app.FragmentManager form = bind.getFragmentManager();
        // dismiss followed by executePendingTransactions takes the form away at once, while the
        // code request is still on its way.
        bind.dismiss();
        form.executePendingTransactions();
        waitUntil(() -> AccountApi.codes.containsKey("13600000000"));
        // The extra 200 ms and looper drain let the late answer reach the dismissed form before it
        // is shown again.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Removed so the next wait needs the code sent for the reopened form.
        AccountApi.codes.remove("13600000000");
        SGGameProxy.instance().showBindMenu(game);
        opened.add(Robolectric.buildActivity(PelriTecMainActivity.class, shadowOf(game).getNextStartedActivity()).setup());
        shadowOf(Looper.getMainLooper()).idle();
        // Fetched again through getInstance for the form that showBindMenu just reopened.
        bind = PelriTecGuestBindFragment.getInstance();
        bind.phoneEdit.setText("13600000000");
        bind.obtainCodeButton.performClick();
        waitUntil(() -> AccountApi.codes.containsKey("13600000000"));
        bind.verCodeEdit.setText(AccountApi.codes.get("13600000000"));
        bind.nextStepButton.performClick();
        waitUntil(() -> PelriTecGuestPwdFragment.getInstance().isAdded());
        PelriTecGuestPwdFragment account = PelriTecGuestPwdFragment.getInstance();
        // The account is named by the phone, so the phone is entered as the name alongside the new
        // password.
        account.phoneInput.setText("13600000000");
        account.pwdInput.setText("secret6");
        account.finishButton.performClick();
        waitUntil(() -> AccountApi.passwords.containsKey("13600000000"));
        assertEquals("secret6", AccountApi.passwords.get("13600000000"));
    }

    /** A player without a real name is asked for one after login; an invalid name is refused. */
    @Test
    public void realNameIsAskedAfterLoginAndChecked() throws Exception {
        // With identified off the SDK asks for a real name after login; finally restores it so
        // later tests log in without that step.
        InitApi.identified = false;
        try {
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            guestLogin(game, new ArrayList<SGResult>());
            // guestLogin returns no screen, so the account screen it opened is taken as the last
            // controller in opened.
            PelriTecMainActivity main = (PelriTecMainActivity) opened.get(opened.size() - 1).get();
            String approve = "PelriTecApproveFragment";
            waitUntil(() -> main.getFragmentManager().findFragmentByTag(approve) != null);
            view(main, approve, R.id.cx_approve_inputpwd_cardNum).setText("110101199003071234");
            // With no name entered, the check fails before anything is sent, so the toast is read
            // with no wait.
            view(main, approve, R.id.cx_approve_button_submit).performClick();
            assertEquals("真实姓名不合法", ShadowToast.getTextOfLatestToast());

            view(main, approve, R.id.cx_approve_inputpwd_cardName).setText("张三");
            view(main, approve, R.id.cx_approve_button_submit).performClick();
            waitUntil(() -> AccountApi.realNames.containsValue("张三"));
            assertTrue(AccountApi.realNames.containsValue("张三"));
        } finally {
            InitApi.identified = true;
        }
    }

    /** Logs a player in, pays 600 through payFixed, picks the stand-in's channel and returns the cashier with its page. */
    private static Object[] openCashier(List<SGResult> pays, String orderId) throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        passwordLogin(game, "payer1");
        return payAt(game, pays, orderId);
    }

    /** Pays 600 through payFixed and returns the pay screen the SDK opened. */
    private static PelriTecPayActivity pay(Activity game, List<SGResult> pays, String orderId) {
        // payFixed starts PelriTecPayActivity and Robolectric only records it, so the cashier is
        // built from that intent; the game's answers go to pays.
        SGGameProxy.instance().payFixed(game, "g1", "Gems", 600, 1, orderId, pays::add);
        return Robolectric.buildActivity(PelriTecPayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** Pays, picks the stand-in's channel and returns the pay screen with the cashier page it opened. */
    private static Object[] payAt(Activity game, List<SGResult> pays, String orderId) throws Exception {
        PelriTecPayActivity cashier = pay(game, pays, orderId);
        // The pay screen is the first fragment on the cashier's own stack; its adapter is set only
        // once the channels arrive, hence the wait.
        PelriTecPayFragment screen = (PelriTecPayFragment) cashier.fragmentStack.get(0);
        waitUntil(() -> screen.adapter != null);
        // Clicking the first channel opens the payment page, started from the cashier as
        // ScancodeH5Activity.
        screen.channelList.performItemClick(null, 0, 0);
        Intent[] page = new Intent[1];
        waitUntil(() -> (page[0] = shadowOf(cashier).getNextStartedActivity()) != null);
        assertEquals(ScancodeH5Activity.class.getName(), page[0].getComponent().getClassName());
        // The cashier and the page's intent are returned together so tests can hand the cashier a
        // result for that page.
        return new Object[] {cashier, page[0]};
    }

    /** A player without a real name gives it before paying (an invalid name is refused), an under-age one may not pay, and a guest must bind first. */
    @Test
    public void paymentAsksForTheRealNameFirst() throws Exception {
        InitApi.identified = false;
        try {
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            passwordLogin(game, "player7");
            List<SGResult> pays = new ArrayList<>();
            // With identified off, the game gets -990000 and the cashier shows the real-name form
            // with a toast.
            PelriTecPayActivity refused = pay(game, pays, "cp5");
            waitUntil(() -> refused.getFragmentManager().findFragmentByTag("PelriTecAuthFragment") != null);
            assertEquals("请先实名认证", ShadowToast.getTextOfLatestToast());
            assertEquals(-990000, pays.get(0).getCode());
            PelriTecAuthFragment auth = PelriTecAuthFragment.getInstance();
            auth.nameInput.setText("Zhang");
            auth.idInput.setText("110101199003071234");
            auth.bindButton.performClick();
            // The Latin name is refused with the invalid-name toast, read with no wait, so the
            // check happens before anything is sent.
            assertEquals("真实姓名不合法", ShadowToast.getTextOfLatestToast());
            auth.nameInput.setText("张三");
            auth.bindButton.performClick();
            waitUntil(() -> AccountApi.realNames.containsKey("player7"));
            assertEquals("张三", AccountApi.realNames.get("player7"));
            // Once the name is recorded, the same player reaches the channel page, which payAt
            // asserts.
            payAt(game, pays, "cp6");
            // With underAge set, the next payment ends in a toast and no page.
            InitApi.underAge = true;
            pay(game, pays, "cp8");
            waitUntil(() -> "未成年不能支付".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("未成年不能支付", ShadowToast.getTextOfLatestToast());

            // A guest login on the same game takes player7's place; a guest is sent to the binding
            // form before paying.
            guestLogin(game, new ArrayList<SGResult>());
            PelriTecPayActivity guest = pay(game, pays, "cp7");
            waitUntil(() -> guest.getFragmentManager().findFragmentByTag("PelriTecGuestBindFragment") != null);
            assertEquals("请先绑定账户", ShadowToast.getTextOfLatestToast());
        } finally {
            InitApi.identified = true;
            // Both flags are put back even when an assertion fails, because InitApi's fields are
            // static and shared with later tests.
            InitApi.underAge = false;
        }
    }

    @Test
    public void paymentTakesTheOrderAndAnswersUnpaid() throws Exception {
        List<SGResult> pays = new ArrayList<>();
        Object[] cashier = openCashier(pays, "cp1");
        // An order for 600 shows PayApi received the amount payFixed passed.
        assertTrue(PayApi.orders.containsValue("600"));
        // A page that ends without a result intent, or opens without its URL, leaves the cashier waiting.
        shadowOf((Activity) cashier[0]).receiveResult((Intent) cashier[1], Activity.RESULT_CANCELED, null);
        assertTrue(pays.isEmpty());
        Robolectric.buildActivity(ScancodeH5Activity.class, new Intent().putExtra("type", 4)).setup();

        // RESULT_OK with an empty intent carries no respCode, so the game gets -990000 and order
        // cp1 is reported to PayApi as failed.
        shadowOf((Activity) cashier[0]).receiveResult((Intent) cashier[1], Activity.RESULT_OK, new Intent());
        assertEquals(-990000, pays.get(0).getCode());
        waitUntil(() -> PayApi.failed.contains("cp1"));
        assertTrue(PayApi.failed.contains("cp1"));
    }

    @Test
    public void unfixedPaymentIsNotOffered() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<SGResult> pays = new ArrayList<>();
        // payUnFixed answers -1 before it returns and starts no screen.
        SGGameProxy.instance().payUnFixed(game, "g1", "Gems", 600, 1, "cp2", pays::add);
        assertEquals(-1, pays.get(0).getCode());
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    /** A failed payment without the game's order id answers the game but reports no order. */
    @Test
    public void failedPaymentWithoutOrderIdIsNotReported() throws Exception {
        List<SGResult> pays = new ArrayList<>();
        Object[] cashier = openCashier(pays, "");
        PayApi.failed.clear();
        // The empty order id still opens the cashier; the failed result answers the game, but no
        // failure may reach PayApi.
        shadowOf((Activity) cashier[0]).receiveResult((Intent) cashier[1], Activity.RESULT_OK, new Intent());
        assertEquals(-990000, pays.get(0).getCode());
        // There is nothing to poll for, so the test sleeps 300 ms and drains the looper before
        // checking that no failure was reported.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PayApi.failed.isEmpty());
    }

    /** The stand-in never pays; here the test itself answers the cashier as paid ("00"). */
    @Test
    public void paidCashierAnswersTheGameWith1000() throws Exception {
        List<SGResult> pays = new ArrayList<>();
        Object[] cashier = openCashier(pays, "cp3");
        // A respCode of 00 answers 1000 even with RESULT_CANCELED, while RESULT_OK without it
        // answers -990000, so the extra decides the outcome.
        shadowOf((Activity) cashier[0]).receiveResult((Intent) cashier[1], Activity.RESULT_CANCELED,
                new Intent().putExtra("respCode", "00"));
        assertEquals(1000, pays.get(0).getCode());
    }

    /** Opens payWithRebate's switch screen for 1000 (two goods), checks the first cell and taps it. */
    private static PelriTecPaySwitchFragment payWithRebate(Activity game, int rebate, String cell, List<SGResult> answers) throws Exception {
        // PELRITECCharger is called directly, not through SGGameProxy, with a rebate percentage;
        // its pay screen opens on the switch fragment.
        PELRITECCharger.getInstance().payWithRebate(game, new PayParam("g1", "Gems", 1000, 2, "cp4", answers::add), rebate);
        PelriTecPayActivity pay = Robolectric.buildActivity(PelriTecPayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        PelriTecPaySwitchFragment screen = (PelriTecPaySwitchFragment) pay.fragmentStack.get(0);
        // The switch list has four cells, and the first one's text names the channel with or
        // without the rebate.
        assertEquals(4, screen.channelList.getAdapter().getCount());
        assertEquals(cell, ((TextView) screen.channelList.getAdapter().getView(0, null, screen.channelList)).getText());
        screen.channelList.performItemClick(null, 0, 0);
        Intent[] page = new Intent[1];
        waitUntil(() -> (page[0] = shadowOf(pay).getNextStartedActivity()) != null);
        assertEquals(ScancodeH5Activity.class.getName(), page[0].getComponent().getClassName());
        return screen;
    }

    @Test
    public void rebatePaymentOrdersTheRebatedAmount() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        guestLogin(game, new ArrayList<SGResult>());
        // The static cashier callback is emptied before this payment sets its own.
        PelriTecPayActivity.callBack = null;
        List<SGResult> answers = new ArrayList<>();
        // Rebate 85 on amount 1000 and count 2: the bill reads Gems × 2, the sum shows 10.0, so
        // amounts are hundredths, and PayApi gets an order for 850, that is 1000 × 85 / 100, with
        // the count not multiplying it.
        PelriTecPaySwitchFragment screen = payWithRebate(game, 85, "微信支付 8.5折", answers);
        assertEquals("Gems × 2", screen.billText.getText().toString());
        assertEquals("¥ 10.0", screen.sumMoneyText.getText().toString());
        assertTrue(PayApi.orders.containsValue("850"));
        // Closing the switch screen answers the game -990000 with the SDK's cancel message.
        screen.closeButton.performClick();
        assertEquals(-990000, answers.get(0).getCode());
        assertEquals("取消支付", answers.get(0).getMsg());

        // A rebate of -1 shows the plain channel name and orders the full 1000.
        payWithRebate(game, -1, "微信支付", answers);
        assertTrue(PayApi.orders.containsValue("1000"));
        // The rebate's own init leaves logout answers with the game's listener.
        logouts.clear();
        SGGameProxy.instance().logout(game, null);
        assertEquals(1000, logouts.get(0).getCode());
    }
}
