/*
 * Supplies Runner instances for dependency binding. It holds four providers, and on each get() it
 * pulls an executor, options, a store and a config from them in that order and passes them to
 * newInstance. The static create and newInstance helpers let callers build the factory, or a
 * Runner, without going through get().
 */
package app.factory;

import java.util.concurrent.Executor;

import app.binding.BindingFactory;
import app.config.RunnerConfig;
import app.options.RunnerOptions;
import app.provider.DependencyProvider;

public final class RunnerFactory implements BindingFactory<Runner> {
    /**
     * Providers are kept unresolved; nothing is fetched until get() runs, so each call asks every
     * provider again.
     */
    private final DependencyProvider<Executor> executorProvider;
    private final DependencyProvider<RunnerOptions> optionsProvider;
    private final DependencyProvider<RunnerStore> storeProvider;
    private final DependencyProvider<RunnerConfig> configProvider;

    public RunnerFactory(DependencyProvider<Executor> executorProvider,
                         DependencyProvider<RunnerOptions> optionsProvider,
                         DependencyProvider<RunnerStore> storeProvider,
                         DependencyProvider<RunnerConfig> configProvider)
    {
        this.executorProvider = executorProvider;
        this.optionsProvider = optionsProvider;
        this.storeProvider = storeProvider;
        this.configProvider = configProvider;
    }

    public static RunnerFactory create(DependencyProvider<Executor> executorProvider,
                                   DependencyProvider<RunnerOptions> optionsProvider,
                                   DependencyProvider<RunnerStore> storeProvider,
                                   DependencyProvider<RunnerConfig> configProvider)
    {
        return new RunnerFactory(executorProvider, optionsProvider, storeProvider, configProvider);
    }

    /**
     * Builds a Runner straight from ready values, bypassing the providers; get() routes through
     * here, so both paths construct Runner the same way.
     */
    public static Runner newInstance(Executor executor,
                                                 RunnerOptions options,
                                                 RunnerStore store,
                                                 RunnerConfig config)
    {
        return new Runner(executor, options, store, config);
    }

    @Override
    public Runner get() {
        return newInstance(executorProvider.get(),
                optionsProvider.get(),
                storeProvider.get(),
                configProvider.get());
    }
}
