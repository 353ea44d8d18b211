package com.vallator.emailbroker.integration.model;

import com.vallator.genericbroker.integration.model.Message;

import java.io.File;
import java.util.HashMap;

/**
 * Setters and add methods return this so calls can be chained.
 */
public class EmailMessage extends Message {

    /**
     * The subject of the email .
     */
    private String subject;

    /**
     * The sender's email address.
     */
    private String senderAddress;

    /**
     * The HTML content of the email.
     */
    private String htmlText;

    /**
     * The plain text content of the email.
     */
    private String plainText;

    /**
     * A map containing inline files for the email. The key represents the file name, and the value represents the
     * file object.
     */
    private HashMap<String, File> inlineMap = new HashMap<>();

    /**
     * A map containing attachments for the email. The key represents the file name, and the value represents the file
     * object.
     */
    private HashMap<String, File> attachmentsMap = new HashMap<>();


    public EmailMessage() {

    }

    public EmailMessage(String messageId) {
        super(messageId);
    }

    public String getSubject() {
        return subject;
    }

    public EmailMessage setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public EmailMessage setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
        return this;
    }

    public String getHtmlText() {
        return htmlText;
    }

    public EmailMessage setHtmlText(String htmlText) {
        this.htmlText = htmlText;
        return this;
    }

    public String getPlainText() {
        return plainText;
    }

    public EmailMessage setPlainText(String plainText) {
        this.plainText = plainText;
        return this;
    }

    /**
     * Returns the live map, so changes made through it show up in this message.
     */
    public HashMap<String, File> getInlineMap() {
        return inlineMap;
    }

    /**
     * Keeps the given map itself rather than copying its entries, so later addInline calls write
     * into the caller's map. Passing null makes addInline throw.
     */
    public EmailMessage setInlineMap(HashMap<String, File> inlineMap) {
        this.inlineMap = inlineMap;
        return this;
    }

    public HashMap<String, File> getAttachmentsMap() {
        return attachmentsMap;
    }

    /**
     * As with setInlineMap, the given map is kept as is, and later addAttachment calls change it.
     */
    public EmailMessage setAttachmentsMap(HashMap<String, File> attachmentsMap) {
        this.attachmentsMap = attachmentsMap;
        return this;
    }

    @Override
    public String toString() {
        return "EmailMessage{" +
                "subject=" + subject +
                ", senderAddress=" + senderAddress +
                ", htmlText=" + htmlText +
                ", plainText=" + plainText +
                ", inlineMap=" + inlineMap +
                ", attachmentsMap=" + attachmentsMap +
                super.toString();
    }

    /**
     * A file added under a name already present is ignored, and the first file registered under
     * that name is kept. addInline follows the same rule.
     */
    public EmailMessage addAttachment(String fileName, File fileContent) {
        this.attachmentsMap.putIfAbsent(fileName, fileContent);
        return this;
    }

    public EmailMessage addInline(String fileName, File fileContent) {
        this.inlineMap.putIfAbsent(fileName, fileContent);
        return this;
    }

}
