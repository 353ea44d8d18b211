/*
 * Turns queued email payloads into MIME messages and sends them over a pooled SMTP connection, one
 * at a time or as a batch. Both send paths take the connection from the session wrapper and stamp
 * the account username as the sender address. They then call prepare, which fills recipients,
 * sender, subject, body text, inline parts and attachments through a Spring MimeMessageHelper. The
 * class is a prototype-scoped bean tied to EmailPayload by its annotation, so each injection gets
 * a new instance.
 */
package com.vallator.emailbroker.core.command;

import com.vallator.emailbroker.core.model.ClosableSmtpConnectionWithProperties;
import com.vallator.emailbroker.core.model.EmailPayload;
import com.vallator.emailbroker.integration.model.EmailMessage;
import com.vallator.genericbroker.core.AccountPayloadSender;
import com.vallator.genericbroker.core.annotation.PayloadSender;
import com.vallator.genericbroker.core.model.Payload;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.nlab.smtp.transport.connection.ClosableSmtpConnection;
import org.springframework.context.annotation.Scope;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@PayloadSender(payloadModelClass = EmailPayload.class)
public class EmailSender<T> extends AccountPayloadSender<T, EmailMessage, ClosableSmtpConnectionWithProperties>
{
    /**
     * Prepares the given {@code MimeMessage} instance from the email.
     *
     * @param mimeMessage MimeMessage instance to be prepared.
     * @param email the email to take the content from.
     * @throws Exception if preparing the message fails.
     */
    public void prepare(MimeMessage mimeMessage, EmailMessage email) throws Exception
    {
        final String htmlText = email.getHtmlText();
        // Related multipart mode lets the HTML body refer to inline parts by content ID, and UTF-8
        // covers the subject, names and text.
        final MimeMessageHelper messageHelper = new MimeMessageHelper(mimeMessage, MimeMessageHelper.MULTIPART_MODE_RELATED, "UTF-8");

    
        mimeMessage.getSession().getProviders();

        messageHelper.setTo(email.getReceivers());
        // The display name from getSender is paired with the address, which execute and
        // executeBatched have already replaced with the account username.
        messageHelper.setFrom(email.getSenderAddress(), email.getSender());
        messageHelper.setSubject(email.getSubject());

        // Text is set before the inline parts below are added, which is the order
        // MimeMessageHelper expects for content-ID references to resolve.
        setText(messageHelper, email.getPlainText(), htmlText);

        final HashMap<String, File> inlines = email.getInlineMap();
        for (Map.Entry<String, File> inline : inlines.entrySet())
        {
            // Each key is the content ID the HTML refers to, and HashMap iteration order decides
            // the part order.
            messageHelper.addInline(inline.getKey(), inline.getValue());
        }

        final HashMap<String, File> attachments = email.getAttachmentsMap();
        for (Map.Entry<String, File> attachment : attachments.entrySet())
        {
            // Each key becomes the attachment file name the receiver sees.
            messageHelper.addAttachment(attachment.getKey(), attachment.getValue());
        }
    }

    private void setText(MimeMessageHelper messageHelper, String plainText, String htmlText) throws MessagingException
    {
        // When both texts are present the message gets plain and HTML alternatives, and when only
        // one is present it gets just that form. When neither is present, no body text is set.
        if (plainText != null && htmlText != null)
        {
            messageHelper.setText(plainText, htmlText);
        }
        else if (htmlText != null)
        {
            messageHelper.setText(htmlText, true);
        }
        else if (plainText != null)
        {
            messageHelper.setText(plainText, false);
        }
    }

    
    public boolean isBatched()
    {
        return false;
    }

    @Override
    public Object execute(ClosableSmtpConnectionWithProperties session, Payload<T, EmailMessage> payload) throws Exception 
    {
        ClosableSmtpConnection transport = session.getClosableSmtpConnection();                
        MimeMessage mimeMessage = new MimeMessage(transport.getSession());
        // Overwrites any sender address on the message with the account username, so the From
        // address matches the account that logs in to the server.
        payload.getMessage().setSenderAddress(session.getUsername());
        prepare(mimeMessage, payload.getMessage());
        transport.sendMessage(mimeMessage);
        
        // Null is the result on success, and send failures propagate as exceptions.
        return null;
    }

    @Override
    public Object executeBatched(ClosableSmtpConnectionWithProperties session, ArrayList<AccountPayloadSender<T, EmailMessage, ClosableSmtpConnectionWithProperties>> batchList) throws Exception 
    {
        ClosableSmtpConnection transport = session.getClosableSmtpConnection();                                
        int size = batchList.size();
        MimeMessage[] mimeMessages = new MimeMessage[size];
        // Every message is built before any is sent, so if prepare throws for one entry, none of
        // the batch is sent. Three queued senders give an array of three messages.
        for (int i = 0; i < size; ++i)
        {
            mimeMessages[i] = new MimeMessage(transport.getSession());
            Payload<T, EmailMessage> payload = batchList.get(i).getPayloadModel();
            payload.getMessage().setSenderAddress(session.getUsername());
            prepare(mimeMessages[i], payload.getMessage());
        }
        // One call sends the whole array over the same connection.
        transport.sendMessages(mimeMessages);
                
        return null;
    }

    protected boolean batchFull(int batchSize) 
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
