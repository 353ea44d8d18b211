/*
 * Supplies the shared broker configuration as a Spring bean. The first call builds it, registering
 * the package that holds EmailSender for payload senders and the processor package for processors.
 * The cached field then returns that same instance on later calls.
 */
package com.vallator.emailbroker.core.configuration;

import com.vallator.genericbroker.core.GenericBrokerConfiguration;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class BrokerConfigurationBean 
{
    GenericBrokerConfiguration brokerConfiguration = null;

    @Bean
    public GenericBrokerConfiguration getBrokerConfig() 
    {
        if(brokerConfiguration == null)
        {
            brokerConfiguration = GenericBrokerConfiguration.create()
                .addAccountPayloadPackage("com.vallator.emailbroker.core.command")
                .addProcessorsPackages("com.vallator.emailbroker.core.processor")
                .build();
        }
        return brokerConfiguration;
    }
}
