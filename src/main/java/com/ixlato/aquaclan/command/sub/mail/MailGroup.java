/*
 * Puts the send, read and clear mail subcommands under the mail name, registering each one once in
 * the constructor.
 */
package com.ixlato.aquaclan.command.sub.mail;

import com.ixlato.aquaclan.command.GroupCommand;

/** {@code /clan mail} group. */
public final class MailGroup extends GroupCommand {

    public MailGroup() {
        register(new MailSendCommand());
        register(new MailReadCommand());
        register(new MailClearCommand());
    }

    @Override public String name() { return "mail"; }
    @Override public String permission() { return "aquaclan.info"; }
}
