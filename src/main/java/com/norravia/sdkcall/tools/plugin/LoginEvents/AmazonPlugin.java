/*
 * Starts a Login with Amazon authorization and passes the resulting access token to
 * PrimeHttpRqe.checkPrimeFaceID. The singleton's constructor builds a RequestContext from the
 * application context and registers one AuthorizeListener on it. amazonLogin then fires
 * AuthorizationManager.authorize against that same context, and the SDK reports the outcome
 * through that listener. Errors, cancellations and a missing token are only logged, so no result
 * is sent anywhere else.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.content.Context;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.plugin.PayEvent.twitch.prime.PrimeHttpRqe;
import com.taltator.norravia.core.utils.LogUtil;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.workflow.RequestContext;

public class AmazonPlugin {
    private static AmazonPlugin instance = null;
    /**
     * Created once in the constructor; authorize requests must be built on this context so that
     * its registered listener receives the outcome.
     */
    private RequestContext requestContext;

    public AmazonPlugin() {
        requestContext = RequestContext.create(NorraVia.instance.getApplicationContext());
        requestContext.registerListener(new AuthorizeListener() {

            /* Authorization was completed successfully. */
            @Override
            public void onSuccess(AuthorizeResult authorizeResult) {
                // A success that carries no token is treated as a failed login and goes no
                // further.
                if (authorizeResult.getAccessToken() == null) {

                    LogUtil.e("amazon: login failed");
                } else {
                    final String accessToken = authorizeResult.getAccessToken();

                    LogUtil.e("AccessToken:" + accessToken);

                    PrimeHttpRqe.getInstance().checkPrimeFaceID(accessToken);
                }
            }

            /* There was an error during the attempt to authorize the
             * application. */
            @Override
            public void onError(AuthError ae) {
                LogUtil.e("RegisterListener Error:" + ae.getMessage());
            }

            /* Authorization was cancelled before it could be completed. */
            @Override
            public void onCancel(AuthCancellation cancellation) {
                LogUtil.e("RegisterListener Cancel:" + cancellation.getDescription());
            }
        });
    }

    /**
     * Creates the instance lazily on first call, which is also when the RequestContext is created
     * and its listener registered.
     */
    public static AmazonPlugin getInstance() {
        if (instance == null) {
            instance = new AmazonPlugin();
        }
        return instance;
    }

    public void amazonLogin(final Context context) {
        try {
            // Asks for the profile, postal code and user id scopes; any exception thrown while
            // building or starting the request is logged and not rethrown.
            AuthorizationManager.authorize(new AuthorizeRequest.Builder(requestContext).addScopes(ProfileScope.profile(), ProfileScope.postalCode(), ProfileScope.userId()).build());
        } catch (final Exception e) {
            LogUtil.e("e:" + e.getMessage());
        }
    }

    public void onResume() {
        if (requestContext == null) {
            requestContext = RequestContext.create(NorraVia.instance);
            requestContext.onResume();
        }
    }

}
