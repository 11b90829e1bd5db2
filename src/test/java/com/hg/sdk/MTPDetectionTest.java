package com.hg.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.u8.sdk.IDetection;
import com.u8.sdk.U8SDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MTPDetectionTest {

    @Test
    public void theEnginesReportOnTheUserReachesTheGame() throws Exception {
        U8Host.start();
        IDetection detection = U8SDK.getInstance().getPlugin(IDetection.class);
        assertEquals("{\"code\":0,\"msg\":\"MTP included\"}", detection.getData(2, ""));
        U8SDK.getInstance().clearResults();

        detection.onUserLogin(1, 0, "channel-7", "player-42");
        U8Host.step();

        String result = U8SDK.getInstance().getResults().get(0);
        assertTrue(result, result.startsWith("onResult 54 "));
        JSONObject obj = new JSONObject(result.substring("onResult 54 ".length()));
        assertEquals(1, obj.getInt("code"));
        assertEquals(1, obj.getJSONObject("msg").getInt("type"));
        JSONObject info = new JSONObject(obj.getJSONObject("msg").getString("info"));
        assertEquals("player-42", info.getString("user_id"));
        assertEquals(10001, info.getInt("game_id")); // MTP_AppID of the developer params
    }
}
