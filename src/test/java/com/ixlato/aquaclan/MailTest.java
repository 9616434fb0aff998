/*
 * Checks clan mail: who may send it and who may clear it, what readers see, and the unread
 * placeholder. Once the mailbox is full it keeps only the newest messages.
 */
package com.ixlato.aquaclan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Clan mail: send, read, clear and the mailbox cap. */
class MailTest extends ServerTest {

    @Test
    void sendReadClear() {
        join("Ann", "Bob", "Mia", "Cat");
        clan("Ann", "create Post");
        for (String name : new String[] {"Bob", "Mia"}) {
            clan("Ann", "invite " + name);
            clan(name, "accept");
        }
        // Promotion lets Mia send mail, while the plain member Bob may not. Mia still cannot clear
        // mail, but Ann, the leader, can.
        clan("Ann", "promote Mia");
        assertHas(clan("Cat", "mail send hi"), "[Cat] You are not in a clan.");
        assertHas(clan("Mia", "mail send"), "[Mia] Usage: /clan mail send <text>");
        assertHas(clan("Bob", "mail send hi"), "[Bob] Your clan role does not allow that.");
        // The angle brackets are removed, so the stored text is war at 8. The new-mail notice goes
        // to every member except the sender.
        String sent = clan("Mia", "mail send war <at> 8");
        assertHas(sent, "[Mia] Mail sent to your clan.", "[Ann] Mia sent new clan mail.", "[Bob] Mia sent new clan mail.");
        assertLacks(sent, "[Mia] Mia sent");
        // Ann has 1 unread before reading. Once Ann has read the mail, Bob's count is expected to
        // be 0.
        assertEquals("1", run("papi Ann %aquaclan_mail_unread%").strip());
        assertHas(clan("Ann", "mail read"), "[Ann] Clan mail (1):", "Mia: war at 8");
        assertEquals("0", run("papi Bob %aquaclan_mail_unread%").strip());
        assertHas(clan("Mia", "mail clear"), "[Mia] Your clan role does not allow that.");
        assertHas(clan("Ann", "mail clear"), "[Ann] Clan mail cleared.");
        assertHas(clan("Bob", "mail read"), "[Bob] Your clan has no mail.");
        assertHas(clan("Ann", "mail"), "[Ann] Usage: /clan mail <action>");
    }

    @Test
    void mailboxKeepsTheNewestThirty() {
        join("Dee");
        clan("Dee", "create Letters");
        // Sends note101 to note131, 31 mails in all.
        for (int i = 1; i <= 31; i++) {
            clan("Dee", "mail send note" + (100 + i));
        }
        String read = clan("Dee", "mail read");
        // Only 30 are kept, so the oldest, note101, is dropped. note130 must not appear before
        // note131, so the newest is listed first.
        assertHas(read, "[Dee] Clan mail (30):", "Dee: note131", "Dee: note102");
        assertLacks(read, "note101");
        assertLacks(read.substring(0, read.indexOf("note131")), "note130");
    }
}
