package examples;

import android.widget.EditText;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.LoginActivity;
import com.taltator.norravia.core.fragment.LoginEmailFragment;
import com.taltator.sdk.bridge.NewEditionHarness;
import com.taltator.sdk.bridge.TaltatorSdkUnityBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * The new edition's log-in, as a person does it: Unity inits and calls login, the login screen opens, the person
 * types an e-mail, asks for a code, types the code from the "mail" and presses log in; Unity receives the login map.
 * Then Unity opens the user centre.
 */
@RunWith(RobolectricTestRunner.class)
public class NewEditionLoginExample {

    @Test
    public void start() throws Exception {
        NewEditionHarness sdk = new NewEditionHarness();
        try {
            // this project logs in by e-mail first, with no automatic guest account
            sdk.server.storeConfig.put("LOGIN", Collections.singletonMap("DEFAULT", "taltator"));
            sdk.server.storeConfig.put("GUEST_CREATE_METHOD", 0);
            System.out.println("init -> " + sdk.init());
            TaltatorSdkUnityBridge.login(sdk.game);
            LoginActivity screen = NewEditionHarness.launched(sdk.game, LoginActivity.class);
            LoginEmailFragment login = NewEditionHarness.fragment(screen, LoginEmailFragment.class);
            System.out.println("login screen: " + login);
            ((EditText) login.getView().findViewById(R.id.et_email)).setText("player@example.com");
            login.getView().findViewById(R.id.tv_send_code).performClick();
            NewEditionHarness.await(() -> sdk.server.lastCode("player@example.com") != null);
            String code = sdk.server.lastCode("player@example.com");
            System.out.println("code in the mail: " + code);
            ((EditText) login.getView().findViewById(R.id.et_email_code)).setText(code);
            login.getView().findViewById(R.id.btn_login).performClick();
            System.out.println("login -> " + NewEditionHarness.awaitUnity("OnLoginNotify"));

            TaltatorSdkUnityBridge.showUserCenter(sdk.game, "http://127.0.0.1/game/deleted", "http://127.0.0.1/game/recovered", "role=1");
            BackgroundAct centre = NewEditionHarness.launched(sdk.game, BackgroundAct.class);
            System.out.println("user centre: " + (centre == null ? null : centre.getSupportFragmentManager().getFragments()));
            System.out.println("server requests: " + sdk.server.requests);
        } finally {
            sdk.stop();
        }
    }
}
