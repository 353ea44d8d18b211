/*
 * Runs the email broker's jobs end to end against an in-process GreenMail SMTP server: sending
 * through EmailBrokerManager, batched sending through EmailSender, sending with
 * EmailMimeMessagePreparator through Spring's JavaMailSenderImpl, and session failure and recovery
 * in EmailSessionManager. One Spring context, scanned from com.vallator, is shared by all tests.
 * Each test gets a fresh GreenMail server on a dynamic port with one user, broker@localhost. The
 * prepared helper compares how EmailSender and the preparator build a MimeMessage, without any
 * server.
 */
package com.vallator.emailbroker.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.vallator.emailbroker.core.command.EmailSender;
import com.vallator.emailbroker.core.manager.EmailBrokerManager;
import com.vallator.emailbroker.core.manager.EmailSessionManager;
import com.vallator.emailbroker.core.model.ClosableSmtpConnectionWithProperties;
import com.vallator.emailbroker.core.model.EmailMimeMessagePreparator;
import com.vallator.emailbroker.core.processor.EmailProcessor;
import com.vallator.emailbroker.integration.model.EmailAccount;
import com.vallator.emailbroker.integration.model.EmailMessage;
import com.vallator.genericbroker.core.AccountPayloadSender;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.mail.javamail.JavaMailSenderImpl;

/**
 * Each job of the broker against a GreenMail SMTP server, with the beans that the Spring context
 * joins as an embedding application's context would.
 */
class EmailBrokerTest
{
    private static AnnotationConfigApplicationContext context;
    /**
     * Replaced before and stopped after each test, so received messages never carry over between
     * tests.
     */
    private GreenMail greenMail;

    /**
     * JUnit gives each test a new temporary directory for the files it writes and deletes it
     * afterwards.
     */
    @TempDir
    Path files;

    @BeforeAll
    static void startContext()
    {
        // Scans every package under com.vallator, so beans of both the email broker and the
        // generic broker framework are registered.
        context = new AnnotationConfigApplicationContext("com.vallator");
    }

    @AfterAll
    static void closeContext()
    {
        context.close();
    }

    @BeforeEach
    void startServer()
    {
        // dynamicPort picks a free port so tests don't collide with another SMTP server; port()
        // reads it back.
        greenMail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        greenMail.setUser("broker@localhost", "secret");
        greenMail.start();
    }

    @AfterEach
    void stopServer()
    {
        greenMail.stop();
    }

    private EmailAccount account(int port)
    {
        // At most one session, logging in as the GreenMail user created in startServer; enableSsl
        // keeps its default false.
        return new EmailAccount().setHost("127.0.0.1").setPort(port).setUsername("broker@localhost").setPassword("secret").setSessionsCount(1);
    }

    private EmailSessionManager sessionManager(int port)
    {
        // The account is the EmailSessionManager constructor argument, so the manager connects to
        // the given port.
        return context.getBean(EmailSessionManager.class, account(port));
    }

    private int port()
    {
        return greenMail.getSmtp().getPort();
    }

    private static EmailMessage email(String subject)
    {
        EmailMessage email = new EmailMessage().setSubject(subject).setSenderAddress("someone@elsewhere").setPlainText("plain text");
        // Two receivers: GreenMail stores one copy per receiver, so received counts are twice the
        // emails sent.
        email.setReceivers("alice@localhost", "bob@localhost");
        return email;
    }

    private Set<String> receivedSubjects() throws Exception
    {
        // A set, so the two per-receiver copies of each email collapse to one subject.
        Set<String> subjects = new HashSet<>();
        for (MimeMessage message : greenMail.getReceivedMessages())
        {
            subjects.add(message.getSubject());
        }
        return subjects;
    }

