/*
 * Command-line example that reads an SMTP account, receivers, subject, plain text and optional
 * attachment paths from its arguments, builds an EmailAccount and EmailMessage, and sends the
 * message through EmailBrokerManager on a session manager made for that account. The context is
 * closed by try-with-resources once the send returns or throws.
 */
package com.vallator.emailbroker.example;

import com.vallator.emailbroker.core.manager.EmailBrokerManager;
import com.vallator.emailbroker.core.manager.EmailSessionManager;
import com.vallator.emailbroker.integration.model.EmailAccount;
import com.vallator.emailbroker.integration.model.EmailMessage;

import java.io.File;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Does the embedding application's part: starts the context, then sends one email through
 * EmailBrokerManager.
 */
public class SendEmailExample
{
    public static void main(String[] args) throws Exception
    {
        // Seven arguments are required; each one from index 7 on is a file to attach. Exit code 2
        // marks a usage error.
        if (args.length < 7)
        {
            System.err.println("Arguments: host port username password receivers(comma-separated) subject text [files to attach...]");
            System.exit(2);
        }
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("com.vallator"))
        {
            EmailAccount account = new EmailAccount()
                .setHost(args[0])
                .setPort(Integer.parseInt(args[1]))
                .setUsername(args[2])
                .setPassword(args[3])
                .setSessionsCount(1);
            // A prototype bean: each account gets its own manager and connection pool.
            EmailSessionManager sessionManager = context.getBean(EmailSessionManager.class, account);

            EmailMessage email = new EmailMessage().setSubject(args[5]).setPlainText(args[6]);
            // Split on commas only, so "a@x,b@y" gives two receivers and a space after a comma
            // stays in the address.
            email.setReceivers(args[4].split(","));
            for (int i = 7; i < args.length; ++i)
            {
                File file = new File(args[i]);
                // The name without its directory becomes the attachment name; a later path with
                // the same name is dropped.
                email.addAttachment(file.getName(), file);
            }
            context.getBean(EmailBrokerManager.class).send(email, sessionManager);
            System.out.println("Sent \"" + args[5] + "\" to " + args[4]);
        }
    }
}
