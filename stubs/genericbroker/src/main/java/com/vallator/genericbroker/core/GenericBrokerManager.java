/* Stand-in for the maker's generic broker framework, which no registry serves. */
package com.vallator.genericbroker.core;

import com.vallator.genericbroker.core.annotation.PayloadSender;
import com.vallator.genericbroker.core.annotation.Processor;
import com.vallator.genericbroker.core.model.Payload;
import com.vallator.genericbroker.integration.model.Message;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.ClassUtils;

/**
 * Registers the @Processor and @PayloadSender beans found in the configuration's packages and
 * sends messages through them.
 */
public class GenericBrokerManager implements ApplicationContextAware
{
    private final GenericBrokerConfiguration brokerConfiguration;
    /** Bean names of the processors by message class. */
    private final Map<Class<?>, String> processors = new HashMap<>();
    /** Bean names of the senders by payload class. */
    private final Map<Class<?>, String> senders = new HashMap<>();
    private ApplicationContext applicationContext;

    /** The stand-in keeps no accounts, so the accounts manager is not used. */
    public GenericBrokerManager(GenericBrokerConfiguration brokerConfiguration, AccountsManager accountsManager)
    {
        this.brokerConfiguration = brokerConfiguration;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext)
    {
        this.applicationContext = applicationContext;
        register(Processor.class, brokerConfiguration.getProcessorsPackages(), Processor::messageClass, processors);
        register(PayloadSender.class, brokerConfiguration.getAccountPayloadPackages(), PayloadSender::payloadModelClass, senders);
    }

    /** Puts each bean annotated with annotationType that lies in the packages under the class its annotation names. */
    private <A extends Annotation> void register(Class<A> annotationType, List<String> packages, Function<A, Class<?>> key, Map<Class<?>, String> registry)
    {
        for (String name : applicationContext.getBeanNamesForAnnotation(annotationType))
        {
            String packageName = ClassUtils.getPackageName(applicationContext.getType(name));
            if (packages.stream().anyMatch(p -> packageName.equals(p) || packageName.startsWith(p + ".")))
            {
                registry.put(key.apply(applicationContext.findAnnotationOnBean(name, annotationType)), name);
            }
        }
    }

    /**
     * The processor registered for the message's class makes the payload; a new sender for the
     * payload's class executes it on a session, which is released afterwards.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object send(Message message, SessionManager sessionManager) throws Exception
    {
        MessageProcessor processor = applicationContext.getBean(beanName(processors, message.getClass()), MessageProcessor.class);
        Payload payload = processor.process(message);
        AccountPayloadSender sender = applicationContext.getBean(beanName(senders, payload.getClass()), AccountPayloadSender.class);
        sender.setPayloadModel(payload);
        Object session = sessionManager.getSession();
        try
        {
            return sender.execute(session, payload);
        }
        finally
        {
            sessionManager.releaseSession(session);
        }
    }

    private static String beanName(Map<Class<?>, String> registry, Class<?> type)
    {
        String name = registry.get(type);
        if (name == null)
        {
            throw new IllegalArgumentException("Nothing registered for " + type.getName());
        }
        return name;
    }
}
