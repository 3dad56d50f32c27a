/*
 * Fabric mod initializer that logs a banner and whether it runs on the client or server side. It
 * then runs onInitialize of each "minecraft" entrypoint whose class is MinecraftServer, greets
 * every joining player with a translated system message, and finally starts the local socket
 * server.
 */
package cn.evvolor.mcpythonon;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MCPythonOn implements ModInitializer {
    public static final String MOD_ID = "mcpythonon";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("MCPython");
        LOGGER.info(" ON!!!");
        LOGGER.info(FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT ? "当前环境：客户端" : "当前环境：服务端");
        FabricLoader.getInstance().getEntrypointContainers("minecraft", ModInitializer.class).forEach((container) -> {
            // Classes are compared by name, so only an entrypoint whose exact class is
            // MinecraftServer matches, not a subclass.
            if (container.getEntrypoint().getClass().getName().equals(MinecraftServer.class.getName())){
                container.getEntrypoint().onInitialize();
            }
        });
        ServerPlayerEvents.JOIN.register(player -> {
            LOGGER.info("玩家 {} 已进入世界！", player.getName().getString());
            player.sendSystemMessage(Component.translatable("mcpythonon.text.chat.serveron"), false);
        });
        // Connection.start ignores repeat calls while its socket is open.
        Connection.start();
    }
}
