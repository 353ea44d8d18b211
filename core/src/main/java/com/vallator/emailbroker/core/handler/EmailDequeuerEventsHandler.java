/*
 * Binds the generic dequeuer event callbacks to email messages; subclasses supply the handling.
 */
package com.vallator.emailbroker.core.handler;

import com.vallator.emailbroker.integration.model.EmailMessage;
import com.vallator.genericbroker.core.handler.DequeuerEventsHandler;

public abstract class EmailDequeuerEventsHandler implements DequeuerEventsHandler<EmailMessage>
{    
}
