/*
 * Stand-in for the app's content server, which cannot be had. It serves, on the loopback address,
 * the frame list (JSON), the font and sticker lists (protobuf) and the files those lists point at.
 * The lists are built at start from the sample data in its data folder:
 *   frames/frame_<id>/   frame.png, preview.png and frame.xml of one frame (zipped at start)
 *   fonts/<name>.ttf     a font, with <name>.png as its preview
 *   stickers/<tid>/<sid>.png   a sticker of type tid
 * The app keeps its own URLs and reaches this server as its HTTP proxy, so the lists are answered
 * by path whatever the host. The file URLs in the lists point straight at this server.
 */
package contentserver;

import com.google.gson.Gson;
import com.nordetix.frameart.protocol.buffer.NoCropInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {

    private static final int STATUS_SUCCESS = 10000;
    private static final int CHUNK_SIZE = 4096;
    private static final int FIRST_FONT_ID = 201;

    private final File dataDir;
    private HttpServer server;
    private ExecutorService executor;
    private volatile int chunkDelayMillis;

    /** The answers of the list requests, by path. */
    private final Map<String, Answer> lists = new HashMap<String, Answer>();
    /** The files the lists point at, by path. */
    private final Map<String, Answer> files = new HashMap<String, Answer>();

    public ContentServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * Binds 127.0.0.1 on the port (0 picks a free one), builds the lists and starts answering.
     */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + getPort();
        buildFrames(base);
        buildFonts(base);
        buildStickers(base);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * The pause between the 4 KB chunks of a file answer, so that a download can be cancelled
     * half-way.
     */
    public void setChunkDelayMillis(int chunkDelayMillis) {
        this.chunkDelayMillis = chunkDelayMillis;
    }

    private void handle(HttpExchange exchange) {
        try {
            // The request bodies are not looked at: every caller gets the same answer.
            drain(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            if (lists.containsKey(path)) {
                send(exchange, lists.get(path), 0);
            } else if (files.containsKey(path)) {
                send(exchange, files.get(path), chunkDelayMillis);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (IOException e) {
            // The client went away, for example a cancelled download.
        } finally {
            exchange.close();
        }
    }

    private void send(HttpExchange exchange, Answer answer, int delayMillis) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(200, answer.body.length);
        OutputStream out = exchange.getResponseBody();
        for (int offset = 0; offset < answer.body.length; offset += CHUNK_SIZE) {
            if (offset > 0 && delayMillis > 0) {
                try {
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    return;
                }
            }
            out.write(answer.body, offset, Math.min(CHUNK_SIZE, answer.body.length - offset));
            out.flush();
        }
    }

    // ---- frames: JSON ----

    private void buildFrames(String base) throws IOException {
        FramesAnswer framesAnswer = new FramesAnswer();
        MaxFrameAnswer maxAnswer = new MaxFrameAnswer();
        for (File folder : sortedByNumber(new File(dataDir, "frames").listFiles(File::isDirectory), "frame_")) {
            String name = folder.getName();
            byte[] zip = zipFolder(folder);
            files.put("/frames/" + name + ".zip", new Answer("application/zip", zip));
            files.put("/frames/" + name + "/preview.png",
                    new Answer("image/png", Files.readAllBytes(new File(folder, "preview.png").toPath())));

            FrameEntry frame = new FrameEntry();
            frame.id = Integer.parseInt(name.substring("frame_".length()));
            frame.name = "Frame " + frame.id;
            frame.category = 0;
            frame.previewUrl = base + "/frames/" + name + "/preview.png";
            frame.downloadUrl = base + "/frames/" + name + ".zip";
            frame.md5 = md5(zip);
            frame.size = zip.length;
            frame.lang = "en";
            frame.version = "1";
            framesAnswer.frames.add(frame);
            maxAnswer.maxId = Math.max(maxAnswer.maxId, frame.id);
        }
        Gson gson = new Gson();
        String json = "application/json; charset=utf-8";
        lists.put("/multiplatresweb/frame/getFrames.do",
                new Answer(json, gson.toJson(framesAnswer).getBytes(StandardCharsets.UTF_8)));
        lists.put("/multiplatresweb/frame/getMaxFrameId.do",
                new Answer(json, gson.toJson(maxAnswer).getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Zips the folder's files under one top-level folder of the same name, as the app unpacks the
     * zip beside itself and then uses the folder named like the zip. The files are stored, not
     * deflated: the PNGs are compressed already, and a zip of several chunks lets a slow download
     * be cancelled half-way. The entries carry the files' times, so the zip's md5 stays the same
     * from one start to the next.
     */
    private static byte[] zipFolder(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        ZipEntry folderEntry = new ZipEntry(folder.getName() + "/");
        folderEntry.setTime(folder.lastModified());
        zip.putNextEntry(folderEntry);
        zip.closeEntry();
        File[] children = folder.listFiles(File::isFile);
        Arrays.sort(children);
        for (File file : children) {
            byte[] data = Files.readAllBytes(file.toPath());
            CRC32 crc = new CRC32();
            crc.update(data);
            ZipEntry entry = new ZipEntry(folder.getName() + "/" + file.getName());
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(data.length);
            entry.setCrc(crc.getValue());
            entry.setTime(file.lastModified());
            zip.putNextEntry(entry);
            zip.write(data);
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    // ---- fonts: protobuf ----

    private void buildFonts(String base) throws IOException {
        File[] fonts = new File(dataDir, "fonts").listFiles((dir, name) -> name.endsWith(".ttf"));
        Arrays.sort(fonts);
        NoCropInfo.FontRes.Builder fontRes = NoCropInfo.FontRes.newBuilder().setStat(STATUS_SUCCESS);
        int id = FIRST_FONT_ID - 1;
        for (File font : fonts) {
            id++;
            String fileName = font.getName();
            String displayName = fileName.substring(0, fileName.lastIndexOf('.'));
            byte[] body = Files.readAllBytes(font.toPath());
            File preview = new File(font.getParentFile(), displayName + ".png");
            files.put("/fonts/" + fileName, new Answer("application/octet-stream", body));
            files.put("/fonts/" + preview.getName(), new Answer("image/png", Files.readAllBytes(preview.toPath())));
            fontRes.addList(NoCropInfo.Font.newBuilder()
                    .setId(id)
                    .setName(fileName)
                    .setDisplayName(displayName)
                    .setPreviewUrl(base + "/fonts/" + preview.getName())
                    .setDownloadUrl(base + "/fonts/" + fileName)
                    .setMd5(md5(body))
                    .setSize(body.length));
        }
        String protobuf = "application/octet-stream";
        lists.put("/NoCropWeb/external/getFonts.do", new Answer(protobuf, fontRes.build().toByteArray()));
        NoCropInfo.BaseRes maxRes = NoCropInfo.BaseRes.newBuilder()
                .setStat(STATUS_SUCCESS)
                .setKeys(String.valueOf(id))
                .build();
        lists.put("/NoCropWeb/external/getMaxFontId.do", new Answer(protobuf, maxRes.toByteArray()));
    }

    // ---- stickers: protobuf ----

    private void buildStickers(String base) throws IOException {
        NoCropInfo.StickerRes.Builder stickerRes = NoCropInfo.StickerRes.newBuilder().setStat(STATUS_SUCCESS);
        for (File typeFolder : sortedByNumber(new File(dataDir, "stickers").listFiles(File::isDirectory), "")) {
            int tid = Integer.parseInt(typeFolder.getName());
            NoCropInfo.SType.Builder type = NoCropInfo.SType.newBuilder().setTid(tid);
            for (File sticker : sortedByNumber(typeFolder.listFiles((dir, name) -> name.endsWith(".png")), "")) {
                String sid = sticker.getName().substring(0, sticker.getName().length() - ".png".length());
                String path = "/stickers/" + tid + "/" + sticker.getName();
                byte[] body = Files.readAllBytes(sticker.toPath());
                files.put(path, new Answer("image/png", body));
                type.addWlist(NoCropInfo.Sticker.newBuilder()
                        .setSid(Integer.parseInt(sid))
                        .setMd5(md5(body))
                        .setSize(body.length)
                        .setUrl(base + path));
            }
            stickerRes.addList(type);
        }
        lists.put("/NoCropWeb/external/getStickerInfos.do",
                new Answer("application/octet-stream", stickerRes.build().toByteArray()));
    }

    // ---- helpers ----

    /**
     * Sorts files named prefix + number (+ extension) by that number.
     */
    private static File[] sortedByNumber(File[] files, final String prefix) {
        Arrays.sort(files, Comparator.comparingInt(file -> {
            String name = file.getName().substring(prefix.length());
            int dot = name.indexOf('.');
            return Integer.parseInt(dot < 0 ? name : name.substring(0, dot));
        }));
        return files;
    }

    /** The MD5 as 32 lowercase hex digits, as the app's Md5Util writes it. */
    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buffer = new byte[CHUNK_SIZE];
        while (in.read(buffer) != -1) {
            // skip
        }
    }

    private static class Answer {
        final String contentType;
        final byte[] body;

        Answer(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** One frame as getFrames.do lists it; Gson writes the fields as the JSON keys. */
    private static class FrameEntry {
        int id;
        String name;
        int category;
        String previewUrl;
        String downloadUrl;
        String md5;
        int size;
        String lang;
        String version;
    }

    private static class FramesAnswer {
        int status = STATUS_SUCCESS;
        List<FrameEntry> frames = new ArrayList<FrameEntry>();
    }

    private static class MaxFrameAnswer {
        int status = STATUS_SUCCESS;
        int maxId;
    }

    /**
     * Arguments: [port, default 8090] [data folder, default stubs/contentserver].
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/contentserver");
        ContentServer contentServer = new ContentServer(dataDir);
        contentServer.start(port);
        System.out.println("Content server on 127.0.0.1:" + contentServer.getPort());
        System.out.println("Point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="
                + contentServer.getPort());
    }
}
