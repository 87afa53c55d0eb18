package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Part of the server stand-in (see StubServer), for the app's uploads: reads a multipart form;
 * fields become parameters; each file is kept in the files folder and its parameter is its
 * served path (/files/name).
 */
final class Multipart {

    private Multipart() {
    }

    static void parse(byte[] body, String contentType, File files, JsonObject params) throws IOException {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] mark = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, mark, 0);
        while (pos >= 0) {
            int start = pos + mark.length + 2;
            int next = indexOf(body, mark, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    String kept = UUID.randomUUID() + "-" + new File(fileName).getName();
                    Files.write(new File(files, kept).toPath(), content);
                    params.add(name, new JsonPrimitive("/files/" + kept));
                } else {
                    params.add(name, new JsonPrimitive(new String(content, StandardCharsets.UTF_8)));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        String find = " " + key + "=\"";
        int i = headers.indexOf(find);
        if (i < 0) {
            find = ";" + key + "=\"";
            i = headers.indexOf(find);
        }
        if (i < 0) {
            return null;
        }
        int from = i + find.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
