/*
 * Stand-in for the game's scores server, which can't be had: a small HTTP server on the loopback
 * address that speaks the protocol the ADC client shows (binary chunk body with its CRC-32, the
 * X-R-type request and the X-Status answer). It registers users, logs them in, renames them, keeps
 * the best score per user and mode, and lists them best first. It has no friends lists: a
 * friends-filtered list is answered with status 402.
 *
 * Start: java -cp target/classes scoreserver.ScoreServer [port], then run the game with
 * -Dadc.url=http://127.0.0.1:PORT/
 */
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Answers every path through one handler, which decodes the request envelope into a tree of
 * chunks, picks the action from the X-R-type header, builds a reply chunk and packs it back into
 * an envelope. The user names, best scores and user counter live only in memory, so a restart
 * forgets every user. The handler is synchronized, so one request at a time reads and changes that
 * state. The answer's real status travels in the X-Status header, while the HTTP code is always
 * 200.
 */
public class ScoreServer {

    /**
     * Types with bit 0x8000 set (LIST, ITEM) are containers that parse reads recursively; all
     * other types hold raw bytes.
     */
    static final int NAME = 12, UID = 13, PIN = 14, STATUS = 15, SCORE = 18, MODE = 22, ACHIEVEMENTS = 24,
            SELF = 25, AMOUNT = 26, FILTER = 28, LIST = 0x9000, ITEM = 0x9001;

    private final HttpServer server;
    private final Map<String, String> names = new HashMap<String, String>();
    /**
     * One slot per mode byte, indexed directly, so a mode of 6 or more throws inside handle and is
     * answered with status 400.
     */
    private final Map<String, int[]> best = new HashMap<String, int[]>();
    /**
     * Only grows, so uids are never reused: the first register gives "u1", the next "u2".
     */
    private int users;

    public ScoreServer(int port) throws IOException {
        // Port 0 lets the system choose a free port, which port() then reports.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ScoreServer s = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("scores server on http://127.0.0.1:" + s.port() + "/");
    }

    /** A chunk: its type, and its bytes or (for a container) its children. */
    static class Chunk {
        int type;
        byte[] data;
        List<Chunk> children = new ArrayList<Chunk>();

        /**
         * Returns the first child of that type, or null; callers dereference the result at once,
         * so a missing chunk ends in the catch and status 400.
         */
        Chunk find(int t) {
            for (Chunk c : children) {
                if (c.type == t) {
                    return c;
                }
            }
            return null;
        }

