package cn.evvolor.mcpythonon;

import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.evvolor.mcpythonon.client.MCPythonOnClient;
import cn.evvolor.mcpythonon.client.MCPythonOnDataGenerator;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** All tests share one start of the stand-in game: the client side, which Alex joins. */
class MCPythonOnTest {
    private static String output;

    @BeforeAll
    static void startGame() {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        System.setErr(System.out);
        System.setProperty("fabric.side", "client");
        try {
            MinecraftServer.main(new String[] {"Alex"});
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        output = captured.toString();
        System.out.print(output);
    }

    @Test
    void startLogsBannerAndSide() {
        assertTrue(output.contains("MCPython") && output.contains("当前环境：客户端"), output);
    }

    @Test
    void joiningPlayerIsGreetedWithTheLangFileText() {
        assertTrue(output.contains("玩家 Alex 已进入世界！"), output);
        assertTrue(output.contains("[Alex] MCPythonOn: the socket server for Python scripts is on."), output);
    }

    @Test
    void clientAndDataGeneratorEntrypointsAreTheModsClasses() {
        FabricLoader loader = FabricLoader.getInstance();
        assertTrue(loader.getEntrypointContainers("client", ClientModInitializer.class).get(0).getEntrypoint() instanceof MCPythonOnClient);
        assertTrue(loader.getEntrypointContainers("fabric-datagen", DataGeneratorEntrypoint.class).get(0).getEntrypoint() instanceof MCPythonOnDataGenerator);
    }
}
