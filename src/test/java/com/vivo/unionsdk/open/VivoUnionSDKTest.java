/*
 * Exercises the union SDK from the outside while its client cannot start. The interface check is
 * expected to throw, and a payment is expected to end at once with code -1 while reporting the
 * order number and amount it was given. A channel check whose server cannot be reached should
 * answer -1 within 5 s, and cookie sync should refuse a page on an unrelated host.
 */
package com.vivo.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.vivo.unionsdk.channel.ChannelInfoRequest;
import com.vivo.unionsdk.channel.ChannelManager;
import com.vivo.unionsdk.config.SdkGuard;
import com.vivo.unionsdk.login.SdkStartup;
import com.vivo.unionsdk.sign.WebCookies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The union SDK when its client cannot start: its interface check fails on the hidden names. */
@RunWith(RobolectricTestRunner.class)
public class VivoUnionSDKTest {

    @Test(expected = RuntimeException.class)
    public void theInterfaceCheckRefusesTheHiddenNames() {
        SdkGuard.verifySdkInterfaces();
    }

    @Test
    public void aPayEndsFailedWithTheOrderItWasGiven() {
        final OrderResultInfo[] result = new OrderResultInfo[1];
        final int[] code = {0};
        // The order carries order number "C1" and amount "600", and the result is expected to
        // report both back.
        VivoPayInfo order = new VivoPayInfo.Builder().setCpOrderNo("C1").setOrderAmount("600").build();

        VivoUnionSDK.payV2(Robolectric.setupActivity(android.app.Activity.class), order, new VivoPayCallback() {
            @Override
            public void onVivoPayResult(int resultCode, OrderResultInfo info) {
                code[0] = resultCode;
                result[0] = info;
            }
        });

        // The code is read straight after payV2 returns, so the callback must have run on the
        // calling thread before the call ended.
        assertEquals(-1, code[0]);
        assertEquals("C1", result[0].getCpOrderNumber());
        // The order amount comes back through getProductPrice.
        assertEquals("600", result[0].getProductPrice());
    }

    @Test
    public void aChannelCheckThatCannotReachItsServerEndsAsANetworkFailure() throws Exception {
        // Startup is enabled before the request is made, so the request goes through to the
        // network and fails there.
        SdkStartup.getInstance().setEnabled(true, 1);
        final CountDownLatch answered = new CountDownLatch(1);
        final int[] code = {0};

        ChannelInfoRequest.requestChannelInfo("com.x", "ch", new ChannelManager.ChannelResultCallback() {
            @Override
            public void onResult(int result, String data) {
                code[0] = result;
                answered.countDown();
            }
        });

        // The answer arrives on another thread, so the latch waits for at most 5 s before the code
        // is read.
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        assertEquals(-1, code[0]);
    }

    @Test
    public void aPageOnAnotherHostIsGivenNoAccountCookies() {
        String page = "https://unrelated.example/";
        // A cookie is set for the page first, so a false result cannot come from there being no
        // cookie at all.
        CookieManager.getInstance().setCookie(page, "t=1");

        assertFalse(WebCookies.syncCookieValues(RuntimeEnvironment.getApplication(), page));
    }
}
