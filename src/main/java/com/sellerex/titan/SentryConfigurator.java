/*
 * Serves two Sentry callbacks from one payload field. Built with a DSN string, it sets the DSN
 * when options are configured; built with a transaction, it binds that transaction to a scope.
 * Each instance must be used only through the method that matches its constructor, since each
 * method casts payload to its own type.
 */
package com.sellerex.titan;

import io.sentry.ITransaction;
import io.sentry.Scope;
import io.sentry.ScopeCallback;
import io.sentry.Sentry;
import io.sentry.SentryOptions;
import io.sentry.android.core.SentryAndroidOptions;

public final class SentryConfigurator implements Sentry.OptionsConfiguration, ScopeCallback
{
    public final Object payload;

    public SentryConfigurator(String dsn)
    {
        this.payload = dsn;
    }

    public SentryConfigurator(ITransaction transaction)
    {
        this.payload = transaction;
    }

    @Override
    public void configure(SentryOptions options)
    {
        String dsn = (String) this.payload;
        // The options must be SentryAndroidOptions or this cast throws.
        SentryOptions sentryOptions = (SentryAndroidOptions) options;
        sentryOptions.setDsn(dsn);
    }

    @Override
    public void run(Scope scope)
    {
        scope.setTransaction((ITransaction) this.payload);
    }
}
