package com.taltator.norravia.plugins.pay;

import static com.taltator.sdk.bridge.NewEditionTestRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.fragment.AgreementListViewUnorderedFragment;
import com.taltator.norravia.core.fragment.AgreementSpinnerFragment;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.sdk.bridge.NewEditionTestRig;
import com.taltator.sdk.bridge.TaltatorSdkUnityBridge;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The purchase agreements Unity asks for, with their texts from the server. */
@RunWith(RobolectricTestRunner.class)
public class PayAgreementTest {
    private NewEditionTestRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new NewEditionTestRig();
        rig.init("googleplay");
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    private TextView content(String json) throws Exception {
        TaltatorSdkUnityBridge.showAgreement(rig.game, json);
        BackgroundAct act = NewEditionTestRig.launched(rig.game, BackgroundAct.class);
        TextView content = act.findViewById(R.id.tv_content);
        await(() -> content.getText().length() > 0);
        return content;
    }

    @Test
    public void oneAgreementOpensItsText() throws Exception {
        TextView content = content("[\"refund_agreement\"]");
        assertEquals("refund_agreement agreement", content.getText().toString().trim());
    }

    @Test
    public void severalAgreementsAreListedAndEachOpens() throws Exception {
        TextView content = content("[\"refund_agreement\",\"specific_commercial_transaction_act\"]");
        assertEquals("refund_agreement agreement", content.getText().toString().trim());
        BackgroundAct act = (BackgroundAct) content.getContext();
        AgreementSpinnerFragment spinner = (AgreementSpinnerFragment) act.getSupportFragmentManager().getFragments().get(0);
        act.findViewById(R.id.rl_spinner).performClick();   // the portrait screen lists them in a drop-down
        await(() -> false);
        Field field = AgreementSpinnerFragment.class.getDeclaredField("recyclerView");
        field.setAccessible(true);
        RecyclerView list = (RecyclerView) field.get(spinner);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(1).findViewById(R.id.tv_agreement).performClick();
        await(() -> content.getText().toString().startsWith("specific"));
        assertEquals("specific_commercial_transaction_act agreement", content.getText().toString().trim());
    }

    // In a landscape game: the agreements as a list beside the text, each named; tapping one shows its text
    @Test
    @Config(qualifiers = "land")
    public void landscapeGameListsTheAgreements() throws Exception {
        TextView content = content("[\"refund_agreement\",\"specific_commercial_transaction_act\",\"fund_settlement_algorithm\",\"minors_shop_agreement\"]");
        assertEquals("refund_agreement agreement", content.getText().toString().trim());
        BackgroundAct act = (BackgroundAct) content.getContext();
        assertTrue(act.getSupportFragmentManager().getFragments().get(0) instanceof AgreementListViewUnorderedFragment);
        RecyclerView list = act.findViewById(R.id.rview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 1000);
        String[] names = {"Refund Policy", "Specified Commercial Transactions Act", "Payment Services Act", "Minors Shop Agreement"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.tv_agreement)).getText().toString());
        }
        TextView second = list.getChildAt(1).findViewById(R.id.tv_agreement);
        second.performClick();
        assertEquals("specific_commercial_transaction_act agreement", content.getText().toString().trim());
    }
}
