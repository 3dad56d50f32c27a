// Stand-in for Fabric Loader: reads every fabric.mod.json on the class path and creates its entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import net.fabricmc.api.EnvType;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public interface EntrypointContainer<T> {
        T getEntrypoint();
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The side comes from the system property fabric.side: client or server (the default). */
    public EnvType getEnvironmentType() {
        return EnvType.valueOf(System.getProperty("fabric.side", "server").toUpperCase(Locale.ROOT));
    }

    public <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type) {
        List<EntrypointContainer<T>> containers = new ArrayList<>();
        for (JsonObject mod : readAll("fabric.mod.json")) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) {
                continue;
            }
            // Each entry must be a plain class name with a no-argument constructor, and every call
            // creates new instances; Fabric Loader also accepts objects with an adapter and value,
            // which this stub does not.
            for (JsonElement name : entrypoints.getAsJsonArray(key)) {
                try {
                    T entrypoint = type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
                    containers.add(() -> entrypoint);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name, e);
                }
            }
        }
        return containers;
    }

    /** Parses every class path resource of this name as a JSON object. */
    public static List<JsonObject> readAll(String resource) {
        List<JsonObject> objects = new ArrayList<>();
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources(resource))) {
                try (InputStream in = url.openStream()) {
                    objects.add(JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return objects;
    }
}
