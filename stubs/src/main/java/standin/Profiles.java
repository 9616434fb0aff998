// Part of the stand-in server: the user cache (usercache.json) and operators (ops.json).
package standin;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Names and UUIDs of every player who joined, and who is operator; both kept in the server folder
 * as a server does. UUIDs are those of an offline-mode server.
 */
final class Profiles {

    private final Path userCache;
    private final Path opsFile;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final Map<UUID, String> names = new LinkedHashMap<>();
    private final Map<UUID, String> ops = new LinkedHashMap<>();

    Profiles(Path serverDir) {
        this.userCache = serverDir.resolve("usercache.json");
        this.opsFile = serverDir.resolve("ops.json");
        read(userCache, names);
        read(opsFile, ops);
    }

    /** The UUID an offline-mode server gives this name. */
    static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    synchronized void remember(UUID id, String name) {
        names.remove(id);
        names.put(id, name);
    }

    synchronized boolean hasPlayed(UUID id) {
        return names.containsKey(id);
    }

    synchronized String name(UUID id) {
        return names.get(id);
    }

    /** The UUID of a known name (ignoring case; the latest wins), or null. */
    synchronized UUID find(String name) {
        UUID found = null;
        for (Map.Entry<UUID, String> entry : names.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(name)) {
                found = entry.getKey();
            }
        }
        return found;
    }

    synchronized Map<UUID, String> all() {
        return new LinkedHashMap<>(names);
    }

    synchronized boolean isOp(UUID id) {
        return ops.containsKey(id);
    }

    synchronized void setOp(UUID id, String name, boolean op) {
        if (op) {
            ops.put(id, name);
        } else {
            ops.remove(id);
        }
    }

    synchronized void save() {
        // Entries are written with only uuid and name, where a server's usercache.json also gives
        // each entry an expiresOn date.
        write(userCache, names, false);
        write(opsFile, ops, true);
    }

    private void read(Path file, Map<UUID, String> into) {
        if (!Files.isRegularFile(file)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
                JsonObject entry = element.getAsJsonObject();
                into.put(UUID.fromString(entry.get("uuid").getAsString()), entry.get("name").getAsString());
            }
        } catch (IOException | RuntimeException ex) {
            System.out.println("[WARNING] Cannot read " + file + ": " + ex);
        }
    }

    private void write(Path file, Map<UUID, String> from, boolean op) {
        JsonArray array = new JsonArray();
        for (Map.Entry<UUID, String> entry : from.entrySet()) {
            JsonObject object = new JsonObject();
            object.addProperty("uuid", entry.getKey().toString());
            object.addProperty("name", entry.getValue());
            if (op) {
                // Every operator is written at level 4, where a server takes the level from
                // op-permission-level in server.properties (4 by default).
                object.addProperty("level", 4);
                object.addProperty("bypassesPlayerLimit", false);
            }
            array.add(object);
        }
        try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            gson.toJson(array, writer);
        } catch (IOException ex) {
            System.out.println("[WARNING] Cannot write " + file + ": " + ex);
        }
    }
}
