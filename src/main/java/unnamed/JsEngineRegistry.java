/*
 * Holds two lazily created JsEngineProviders, one for the service engine and one for the client
 * engine. Each is built on first request from the application context and an address read from its
 * own config flag. Each getter holds its own lock, so creating one provider never blocks the
 * other. Later calls return the same instance even if a different context or info is passed.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzawv;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.GuardedBy;

@ParametersAreNonnullByDefault
public final class JsEngineRegistry 
{
    @GuardedBy("lockService")
    private JsEngineProvider serviceProvider;
    
    @GuardedBy("lockClient")
    private JsEngineProvider clientProvider;
    
    private final Object lockService = new Object();
    private final Object lockClient = new Object();

    public final JsEngineProvider getServiceProvider(Context context, zzawv info) 
    {
        synchronized (this.lockService) 
        {
            if (this.serviceProvider == null) 
            {
                Context ctx = toApplicationContext(context);
                ConfigFlag<String> flag = ConfigFlags.serviceEngineFlag;
                // The flag is read only when the provider is created, so later changes to it do
                // not reach an existing provider.
                String address = AdConfig.flags().read(flag);
                this.serviceProvider = new JsEngineProvider(ctx, info, address);
            }
            
            return this.serviceProvider;
        }
    }

    public final JsEngineProvider getClientProvider(Context context, zzawv info) 
    {
        synchronized (this.lockClient) 
        {
            if (this.clientProvider == null) 
            {
                Context applicationContext = toApplicationContext(context);
                
                ConfigFlag<String> flag = ConfigFlags.clientEngineFlag;
                String address = AdConfig.flags().read(flag);
                
                this.clientProvider = new JsEngineProvider(applicationContext, info, address);
            }
            
            return this.clientProvider;
        }
    }

    /**
     * Falls back to the given context when getApplicationContext returns null. Otherwise the
     * long-lived provider holds the application context rather than the caller's own.
     */
    private static Context toApplicationContext(Context context) 
    {
        Context applicationContext = context.getApplicationContext();
        
        return applicationContext == null ? context : applicationContext;
    }
}
