/*
 * A payload whose message is an EmailMessage; EmailSender's annotation names this class.
 */
package com.vallator.emailbroker.core.model;

import com.vallator.emailbroker.integration.model.EmailMessage;
import com.vallator.genericbroker.core.model.Payload;

public class EmailPayload<T> extends Payload<T, EmailMessage> 
{	
}
