/*
 * Stand-in for the album host, which can't be had here. It serves the albums in a folder on
 * loopback, the way the app downloads them:
 *
 *     java stubs/AlbumServer.java <albums-dir> <port>      (port 0 takes a free one)
 *
 * It prints the port it listens on. GET /flip/<code>.jpg zips the folder <albums-dir>/<code>/
 * (its photos/ and front/ folders of pictures) with <code>/ and each folder as entries ahead of
 * their files, encrypts the zip with DES/ECB/PKCS5Padding under the key that the app derives from
 * the code, and answers with its length; a code with no folder gets 404.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class AlbumServer {

    public static void main(String[] args) throws IOException {
        Path albums = Paths.get(args[0]);
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[1])), 0);
        server.createContext("/flip/", exchange -> {
            String file = exchange.getRequestURI().getPath().substring("/flip/".length());
            String code = file.endsWith(".jpg") ? file.substring(0, file.length() - 4) : "";
            Path album = albums.resolve(code);
            try {
                if (code.isEmpty() || !Files.isDirectory(album)) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                byte[] body = encrypt(zip(album), code);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println(server.getAddress().getPort());
        System.out.flush();
    }

    private static byte[] zip(Path album) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> paths = Files.walk(album)) {
            for (Path path : (Iterable<Path>) paths.sorted()::iterator) {
                boolean folder = Files.isDirectory(path);
                zip.putNextEntry(new ZipEntry(album.getParent().relativize(path) + (folder ? "/" : "")));
                if (!folder) {
                    Files.copy(path, zip);
                }
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** The app's key: per character, the hex of |last - 2nd last - 3rd last - 4th last + 5th last - c|. */
    private static byte[] encrypt(byte[] data, String code) throws IOException {
        int n = code.length();
        int tail = code.charAt(n - 1) - code.charAt(n - 2) - code.charAt(n - 3) - code.charAt(n - 4) + code.charAt(n - 5);
        StringBuilder key = new StringBuilder();
        for (char c : code.toCharArray()) {
            key.append(Integer.toHexString(Math.abs(tail - c)));
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.toString().getBytes())));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
