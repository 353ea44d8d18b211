/*
 * Manages SMTP connections for one email account through a bounded connection pool that is built
 * lazily from the account settings. createSession builds the connection factory and pool on first
 * use, borrows a connection and wraps it with the account username and host. checkSessionHealth
 * and closeSession inspect and close those wrappers, logging failures rather than throwing them.
 * handleAccountUpdate closes the pool and builds a new one from the current account fields, while
 * shutdown only clears the pool so the next createSession rebuilds it. The broker configuration is
 * injected by setter and supplies the exception logger used throughout.
 */
package com.vallator.emailbroker.core.manager;

import com.vallator.emailbroker.core.model.ClosableSmtpConnectionWithProperties;
import com.vallator.emailbroker.integration.model.EmailAccount;
import com.vallator.genericbroker.core.GenericBrokerConfiguration;
import com.vallator.genericbroker.core.SessionManager;

import java.util.Properties;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.nlab.smtp.pool.SmtpConnectionPool;
import org.nlab.smtp.transport.factory.SmtpConnectionFactory;
import org.nlab.smtp.transport.factory.SmtpConnectionFactoryBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class EmailSessionManager extends SessionManager<EmailAccount, ClosableSmtpConnectionWithProperties>
{
    private SmtpConnectionFactory connectionFactory;
    private SmtpConnectionPool smtpConnectionPool;
    private GenericBrokerConfiguration brokerConfiguration;
    
    public EmailSessionManager(EmailAccount emailAccount) 
    {
        super(emailAccount);
    }        
    
    @Autowired
    public void setBrokerConfiguration(GenericBrokerConfiguration brokerConfiguration)
    {
        this.brokerConfiguration = brokerConfiguration;
    }
    
    /**
     * Being synchronized and guarded by the null check means concurrent callers build the factory
     * and pool only once. If either field is null, both are rebuilt, which is how a pool cleared
     * by shutdown is replaced with one holding the current account settings.
     */
    synchronized private void initializeConnectionPool()
    {
        if(connectionFactory == null || smtpConnectionPool == null)
        {
            Properties props = new Properties();
            // Setup mail server
            props.put("mail.transport.protocol", "smtp");
            props.put("mail.smtp.auth", "true");

            // With SSL on, the connection is encrypted from the start; otherwise STARTTLS is
            // enabled to upgrade a plain connection.
            if(account.getEnableSsl())
            {
                props.put("mail.smtp.ssl.enable", "true");	    	
            }	    			
            else
            {
                props.put("mail.smtp.starttls.enable", "true");
            }
            props.put("mail.debug", "true");
                
            connectionFactory = SmtpConnectionFactoryBuilder.newSmtpBuilder()
                 .session(props)
                 .protocol("smtp")
                 .host(account.getHost())
                 .port(account.getPort())
                 .username(account.getUsername())
                 .password(account.getPassword())
                 .build();
            
            GenericObjectPoolConfig config = new GenericObjectPoolConfig();
            // Caps the connections lent out at once at the account's sessions count. With a count
            // of 3, a fourth borrow waits under the commons-pool2 defaults until a connection is
            // returned.
            config.setMaxTotal(super.account.getSessionsCount());   
            smtpConnectionPool = new SmtpConnectionPool(connectionFactory, config);
        }
    }    

    protected void handleAccountUpdate()
    {
        //recreate the connections pool
        shutdown();
        // shutdown must run first because it nulls the pool, and that is what makes
        // initializeConnectionPool rebuild rather than keep the old pool.
        initializeConnectionPool();
    }

    @Override
    protected ClosableSmtpConnectionWithProperties createSession() 
    {
        if(connectionFactory == null || smtpConnectionPool == null)
        {
            initializeConnectionPool();
        }
        ClosableSmtpConnectionWithProperties connection = null;
        try
        {
            connection = new ClosableSmtpConnectionWithProperties(smtpConnectionPool.borrowObject(), super.account.getUsername(), super.account.getHost());                                  
        }
        catch (Exception ex) 
        {
            // On failure the error is logged and null is returned. checkSessionHealth reports a
            // null session as unhealthy, and closeSession logs it and skips it.
            brokerConfiguration.getExceptionLogger().error("Error in create session", ex);
        }        
        return connection;                
    }

    @Override
    protected boolean checkSessionHealth(ClosableSmtpConnectionWithProperties session) throws Exception 
    {
        if(session == null)
        {
            return false;            
        }
        
        boolean healthy = false;
        try
        {
            // A session counts as healthy when the borrowed transport reports itself connected,
            // and an exception during the check counts as unhealthy.
            healthy = session.getClosableSmtpConnection().isConnected();
        }
        catch(Exception ex)
        {
            brokerConfiguration.getExceptionLogger().error(ex);
        }
        
        return healthy;
    }
    
    @Override
    protected void closeSession(ClosableSmtpConnectionWithProperties session) 
    {
        if(session == null)
        {
            brokerConfiguration.getExceptionLogger().error("Attemting to close a null session");
            return;
        }
        try 
        {
            session.getClosableSmtpConnection().close();
        } catch (Exception ex) 
        {
            brokerConfiguration.getExceptionLogger().error("Error while closing session", ex);
        }
    }
    
    protected void shutdown()
    {
        // The pool is null until the first session is created. Setting it to null makes the next
        // createSession build a new one.
        if(smtpConnectionPool != null)
        {
            smtpConnectionPool.close();
        }
        smtpConnectionPool = null;
    }
}
