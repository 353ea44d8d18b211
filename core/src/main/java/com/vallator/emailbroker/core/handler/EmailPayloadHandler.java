/*
 * Binds the generic payload handler to EmailSender; subclasses supply the handling.
 */
package com.vallator.emailbroker.core.handler;

import com.vallator.emailbroker.core.command.EmailSender;
import com.vallator.genericbroker.core.handler.PayloadHandler;

public abstract class EmailPayloadHandler extends PayloadHandler<EmailSender<Object>> 
{
}
