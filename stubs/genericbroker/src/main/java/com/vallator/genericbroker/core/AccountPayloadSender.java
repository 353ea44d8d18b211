/* Stand-in for the maker's generic broker framework, which no registry serves. */
package com.vallator.genericbroker.core;

import com.vallator.genericbroker.core.model.Payload;

import java.util.ArrayList;

/** Sends payloads with messages of type M over sessions of type S. */
public abstract class AccountPayloadSender<T, M, S>
{
    private Payload<T, M> payloadModel;

    public Payload<T, M> getPayloadModel()
    {
        return payloadModel;
    }

    public void setPayloadModel(Payload<T, M> payloadModel)
    {
        this.payloadModel = payloadModel;
    }

    public abstract Object execute(S session, Payload<T, M> payload) throws Exception;

    public abstract Object executeBatched(S session, ArrayList<AccountPayloadSender<T, M, S>> batchList) throws Exception;
}
