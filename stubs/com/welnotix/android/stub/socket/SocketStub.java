/*
 * Stands in for the app's socket servers: the pick socket PPSocketManager opens after login and
 * the room socket SocketModule opens for a call or a room. It hands on to a served socket.io 2.x
 * server (netty-socketio, the protocol of the app's socket.io-client 1.0.1) in this process on
 * 127.0.0.1 and a free port. A socket names its room and access token in its query: the server
 * knows its user through the backend stand-in's store and puts it into that room; a "message" a
 * socket sends (a chat line, a game message) goes on to the other sockets of its room, and
 * send(...) hands a user's sockets a message the backend produces.
 *
 * The backend stand-in starts it (BackendStub.start()) and names its address as the web socket
 * hosts of the app's own setting, the cached "pp_new_api_url" property.
 */
package com.welnotix.android.stub.socket;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class SocketStub {
    /** The user of a socket, as the backend knows it by the socket's access token. */
    private static final String USER = "user";

    private final ObjectMapper json = new ObjectMapper();
    private final SocketIOServer server;
    private final int port;

    /** Starts the server; userOfToken is the backend store's token lookup. */
    public SocketStub(Function<String, Long> userOfToken) throws IOException {
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        SocketConfig socketConfig = new SocketConfig();
        socketConfig.setReuseAddress(true);
        config.setSocketConfig(socketConfig);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> {
            String token = client.getHandshakeData().getSingleUrlParam("access_token");
            Long user = token == null ? null : userOfToken.apply(token);
            if (user != null) {
                client.set(USER, user);
            }
            String room = client.getHandshakeData().getSingleUrlParam("room_id");
            if (room != null) {
                client.joinRoom(room);
            }
        });
        server.addEventListener("message", String.class, (client, text, ack) -> relay(client, text));
        server.start();
    }

    /** http://127.0.0.1:PORT, the host the app's sockets connect to. */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public void stop() {
        server.stop();
    }

    /** A socket's message goes on to the other sockets in its rooms; its connect statistics stay here. */
    private void relay(SocketIOClient from, String text) throws IOException {
        Map<?, ?> message = json.readValue(text, Map.class);
        if ("statistics.info".equals(message.get("action"))) {
            return;
        }
        for (String room : from.getAllRooms()) {
            if (room.isEmpty()) {
                continue;
            }
            for (SocketIOClient client : server.getRoomOperations(room).getClients()) {
                if (!client.getSessionId().equals(from.getSessionId())) {
                    client.sendEvent("message", message);
                }
            }
        }
    }

    /** Sends the user's sockets one "message" (a JSON object, as the app's parsers take it). */
    public void send(long userId, String message) throws IOException {
        Map<?, ?> body = json.readValue(message, Map.class);
        for (SocketIOClient client : server.getAllClients()) {
            if (Long.valueOf(userId).equals(client.get(USER))) {
                client.sendEvent("message", body);
            }
        }
    }

    /** The rooms the user's open sockets are in. */
    public List<String> roomsOf(long userId) {
        List<String> rooms = new ArrayList<>();
        for (SocketIOClient client : server.getAllClients()) {
            if (Long.valueOf(userId).equals(client.get(USER))) {
                for (String room : client.getAllRooms()) {
                    if (!room.isEmpty()) {
                        rooms.add(room);
                    }
                }
            }
        }
        return rooms;
    }
}
