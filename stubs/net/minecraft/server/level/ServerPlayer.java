// Stand-in for the game's player: its name, and its chat printed to standard output.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;

public class ServerPlayer {
    private final String name;

    public ServerPlayer(String name) {
        this.name = name;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        System.out.println("[" + name + "] " + message.getString());
    }
}
