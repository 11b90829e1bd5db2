package com.taltator.norravia.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.plugins.push.PushComponent;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.sdk.bridge.TaltatorSDKPlayerAct;
import com.taltator.sdk.bridge.TaltatorSdkUnityBridge;
import com.taltator.stub.NewEditionServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Birthday screen (job 1.11): the date picked in its wheel picker is shown and handed on as yyyyMMdd. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayFragmentTest {
    private static final String PID = "EN-TALTATOR";
    private NewEditionServer server;

    @Before
    public void setUp() throws Exception {
        String sdkUrl = new JSONObject(GsonUtils.getAssetJson(RuntimeEnvironment.getApplication(), "SDKConfigSettings.json"))
                .getJSONObject("Regions").getJSONObject("En").getString("Sdk_Url");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "3b8e5d20c7f14a96");
        server = new NewEditionServer(Uri.parse(sdkUrl).getPort(), PID);
        UnityPlayer.clearMessages();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        Field push = PushComponent.class.getDeclaredField("mPushComponent");
        push.setAccessible(true);
        push.set(null, null);
    }

    @Test
    public void pickedDateIsShownAndHandedOn() throws Exception {
        TaltatorSDKPlayerAct game = Robolectric.buildActivity(TaltatorSDKPlayerAct.class).setup().get();
        TaltatorSdkUnityBridge.init(game, "googleplay", "En", PID, "http://127.0.0.1/game");
        for (int i = 0; i < 200 && UnityPlayer.getMessages().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(0, new JSONObject(UnityPlayer.getMessages().get(0)[2]).getInt("R_CODE"));

        String[] next = new String[2];
        BirthdayFragment fragment = new BirthdayFragment();
        fragment.setOnNextCallBack(BirthdayFragment.BIRTHDAY_TYPE_INTERFACE, "", (data, dataShow) -> {
            next[0] = data;
            next[1] = dataShow;
        });
        BackgroundAct.showFragment(game, fragment);
        Intent intent = shadowOf(game).getNextStartedActivity();
        while (intent != null && !BackgroundAct.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(game).getNextStartedActivity();
        }
        assertNotNull(intent);
        BackgroundAct host = Robolectric.buildActivity(BackgroundAct.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        host.findViewById(R.id.tv_birthday).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), views);
        List<NumberPicker> wheels = new ArrayList<>();
        View submit = null;
        for (View view : views) {
            if (view instanceof NumberPicker) {
                wheels.add((NumberPicker) view);
            } else if (view instanceof TextView && host.getString(R.string.confirm).contentEquals(((TextView) view).getText())) {
                submit = view;
            }
        }
        assertEquals(3, wheels.size());
        // 1900-01-01 .. today
        assertEquals(1900, wheels.get(0).getMinValue());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), wheels.get(0).getMaxValue());
        turn(wheels.get(0), 2000);
        turn(wheels.get(1), 2);
        assertEquals(29, wheels.get(2).getMaxValue());
        turn(wheels.get(2), 29);
        submit.performClick();

        assertEquals("02/29/2000", ((TextView) host.findViewById(R.id.tv_birthday)).getText().toString());
        host.findViewById(R.id.btn_confirm).performClick();
        assertEquals("20000229", next[0]);
        assertEquals("02/29/2000", next[1]);
    }

    /** What a swipe does: the wheel's value changes and its listener hears of it. */
    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
