/*
 * Stand-in for WeChat's sign-in server (api.weixin.qq.com), which can't be had here: it answers
 * the code exchange (/sns/oauth2/access_token) and the user info (/sns/userinfo) over HTTPS for
 * the WeChat users of data.json beside this file, from the codes that the WeChat app stand-in
 * (com.galvolio.host.WeChatApp) hands out. Nothing leaves the machine: local() sets this JVM's
 * https proxy to a port of this machine, which tunnels only to this server, and has this JVM trust
 * the server's own certificate (api.weixin.qq.com.p12 beside this file).
 */
package wechat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class WeChat {

    public static final String HOST = "api.weixin.qq.com";
    static final String DATA = "stubs/server/wechat/";

    private static WeChat local;

    final Map<String, JsonObject> users = new HashMap<>();
    /** code to {appid, openid}, each good once */
    final Map<String, String[]> codes = new HashMap<>();
    /** access_token to openid */
    final Map<String, String> tokens = new HashMap<>();
    private final SSLContext tls;

    WeChat() throws Exception {
        for (JsonElement e : JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA + "data.json")), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("users")) {
            users.put(e.getAsJsonObject().get("openid").getAsString(), e.getAsJsonObject());
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DATA + HOST + ".p12")) {
            keys.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "standin".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
    }

    /** The server for this JVM, started once; this JVM's https requests then go through it. */
    public static synchronized WeChat local() {
        if (local == null) {
            try {
                local = new WeChat();
                ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
                Thread accept = new Thread(() -> {
                    while (true) {
                        try {
                            Socket s = proxy.accept();
                            new Thread(() -> local.serve(s)).start();
                        } catch (IOException e) {
                            return;
                        }
                    }
                }, "wechat-standin");
                accept.setDaemon(true);
                accept.start();
                System.setProperty("https.proxyHost", "127.0.0.1");
                System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
                HttpsURLConnection.setDefaultSSLSocketFactory(local.tls.getSocketFactory());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return local;
    }

    /** A sign-in code for that WeChat user, given to the app of that appid (what the WeChat app asks for). */
    public synchronized String authorize(String appid, String openid) {
        if (!users.containsKey(openid)) throw new IllegalArgumentException("no WeChat user " + openid);
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, new String[]{appid, openid});
        return code;
    }

    synchronized JsonObject answer(String path, Map<String, String> q) {
        JsonObject o = new JsonObject();
        if (path.equals("/sns/oauth2/access_token")) {
            String[] grant = codes.remove(q.getOrDefault("code", ""));
            if (grant == null || !grant[0].equals(q.get("appid"))) return error(40029, "invalid code");
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, grant[1]);
            o.addProperty("access_token", token);
            o.addProperty("expires_in", 7200);
            o.addProperty("openid", grant[1]);
            o.addProperty("scope", "snsapi_userinfo");
            o.addProperty("unionid", users.get(grant[1]).get("unionid").getAsString());
            return o;
        }
        if (path.equals("/sns/userinfo")) {
            String openid = tokens.get(q.getOrDefault("access_token", ""));
            if (openid == null || !openid.equals(q.get("openid"))) return error(40001, "invalid credential, access_token is invalid");
            return users.get(openid).deepCopy();
        }
        return error(40066, "invalid url");
    }

    private static JsonObject error(int errcode, String errmsg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", errcode);
        o.addProperty("errmsg", errmsg);
        return o;
    }

    /** One connection to the proxy: a CONNECT to this server's host, then one GET over TLS. */
    private void serve(Socket s) {
        try (Socket socket = s) {
            String connect = head(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            if (!connect.startsWith("CONNECT " + HOST + ":443 ")) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(socket, HOST, 443, false)) {
                secure.setUseClientMode(false);
                String target = head(secure.getInputStream()).split(" ")[1];
                int at = target.indexOf('?');
                Map<String, String> q = new HashMap<>();
                for (String pair : (at < 0 ? "" : target.substring(at + 1)).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
                byte[] body = answer(at < 0 ? target : target.substring(0, at), q).toString().getBytes(StandardCharsets.UTF_8);
                OutputStream tlsOut = secure.getOutputStream();
                tlsOut.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                tlsOut.write(body);
                tlsOut.flush();
            }
        } catch (IOException e) {
            System.out.println("[wechat] " + e);
        }
    }

    /** A request's head, read up to its blank line and no further. */
    private static String head(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            head.write(c);
            String text = head.toString("ISO-8859-1");
            if (text.endsWith("\r\n\r\n")) return text;
        }
        throw new IOException("connection closed in the request's head");
    }
}
