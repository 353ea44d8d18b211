/* Stand-in for the maker's generic broker framework, which no registry serves. */
package com.vallator.genericbroker.core.model;

/** What a processor makes of a message: T is the command model, M the message. */
public class Payload<T, M>
{
    private T commandModel;
    private M message;

    public void setCommandModel(T commandModel)
    {
        this.commandModel = commandModel;
    }

    public M getMessage()
    {
        return message;
    }

    public void setMessage(M message)
    {
        this.message = message;
    }
}
