/*
 * Checks that addAttachment and addInline keep the first file under a repeated name, so later
 * files with that name are ignored rather than replacing it.
 */
package com.vallator.emailbroker.integration.model;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;

import org.junit.jupiter.api.Test;

class EmailMessageTest {

    @Test
    void addKeepsTheFirstFileUnderAName() {
        File first = new File("first.txt");
        File second = new File("second.txt");
        EmailMessage email = new EmailMessage()
                .addAttachment("report.txt", first).addAttachment("report.txt", second)
                .addInline("logo", first).addInline("logo", second);

        // assertSame checks identity, so an equal but different File would fail.
        assertSame(first, email.getAttachmentsMap().get("report.txt"));
        assertSame(first, email.getInlineMap().get("logo"));
    }
}
