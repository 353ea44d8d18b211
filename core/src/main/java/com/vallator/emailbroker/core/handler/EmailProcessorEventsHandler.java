/*
 * Binds the generic processor event callbacks to email messages and EmailPayload; subclasses
 * supply the handling.
 */
package com.vallator.emailbroker.core.handler;

import com.vallator.emailbroker.core.model.EmailPayload;
import com.vallator.emailbroker.integration.model.EmailMessage;
import com.vallator.genericbroker.core.handler.ProcessorEventsHandler;

public abstract class EmailProcessorEventsHandler implements ProcessorEventsHandler<EmailMessage, EmailPayload> 
{    
}
