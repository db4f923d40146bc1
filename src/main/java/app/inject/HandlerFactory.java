/*
 * Builds a ClientHandler from a Context and a Client. get() pulls both values from their providers
 * on each call and passes them to newInstance.
 */
package app.inject;

import android.content.Context;

import app.di.Factory;
import app.provider.Provider;

public final class HandlerFactory implements Factory<ClientHandler> {
  private final Provider<Context> contextProvider;
  private final Provider<Client> clientProvider;

  public HandlerFactory(Provider<Context> contextProvider,
      Provider<Client> clientProvider) {
    this.contextProvider = contextProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public ClientHandler get() {
    return newInstance(contextProvider.get(), clientProvider.get());
  }

  public static HandlerFactory create(Provider<Context> contextProvider,
      Provider<Client> clientProvider) {
    return new HandlerFactory(contextProvider, clientProvider);
  }

  /**
   * client is typed Object and cast here, so passing anything that is not a Client fails with
   * ClassCastException when the handler is built.
   */
  public static ClientHandler newInstance(Context context, Object client) {
    return new ClientHandler(context, (Client) client);
  }
}
