/*
 * Describes to the ServiceClient base how to reach an authentication service: it names the service
 * descriptor and start action, turns the returned binder into an IAuthService, and reports from
 * the client settings whether sign-in is needed. Every request carries the same extras Bundle,
 * which the constructor creates empty.
 */
package app.auth.client;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import app.api.ApiClient;
import app.auth.api.AuthApis;
import app.auth.api.AuthOptions;
import app.service.ServiceClient;
import app.service.ServiceClientSettings;

public final class AuthClient extends ServiceClient {

    /**
     * The one Bundle returned for every service request; it is created empty and never filled
     * here.
     */
    private final Bundle extras;

    public AuthClient(Context context,
                      Looper looper,
                      ServiceClientSettings clientSettings,
                      AuthOptions apiOptions,
                      ApiClient.ConnectedListener connectedListener,
                      ApiClient.ConnectionFailedListener connectionFailedListener)
    {
        super(context, looper, 16, clientSettings, connectedListener, connectionFailedListener);
        // Only null options are accepted; any non-null AuthOptions makes construction throw
        // NoSuchMethodError.
        if (apiOptions != null) throw new NoSuchMethodError();
        extras = new Bundle();
    }

    @Override
    protected String getServiceDescriptor() {
        return "com.google.android.gms.auth.api.internal.IAuthService";
    }

    @Override
    protected IInterface createServiceInterface(IBinder iBinder) {
        if (iBinder == null) return null;
        IInterface iInterface = iBinder.queryLocalInterface(
                "com.google.android.gms.auth.api.internal.IAuthService"
        );
        // A binder from the same process yields the local object directly; a remote binder is
        // wrapped in AuthServiceProxy so calls go across the binder.
        if (iInterface instanceof IAuthService) {
            return (IAuthService) iInterface;
        }
        return new AuthServiceProxy(iBinder);
    }

    @Override
    public int getMinApkVersion() {
        return 12451000;
    }

    @Override
    public boolean requiresSignIn() {
        ServiceClientSettings settings = getClientSettings();
        // True only when an account name is set and at least one scope is configured for
        // SERVICE_API; an empty name or an empty scope set gives false.
        return !TextUtils.isEmpty(settings.getAccountName()) && !settings.getScopesFor(AuthApis.SERVICE_API).isEmpty();
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.android.gms.auth.service.START";
    }

    @Override
    protected Bundle getServiceRequestExtras() {
        return this.extras;
    }
}
