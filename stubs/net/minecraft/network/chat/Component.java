// Stand-in for the game's chat Component: plain text, or a key looked up in the mods' lang files.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import net.fabricmc.loader.api.FabricLoader;

public final class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    /** Like the game, reads assets/<mod id>/lang/en_us.json of every mod and keeps the key when none has it. */
    public static Component translatable(String key) {
        for (JsonObject mod : FabricLoader.readAll("fabric.mod.json")) {
            for (JsonObject lang : FabricLoader.readAll("assets/" + mod.get("id").getAsString() + "/lang/en_us.json")) {
                if (lang.has(key)) {
                    return new Component(lang.get(key).getAsString());
                }
            }
        }
        return new Component(key);
    }

    public String getString() {
        return text;
    }
}
