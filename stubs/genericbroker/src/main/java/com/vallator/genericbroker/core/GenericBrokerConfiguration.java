/* Stand-in for the maker's generic broker framework, which no registry serves. */
package com.vallator.genericbroker.core;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GenericBrokerConfiguration
{
    private final List<String> accountPayloadPackages = new ArrayList<>();
    private final List<String> processorsPackages = new ArrayList<>();
    private final Log exceptionLogger = LogFactory.getLog(GenericBrokerConfiguration.class);

    public static Builder create()
    {
        return new Builder();
    }

    public List<String> getAccountPayloadPackages()
    {
        return accountPayloadPackages;
    }

    public List<String> getProcessorsPackages()
    {
        return processorsPackages;
    }

    public Log getExceptionLogger()
    {
        return exceptionLogger;
    }

    public static class Builder
    {
        private final GenericBrokerConfiguration configuration = new GenericBrokerConfiguration();

        public Builder addAccountPayloadPackage(String packageName)
        {
            configuration.accountPayloadPackages.add(packageName);
            return this;
        }

        public Builder addProcessorsPackages(String packageName)
        {
            configuration.processorsPackages.add(packageName);
            return this;
        }

        public GenericBrokerConfiguration build()
        {
            return configuration;
        }
    }
}
