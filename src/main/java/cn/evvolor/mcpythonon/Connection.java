/*
 * Runs a loopback TCP server on port 23567 that answers length-prefixed UTF-8 text requests.
 * start() spawns an accept thread that binds the socket and hands each accepted connection to a
 * ClientHandler on a fresh cached pool. stop() interrupts that thread, closes the socket to
 * unblock accept, and shuts the current pool down. The static serverSocket, acceptThread and
 * threadPool fields are shared by both methods, which are synchronized on the class. Each handler
 * loops: it reads a frame, routes it by the text before the first dot, and writes a framed reply.
 */
package cn.evvolor.mcpythonon;

import com.mojang.logging.LogUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;

public class Connection {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int PORT = 23567;
    private static final String HOST = "127.0.0.1";
    private static ExecutorService threadPool = Executors.newCachedThreadPool();
    private static ServerSocket serverSocket;
    private static Thread acceptThread;

    public static synchronized void start() {
        if (serverSocket != null && !serverSocket.isClosed()) {
            LOGGER.warn("Socket服务器已经在运行，无需再次启动");
            return;
        }

        // A stopped pool takes no new handlers, so each start gets its own.
        ExecutorService pool = Executors.newCachedThreadPool();
        threadPool = pool;
        acceptThread = new Thread(() -> {
            try {
                serverSocket = new ServerSocket(PORT, 50, InetAddress.getByName(HOST));
                LOGGER.info("Java端Socket服务器正在监听 {}:{}", HOST, PORT);

                while (!Thread.currentThread().isInterrupted()) {
                    Socket clientSocket = serverSocket.accept();
                    pool.execute(new ClientHandler(clientSocket));
                }
            } catch (IOException e) {
                // stop() sets the interrupt before closing the socket, so the exception that close
                // throws out of accept() is recognised here and not logged as an error; the
                // finally still shuts the pool.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                LOGGER.error("服务器错误: " + e.getMessage());
            } finally {
                // shutdown() lets handlers that are already running finish their sessions but
                // refuses new ones.
                pool.shutdown();
            }
        });

        acceptThread.setName("socket-accept-thread");
        acceptThread.start();
    }

    public static synchronized void stop() {
        if (acceptThread != null && !acceptThread.isInterrupted()) {
            acceptThread.interrupt();
        }

        if (serverSocket != null && !serverSocket.isClosed()) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                LOGGER.error("关闭Socket服务器时出错: " + e.getMessage());
            }
        }

        // shutdownNow() acts on the pool of the latest start and interrupts its worker threads.
        threadPool.shutdownNow();
        LOGGER.info("Socket服务器已关闭");
    }

    private static class ClientHandler implements Runnable {
        private Socket clientSocket;

        public ClientHandler(Socket socket) {
            this.clientSocket = socket;
        }

        @Override
        public void run() {
            String clientAddress = clientSocket.getInetAddress().getHostAddress();
            LOGGER.info("接收到来自 " + clientAddress + " 的连接");

            try (
                    DataInputStream in = new DataInputStream(clientSocket.getInputStream());
                    DataOutputStream out = new DataOutputStream(clientSocket.getOutputStream())
            ) {
                // A frame is a 4-byte big-endian length followed by that many UTF-8 bytes; for
                // example "world.fc()" arrives as the length 10 and then its ten bytes.
                while (true) {
                    try {
                        // 读取4字节长度头
                        int messageLength = in.readInt();
                        // A zero or negative length ends the session without sending a reply.
                        if (messageLength <= 0) {
                            break;
                        }

                        // 读取指定长度的消息内容
                        byte[] messageBytes = in.readNBytes(messageLength);
                        // readNBytes returns a short array at end of stream instead of throwing,
                        // so a truncated body is turned into the same EOFException as a clean
                        // disconnect.
                        if (messageBytes.length < messageLength) {
                            throw new EOFException();
                        }
                        String receivedMessage = new String(messageBytes, StandardCharsets.UTF_8);

                        LOGGER.info("接收到客户端发来的消息：{}", receivedMessage);

                        String response;
                        // The text before the first dot picks the target. For example,
                        // "world.fc(a,b)" passes "fc(a,b)" to World.fc. Anything after a second
                        // dot is dropped. "world" with no dot is answered as not found.
                        String[] target = receivedMessage.split("\\.", -1);
                        switch (target[0]) {
                            case "world": {
                                response = target.length > 1 ? World.fc(target[1]) : "error_no_find";
                                break;
                            }
                            default: {
                                response = "error_no_find";
                                break;
                            }
                        }

                        // 发送长度头 + 消息体
                        byte[] responseBytes = response.getBytes(StandardCharsets.UTF_8);
                        // The reply uses the same framing; for "world.fc()" the body is "fc", so
                        // the header written here is 2.
                        out.writeInt(responseBytes.length);
                        out.write(responseBytes);
                        out.flush();


                        LOGGER.info("已回复：{}", response);
                    } catch (EOFException e) {
                        LOGGER.info("客户端断开连接");
                        break;
                    }
                }
            } catch (IOException e) {
                // Any other I/O failure ends the session, and the finally closes the socket in
                // every case.
                LOGGER.error("处理客户端时出错: " + e.getMessage());
            } finally {
                try {
                    clientSocket.close();
                } catch (IOException e) {
                    LOGGER.error("关闭客户端连接时出错: " + e.getMessage());
                }
                LOGGER.info("与 " + clientAddress + " 的连接已关闭");
            }
        }
    }
}