        DataInputStream in() {
            return new DataInputStream(new java.io.ByteArrayInputStream(data));
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Chunk reply = new Chunk();
        try {
            Chunk request = read(new DataInputStream(ex.getRequestBody()));
            String type = ex.getRequestHeaders().getFirst("X-R-type");
            String uid = ex.getRequestHeaders().getFirst("X-User-uid");
            if ("register".equals(type)) {
                uid = "u" + (++users);
                names.put(uid, request.find(NAME).in().readUTF());
                // All modes start at 0, and list skips scores of 0, so a new user appears in no
                // list until a positive score is sent.
                best.put(uid, new int[6]);
                reply.children.add(utf(UID, uid));
                reply.children.add(utf(PIN, pin(uid)));
            } else if (!names.containsKey(uid)) {
                status = 400;
            } else if ("login".equals(type)) {
                reply.children.add(value(STATUS, 1, 0));
            } else if ("change_name".equals(type)) {
                names.put(uid, request.find(NAME).in().readUTF());
                reply.children.add(value(STATUS, 1, 0));
                reply.children.add(utf(PIN, pin(uid)));
            } else if ("send_results".equals(type)) {
                for (Chunk item : request.find(LIST).children) {
                    int mode = item.find(MODE).in().readUnsignedByte();
                    // Keeps the maximum, so a lower score never replaces a better one, and a score
                    // of 0 or less leaves the slot at 0.
                    best.get(uid)[mode] = Math.max(best.get(uid)[mode], item.find(SCORE).in().readInt());
                }
            } else if ("get_stats".equals(type)) {
                // Any nonzero filter byte means a friends list, which is not kept.
                if (request.find(FILTER).in().readByte() != 0) {
                    status = 402;
                } else {
                    list(reply, uid, request.find(MODE).in().readUnsignedByte());
                }
            } else {
                status = 400;
            }
        } catch (Exception e) {
            status = 400;
            reply.children.clear();
        }
        // send_results adds no children, so it is answered without a body.
        byte[] body = reply.children.isEmpty() ? new byte[0] : envelope(reply);
        ex.getResponseHeaders().add("X-Status", String.valueOf(status));
        // Per HttpExchange, -1 declares that no body follows.
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The users who have a score in the mode, best first, with a marker on the caller's row. */
    private void list(Chunk reply, String uid, int mode) throws IOException {
        List<String> ranked = new ArrayList<String>();
        for (String u : best.keySet()) {
            if (best.get(u)[mode] > 0) {
                ranked.add(u);
            }
        }
        // Descending order: with scores 500 and 300, the comparator returns 500 - 300 > 0 when a
        // holds 300, so the 300 sorts after the 500; equal scores keep the HashMap's iteration
        // order.
        ranked.sort((a, b) -> best.get(b)[mode] - best.get(a)[mode]);
        reply.children.add(value(AMOUNT, 4, ranked.size()));
        Chunk list = new Chunk();
        list.type = LIST;
        for (String u : ranked) {
            Chunk item = new Chunk();
            item.type = ITEM;
            item.children.add(utf(NAME, names.get(u)));
            item.children.add(value(SCORE, 4, best.get(u)[mode]));
            if (u.equals(uid)) {
                item.children.add(value(SELF, 1, 1));
            }
            list.children.add(item);
        }
        reply.children.add(list);
        // The caller's own best follows the list and is 0 if they have none in this mode.
        reply.children.add(value(SCORE, 4, best.get(uid)[mode]));
    }

    private static String pin(String uid) {
        // Fixed per uid: "u1" hashes to 117*31 + 49 = 3676, giving "3676"; smaller values are
        // zero-padded to four digits.
        return String.format("%04d", Math.abs(uid.hashCode()) % 10000);
    }

    /* The envelope: seed, m, n, size, payload, CRC-32 of the payload; seed 0 leaves it plain. */

    private static Chunk read(DataInputStream in) throws IOException {
        // Seed, m and n are read only to move past them; the payload is used as it stands.
        in.readInt();
        in.readInt();
        in.readInt();
        byte[] payload = new byte[in.readInt()];
        in.readFully(payload);
        CRC32 crc = new CRC32();
        crc.update(payload);
        // CRC32 gives an unsigned value in a long, so it is cast to match the signed int that was
        // read.
        if (in.readInt() != (int) crc.getValue()) {
            throw new IOException("CRC");
        }
        Chunk root = new Chunk();
        parse(new DataInputStream(new java.io.ByteArrayInputStream(payload)), root, payload.length);
        return root;
    }

    /**
     * size counts the bytes left at this level, and each chunk uses a 4-byte header plus its
     * length; a NAME holding "Bob" has length 5 and uses 9.
     */
    private static void parse(DataInputStream in, Chunk parent, int size) throws IOException {
        while (size > 0) {
            Chunk c = new Chunk();
            c.type = in.readUnsignedShort();
            int length = in.readUnsignedShort();
            size -= 4 + length;
            if ((c.type & 0x8000) != 0) {
                parse(in, c, length);
            } else {
                c.data = new byte[length];
                in.readFully(c.data);
            }
            parent.children.add(c);
        }
    }

    private static byte[] envelope(Chunk reply) throws IOException {
        byte[] payload = pack(reply.children);
        CRC32 crc = new CRC32();
        crc.update(payload);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        // Seed 0, so the client reads the payload without decoding it.
        out.writeInt(0);
        out.writeInt(1);
        out.writeInt(1);
        out.writeInt(payload.length);
        out.write(payload);
        out.writeInt((int) crc.getValue());
        return b.toByteArray();
    }

    private static byte[] pack(List<Chunk> chunks) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        for (Chunk c : chunks) {
            // A container is packed first so that its byte length is known before its header is
            // written.
            byte[] data = c.data != null ? c.data : pack(c.children);
            out.writeShort(c.type);
            out.writeShort(data.length);
            out.write(data);
        }
        return b.toByteArray();
    }

    private static Chunk utf(int type, String s) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // writeUTF adds a 2-byte length before the modified UTF-8 bytes, which matches the readUTF
        // on the request side.
        new DataOutputStream(b).writeUTF(s);
        Chunk c = new Chunk();
        c.type = type;
        c.data = b.toByteArray();
        return c;
    }

    private static Chunk value(int type, int bytes, int v) {
        Chunk c = new Chunk();
        c.type = type;
        c.data = new byte[bytes];
        for (int i = 0; i < bytes; i++) {
            // Big-endian: value(SCORE, 4, 300) yields 00 00 01 2C.
            c.data[i] = (byte) (v >> (8 * (bytes - 1 - i)));
        }
        return c;
    }
}
