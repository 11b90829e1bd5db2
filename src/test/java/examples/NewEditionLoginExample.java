package examples;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.LoginActivity;
import com.taltator.norravia.core.fragment.EmailDialog;
import com.taltator.norravia.core.fragment.LoginEmailFragment;
import com.taltator.norravia.core.fragment.LoginQuickFragment;
import com.taltator.norravia.core.fragment.TipDialog;
import com.taltator.norravia.core.fragment.UserCenterPortraitFragment;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.sdk.bridge.NewEditionTestRig;
import com.taltator.sdk.bridge.TaltatorSdkUnityBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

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
            Map<String, Object> ways = new HashMap<>();
            ways.put("DEFAULT", "taltator");
            ways.put("SORT", Arrays.asList("taltator", "amazon"));
            ways.put("ICON_SIZE", "small");
            rig.server.storeConfig.put("LOGIN", ways);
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

            // the person binds a new e-mail from the user centre: first proves the bound address, then the new one
            View user = NewEditionTestRig.fragment(centre, UserCenterPortraitFragment.class).getView();
            user.findViewById(R.id.rl_bind_email).performClick();
            View verify = NewEditionTestRig.fragment(centre, EmailDialog.class).getView();
            verify.findViewById(R.id.tv_send_code).performClick();
            NewEditionTestRig.await(() -> rig.server.lastCode("player@example.com") != null);
            ((EditText) verify.findViewById(R.id.et_email_code)).setText(rig.server.lastCode("player@example.com"));
            verify.findViewById(R.id.button).performClick();
            NewEditionTestRig.await(() -> rig.server.requests.contains("/change-email/validate"));
            View next = NewEditionTestRig.fragment(centre, EmailDialog.class).getView();
            ((EditText) next.findViewById(R.id.et_email)).setText("new@example.com");
            next.findViewById(R.id.tv_send_code).performClick();
            NewEditionTestRig.await(() -> rig.server.lastCode("new@example.com") != null);
            ((EditText) next.findViewById(R.id.et_email_code)).setText(rig.server.lastCode("new@example.com"));
            next.findViewById(R.id.button).performClick();
            NewEditionTestRig.await(() -> "new@example.com".equals(UserConfig.getCurrentUser().taltator_username));
            System.out.println("e-mail now: " + ((TextView) user.findViewById(R.id.tv_bind_email)).getText());

            // switch account from the user centre, then log in with Amazon from the login screen
            user.findViewById(R.id.btn_switch_account).performClick();
            NewEditionTestRig.fragment(centre, TipDialog.class).getView().findViewById(R.id.btn_right).performClick();
            System.out.println("switch -> " + NewEditionTestRig.awaitUnity("OnLogoutNotify"));
            UnityPlayer.clearMessages();
            TaltatorSdkUnityBridge.login(rig.game);
            LoginActivity again = NewEditionTestRig.launched(rig.game, LoginActivity.class);
            NewEditionTestRig.fragment(again, LoginQuickFragment.class).getView().findViewById(R.id.tv_login_another_account).performClick();
            NewEditionTestRig.fragment(again, LoginEmailFragment.class).getView().findViewById(R.id.iv_login2).performClick();
            System.out.println("Amazon login -> " + NewEditionTestRig.awaitUnity("OnLoginNotify"));
            System.out.println("server requests: " + rig.server.requests);
        } finally {
            rig.stop();
        }
    }
}
