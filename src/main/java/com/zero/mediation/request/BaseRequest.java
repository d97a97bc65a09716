/*
 * Base for fluent request builders, holding the listener and slot id shared by subclasses; setters
 * return the subclass type for chaining.
 */
package com.zero.mediation.request;

import com.zero.mediation.listener.ResponseListener2;

public abstract class BaseRequest<T extends BaseRequest> {

    protected ResponseListener2 listener = null;
    protected String slotId = "0";

    
    public T setListener(ResponseListener2 listener) {
        this.listener = listener;
        return (T) this;
    }
    
    public T setSlotId(String slotId) {
        this.slotId = slotId;
        return (T) this;
    }

    public void cancelRequest() {
        listener = null;
    }

    /**
     * Only delegates; subclasses put all request work in netRequestPosExecute.
     */
    public void netRequestPreExecute() {
        netRequestPosExecute();
    }

    protected abstract void netRequestPosExecute();
}
