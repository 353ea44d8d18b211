/* Stand-in for the maker's generic broker framework, which no registry serves. */
package com.vallator.genericbroker.integration.model;

import java.util.Arrays;

public class Message
{
    private String messageId;
    /** The sender's personal name; the address lives in the concrete message. */
    private String sender;
    private String[] receivers;

    public Message()
    {
    }

    public Message(String messageId)
    {
        this.messageId = messageId;
    }

    public String getSender()
    {
        return sender;
    }

    public void setSender(String sender)
    {
        this.sender = sender;
    }

    public String[] getReceivers()
    {
        return receivers;
    }

    public void setReceivers(String... receivers)
    {
        this.receivers = receivers;
    }

    /** Completes a subclass's toString, which ends after its last field with no closing brace. */
    @Override
    public String toString()
    {
        return ", messageId=" + messageId + ", sender=" + sender + ", receivers=" + Arrays.toString(receivers) + "}";
    }
}
