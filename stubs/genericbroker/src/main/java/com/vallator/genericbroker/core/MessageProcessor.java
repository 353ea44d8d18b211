/* Stand-in for the maker's generic broker framework, which no registry serves. */
package com.vallator.genericbroker.core;

import com.vallator.genericbroker.core.model.Payload;
import com.vallator.genericbroker.integration.model.Message;

public abstract class MessageProcessor
{
    public abstract Payload process(Message message);
}
