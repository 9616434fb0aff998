/*
 * Drives the membership commands through the scripted server of ServerTest. Each test sends /clan
 * subcommands as named players and checks the lines printed back, each prefixed by the receiving
 * player's name in brackets. The config override adds a six-member permission tier and a cap of
 * three pending invites per clan, which the cap and invite tests depend on. Each method builds on
 * its own earlier steps, so a ban, promotion or setting change made first decides which message a
 * later call must produce.
 */
package com.ixlato.aquaclan;

import org.junit.jupiter.api.Test;

/** Invitations, the member cap, leaving, kicks, rank changes, transfer and clan bans. */
class MembershipTest extends ServerTest {

    /**
     * The YAML maps the permission aquaclan.limit.6 to a limit of 6 members and allows at most 3
     * pending invites per clan; the indentation carries the nesting and must stay as written.
     */
    @Override
    protected String config() {
        return "clan:\n  member-limits:\n    permissions:\n      aquaclan.limit.6: 6\n"
                + "invites:\n  max-per-clan: 3\n";
    }

    @Test
    void inviteRefusesWhomTheClanCannotTake() {
        // Going by the assertions below, clanOf takes a leader, a clan name and then plain
        // members, so Ivy leads Ivies and Ian is a member without the invite right.
        clanOf("Ivy", "Ivies", "Ian");
        clanOf("Oda", "Odds");
        join("Ike", "Ina", "Iza", "Ilo", "Iru");
        // A clanless sender is refused before the argument is looked at, so even a bare invite
        // with no name gets the not-in-a-clan message.
        assertHas(clan("Ike", "invite Ina"), "[Ike] You are not in a clan.");
        assertHas(clan("Ike", "invite"), "[Ike] You are not in a clan.");
        assertHas(clan("Ian", "invite Ike"), "[Ian] Your clan role does not allow that.");
        // Names match without regard to case: ivy resolves to the sender Ivy.
        assertHas(clan("Ivy", "invite ivy"), "[Ivy] You cannot invite yourself.");
        assertHas(clan("Ivy", "invite Ian"), "[Ivy] Ian is already in your clan.");
        assertHas(clan("Ivy", "invite Oda"), "[Ivy] Oda is already in a clan.");
        assertHas(clan("Ivy", "invite Nobody"), "[Ivy] Player Nobody was not found.");
        clan("Ike", "profile set clan_invites false");
        assertHas(clan("Ivy", "invite Ike"), "[Ivy] Ike does not accept clan invites.");
        // The flag is switched back on so that Ike can receive the invites sent further down.
        clan("Ike", "profile set clan_invites true");
        // Ina is banned while not a member, which is enough to block inviting her.
        clan("Ivy", "ban Ina");
        assertHas(clan("Ivy", "invite Ina"), "[Ivy] Ina is banned from your clan.");
        // The member invite path gives the same messages as plain invite, both to the sender and
        // to the invited player.
        assertHas(clan("Ivy", "member invite Ike"), "[Ivy] Invite sent to Ike.",
                "[Ike] Ivy invited you to Ivies. Use /clan accept Ivies");
        clan("Ivy", "invite Iza");
        clan("Ivy", "invite Ilo");
        // Ike, Iza and Ilo now hold three pending invites, the configured maximum, so a fourth
        // player is refused.
        assertHas(clan("Ivy", "invite Iru"), "[Ivy] Your clan already has 3 pending invites.");
        // At the cap a repeat invite to Ike, who already has one pending, still goes through.
        assertHas(clan("Ivy", "invite Ike"), "[Ivy] Invite sent to Ike.");
    }

