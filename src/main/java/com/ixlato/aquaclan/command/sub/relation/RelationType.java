/*
 * Maps each relation kind to the Clan sets and ClanManager calls behind it, so the command verbs
 * can call relations, requests, make and breakRelation without branching on the kind. Each
 * constant overrides the four abstract methods. id and isRelated are shared by both constants and
 * built on those methods.
 */
package com.ixlato.aquaclan.command.sub.relation;

import com.ixlato.aquaclan.manager.ClanManager;
import com.ixlato.aquaclan.model.Clan;

import java.util.Set;

/**
 * The two relations a clan can hold with another, so accept/deny/add/remove/list can be written
 * once and parameterised. Each type names its collection and the matching {@link ClanManager}
 * mutators.
 */
public enum RelationType {

    ALLY {
        @Override
        public Set<String> relations(Clan clan) {
            return clan.allies();
        }

        @Override
        public Set<String> requests(Clan clan) {
            return clan.allyRequests();
        }

        @Override
        public void make(ClanManager manager, Clan a, Clan b) {
            manager.makeAllies(a, b);
        }

        @Override
        public void breakRelation(ClanManager manager, Clan a, Clan b) {
            manager.breakAllies(a, b);
        }
    },
    RIVAL {
        @Override
        public Set<String> relations(Clan clan) {
            return clan.rivals();
        }

        @Override
        public Set<String> requests(Clan clan) {
            return clan.rivalRequests();
        }

        @Override
        public void make(ClanManager manager, Clan a, Clan b) {
            manager.makeRivals(a, b);
        }

        @Override
        public void breakRelation(ClanManager manager, Clan a, Clan b) {
            manager.breakRivals(a, b);
        }
    };

    /** Command/permission key: {@code ally} / {@code rival}. */
    public String id() {
        // Locale.ROOT keeps the lowercasing independent of the server's locale. ALLY therefore
        // always becomes ally, and the permission node becomes aquaclan.ally.
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    /**
     * Tests membership in the set returned by relations. The key must be a clan key in the same
     * form that set stores.
     */
    public boolean isRelated(Clan clan, String key) {
        return relations(clan).contains(key);
    }

    public abstract Set<String> relations(Clan clan);

    public abstract Set<String> requests(Clan clan);

    public abstract void make(ClanManager manager, Clan a, Clan b);

    public abstract void breakRelation(ClanManager manager, Clan a, Clan b);
}
