package com.cyvotia.app375310;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * For the cases the server replacement has no path for: a server on 127.0.0.1 (free port) that
 * keeps each request body and gives every request the same answer. kind "http" is plain HTTP;
 * "https" uses a self-signed certificate for CN=127.0.0.1 (the tiny PKCS12 key store below, made
 * once with keytool -genkeypair -keyalg EC -storepass secret); "not-tls" has an https URL but writes
 * plain text as soon as a client connects, so every TLS handshake fails at once; "cut-once" is
 * plain HTTP whose first answer breaks off in the middle of its body, as a dropped connection does;
 * "silent" takes connections and never answers.
 */
public final class OneAnswerServer implements AutoCloseable {
    private static final String SELF_SIGNED_P12 =
            "MIID8AIBAzCCA5oGCSqGSIb3DQEHAaCCA4sEggOHMIIDgzCCASoGCSqGSIb3DQEHAaCCARsEggEXMIIBEzCCAQ8GCyqGSIb3DQEM"
            + "CgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBRsvCUQOnZ6isEMYFQg4XuLBlvuxwICJxACASAwDAYIKoZI"
            + "hvcNAgkFADAdBglghkgBZQMEASoEECP0t1cuMyyd9hiGrYRFvAoEUNK6C7DKc3nl6ScWfo6lXh3Ikme5k9mscOcD98STI0p4dEna"
            + "9ZGMTdGYL1iy1i6g7jMJ9+/kz7B77IxQjc6d69SdRwVXr/1qTx/n3I9Qw/fBMUAwGwYJKoZIhvcNAQkUMQ4eDABzAGUAcgB2AGUA"
            + "cjAhBgkqhkiG9w0BCRUxFAQSVGltZSAxNzk3NDA1MjU1NjkwMIICUQYJKoZIhvcNAQcGoIICQjCCAj4CAQAwggI3BgkqhkiG9w0B"
            + "BwEwZgYJKoZIhvcNAQUNMFkwOAYJKoZIhvcNAQUMMCsEFD125D6G4qTRihyrGra43SmowcxvAgInEAIBIDAMBggqhkiG9w0CCQUA"
            + "MB0GCWCGSAFlAwQBKgQQ05oBDcDMBYbIsX/5HGhFoYCCAcCNF6Osfl0/esjHkyj0vruy7cVdNocetlMINyr+PrMNG5h/EnS9nVOF"
            + "L+nNaTu6FsabMLnqXGshkRaO2CCFMbCm9l8mHolxuGdMNItwiIrBbMJheTsIEkJbgp1OVUpfqDQwgwWCa7rlEgf5D2w44sqvF6ZD"
            + "hcHD6LxXMpnxg13m8WkvAkNhjGxxmGCFANymHUVdMdW2Sf3YmCdWuUnMrDrAH0SOB/F9SRIr0COxMhRfUeqe22e7Q7vGQihy6v6i"
            + "ALWABZzwC8U+NKy2wuxPConm1Dc6UA8zkESDqByofOp+8xkCKNyc6fxzifZKHbBlZeaJNc02eCHFU75gGTZvVTFaT3F3nljGbXr0"
            + "U4oowcbSbc8Q9b077s9hzfCkhVMgudBQC08jQYWXpTRp5Ws/qnq8t5kyQvcBOtWJNrZ+xea2cHbH9tMGkLjO1v7+FvZJsQkipJkz"
            + "OykHPUPC4gkdNNdipuuYa5s4VJmRPzteGeg4ThKvKsq1nD05D2x8MBVXp4hDYL1M6PkxSl5H3VJo57rhbrAPVd/DwmUgM2EX89Zb"
            + "Jg7eIY3CV6bXVK1jSpBWHDVXqBN/+XY1SMsRs3g6OXnJME0wMTANBglghkgBZQMEAgEFAAQg/oNpAdTkvXv7+sp1i0z9+X5g8n+i"
            + "p4oxBv1dODvtklwEFF613oaUt77BL1Z0/G4Df0s2HIqKAgInEA==";

    public final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
    private final String scheme;
    private HttpServer server;
    private ServerSocket raw;

    public OneAnswerServer(String kind, int status, String answer) throws Exception {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        scheme = kind.equals("http") || kind.equals("cut-once") || kind.equals("silent") ? "http" : "https";
        if (kind.equals("silent")) {
            raw = new ServerSocket(0, 50, local);   // the system completes the connections; nothing reads them
            return;
        }
        if (kind.equals("not-tls") || kind.equals("cut-once")) {
            raw = new ServerSocket(0, 50, local);
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            Thread t = new Thread(() -> {
                for (int n = 0; !raw.isClosed(); n++) {
                    try (Socket s = raw.accept()) {
                        String head = "HTTP/1.1 " + status + " OK\r\n";
                        if (kind.equals("not-tls")) {
                            s.getOutputStream().write((head + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                        } else {
                            s.getInputStream().read(new byte[8192]);
                            s.getOutputStream().write((head + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
                                    .getBytes(StandardCharsets.ISO_8859_1));
                            if (n > 0) {
                                s.getOutputStream().write(body);
                            } else {   // half the body, then the connection is reset
                                s.getOutputStream().write(body, 0, body.length / 2);
                                s.getOutputStream().flush();
                                Thread.sleep(500);
                                s.setSoLinger(true, 0);
                            }
                        }
                    } catch (Exception closed) {
                        // the next accept ends the loop once closed
                    }
                }
            });
            t.setDaemon(true);
            t.start();
            return;
        }
        if (kind.equals("https")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(new ByteArrayInputStream(Base64.getDecoder().decode(SELF_SIGNED_P12)), "secret".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "secret".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(local, 0), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server = s;
        } else {
            server = HttpServer.create(new InetSocketAddress(local, 0), 0);
        }
        server.createContext("/", ex -> {
            bodies.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
    }

    public String url(String path) {
        return scheme + "://127.0.0.1:" + (raw != null ? raw.getLocalPort() : server.getAddress().getPort()) + path;
    }

    @Override
    public void close() throws Exception {
        if (raw != null) raw.close();
        else server.stop(0);
    }
}
