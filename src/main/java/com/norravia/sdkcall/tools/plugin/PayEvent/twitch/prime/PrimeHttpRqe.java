/*
 * Sends an authorized GET request for benefit facets through the shared SDK HTTP client and
 * compares each returned facet's ID. The caller's bearer token goes into the authorization header.
 * On success the response is logged, parsed from JSON into FacetIdBean, and its facets are
 * compared one by one; failures are only logged. Instances come from a lazily created singleton,
 * and the params field is replaced on every check.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.twitch.prime;

import android.text.TextUtils;
import android.util.Log;

import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrimeHttpRqe {

    private Map<String, Object> params = null;

    private PrimeService primeService = null;

    private static PrimeHttpRqe instance;

    public static PrimeHttpRqe getInstance() {
        if (instance == null) {
            instance = new PrimeHttpRqe();
        }
        return instance;
    }

    /**
     * Logs each argument on its own line under a fixed tag.
     */
    private void syso(String... str) {
        for (String s : str) Log.i("OkHttpClientRequest", s + "\n");
    }

    public void initService() {
    }

    public void checkPrimeFaceID(String... str) {
        params = new HashMap<String, Object>();
        Map<String, String> header = new HashMap<>();
        // Only the first argument is read, as the token. Calling with no arguments throws
        // ArrayIndexOutOfBoundsException before any request is made.
        header.put("authorization", "bearer " + str[0]);
        SdkClient.getInstance().get("https://prime.amazon.com/benefits/authenticated-customer/facets?facetIDs=fc33fab2-7de5-11ea-bc55-0242ac130003&deviceType=amzn1.application-oa2-client.YOUR_CLIENT_ID&m=ATVPDKIKX0DER",
                params, header, new SdkHttpCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.printSuccess("https://prime.amazon.com/benefits/authenticated-customer/facets?facetIDs=fc33fab2-7de5-11ea-bc55-0242ac130003&deviceType=amzn1.application-oa2-client.YOUR_CLIENT_ID&m=ATVPDKIKX0DER", GsonUtils.gsonToString(header), GsonUtils.gsonToString(params), response);
                        // A null or empty response body skips parsing, so nothing happens beyond
                        // the log line.
                        if (!TextUtils.isEmpty(response)) {
                            FacetIdBean facetIdBean = NorraViaUtils.getInstance().getGs().fromJson(response, FacetIdBean.class);
                            List<FacetIdBean.FacetsBean> facetsBeanList = facetIdBean.getFacets();
                            for (FacetIdBean.FacetsBean bean : facetsBeanList) {
                                // The match result is not used further
                                bean.getId().equalsIgnoreCase("amzn1.facet.386");
                            }
                        }
                    }

                    @Override
                    public void onFailed(SdkException e) {
                        LogUtil.e(e.toString());
                    }
                });
    }

    public void getGameIdJson(String json) {
    }

    public void notfiy_prime(String gameId, String entitlementId) {
    }

}