    @Test
    void acceptJoinsTheNamedOrNewestInviteOrAnOpenClan() {
        clanOf("Ada", "Alps", "Abe");
        clanOf("Ari", "Arcs");
        join("Amy", "Ann", "Axl", "Ace");
        // Both the bare and the named accept are checked before any invite exists.
        assertHas(clan("Amy", "accept"), "[Amy] You have no pending invites.");
        assertHas(clan("Amy", "accept Alps"), "[Amy] You have no invite from Alps.");
        clan("Ada", "invite Amy");
        clan("Ari", "invite Amy");
        assertHas(clan("Amy", "invites"), "* Amy opened \"Your invites (1/1)\"");
        // The invites menu lists the newest invite first: Arcs, sent last, sits in slot 10 and
        // Alps in slot 11.
        assertHas(run("view Amy"), "10: SHIELD x1 \"Arcs\" [\"Invited by Ari on ", "11: SHIELD x1 \"Alps\"");
        // With no clan named, accept takes the newest invite, so Amy joins Arcs rather than Alps.
        assertHas(clan("Amy", "accept"), "[Amy] You joined Arcs.", "[Ari] Amy joined the clan.");
        assertHas(clan("Amy", "accept Alps"), "[Amy] You are already in a clan.");
        // Joining Arcs also drops Amy's invite from Alps, so Ada has nothing to revoke.
        assertHas(clan("Ada", "revoke Amy"), "[Ada] Amy has no invite from your clan.");
        clan("Ada", "invite Ann");
        clan("Ann", "invites");
        // Clicking an invite's slot in the invites menu accepts it, with the same messages as the
        // command.
        assertHas(run("click Ann 10"), "[Ann] You joined Alps.", "[Abe] Ann joined the clan.");
        assertHas(clan("Ada", "member list"), "[Ada] Members of Alps (3):", "[Ada] Ann - Member - online");
        assertHas(clan("Axl", "accept Arcs"), "[Axl] You have no invite from Arcs.");
        clan("Ari", "settings set open true");
        // Once the clan is open, a player with no invite can join it, and the clan name matches in
        // any case.
        assertHas(clan("Axl", "join arcs"), "[Axl] You joined Arcs.");
        clan("Ada", "invite Ace");
        // The invite to Ace is sent before the restart and must still be there afterwards; players
        // have to join again after restart.
        restart();
        join("Ada", "Ace");
        assertHas(clan("Ace", "accept Alps"), "[Ace] You joined Alps.", "[Ada] Ace joined the clan.");
    }

    @Test
    void memberCapCountsSlotsPermissionsAndLevels() {
        // Capped starts with three members, so accepting Cdu brings it to 4, the base limit the
        // messages below report.
        clanOf("Cap", "Capped", "Cbo", "Cci");
        join("Cdu", "Cen", "Cfi", "Cgo");
        // Cen is invited while there is still room, so the refusal at accept time tests the cap
        // when an invite is used, not only when it is sent.
        clan("Cap", "invite Cen");
        clan("Cap", "invite Cdu");
        clan("Cdu", "accept");
        assertHas(clan("Cen", "accept Capped"), "[Cen] Capped is full (4 members).");
        assertHas(clan("Cap", "invite Cfi"), "[Cap] Your clan is full (4 members).");
        // Each raise lifts the limit by one step: 5 slots via setslot, 6 via the leader's
        // aquaclan.limit.6 permission, then one more after setpoints 450 raises the level.
        run("/clan admin setslot Capped 5");
        assertHas(clan("Cen", "accept Capped"), "[Cen] You joined Capped.");
        assertHas(clan("Cap", "invite Cfi"), "[Cap] Your clan is full (5 members).");
        run("perm Cap aquaclan.limit.6 true");
        clan("Cap", "invite Cfi");
        assertHas(clan("Cfi", "accept"), "[Cfi] You joined Capped.");
        assertHas(clan("Cap", "invite Cgo"), "[Cap] Your clan is full (6 members).");
        run("/clan admin setpoints Capped 450");
        clan("Cap", "invite Cgo");
        assertHas(clan("Cgo", "accept"), "[Cgo] You joined Capped.");
        // With seven members the info line still reads a limit of 4, so the raises above do not
        // show in this figure.
        assertHas(clan("Cap", "info"), "Members: 7/4");
    }

