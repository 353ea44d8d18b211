package com.vallator.emailbroker.integration.model;

/**
 * The SMTP account that mail is sent from. Setters return this so calls can be chained.
 */
public class EmailAccount {

    private String host;

    private int port;

    private String username;

    private String password;

    /**
     * True connects over SSL from the start; false upgrades a plain connection with STARTTLS.
     */
    private boolean enableSsl;

    /**
     * The most connections open at once for this account.
     */
    private int sessionsCount;

    public String getHost() {
        return host;
    }

    public EmailAccount setHost(String host) {
        this.host = host;
        return this;
    }

    public int getPort() {
        return port;
    }

    public EmailAccount setPort(int port) {
        this.port = port;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public EmailAccount setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public EmailAccount setPassword(String password) {
        this.password = password;
        return this;
    }

    public boolean getEnableSsl() {
        return enableSsl;
    }

    public EmailAccount setEnableSsl(boolean enableSsl) {
        this.enableSsl = enableSsl;
        return this;
    }

    public int getSessionsCount() {
        return sessionsCount;
    }

    public EmailAccount setSessionsCount(int sessionsCount) {
        this.sessionsCount = sessionsCount;
        return this;
    }
}
