/*
 * Fills a MimeMessage from a held EmailMessage in the form Spring's MimeMessagePreparator callback
 * expects, so it can be handed to a Spring mail sender. The steps match EmailSender.prepare:
 * recipients, sender, subject, body text, inline parts and then attachments, all through a UTF-8
 * related-multipart helper. Unlike the EmailSender path, the sender address is used as stored on
 * the email and is not replaced here.
 */
package com.vallator.emailbroker.core.model;

import com.vallator.emailbroker.integration.model.EmailMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.mail.javamail.MimeMessagePreparator;

public class EmailMimeMessagePreparator implements MimeMessagePreparator
{
    private final EmailMessage email;
    
    public EmailMimeMessagePreparator(EmailMessage email) 
    {
        this.email = email;
    }        

    /**
     * Prepares the given {@code MimeMessage} instance from the email.
     * @param mimeMessage MimeMessage instance to be prepared.
     * @throws Exception if preparing the message fails.
     */
    @Override
    public void prepare(MimeMessage mimeMessage) throws Exception
    {
        final String htmlText = email.getHtmlText();
        final MimeMessageHelper messageHelper = new MimeMessageHelper(mimeMessage, MimeMessageHelper.MULTIPART_MODE_RELATED, "UTF-8");

    
        mimeMessage.getSession().getProviders();

        messageHelper.setTo(email.getReceivers());
        messageHelper.setFrom(email.getSenderAddress(), this.email.getSender());
        messageHelper.setSubject(email.getSubject());

        // Text is set before the inline parts are added so that content-ID references from the
        // HTML resolve.
        setText(messageHelper, email.getPlainText(), htmlText);

        final HashMap<String, File> inlines = email.getInlineMap();
        for (Map.Entry<String, File> inline : inlines.entrySet())
        {
            // Keys are content IDs, and the files are embedded in the related multipart.
            messageHelper.addInline(inline.getKey(), inline.getValue());
        }

        final HashMap<String, File> attachments = email.getAttachmentsMap();
        for (Map.Entry<String, File> attachment : attachments.entrySet())
        {
            messageHelper.addAttachment(attachment.getKey(), attachment.getValue());
        }
    }

    public EmailMessage getEmail()
    {
        return email;
    }

    private void setText(MimeMessageHelper messageHelper, String plainText, String htmlText) throws MessagingException
    {
        // With both texts the message gets plain and HTML alternatives; with neither, it gets no
        // body text.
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
}
