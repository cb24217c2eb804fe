/*
 * Sends real Api calls through the app's interceptors to the test backend and checks what comes
 * back. signIn creates the account on the server and puts the matching user into DataUtil, so the
 * calls carry its token. run subscribes with the app's CommonSubscriber, then idles the main
 * looper until the call completes or fails. TokenOutEvent posts are collected through EventBus,
 * and tearDown clears the current user so the next test starts signed out.
 */
package com.wm.getngo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.wm.getngo.MyApplication;
import com.wm.getngo.pojo.CheckUserInfo;
import com.wm.getngo.pojo.HttpUserInfo;
import com.wm.getngo.pojo.NewUserInfo;
import com.wm.getngo.pojo.event.TokenOutEvent;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.server.BackendServer;
import com.wm.getngo.testsupport.TestServer;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.RxUtil;

import io.reactivex.Flowable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's calls go through Api, its interceptors and the wire protocol to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    /**
     * EventBus may deliver on whatever thread posts, so the list is one that can be written there
     * and read by the test thread.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
        // Each test gets a newly built Api, so state left by an earlier test's calls is not
        // reused.
        TestServer.freshApi();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Clears the signed-in user so the next test starts without one.
        DataUtil.clearCurrentUser();
    }

    @Subscribe
    public void onEvent(TokenOutEvent event) {
        events.add(event);
    }

    private Accounts.User signIn(String phone) {
        // sendCode returns the code it issued, and login uses it at once, so the account and its
        // token exist on the server before any call.
        Accounts.User user = server.accounts().login(phone, server.accounts().sendCode(phone));
        NewUserInfo info = new NewUserInfo();
        info.setId(user.id);
        info.setPhone(user.phone);
        info.setUserToken(user.token);
        // The app's calls read the token from this current user, so it must be set before run.
        DataUtil.setCurrentUser(info);
        return user;
    }

    /** Subscribes with the app's CommonSubscriber and runs the main looper until the call ends. */
    private <T> Outcome<T> run(Flowable<T> call) {
        Outcome<T> outcome = new Outcome<>();
        // rxSchedulerHelper is applied as in the app, so the results are delivered through the
        // main looper that the loop below idles.
        call.compose(RxUtil.rxSchedulerHelper()).subscribeWith(new CommonSubscriber<T>() {
            @Override
            public void onNext(T t) {
                outcome.value = t;
            }

            @Override
            public void onError(Throwable e) {
                // super.onError keeps CommonSubscriber's own error handling in the path, which the
                // token test relies on to clear the user and post TokenOutEvent.
                super.onError(e);
                outcome.error = e;
                outcome.done = true;
            }

            @Override
            public void onComplete() {
                outcome.done = true;
            }
        });
        // The loop gives up after 10 s of wall-clock time; the assertion after it then fails with
        // "call ended".
        long end = System.currentTimeMillis() + 10000;
        while (!outcome.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("call ended", outcome.done);
        return outcome;
    }

    /**
     * Written by the subscriber's callbacks and read by the polling loop; volatile keeps each
     * write visible to the loop whatever thread made it.
     */
    private static final class Outcome<T> {
        volatile T value;
        volatile Throwable error;
        volatile boolean done;
    }

    @Test
    public void userCallReachesTheServerAndArrivesDecryptedInItsPojo() {
        Accounts.User user = signIn("13800000001");
        // The nickname is changed on the server's record before the call, so the reply must carry
        // it through decryption into the POJO.
        user.nickName = "小王";

        Outcome<HttpUserInfo> outcome = run(Api.getInstance2().getUserAccount2(user.phone).compose(RxUtil.handleResult()));

        assertNull(outcome.error);
        assertEquals(user.id, outcome.value.msg.id);
        assertEquals("小王", outcome.value.msg.nickName);
    }

    @Test
    public void tokenTheServerDoesNotKnowClearsTheUserAndPostsTokenOut() {
        signIn("13800000002");
        // The token is replaced on the client only, so the server receives a token it never
        // issued.
        DataUtil.getCurrentUser().setUserToken("expired");

        Outcome<CheckUserInfo> outcome = run(Api.getInstance2().checkUser("0").compose(RxUtil.handleResult()));

        // The failure must arrive as the app's ApiException with error code "10003"; any other
        // exception type fails this cast.
        assertEquals("10003", ((com.wm.getngo.api.exception.ApiException) outcome.error).getErrCode());
        assertNull(DataUtil.getCurrentUser());
        // Exactly one TokenOutEvent: the unknown token must be reported once, not once per layer
        // that sees the error.
        assertEquals(1, events.size());
    }

    @Test
    public void callWithoutNetworkEndsAsTheNoNetworkError() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app finds itself offline before any request is sent.
        shadowOf(cm).setActiveNetworkInfo(null);

        Outcome<Object> outcome = run(Api.getInstance2().getModule().compose(RxUtil.handleResult()).cast(Object.class));

        assertNotNull(outcome.error);
        // The no-network failure must be one that CommonSubscriber.isHttp404 recognises.
        assertTrue(CommonSubscriber.isHttp404(outcome.error));
        assertFalse(outcome.value != null);
    }
}
