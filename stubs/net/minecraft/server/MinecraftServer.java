// Stand-in for the game: main does the game's part at start, calling the mods' entrypoints, then lets
// each player named on the command line join.
package net.minecraft.server;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.level.ServerPlayer;

public class MinecraftServer {
    /** -Dfabric.side=client starts the client side; -Dfabric-api.datagen=true makes a data generation run. */
    public static void main(String[] players) {
        FabricLoader loader = FabricLoader.getInstance();
        loader.getEntrypointContainers("main", ModInitializer.class).forEach(c -> c.getEntrypoint().onInitialize());
        if (loader.getEnvironmentType() == EnvType.CLIENT) {
            loader.getEntrypointContainers("client", ClientModInitializer.class).forEach(c -> c.getEntrypoint().onInitializeClient());
        }
        if (Boolean.getBoolean("fabric-api.datagen")) {
            loader.getEntrypointContainers("fabric-datagen", DataGeneratorEntrypoint.class)
                    .forEach(c -> c.getEntrypoint().onInitializeDataGenerator(new FabricDataGenerator()));
        }
        for (String name : players) {
            ServerPlayerEvents.JOIN.invoker().onJoin(new ServerPlayer(name));
        }
    }
}
