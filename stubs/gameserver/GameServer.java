/*
 * Stand-in for the game's server, which is not rebuilt here. On the JDK alone it answers the paths
 * of the app's services/IInterfaceTransferAction over HTTP on this machine: players are kept in
 * memory, the heroes come from stubs/heroes.tsv, and every image path gets a plain one-colour PNG.
 * Start it from the project's root with: java stubs/gameserver/GameServer.java [port]
 * (18080 by default, the port that the build's quasanex.server setting names).
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class GameServer {
    static final String ROOT = "/QuasaNex/";
    static final String SERVICE = ROOT + "service/gameRestService/";
    static final String IMAGES = ROOT + "images/";

    /** A player as the server keeps it. */
    public static class Player {
        public int id;
        public String uuid;
        public String name;
        public int win;
        public int lose;
        public int maxScore;
    }

    public final List<Player> players = new CopyOnWriteArrayList<>();
    /** Each registerAnswer received, as "idFirstCard idSecondCard result". */
    public final List<String> answers = new CopyOnWriteArrayList<>();
    private final List<String> heroes = new ArrayList<>();
    private final HttpServer server;

    public GameServer(int port, Path heroesFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String images = "http://127.0.0.1:" + port + IMAGES;
        List<String> lines = Files.readAllLines(heroesFile);
        for (String line : lines.subList(1, lines.size())) {
            String[] f = line.split("\t");
            heroes.add("{\"id\":" + f[0] + ",\"sName\":" + quote(f[1]) + ",\"sPath\":" + quote(images + "hero" + f[0] + ".png")
                    + ",\"iRate\":" + f[2] + ",\"iGoodEvil\":" + f[3] + ",\"sOwner\":" + quote(images + "owner-" + f[4] + ".png") + "}");
        }
        server.createContext(SERVICE, this::service);
        server.createContext(IMAGES, this::image);
    }

    public GameServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void service(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(SERVICE.length());
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String reply;
        switch (path) {
            case "users/getUser":
                Player found = find(p -> p.uuid.equals(query.get("uuid")));
                reply = found == null ? "{\"id\":0}" : json(found);
                break;
            case "users/createUser":
                Player player = new Player();
                player.id = players.size() + 1;
                player.uuid = query.get("uuid");
                player.name = query.get("name");
                players.add(player);
                reply = json(player);
                break;
            case "users/topUser":
                reply = players.stream().sorted(Comparator.comparingInt((Player p) -> p.maxScore).reversed())
                        .map(GameServer::json).collect(Collectors.joining(",", "[", "]"));
                break;
            case "users/setMaxScore":
                byId(query.get("id")).maxScore = Integer.parseInt(query.get("score"));
                reply = "true";
                break;
            case "games/finishGame":
                Player finished = byId(query.get("idUser"));
                if ("1".equals(query.get("resultGame"))) finished.win++; else finished.lose++;
                reply = "true";
                break;
            case "games/GetPictures":
            case "games/startGame":
                reply = "[" + String.join(",", heroes) + "]";
                break;
            case "games/registerAnswer":
                answers.add(query.get("idFirstCard") + " " + query.get("idSecondCard") + " " + query.get("result"));
                reply = "true";
                break;
            default:
                send(exchange, 404, "text/plain", "unknown path".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(exchange, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** A plain square whose colour follows the image's name, so that each hero and owner differ. */
    private void image(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((exchange.getRequestURI().getPath().hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private Player find(java.util.function.Predicate<Player> test) {
        return players.stream().filter(test).findFirst().orElse(null);
    }

    private Player byId(String id) {
        return find(p -> String.valueOf(p.id).equals(id));
    }

    private static String json(Player p) {
        return "{\"id\":" + p.id + ",\"sUUID\":" + quote(p.uuid) + ",\"sName\":" + quote(p.name) + ",\"sWin\":\"" + p.win
                + "\",\"sLose\":\"" + p.lose + "\",\"sMaxScoore\":\"" + p.maxScore + "\"}";
    }

    private static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        new GameServer(port, Paths.get("stubs", "heroes.tsv")).start();
        System.out.println("Game server stand-in on http://127.0.0.1:" + port + ROOT);
    }
}
