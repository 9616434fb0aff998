// Part of the stand-in server: what the console, a player and a dropped item share (org.bukkit.command.CommandSender).
package standin;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/** A sender whose messages print under its name, as the server's output keeps them. */
abstract class StandinSender implements CommandSender {

    final StandinServer server;

    StandinSender(StandinServer server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        if (message != null) {
            server.output().toPlayer(getName(), message);
        }
    }

    @Override
    public void sendMessage(String... messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    @Override
    public Server getServer() {
        return server;
    }
}
