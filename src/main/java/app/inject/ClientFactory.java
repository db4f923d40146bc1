/*
 * Builds a Client from a Context and two ConfigSource values for the injection graph. get() asks
 * each provider for a value on every call and hands the results to newInstance. The static create
 * and newInstance methods let callers make the factory, or a Client, without going through get().
 */
package app.inject;

import android.content.Context;

import app.config.ConfigSource;
import app.di.Factory;
import app.provider.Provider;

public final class ClientFactory implements Factory<Client> {
  private final Provider<Context> contextProvider;
  private final Provider<ConfigSource> configProvider;
  private final Provider<ConfigSource> settingsProvider;

  public ClientFactory(Provider<Context> contextProvider,
      Provider<ConfigSource> configProvider, Provider<ConfigSource> settingsProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public Client get() {
    // Both ConfigSource providers have the same type, so swapping config and settings in this call
    // or in the constructor would still compile but would pass each value into the wrong slot of
    // Client.
    return newInstance(contextProvider.get(), configProvider.get(), settingsProvider.get());
  }

  public static ClientFactory create(Provider<Context> contextProvider,
      Provider<ConfigSource> configProvider, Provider<ConfigSource> settingsProvider) {
    return new ClientFactory(contextProvider, configProvider, settingsProvider);
  }

  public static Client newInstance(Context context, ConfigSource config, ConfigSource settings) {
    return new Client(context, config, settings);
  }
}
