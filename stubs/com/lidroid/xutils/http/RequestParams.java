/*
 * Replacement for xUtils' RequestParams: the form fields and files of one request, written as a
 * urlencoded body, or multipart/form-data when a file is among them.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    /**
     * One fixed boundary serves every request, whereas xUtils' multipart body generates its own
     * per request.
     */
    private static final String BOUNDARY = "----xutilsFormBoundary7d93";

    private final String charset;
    private final List<Object[]> fields = new ArrayList<Object[]>();
    private boolean multipart;

    public RequestParams() {
        this("UTF-8");
    }

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public void addBodyParameter(String name, String value) {
        fields.add(new Object[] { name, value });
    }

    public void addBodyParameter(String name, File file) {
        fields.add(new Object[] { name, file });
        multipart = true;
    }

    public String getCharset() {
        return charset;
    }

    public String getContentType() {
        return multipart ? "multipart/form-data; boundary=" + BOUNDARY
                : "application/x-www-form-urlencoded; charset=" + charset;
    }

    /**
     * xUtils has no writeBody; its RequestParams hands an HttpEntity to HttpClient instead.
     */
    public void writeBody(OutputStream out) throws IOException {
        if (!multipart) {
            StringBuilder sb = new StringBuilder();
            for (Object[] f : fields) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode((String) f[0], charset)).append('=');
                if (f[1] != null) {
                    sb.append(URLEncoder.encode((String) f[1], charset));
                }
            }
            out.write(sb.toString().getBytes(charset));
            return;
        }
        for (Object[] f : fields) {
            StringBuilder head = new StringBuilder("--").append(BOUNDARY).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(f[0]).append('"');
            if (f[1] instanceof File) {
                File file = (File) f[1];
                head.append("; filename=\"").append(file.getName()).append("\"\r\n")
                        .append("Content-Type: application/octet-stream\r\n\r\n");
                out.write(head.toString().getBytes(charset));
                InputStream in = new FileInputStream(file);
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
            } else {
                head.append("\r\n\r\n").append(f[1] == null ? "" : f[1]);
                out.write(head.toString().getBytes(charset));
            }
            out.write("\r\n".getBytes(charset));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes(charset));
    }
}
