package examples;

import android.widget.EditText;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.LoginActivity;
import com.taltator.norravia.core.fragment.LoginEmailFragment;
import com.taltator.sdk.bridge.NewEditionTestRig;
import com.taltator.sdk.bridge.TaltatorSdkUnityBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        NewEditionTestRig rig = new NewEditionTestRig();
        try {
            // this project logs in by e-mail first, with no automatic guest account
            rig.server.storeConfig.put("LOGIN", Collections.singletonMap("DEFAULT", "taltator"));
            rig.server.storeConfig.put("GUEST_CREATE_METHOD", 0);
            rig.init("googleplay");
            TaltatorSdkUnityBridge.login(rig.game);
            LoginActivity screen = NewEditionTestRig.launched(rig.game, LoginActivity.class);
            LoginEmailFragment login = NewEditionTestRig.fragment(screen, LoginEmailFragment.class);
            System.out.println("login screen: " + login);
            ((EditText) login.getView().findViewById(R.id.et_email)).setText("player@example.com");
            login.getView().findViewById(R.id.tv_send_code).performClick();
            NewEditionTestRig.await(() -> rig.server.lastCode("player@example.com") != null);
            String code = rig.server.lastCode("player@example.com");
            System.out.println("code in the mail: " + code);
            ((EditText) login.getView().findViewById(R.id.et_email_code)).setText(code);
            login.getView().findViewById(R.id.btn_login).performClick();
            System.out.println("login -> " + NewEditionTestRig.awaitUnity("OnLoginNotify"));

            TaltatorSdkUnityBridge.showUserCenter(rig.game, "http://127.0.0.1/game/deleted", "http://127.0.0.1/game/recovered", "role=1");
            BackgroundAct centre = NewEditionTestRig.launched(rig.game, BackgroundAct.class);
            System.out.println("user centre: " + centre.getSupportFragmentManager().getFragments());
            System.out.println("server requests: " + rig.server.requests);
        } finally {
            rig.stop();
        }
    }
}