    @Test
    void brokerManagerSendsTheEmailOnTheAccountsSession() throws Exception
    {
        Path logo = Files.write(files.resolve("logo.png"), new byte[] {1, 2, 3});
        Path report = Files.writeString(files.resolve("report.txt"), "report");
        EmailMessage email = email("Report").setHtmlText("<img src=\"cid:logo\">")
            .addInline("logo", logo.toFile())
            .addAttachment("report.txt", report.toFile());
        // setSender sets the personal name shown beside the From address, checked by getPersonal
        // below.
        email.setSender("Broker Team");

        context.getBean(EmailBrokerManager.class).send(email, sessionManager(port()));

        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(2, received.length);
        // The From address is the account's username, not the message's senderAddress
        // someone@elsewhere.
        InternetAddress from = (InternetAddress) received[0].getFrom()[0];
        assertEquals("broker@localhost", from.getAddress());
        assertEquals("Broker Team", from.getPersonal());
        assertEquals("Report", received[0].getSubject());
        // The raw text holds headers and body, so substrings check the structure: both texts under
        // multipart/alternative, the logo inline by Content-ID, the report as a named attachment.
        String raw = GreenMailUtil.getWholeMessage(received[0]);
        for (String part : new String[] {"multipart/alternative", "text/plain", "text/html", "Content-ID: <logo>", "filename=report.txt"})
        {
            assertTrue(raw.contains(part), part);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void executeBatchedSendsEveryEmailOnOneSession() throws Exception
    {
        ArrayList<AccountPayloadSender<Object, EmailMessage, ClosableSmtpConnectionWithProperties>> batch = new ArrayList<>();
        for (String subject : new String[] {"First", "Second"})
        {
            // Each entry carries its own payload model from EmailProcessor; casting the raw
            // EmailSender bean to EmailSender<Object> is why the method suppresses unchecked
            // warnings.
            EmailSender<Object> sender = context.getBean(EmailSender.class);
            sender.setPayloadModel(context.getBean(EmailProcessor.class).process(email(subject)));
            batch.add(sender);
        }
        EmailSessionManager sessionManager = sessionManager(port());
        ClosableSmtpConnectionWithProperties session = sessionManager.getSession();
        try
        {
            context.getBean(EmailSender.class).executeBatched(session, batch);
        }
        finally
        {
            // Released in finally so the account's single pooled connection comes back even when
            // sending throws.
            sessionManager.releaseSession(session);
        }

        // Two emails to two receivers each gives four.
        assertEquals(4, greenMail.getReceivedMessages().length);
        assertEquals(Set.of("First", "Second"), receivedSubjects());
    }

    @Test
    void preparatorSendsWithTheMessagesOwnSenderAddress() throws Exception
    {
        // A plain Spring mail sender without broker beans or credentials, so the From comes only
        // from the preparator.
        JavaMailSenderImpl mailSender = new JavaMailSenderImpl();
        mailSender.setHost("127.0.0.1");
        mailSender.setPort(port());

        mailSender.send(new EmailMimeMessagePreparator(email("Prepared").setSenderAddress("sender@localhost")));

        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(2, received.length);
        assertEquals("sender@localhost", ((InternetAddress) received[0].getFrom()[0]).getAddress());
    }

    @Test
    void sessionManagerFailsOnASilentServerAndRecoversAfterAccountUpdate() throws Exception
    {
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
        // there.
        try (ServerSocket socket = new ServerSocket(0))
        {
            closedPort = socket.getLocalPort();
        }
        EmailSessionManager sessionManager = sessionManager(closedPort);
        // With nothing listening no healthy session can be made, so getSession throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, sessionManager::getSession);

        // Swaps in the working port; the same manager then sends without being rebuilt.
        sessionManager.updateAccount(account(port()));
        context.getBean(EmailBrokerManager.class).send(email("After update"), sessionManager);

        assertEquals(Set.of("After update"), receivedSubjects());

        // An update before any session was made builds the pool from the new account.
        EmailSessionManager fresh = sessionManager(closedPort);
        fresh.updateAccount(account(port()));
        context.getBean(EmailBrokerManager.class).send(email("Updated first"), fresh);
        assertEquals(Set.of("After update", "Updated first"), receivedSubjects());
    }

    /**
     * The message as EmailSender and as EmailMimeMessagePreparator prepare it, in its raw form.
     */
    private static List<String> prepared(EmailMessage email) throws Exception
    {
        // Empty properties suffice because nothing is sent; the message is only built and written
        // out.
        MimeMessage bySender = new MimeMessage(Session.getInstance(new Properties()));
        new EmailSender<Object>().prepare(bySender, email);
        MimeMessage byPreparator = new MimeMessage(Session.getInstance(new Properties()));
        new EmailMimeMessagePreparator(email).prepare(byPreparator);
        return List.of(GreenMailUtil.getWholeMessage(bySender), GreenMailUtil.getWholeMessage(byPreparator));
    }

    @Test
    void aSingleTextIsSentAsItsOwnKindAndNoTextAsNone() throws Exception
    {
        for (String raw : prepared(email("Html only").setPlainText(null).setHtmlText("<b>html</b>")))
        {
            assertTrue(raw.contains("text/html"));
            assertFalse(raw.contains("text/plain"));
        }
        // email() sets plain text and no HTML, so this case has only text/plain.
        for (String raw : prepared(email("Plain only")))
        {
            assertTrue(raw.contains("text/plain"));
            assertFalse(raw.contains("text/html"));
        }
        // A message with no text carries only its files.
        Path logo = Files.write(files.resolve("logo.png"), new byte[] {1, 2, 3});
        for (String raw : prepared(email("Neither").setPlainText(null).addAttachment("logo.png", logo.toFile())))
        {
            // No text/ type appears, so neither builder adds a text part when both texts are null.
            assertFalse(raw.contains("text/"));
            assertTrue(raw.contains("filename=logo.png"));
        }
    }
}
