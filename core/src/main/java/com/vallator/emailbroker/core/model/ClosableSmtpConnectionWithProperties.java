/*
 * Holds a ClosableSmtpConnection with the username and host it was opened with, all fixed at
 * construction; EmailSessionManager hands these objects out as sessions and EmailSender sends on
 * them.
 */
package com.vallator.emailbroker.core.model;

import org.nlab.smtp.transport.connection.ClosableSmtpConnection;

/**
 * A pooled SMTP connection with the account it was opened for.
 */
public class ClosableSmtpConnectionWithProperties
{
    private final ClosableSmtpConnection closableSmtpConnection;
    private final String username;
    private final String host;

    /**
     * No argument is checked, so null values are stored as given.
     */
    public ClosableSmtpConnectionWithProperties(ClosableSmtpConnection closableSmtpConnection, String username, String host)
    {
        this.closableSmtpConnection = closableSmtpConnection;
        this.username = username;
        this.host = host;
    }

    public ClosableSmtpConnection getClosableSmtpConnection()
    {
        return closableSmtpConnection;
    }

    public String getUsername()
    {
        return username;
    }
}
