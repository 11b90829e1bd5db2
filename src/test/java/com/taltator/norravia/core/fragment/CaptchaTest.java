package com.taltator.norravia.core.fragment;

import static com.taltator.sdk.bridge.NewEditionTestRig.await;
import static com.taltator.sdk.bridge.NewEditionTestRig.awaitUnity;
import static com.taltator.sdk.bridge.NewEditionTestRig.fragment;
import static com.taltator.sdk.bridge.NewEditionTestRig.launched;
import static com.taltator.sdk.bridge.NewEditionTestRig.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.taltator.norravia.core.R;
import com.taltator.sdk.bridge.NewEditionTestRig;
import com.taltator.sdk.bridge.TaltatorSdkUnityBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The Tencent captcha that the server asks for (100710) before it sends an e-mail code, on the e-mail login screen. */
@RunWith(RobolectricTestRunner.class)
public class CaptchaTest {
    private static final String EMAIL = "player@example.com";
    private NewEditionTestRig rig;
    private LoginActivity host;
    private View screen;

    @Before
    public void setUp() throws Exception {
        rig = new NewEditionTestRig();
        Map<String, Object> login = new HashMap<>();
        login.put("DEFAULT", "taltator");
        login.put("SORT", Arrays.asList("taltator"));
        rig.server.storeConfig.put("LOGIN", login);
        rig.server.storeConfig.put("GUEST_CREATE_METHOD", 0);
        rig.server.appConfig.put("CAPTCHA_ENABLED", true);
        rig.init("googleplay");
        TaltatorSdkUnityBridge.login(rig.game);
        host = launched(rig.game, LoginActivity.class);
        screen = fragment(host, LoginEmailFragment.class).getView();
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    /** Sends the code, which the server refuses with 100710; the captcha page the screen starts, played with the script's answer. */
    private CaptchaActivity captchaAnswering(String answer) throws Exception {
        ((EditText) screen.findViewById(R.id.et_email)).setText(EMAIL);
        screen.findViewById(R.id.tv_send_code).performClick();
        IntentForResult[] started = new IntentForResult[1];
        await(() -> {
            IntentForResult next;
            while ((next = shadowOf(host).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null && CaptchaActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        assertNotNull("CaptchaActivity was not started", started[0]);
        assertNull(rig.server.lastCode(EMAIL));

        CaptchaActivity captcha = Robolectric.buildActivity(CaptchaActivity.class, started[0].intent).setup().get();
        WebView page = captcha.findViewById(R.id.webview);
        ((CaptchaActivity.JsBridge) shadowOf(page).getJavascriptInterface("jsBridge")).getData(answer);
        assertTrue(captcha.isFinishing());
        shadowOf(host).receiveResult(started[0].intent, shadowOf(captcha).getResultCode(), shadowOf(captcha).getResultIntent());
        return captcha;
    }

    @Test
    public void captchaTicketLetsTheCodeBeSentAndTheLoginComplete() throws Exception {
        captchaAnswering("{\"ret\":0,\"ticket\":\"tr03-standin-ticket\",\"randstr\":\"@x7Kq\",\"CaptchaAppId\":\"190000000\"}");
        await(() -> rig.server.lastCode(EMAIL) != null);
        assertEquals(2, rig.server.requests.stream().filter("/taltator/send-code"::equals).count());

        ((EditText) screen.findViewById(R.id.et_email_code)).setText(rig.server.lastCode(EMAIL));
        screen.findViewById(R.id.btn_login).performClick();
        JSONObject result = awaitUnity("OnLoginNotify");
        assertEquals(0, result.getInt("R_CODE"));
        assertEquals(EMAIL, result.getString("TALTATOR_NAME"));
    }

    @Test
    public void closedCaptchaSendsNoCode() throws Exception {
        CaptchaActivity captcha = captchaAnswering("{\"ret\":2,\"ticket\":null}");   // the player closed the captcha
        assertEquals(Activity.RESULT_CANCELED, shadowOf(captcha).getResultCode());
        settle();
        assertEquals(1, rig.server.requests.stream().filter("/taltator/send-code"::equals).count());
        assertNull(rig.server.lastCode(EMAIL));
    }
}