    @Test
    void revokeDenyAndCancelDropInvites() {
        clanOf("Rae", "Rays");
        clanOf("Rex", "Rocks");
        join("Roy", "Rio");
        // Usage is shown when no player is named.
        assertHas(clan("Rae", "revoke"), "[Rae] Usage: /clan revoke <player>");
        assertHas(clan("Rae", "revoke Roy"), "[Rae] Roy has no invite from your clan.");
        clan("Rae", "invite Roy");
        clan("Rex", "invite Roy");
        clan("Rae", "invite Rio");
        // uninvite acts like revoke, and the name matches in any case; the invited player is told
        // which clan revoked.
        assertHas(clan("Rae", "uninvite roy"), "[Rae] The invite to Roy was revoked.", "[Roy] Rays revoked its invite.");
        // After the revoke Roy has nothing from Rays left to deny.
        assertHas(clan("Roy", "deny Rays"), "[Roy] You have no invite from Rays.");
        clan("Rae", "invite Roy");
        // Roy holds invites from Rex and, sent again, from Rays; a bare deny drops the newest one,
        // from Rays, and tells that clan's sender.
        assertHas(clan("Roy", "deny"), "[Roy] You denied the invite from Rays.", "[Rae] Roy denied your clan invite.");
        // deny all then clears the one left, from Rex, and reports the count.
        assertHas(clan("Roy", "deny all"), "[Roy] You denied 1 invites.");
        // reject all behaves like deny all and, with nothing left, reports no pending invites.
        assertHas(clan("Roy", "reject all"), "[Roy] You have no pending invites.");
        assertHas(clan("Rio", "cancel"), "[Rio] Your invites were cleared.");
        assertHas(clan("Rio", "profile invites"), "[Rio] You have no invites.");
        assertHas(clan("Rio", "accept Rays"), "[Rio] You have no invite from Rays.");
        // cancel reports the invites cleared even when there were none to clear.
        assertHas(clan("Rio", "cancel"), "[Rio] Your invites were cleared.");
    }

    @Test
    void leaveAndKickFollowTheRanks() {
        // Kim and Kit become Moderators, while Kol stays a plain Member.
        clanOf("Kai", "Kites", "Kim", "Kit", "Kol");
        clan("Kai", "promote Kim");
        clan("Kai", "promote Kit");
        // The leader cannot leave while still leading.
        assertHas(clan("Kai", "leave"), "[Kai] The leader must transfer or disband the clan first.");
        assertHas(clan("Kol", "kick Kit"), "[Kol] Your clan role does not allow that.");
        assertHas(clan("Kim", "kick"), "[Kim] Usage: /clan kick <player>");
        assertHas(clan("Kim", "kick Zed"), "[Kim] Zed is not in your clan.");
        assertHas(clan("Kim", "kick Kim"), "[Kim] You cannot kick yourself.");
        assertHas(clan("Kim", "kick Kai"), "[Kim] You cannot kick the leader.");
        // A Moderator cannot kick another Moderator, only a lower role such as Kol's.
        assertHas(clan("Kim", "kick Kit"), "[Kim] Your clan role does not allow that.");
        assertHas(clan("Kim", "member kick kol"), "[Kim] You kicked Kol.", "[Kol] You were removed from Kites.");
        String out = clan("Kit", "leave");
        assertHas(out, "[Kit] You left Kites.", "[Kai] Kit left the clan.", "[Kim] Kit left the clan.");
        // The leave notice reaches the remaining members but not the player who left.
        assertLacks(out, "[Kit] Kit left");
        assertHas(clan("Kit", "leave"), "[Kit] You are not in a clan.");
        String list = clan("Kai", "member list");
        assertHas(list, "[Kai] Members of Kites (2):", "[Kai] Kim - Moderator - online");
        // After one kick and one leave, only Kai and Kim remain, and Kol is no longer listed.
        assertLacks(list, "Kol - ");
    }

