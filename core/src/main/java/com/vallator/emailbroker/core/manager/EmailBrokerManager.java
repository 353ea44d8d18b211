/*
 * Registers the generic broker manager as a Spring component for email. The broker configuration
 * and accounts manager are injected through the constructor and passed straight to the generic
 * base.
 */
package com.vallator.emailbroker.core.manager;

import com.vallator.genericbroker.core.AccountsManager;
import com.vallator.genericbroker.core.GenericBrokerConfiguration;
import com.vallator.genericbroker.core.GenericBrokerManager;

import org.springframework.stereotype.Component;

@Component
public class EmailBrokerManager extends GenericBrokerManager
{    	    		    	        
    public EmailBrokerManager(GenericBrokerConfiguration brokerConfig, AccountsManager accountsManager) 
    {                
        super(brokerConfig, accountsManager);        
    }    
}
