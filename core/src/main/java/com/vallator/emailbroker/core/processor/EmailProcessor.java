/*
 * Wraps each incoming email message in a new EmailPayload for the broker, with the Processor
 * annotation pairing this class with EmailMessage.
 */
package com.vallator.emailbroker.core.processor;

import com.vallator.emailbroker.core.model.EmailPayload;
import com.vallator.emailbroker.integration.model.EmailMessage;
import com.vallator.genericbroker.core.MessageProcessor;
import com.vallator.genericbroker.core.annotation.Processor;
import com.vallator.genericbroker.core.model.Payload;
import com.vallator.genericbroker.integration.model.Message;

import org.springframework.stereotype.Component;

@Component
@Processor(messageClass = EmailMessage.class)
public class EmailProcessor extends MessageProcessor {

    @Override
    public Payload process(Message message) {

        // Any Message that is not an EmailMessage makes this cast throw ClassCastException.
        EmailMessage emailMessage = (EmailMessage) message;
        EmailPayload emailPayload = new EmailPayload();
        // The same instance is stored twice: once as the typed command model and once as the
        // generic message.
        emailPayload.setCommandModel(emailMessage);
        emailPayload.setMessage(message);

        return emailPayload;

    }
}