    @Test
    void promoteDemoteAndTransferMoveRoles() {
        clanOf("Pam", "Peaks", "Pat", "Pez");
        assertHas(clan("Pat", "promote Pez"), "[Pat] Your clan role does not allow that.");
        // Even with the promote right turned on for the Member role, Pat as a Member is still
        // refused.
        clan("Pam", "role set member promote true");
        assertHas(clan("Pat", "promote Pez"), "[Pat] Your clan role does not allow that.");
        assertHas(clan("Pam", "promote"), "[Pam] Usage: /clan promote <player>");
        // Promoting oneself and promoting a non-member both give the same cannot-promote message.
        assertHas(clan("Pam", "promote Pam"), "[Pam] You cannot promote Pam.");
        assertHas(clan("Pam", "promote Zed"), "[Pam] You cannot promote Zed.");
        assertHas(clan("Pam", "promote Pat"), "[Pam] Pat is now Moderator.");
        // Each promote moves one step: Member to Moderator to Co-Leader; Co-Leader is as high as
        // promote goes.
        assertHas(clan("Pam", "promote pat"), "[Pam] Pat is now Co-Leader.");
        assertHas(clan("Pam", "promote Pat"), "[Pam] Pat has the highest role already.");
        // As Co-Leader, Pat may now promote a Member.
        assertHas(clan("Pat", "promote Pez"), "[Pat] Pez is now Moderator.");
        clan("Pam", "promote Pez");
        // With Pez also Co-Leader, Pat cannot demote a player of equal rank.
        assertHas(clan("Pat", "demote Pez"), "[Pat] Your clan role does not allow that.");
        assertHas(clan("Pam", "demote Pez"), "[Pam] Pez is now Moderator.");
        assertHas(clan("Pam", "demote Pez"), "[Pam] Pez is now Member.");
        assertHas(clan("Pam", "demote Pez"), "[Pam] Pez has the lowest role already.");
        assertHas(clan("Pam", "demote Pam"), "[Pam] You cannot demote Pam.");
        assertHas(clan("Pat", "transfer Pez"), "[Pat] Only the clan leader can do that.");
        assertHas(clan("Pam", "transfer"), "[Pam] Usage: /clan transfer <player>");
        assertHas(clan("Pam", "transfer Pam"), "[Pam] You cannot give the leadership to Pam.");
        // changeleader acts like transfer: the new leader is told, and the old leader becomes
        // Co-Leader, as the member list shows.
        assertHas(clan("Pam", "changeleader Pat"), "[Pam] Pat is now the clan leader.",
                "[Pat] You are now the leader of Peaks.");
        assertHas(clan("Pam", "info"), "[Pam] Leader: Pat");
        assertHas(clan("Pam", "member list"), "[Pam] Pam - Co-Leader - online", "[Pam] Pat - Leader - online");
        // Pam can leave now because she no longer leads the clan.
        assertHas(clan("Pam", "leave"), "[Pam] You left Peaks.");
    }

    @Test
    void banRemovesTheMemberAndBlocksJoiningUntilUnbanned() {
        clanOf("Bea", "Bolts", "Ben", "Bix");
        join("Bo");
        // A plain Member cannot ban; Bix is promoted to Moderator before the ban checks.
        assertHas(clan("Ben", "ban Bo"), "[Ben] Your clan role does not allow that.");
        clan("Bea", "promote Bix");
        assertHas(clan("Bix", "ban"), "[Bix] Usage: /clan ban <player>");
        assertHas(clan("Bix", "ban Nobody"), "[Bix] Player Nobody was not found.");
        assertHas(clan("Bix", "ban Bix"), "[Bix] You cannot ban Bix.");
        // Neither oneself nor the leader can be banned.
        assertHas(clan("Bix", "ban Bea"), "[Bix] You cannot ban Bea.");
        clan("Bea", "invite Bo");
        // Banning a member removes them from the clan and tells them, as well as blocking a
        // return.
        assertHas(clan("Bix", "ban Ben"), "[Ben] You were removed from Bolts.", "[Bix] You banned Ben from the clan.");
        assertHas(clan("Bix", "ban Bo"), "[Bix] You banned Bo from the clan.");
        // Bo still holds the invite sent before the ban, yet accepting it is refused.
        assertHas(clan("Bo", "accept Bolts"), "[Bo] You are banned from Bolts.");
        assertHas(clan("Bea", "invite Ben"), "[Bea] Ben is banned from your clan.");
        assertHas(clan("Bix", "unban Zed"), "[Bix] Zed is not banned.");
        // unban matches the name in any case, after which Ben can be invited and accepted again.
        assertHas(clan("Bix", "unban ben"), "[Bix] You unbanned Ben.");
        clan("Bea", "invite Ben");
        assertHas(clan("Ben", "accept"), "[Ben] You joined Bolts.");
        assertHas(clan("Bea", "member list"), "[Bea] Members of Bolts (3):");
    }
}
