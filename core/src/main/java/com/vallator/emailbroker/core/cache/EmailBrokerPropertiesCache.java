/*
 * Exposes the generic broker properties as a Spring component for the email broker.
 */
package com.vallator.emailbroker.core.cache;

import com.vallator.genericbroker.core.cache.BrokerProperties;

import org.springframework.stereotype.Component;

@Component
public class EmailBrokerPropertiesCache extends BrokerProperties 
{	
}
