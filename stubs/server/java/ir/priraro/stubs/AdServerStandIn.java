// Stand-in for the ad network's servers (ad server, asset host, log host) for tests and examples; not the real service.
package ir.priraro.stubs;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.HttpsURLConnection;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * Answers the SDK's calls from a data folder: config.json, impressions/&lt;AdUnitId&gt;.json,
 * and any other file by its path. Listens on 127.0.0.1 port 80 (http) and 443 (https).
 */
public final class AdServerStandIn implements AutoCloseable {

    private static final String API = "/api/ads/v2/android/";
    private static final String HOST = "srv.adnetwork.example";
    private static final String LOG_HOST = "srv.sample-network.example";

    private final File data;
    private final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<>());
    private final MockWebServer http = new MockWebServer();
    private final MockWebServer https = new MockWebServer();

    private AdServerStandIn(File data) {
        this.data = data;
    }

    public static AdServerStandIn start(File dataFolder) throws IOException {
        AdServerStandIn s = new AdServerStandIn(dataFolder);
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName(HOST)
                .addSubjectAlternativeName(LOG_HOST).build();
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder().heldCertificate(cert).build();
        HandshakeCertificates clientCertificates = new HandshakeCertificates.Builder()
                .addTrustedCertificate(cert.certificate()).build();
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                s.requests.add(request);
                try {
                    return s.answer(request);
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        };
        s.http.setDispatcher(dispatcher);
        s.https.setDispatcher(dispatcher);
        s.https.useHttps(serverCertificates.sslSocketFactory(), false);
        try {
            InetAddress local = InetAddress.getByName("127.0.0.1");
            s.http.start(local, 80);
            s.https.start(local, 443);
        } catch (IOException e) {
            s.close();
            throw e;
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(clientCertificates.sslSocketFactory());
        return s;
    }

    /** All requests received so far, in order. */
    public List<RecordedRequest> requests() {
        return new ArrayList<>(requests);
    }

    @Override
    public void close() {
        for (MockWebServer server : new MockWebServer[] {http, https}) {
            try {
                server.shutdown();
            } catch (IOException ignored) {
                // already stopped
            }
        }
    }

    private MockResponse answer(RecordedRequest request) throws IOException {
        String path = request.getRequestUrl().encodedPath();
        if (request.getMethod().equals("POST")) {
            if (path.equals(API + "InitialConfiguration")) return file(new File(data, "config.json"));
            if (path.equals(API + "conversion")) return conversion(request.getBody().clone().readUtf8());
            if (path.equals("/api/sdk/v2/android/Log") || path.equals(syncAppsPath())) return json(200, "{}");
            return json(404, "{}");
        }
        if (path.equals(API + "impression")) {
            String unit = request.getRequestUrl().queryParameter("AdUnitId");
            File impression = new File(data, "impressions/" + unit + ".json");
            if (unit != null && unit.matches("[\\w.-]+") && impression.isFile()) return file(impression);
            return json(400, "{\"Errors\":[{\"Code\":400,\"Message\":\"Unknown AdUnitId\"}]}");
        }
        File target = new File(data, String.join("/", request.getRequestUrl().pathSegments()));
        boolean inside = target.getCanonicalPath().startsWith(data.getCanonicalPath() + File.separator);
        return inside && target.isFile() ? file(target) : new MockResponse().setResponseCode(404);
    }

    private MockResponse conversion(String body) {
        String cid = find(body, "\"CID\"\\s*:\\s*\"([^\"]*)\"");
        String step = find(body, "\"StepId\"\\s*:\\s*(-?\\d+)");
        String id = cid + "-" + step;
        return json(200, "{\"VerificationToken\":\"token-" + id + "\",\"TrackingId\":\"track-" + id + "\"}");
    }

    /** Path of the SyncAppsUrl named in config.json, or null. */
    private String syncAppsPath() throws IOException {
        File config = new File(data, "config.json");
        if (!config.isFile()) return null;
        HttpUrl url = HttpUrl.parse(String.valueOf(find(Files.readString(config.toPath()), "\"SyncAppsUrl\"\\s*:\\s*\"([^\"]*)\"")));
        return url == null ? null : url.encodedPath();
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }

    private static MockResponse file(File file) throws IOException {
        String name = file.getName();
        String type = name.substring(name.lastIndexOf('.') + 1);
        switch (type) {
            case "json": type = "application/json"; break;
            case "html": type = "text/html; charset=utf-8"; break;
            case "png": case "gif": type = "image/" + type; break;
            case "mp4": type = "video/mp4"; break;
            default: type = "application/octet-stream";
        }
        return new MockResponse().setHeader("Content-Type", type)
                .setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
    }
}
