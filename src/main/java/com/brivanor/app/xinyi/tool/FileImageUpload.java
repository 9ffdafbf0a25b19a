/*
 * Sends text fields and files as one multipart/form-data POST over HttpURLConnection and returns
 * the reply body as UTF-8 text. Each field or file becomes a part that opens with the boundary
 * line. File contents are streamed from disk in 8 KB chunks. A closing boundary ends the body
 * before the response is read. uploadFile2 wraps a single-file upload and turns I/O errors into
 * null.
 */
package com.brivanor.app.xinyi.tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * multipart/form-data POST; the answer is the response body as text.
 */
public class FileImageUpload {
    /**
     * Built once when the class loads and shared by every upload. Part contents are never checked
     * for this string, so data that contains it would split the body.
     */
    private static final String BOUNDARY = "----xinyi" + System.currentTimeMillis();

    /**
     * params and files must be non-null, though either may be empty. Names and values are written
     * unescaped, so a double quote in a name or filename breaks its header.
     */
    public static String upLoadFiles(String url, Map<String, String> params, FormFile[] files) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Output must be enabled before getOutputStream, or HttpURLConnection refuses to give a
        // request body.
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        OutputStream out = conn.getOutputStream();
        //表单字段
        for (Map.Entry<String, String> entry : params.entrySet()) {
            write(out, "--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                    + entry.getValue() + "\r\n");
        }
        //文件
        for (FormFile formFile : files) {
            // Every part opens with the boundary line. For a file, the part header's name and
            // filename come from FormFile, followed by its Content-Type and a blank line before
            // the bytes.
            write(out, "--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + formFile.getParameterName()
                    + "\"; filename=\"" + formFile.getFilname() + "\"\r\n"
                    + "Content-Type: " + formFile.getContentType() + "\r\n\r\n");
            InputStream in = new FileInputStream(formFile.getFile());
            copy(in, out);
            in.close();
            // The CRLF after the file bytes belongs to the next delimiter, so the part's content
            // ends exactly at the file's last byte.
            write(out, "\r\n");
        }
        // The trailing "--" marks the end of the multipart body. The server needs it to know no
        // more parts follow.
        write(out, "--" + BOUNDARY + "--\r\n");
        out.close();

        // getInputStream sends the request and waits for the reply. An HTTP error status makes it
        // throw IOException, which uploadFile2 turns into null.
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        copy(in, body);
        in.close();
        conn.disconnect();
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Uploads one file; null when the upload fails.
     */
    public static String uploadFile2(String url, String path) {
        File file = new File(path);
        try {
            return upLoadFiles(url, new HashMap<String, String>(),
                    new FormFile[]{new FormFile(file.getName(), file, "file", "video/*")});
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Copies until read returns -1. It closes neither stream, so callers close them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
