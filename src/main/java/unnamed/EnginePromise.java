package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A value that arrives later, or never. Callbacks added while pending run, in the order added, on
 * the thread that settles the promise; callbacks added after it settled run at once. Only the
 * first resolve or reject counts.
 */
public class EnginePromise<T> 
{
    private static final int PENDING = 0;
    private static final int RESOLVED = 1;
    private static final int REJECTED = 2;

    private final Object lock = new Object();
    private final List<SuccessCallback> successCallbacks = new ArrayList<>();
    private final List<FailureCallback> failureCallbacks = new ArrayList<>();
    private int state = PENDING;
    private T value;

    public final void then(SuccessCallback success, FailureCallback failure) 
    {
        int settled;
        T result;
        
        synchronized (this.lock) 
        {
            if (this.state == PENDING) 
            {
                this.successCallbacks.add(success);
                this.failureCallbacks.add(failure);
                return;
            }
            
            settled = this.state;
            result = this.value;
        }
        
        if (settled == RESOLVED) 
        {
            success.onSuccess(result);
        } 
        else 
        {
            failure.onFailure();
        }
    }

    public final void resolve(T value) 
    {
        List<SuccessCallback> callbacks;
        
        synchronized (this.lock) 
        {
            if (this.state != PENDING) 
            {
                return;
            }
            
            this.state = RESOLVED;
            this.value = value;
            callbacks = new ArrayList<>(this.successCallbacks);
            this.successCallbacks.clear();
            this.failureCallbacks.clear();
        }
        
        // Run outside the lock: a callback may take other locks or add callbacks here.
        for (SuccessCallback callback : callbacks) 
        {
            callback.onSuccess(value);
        }
    }

    public final void reject() 
    {
        List<FailureCallback> callbacks;
        
        synchronized (this.lock) 
        {
            if (this.state != PENDING) 
            {
                return;
            }
            
            this.state = REJECTED;
            callbacks = new ArrayList<>(this.failureCallbacks);
            this.successCallbacks.clear();
            this.failureCallbacks.clear();
        }
        
        for (FailureCallback callback : callbacks) 
        {
            callback.onFailure();
        }
    }
}
