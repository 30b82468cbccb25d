// Stand-in for the game's puzzle server (it is not rebuilt here): a small JDK HttpServer on this
// machine, at the port of RestClient.BASE_URL, that keeps its players in memory and serves the
// puzzles of stubs/puzzles, read with the project's own PgnParser and WtharveyParser.
package com.belbetor.games.chesstactics.server;

import com.belbetor.games.chesstactics.controller.httprequest.RestClient;
import com.belbetor.games.chesstactics.fenparser.PuzzleToDb;
import com.belbetor.games.chesstactics.fenparser.fileparsers.PgnParser;
import com.belbetor.games.chesstactics.fenparser.fileparsers.WtharveyParser;
import com.belbetor.games.chesstactics.puzzle.PuzzleTokenHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PuzzleServer implements HttpHandler {
    static final int START_RATING = 1500;
    static final int K = 32;

    private final List<PuzzleToDb> puzzles = new ArrayList<PuzzleToDb>();
    private final Map<Integer, Integer> ratings = new HashMap<Integer, Integer>();
    private final Map<Integer, Integer> puzzlesServed = new HashMap<Integer, Integer>();
    private HttpServer httpServer;

    public PuzzleServer(File puzzleFolder) {
        puzzles.addAll(PgnParser.parseFile(new File(puzzleFolder, "puzzles.pgn"), 1400));
        puzzles.addAll(WtharveyParser.parseFile(new File(puzzleFolder, "wtharvey.txt"), 1600));
    }

    /** Serves on 127.0.0.1 at RestClient's port; after stop() it can be started again. */
    public void start() throws IOException {
        httpServer = HttpServer.create(
                new InetSocketAddress("127.0.0.1", URI.create(RestClient.BASE_URL).getPort()), 0);
        httpServer.createContext("/", this);
        httpServer.start();
    }

    public void stop() {
        httpServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        boolean post = exchange.getRequestMethod().equals("POST");
        JSONObject answer = null;
        try {
            if (post && path.length == 1 && path[0].equals("users")) {
                answer = createUser();
            } else if (!post && path.length == 2 && path[0].equals("users")) {
                answer = getUser(Integer.parseInt(path[1]));
            } else if (!post && path.length == 3 && path[0].equals("puzzles")) {
                answer = nextPuzzle(Integer.parseInt(path[2]));
            } else if (post && path.length == 4 && path[0].equals("puzzles")) {
                answer = rate(Integer.parseInt(path[1]), Integer.parseInt(path[3]),
                        new JSONObject(readBody(exchange.getRequestBody())));
            }
        } catch (JSONException | NumberFormatException | IndexOutOfBoundsException e) {
            answer = null;
        }
        byte[] body = (answer == null ? "{\"error\":\"not found\"}" : answer.toString()).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject createUser() throws JSONException {
        int id = ratings.size() + 1;
        ratings.put(id, START_RATING);
        return new JSONObject().put("idUser", id).put("token", UUID.randomUUID().toString())
                .put("rating", START_RATING);
    }

    private JSONObject getUser(int id) throws JSONException {
        if (!ratings.containsKey(id))
            return null;
        return new JSONObject().put("idUser", id).put("rating", ratings.get(id));
    }

    /** Each player gets the puzzles in turn, from the first. */
    private JSONObject nextPuzzle(int userId) throws JSONException, IOException {
        if (!ratings.containsKey(userId) || puzzles.isEmpty())
            return null;
        int served = puzzlesServed.containsKey(userId) ? puzzlesServed.get(userId) : 0;
        puzzlesServed.put(userId, served + 1);
        PuzzleToDb puzzle = puzzles.get(served % puzzles.size());
        return new JSONObject().put("idPuzzle", served % puzzles.size() + 1)
                .put("position", puzzle.getPosition())
                .put("solution", PuzzleTokenHelper.encryptMoves(puzzle.getSolution()));
    }

    /** Elo: the player's new rating after winning (passed) or losing against the puzzle. */
    private JSONObject rate(int puzzleId, int userId, JSONObject attempt) throws JSONException {
        if (!ratings.containsKey(userId))
            return null;
        int old = ratings.get(userId);
        double expected = 1 / (1 + Math.pow(10, (puzzles.get(puzzleId - 1).getRating() - old) / 400.0));
        int rating = (int) Math.round(old + K * ((attempt.getBoolean("isPassed") ? 1 : 0) - expected));
        ratings.put(userId, rating);
        return new JSONObject().put("rating", rating);
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            body.write(buffer, 0, n);
        return body.toString("UTF-8");
    }

    public static void main(String[] args) throws IOException {
        new PuzzleServer(new File(args.length > 0 ? args[0] : "stubs/puzzles")).start();
        System.out.println("Puzzle server on " + RestClient.BASE_URL);
    }
}
