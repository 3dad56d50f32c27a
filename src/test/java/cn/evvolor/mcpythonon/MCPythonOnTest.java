package cn.evvolor.mcpythonon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.evvolor.mcpythonon.client.MCPythonOnClient;
import cn.evvolor.mcpythonon.client.MCPythonOnDataGenerator;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** All tests share one start of the stand-in game: the client side, which Alex joins. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MCPythonOnTest {
    /**
     * Everything printed during startup; each test searches it and also uses it as the failure
     * message.
     */
    private static String output;

    @BeforeAll
    static void startGame() {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
        // Points stderr at the new capturing stream, so output written to either stream lands in
        // one buffer.
        System.setErr(System.out);
        // FabricLoader.getEnvironmentType reads this property; without it the side is server and
        // client entrypoints are skipped.
        System.setProperty("fabric.side", "client");
        try {
            MinecraftServer.main(new String[] {"Alex"});
        } finally {
            // Runs in finally so the console is restored even if main throws.
            System.setOut(out);
            System.setErr(err);
        }
        output = captured.toString(StandardCharsets.UTF_8);
        // Echoes the captured text to the real console so the startup output stays visible.
        System.out.print(output);
    }

    @Test
    void startLogsBannerAndSide() {
        assertTrue(output.contains("MCPython") && output.contains("当前环境：客户端"), output);
    }

    @Test
    void joiningPlayerIsGreetedWithTheLangFileText() {
        assertTrue(output.contains("玩家 Alex 已进入世界！"), output);
        // ServerPlayer.sendSystemMessage adds the bracketed player name.
        assertTrue(output.contains("[Alex] MCPythonOn: the socket server for Python scripts is on."), output);
    }

    @Test
    void clientAndDataGeneratorEntrypointsAreTheModsClasses() {
        FabricLoader loader = FabricLoader.getInstance();
        assertTrue(loader.getEntrypointContainers("client", ClientModInitializer.class).get(0).getEntrypoint() instanceof MCPythonOnClient);
        assertTrue(loader.getEntrypointContainers("fabric-datagen", DataGeneratorEntrypoint.class).get(0).getEntrypoint() instanceof MCPythonOnDataGenerator);
    }

    @Test
    void socketServerAnswersFramesFromSeveralClients() throws Exception {
        try (Socket first = connect(); Socket second = connect()) {
            // Asking on the second socket first shows a connection is answered while an earlier
            // one sits idle.
            assertEquals("setBlock", ask(second, "world.setBlock(1,2,3)"));
            // Expected replies are the name after "world.", cut at "(" if present; anything else
            // gives error_no_find. "café" also checks multibyte lengths.
            assertEquals("error_no_find", ask(first, "player.pos()"));
            assertEquals("café", ask(first, "world.café()"));
            assertEquals("error_no_find", ask(first, "world"));
            assertEquals("setBlock", ask(first, "world.setBlock"));
            // A zero-length frame must make the server close the connection, so the next read
            // returns -1 for end of stream.
            new DataOutputStream(first.getOutputStream()).writeInt(0);
            assertEquals(-1, first.getInputStream().read());
        }
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void stoppedServerRefusesConnectionsUntilStartedAgain() throws Exception {
        // Connecting first ensures the server has finished binding before it is stopped.
        connect().close();
        Connection.stop();
        // No retry here: once stopped, the port must refuse at once.
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", 23567));
        Connection.start();
        try (Socket socket = connect()) {
            assertEquals("setBlock", ask(socket, "world.setBlock(1,2,3)"));
        } finally {
            // Leaves the server stopped at the end of the run.
            Connection.stop();
        }
    }

    /** The server binds in its own thread, so this retries for up to five seconds. */
    private static Socket connect() throws Exception {
        for (int tries = 1; ; tries++) {
            try {
                Socket socket = new Socket("127.0.0.1", 23567);
                // Bounds each read so a server that never replies fails with
                // SocketTimeoutException instead of hanging.
                socket.setSoTimeout(5000);
                return socket;
            } catch (ConnectException e) {
                // The 50th failed try rethrows; tries are 100 ms apart.
                if (tries == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    private static String ask(Socket socket, String message) throws IOException {
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        // The prefix is the UTF-8 byte count, not the char count: "café" is 4 chars but 5 bytes.
        out.writeInt(bytes.length);
        out.write(bytes);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        // readFully waits for exactly that many bytes and throws EOFException if the stream ends
        // first.
        byte[] reply = new byte[in.readInt()];
        in.readFully(reply);
        return new String(reply, StandardCharsets.UTF_8);
    }
}
