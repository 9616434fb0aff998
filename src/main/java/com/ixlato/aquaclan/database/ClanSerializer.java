/*
 * Converts a clan to one JSON object and back, the format that SQLStorage keeps in its data
 * column. serialize writes the plain fields first, then nested objects for members, homes,
 * settings, role permissions, metadata and module data, then arrays for the relation lists, mail
 * and log. deserialize builds the clan from the four constructor fields and restores the rest
 * through setters and the clan's own collections. Fields read with root.get are required. Fields
 * behind has checks, null checks or the opt helpers fall back to defaults, so documents without
 * them still load.
 */
package com.ixlato.aquaclan.database;

import com.ixlato.aquaclan.model.Clan;
import com.ixlato.aquaclan.model.ClanHome;
import com.ixlato.aquaclan.model.ClanMail;
import com.ixlato.aquaclan.model.ClanRole;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

/**
 * Serialises a {@link Clan} to / from a JSON document.
 */
public final class ClanSerializer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Serialises the given clan into a JSON string. */
    public static String serialize(Clan clan) {
        JsonObject root = new JsonObject();
        root.addProperty("id", clan.id().toString());
        root.addProperty("name", clan.name());
        root.addProperty("nickname", clan.nickname());
        // Tag and banner are left out when the clan has none, and deserialize restores them as
        // null through optString.
        if (clan.hasTag()) root.addProperty("tag", clan.tag());
        root.addProperty("description", clan.description());
        root.addProperty("leader", clan.leader().toString());
        root.addProperty("kills", clan.kills());
        root.addProperty("deaths", clan.deaths());
        root.addProperty("bank", clan.bank());
        root.addProperty("points", clan.points());
        root.addProperty("level", clan.level());
        root.addProperty("rewardLevel", clan.rewardLevel());
        root.addProperty("friendlyFire", clan.friendlyFire());
        // The raw slot value is written so it round-trips unchanged; a document without it loads
        // with -1.
        root.addProperty("slots", clan.rawSlots());
        if (clan.hasBanner()) root.addProperty("banner", clan.banner());
        root.addProperty("createdAt", clan.createdAt());

        JsonObject members = new JsonObject();
        for (Map.Entry<UUID, ClanRole> entry : clan.members().entrySet()) {
            // Roles are stored by enum constant name and parsed back with ClanRole.fromString, so
            // renaming a constant changes what stored documents map to.
            members.addProperty(entry.getKey().toString(), entry.getValue().name());
        }
        root.add("members", members);

        JsonObject homes = new JsonObject();
        for (Map.Entry<String, ClanHome> entry : clan.homes().entrySet()) {
            // Each home is turned into JSON by Gson reflection and read back the same way, so
            // ClanHome's field names are the stored keys.
            homes.add(entry.getKey(), GSON.toJsonTree(entry.getValue()));
        }
        root.add("homes", homes);

        // Bans are UUIDs written with toString and parsed back with UUID.fromString; the other
        // lists round-trip as plain strings.
        root.add("bans", stringArray(clan.bans()));
        root.add("allies", stringArray(clan.allies()));
        root.add("rivals", stringArray(clan.rivals()));
        root.add("allyRequests", stringArray(clan.allyRequests()));
        root.add("rivalRequests", stringArray(clan.rivalRequests()));

        JsonObject settings = new JsonObject();
        for (Map.Entry<String, Boolean> entry : clan.settings().entrySet()) {
            settings.addProperty(entry.getKey(), entry.getValue());
        }
        root.add("settings", settings);

        JsonObject rolePerms = new JsonObject();
        for (Map.Entry<String, Boolean> entry : clan.rolePermissions().entrySet()) {
            rolePerms.addProperty(entry.getKey(), entry.getValue());
        }
        root.add("rolePermissions", rolePerms);

        JsonObject metadata = new JsonObject();
        for (Map.Entry<String, String> entry : clan.metadata().entrySet()) {
            metadata.addProperty(entry.getKey(), entry.getValue());
        }
        root.add("metadata", metadata);

        JsonObject moduleData = new JsonObject();
        for (Map.Entry<String, Map<String, String>> module : clan.moduleData().entrySet()) {
            JsonObject moduleObject = new JsonObject();
            for (Map.Entry<String, String> entry : module.getValue().entrySet()) {
                moduleObject.addProperty(entry.getKey(), entry.getValue());
            }
            moduleData.add(module.getKey(), moduleObject);
        }
        root.add("moduleData", moduleData);

        JsonArray mail = new JsonArray();
        for (ClanMail message : clan.mail()) {
            JsonObject messageObject = new JsonObject();
            messageObject.addProperty("from", message.from().toString());
            messageObject.addProperty("fromName", message.fromName());
            messageObject.addProperty("text", message.text());
            messageObject.addProperty("sentAt", message.sentAt());
            messageObject.addProperty("read", message.read());
            mail.add(messageObject);
        }
        root.add("mail", mail);

        root.add("log", stringArray(clan.log()));
        return GSON.toJson(root);
    }

    /** Deserialises a JSON string back into a fully populated {@link Clan}. */
    public static Clan deserialize(String json) {
        // For an empty string Gson returns null, and the first get below then throws a
        // NullPointerException; a missing required field fails the same way, because root.get
        // returns null for it.
        JsonObject root = GSON.fromJson(json, JsonObject.class);

        UUID id = UUID.fromString(root.get("id").getAsString());
        String name = root.get("name").getAsString();
        UUID leader = UUID.fromString(root.get("leader").getAsString());
        long createdAt = root.get("createdAt").getAsLong();

        // Only the id, name, leader and creation time go through the constructor; everything else
        // is applied afterwards.
        Clan clan = new Clan(id, name, leader, createdAt);
        clan.setNickname(optString(root, "nickname", ""));
        clan.setTag(optString(root, "tag", null));
        clan.setDescription(root.get("description").getAsString());

        clan.setKills(root.get("kills").getAsLong());
        clan.setDeaths(root.get("deaths").getAsLong());
        clan.setBank(root.get("bank").getAsDouble());
        // A document without points loads with 0 through optLong.
        clan.setPoints(optLong(root, "points"));
        clan.setLevel(root.get("level").getAsInt());
        // Without a stored rewardLevel, the reward level falls back to the saved level.
        clan.setRewardLevel(root.has("rewardLevel") ? root.get("rewardLevel").getAsInt() : clan.level());
        // A missing friendlyFire reads as false.
        clan.setFriendlyFire(root.has("friendlyFire") && root.get("friendlyFire").getAsBoolean());
        // -1 is used when no slot value is stored, matching what serialize writes back from
        // rawSlots.
        clan.setSlots(root.has("slots") ? root.get("slots").getAsInt() : -1);
        clan.setBanner(optString(root, "banner", null));

        // Members are required, because getAsJsonObject returns null for an absent key and the
        // loop then fails; each entry adds the member first and then sets its parsed role.
        for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("members").entrySet()) {
            UUID uuid = UUID.fromString(entry.getKey());
            clan.addMember(uuid);
            clan.setRole(uuid, ClanRole.fromString(entry.getValue().getAsString()));
        }

        // Homes are optional, and a document without them loads with none set.
        JsonObject homes = root.getAsJsonObject("homes");
        if (homes != null) {
            for (Map.Entry<String, JsonElement> entry : homes.entrySet()) {
                clan.setHome(entry.getKey(), GSON.fromJson(entry.getValue(), ClanHome.class));
            }
        }

        // An entry that is not a valid UUID string makes UUID.fromString throw
        // IllegalArgumentException, which aborts the whole load of this clan.
        for (JsonElement element : optArray(root, "bans")) {
            clan.ban(UUID.fromString(element.getAsString()));
        }
        for (JsonElement element : optArray(root, "allies")) {
            clan.addAlly(element.getAsString());
        }
        for (JsonElement element : optArray(root, "rivals")) {
            clan.addRival(element.getAsString());
        }
        // Requests go straight into the collections the getters return, since no setter is used
        // for them.
        for (JsonElement element : optArray(root, "allyRequests")) {
            clan.allyRequests().add(element.getAsString());
        }
        for (JsonElement element : optArray(root, "rivalRequests")) {
            clan.rivalRequests().add(element.getAsString());
        }

        JsonObject settings = root.getAsJsonObject("settings");
        if (settings != null) {
            for (Map.Entry<String, JsonElement> entry : settings.entrySet()) {
                clan.setSetting(entry.getKey(), entry.getValue().getAsBoolean());
            }
        }

        if (root.has("rolePermissions")) {
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("rolePermissions").entrySet()) {
                clan.rolePermissions().put(entry.getKey(), entry.getValue().getAsBoolean());
            }
        }

        if (root.has("metadata")) {
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("metadata").entrySet()) {
                clan.setMetadata(entry.getKey(), entry.getValue().getAsString());
            }
        }

        if (root.has("moduleData")) {
            for (Map.Entry<String, JsonElement> module : root.getAsJsonObject("moduleData").entrySet()) {
                // clan.moduleData(key) supplies the map for that module, and the stored pairs are
                // put into it.
                Map<String, String> moduleMap = clan.moduleData(module.getKey());
                for (Map.Entry<String, JsonElement> entry : module.getValue().getAsJsonObject().entrySet()) {
                    moduleMap.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }

        // Each mail entry needs all five fields; a missing one throws.
        for (JsonElement element : optArray(root, "mail")) {
            JsonObject messageObject = element.getAsJsonObject();
            clan.mail().add(new ClanMail(
                    UUID.fromString(messageObject.get("from").getAsString()),
                    messageObject.get("fromName").getAsString(),
                    messageObject.get("text").getAsString(),
                    messageObject.get("sentAt").getAsLong(),
                    messageObject.get("read").getAsBoolean()));
        }

        // Log lines are appended in stored array order, which is the order serialize wrote them.
        for (JsonElement element : optArray(root, "log")) {
            clan.log().add(element.getAsString());
        }
        return clan;
    }

    /**
     * Each value is stored by its toString; a null element throws a NullPointerException.
     */
    private static JsonArray stringArray(Iterable<?> values) {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            array.add(value.toString());
        }
        return array;
    }

    /**
     * An absent key gives an empty array, so the caller's loop runs zero times.
     */
    private static JsonArray optArray(JsonObject root, String key) {
        return root.has(key) ? root.getAsJsonArray(key) : new JsonArray();
    }

    /**
     * Falls back when the key is absent or holds JSON null, e.g. {"tag": null} yields null and a
     * missing "nickname" yields "".
     */
    private static String optString(JsonObject root, String key, String fallback) {
        return root.has(key) && !root.get(key).isJsonNull() ? root.get(key).getAsString() : fallback;
    }

    /**
     * Returns 0 when the key is absent, e.g. a document without points loads with 0 points.
     */
    private static long optLong(JsonObject root, String key) {
        return root.has(key) ? root.get(key).getAsLong() : 0L;
    }
}
