package com.taltator.norravia.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.sdk.bridge.NewEditionTestRig;
import com.taltator.sdk.bridge.TaltatorSdkUnityBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Birthday screen: the date picked in its wheel picker is shown and handed on as yyyyMMdd. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayFragmentTest {
    private NewEditionTestRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new NewEditionTestRig();
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    @Test
    public void pickedDateIsShownAndHandedOn() throws Exception {
        rig.init("googleplay");
        assertEquals(0, NewEditionTestRig.awaitUnity("OnInitNotify").getInt("R_CODE"));

        String[] next = new String[2];
        BirthdayFragment fragment = new BirthdayFragment();
        fragment.setOnNextCallBack(BirthdayFragment.BIRTHDAY_TYPE_INTERFACE, "", (data, dataShow) -> {
            next[0] = data;
            next[1] = dataShow;
        });
        BackgroundAct.showFragment(rig.game, fragment);
        BackgroundAct host = NewEditionTestRig.launched(rig.game, BackgroundAct.class);
        NewEditionTestRig.settle();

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
        turn(wheels.get(0), 2000);
        turn(wheels.get(1), 3);
        turn(wheels.get(2), 15);
        submit.performClick();

        assertEquals("03/15/2000", ((TextView) host.findViewById(R.id.tv_birthday)).getText().toString());
        host.findViewById(R.id.btn_confirm).performClick();
        assertEquals("20000315", next[0]);
        assertEquals("03/15/2000", next[1]);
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
