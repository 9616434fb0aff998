/*
 * One mail message stored in a clan's mail list, with sender, text and send time fixed at
 * construction.
 */
package com.ixlato.aquaclan.model;

import java.util.UUID;

/** Internal clan mail item. */
public final class ClanMail {
    private final UUID from;
    private final String fromName;
    private final String text;
    private final long sentAt;
    /**
     * This is the only mutable field. markRead only sets it to true, and nothing resets it.
     */
    private boolean read;

    public ClanMail(UUID from, String fromName, String text, long sentAt, boolean read) {
        this.from = from;
        this.fromName = fromName;
        this.text = text;
        this.sentAt = sentAt;
        this.read = read;
    }

    public UUID from() { return from; }
    public String fromName() { return fromName; }
    public String text() { return text; }
    public long sentAt() { return sentAt; }
    public boolean read() { return read; }
    public void markRead() { read = true; }
}
