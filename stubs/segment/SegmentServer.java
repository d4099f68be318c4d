/*
 * Stand-in for the body segmentation service that CropActivity posts to, which cannot be had here.
 * It uses only the JDK and listens on 127.0.0.1 at the port it is given (0: any free port):
 *
 *     java stubs/segment/SegmentServer.java PORT
 *
 * POST /humanbodypp/v2/segment takes multipart/form-data with api_key and image_file. It makes the
 * pixels near the colour of the image's border transparent, keeps the others, and answers
 * {"body_image": "<base64 PNG>"}. A missing field or an unreadable image gets a 400 with
 * {"error_message": "..."}.
 */
package segment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class SegmentServer {
    public static final String PATH = "/humanbodypp/v2/segment";
    /** How far, summed over red, green and blue, a pixel may lie from the border colour to count as ground. */
    public static final int GROUND_DISTANCE = 90;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Listening on http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, SegmentServer::handle);
        server.start();
        return server;
    }

    public static void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "{\"error_message\": \"POST only\"}");
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        Map<String, byte[]> parts = at < 0 ? new HashMap<>()
                : parseMultipart(exchange.getRequestBody().readAllBytes(), type.substring(at + 9).trim());
        if (!parts.containsKey("api_key")) {
            answer(exchange, 400, "{\"error_message\": \"MISSING_ARGUMENTS: api_key\"}");
            return;
        }
        if (!parts.containsKey("image_file")) {
            answer(exchange, 400, "{\"error_message\": \"MISSING_ARGUMENTS: image_file\"}");
            return;
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(parts.get("image_file")));
        if (image == null) {
            answer(exchange, 400, "{\"error_message\": \"INVALID_IMAGE\"}");
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(removeGround(image), "png", png);
        answer(exchange, 200, "{\"body_image\": \"" + Base64.getEncoder().encodeToString(png.toByteArray()) + "\"}");
    }

    /** The named parts of a multipart body: each part's content, between its blank line and the CRLF before the next boundary. */
    public static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                byte[] content = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                parts.put(headers.substring(name + 6, headers.indexOf('"', name + 6)), content);
            }
            start = next;
        }
        return parts;
    }

    public static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    /** Pixels near the mean colour of the border become transparent; the others keep their colour, opaque. */
    public static BufferedImage removeGround(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        long red = 0, green = 0, blue = 0, count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                    int rgb = image.getRGB(x, y);
                    red += (rgb >> 16) & 0xff;
                    green += (rgb >> 8) & 0xff;
                    blue += rgb & 0xff;
                    count++;
                }
            }
        }
        BufferedImage body = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(x, y);
                int distance = Math.abs(((rgb >> 16) & 0xff) - (int) (red / count))
                        + Math.abs(((rgb >> 8) & 0xff) - (int) (green / count))
                        + Math.abs((rgb & 0xff) - (int) (blue / count));
                body.setRGB(x, y, distance <= GROUND_DISTANCE ? 0 : rgb | 0xff000000);
            }
        }
        return body;
    }

    public static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
