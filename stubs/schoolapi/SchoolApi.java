/*
 * Stand-in for the school's web API (the PHP pages under the hosts written in the app's code),
 * which can't be reached from this machine. It listens on 127.0.0.1 and is reached through the
 * JVM's https.proxyHost / https.proxyPort, so the app's https URLs stay as written; it routes by
 * the page's file name and apicall, whatever the host. A request arrives as a CONNECT: the
 * stand-in ends TLS itself with a certificate for the app's hosts, made by the JDK's keytool,
 * which the JVM's https connections are set to trust while it runs, and hands the plain HTTP to
 * its server. It keeps its data in memory, loaded from a seed JSON file (stubs/seed.json unless
 * another is given), and keeps the SMS texts that the real API would hand to the SMS gateway
 * instead of sending them.
 */
package schoolapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class SchoolApi {
    /** The hosts that the app's URLs name; the certificate is made out to each of them. */
    private static final String[] HOSTS = {"tuition.example", "school.example", "portal.example",
            "school-portal.example", "www.school-portal.example", "school-app.example"};
    private static final char[] STORE_PASSWORD = "stand-in".toCharArray();
    private static SSLContext tls;
    private final HttpServer server;
    private final ServerSocket tunnel;
    private final JSONObject data;
    private final List<JSONObject> attendance = new ArrayList<>();
    private final List<JSONObject> marks = new ArrayList<>();
    private final List<JSONObject> notices = new ArrayList<>();
    private final List<JSONObject> sms = new ArrayList<>();

    /** Starts the API on the seed file and points the JVM's https proxy setting at it. */
    public static SchoolApi start(File seed) throws IOException, JSONException {
        SchoolApi api = new SchoolApi(new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(api.tunnel.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return api;
    }

    public static SchoolApi start() throws IOException, JSONException {
        return start(new File(System.getProperty("seed", "stubs/seed.json")));
    }

    private SchoolApi(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        if (tls == null) {
            tls = context();
        }
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "school-api-tls");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() {
        server.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** A key pair and self-signed certificate for HOSTS from keytool: the key of the TLS end, and
     *  the one certificate that the app's https connections trust while the stand-in runs. */
    private static SSLContext context() throws IOException {
        File store = File.createTempFile("school-api", ".p12");
        store.delete();
        store.deleteOnExit();
        StringBuilder names = new StringBuilder("SAN=");
        for (String host : HOSTS) {
            names.append(names.length() > 4 ? "," : "").append("dns:").append(host);
        }
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "api", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=school-api", "-ext", names.toString(), "-validity", "2",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(STORE_PASSWORD))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make the stand-in's certificate");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, STORE_PASSWORD);
            }
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("api", keys.getCertificate("api"));
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, STORE_PASSWORD);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            return context;
        } catch (InterruptedException | GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void accept() {
        while (!tunnel.isClosed()) {
            try {
                final Socket client = tunnel.accept();
                Thread thread = new Thread(() -> tunnel(client), "school-api-tunnel");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers the CONNECT, ends TLS on the app's side and passes the plain HTTP on to the server. */
    private void tunnel(Socket client) {
        try (Socket app = client;
             Socket plain = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = app.getInputStream();
            // the CONNECT request ends with an empty line; read it a byte at a time so no TLS byte is taken
            int ends = 0;
            for (int b; ends < 4 && (b = in.read()) != -1; ) {
                ends = b == (ends % 2 == 0 ? '\r' : '\n') ? ends + 1 : b == '\r' ? 1 : 0;
            }
            app.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            app.getOutputStream().flush();
            final SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(app, "127.0.0.1", app.getPort(), true);
            secure.setUseClientMode(false);
            Thread up = new Thread(() -> copy(secure, plain), "school-api-tunnel-up");
            up.setDaemon(true);
            up.start();
            copy(plain, secure);
        } catch (IOException e) {
            // the app or the server closed the connection
        }
    }

    private static void copy(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.close();
        } catch (IOException e) {
            // one side closed
        }
    }

    /** Per student and subject: SID, FID, Subject, Present, Date. */
    public synchronized List<JSONObject> attendance() {
        return new ArrayList<>(attendance);
    }

    /** Per student: SID, FID, Subject, Marks, TotalMarks, TestDate. */
    public synchronized List<JSONObject> marks() {
        return new ArrayList<>(marks);
    }

    /** Per notice: the fields posted and Students, the ids of the class it reaches. */
    public synchronized List<JSONObject> notices() {
        return new ArrayList<>(notices);
    }

    /** The texts the SMS gateway would have sent: number and message, as received. */
    public synchronized List<JSONObject> sms() {
        return new ArrayList<>(sms);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String page = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> p = params(ex.getRequestURI().getRawQuery());
        p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        int status = 200;
        String body;
        try {
            body = route(page, p);
            if (body == null) {
                status = 404;
                body = "Not found: " + path;
            }
        } catch (JSONException | RuntimeException e) {
            status = 500;
            body = "Error: " + e;
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String route(String page, Map<String, String> p) throws JSONException {
        switch (page) {
            case "Standard.php":
                return standards(p).toString();
            case "Students.php":
                return students(p).toString();
            case "Insert_Attendance.php":
            case "std.php":
                return attendance(p);
            case "Insert_TestMarks.php":
                return testMarks(p);
            case "Scheduled.php":
                return scheduled(p);
            case "FeedbackSuggestion.php":
                return feedback(p);
            case "Api.php":
                return api(p.get("apicall"), p);
            default:
                return null;
        }
    }

    private String api(String apicall, Map<String, String> p) throws JSONException {
        switch (String.valueOf(apicall)) {
            case "login":
                return login(p).toString();
            case "topic":
                return list("topics").toString();
            case "student":
                return facultyStudents(p).toString();
            case "chatList":
                return chatList(p).toString();
            case "leaveList":
                return leaveList().toString();
            case "updateLeaveStatus":
                return updateLeaveStatus(p).toString();
            default:
                return null;
        }
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        JSONObject answer = new JSONObject();
        for (JSONObject f : list("faculty")) {
            if (f.getString("Phone_No").equals(p.get("Phone_No")) && f.getString("Password").equals(p.get("Password"))) {
                JSONObject user = new JSONObject();
                for (String key : new String[]{"F_Id", "First_Name", "Last_Name", "Phone_No", "Type"}) {
                    user.put(key, f.get(key));
                }
                return answer.put("error", false).put("message", "Login successful").put("user", user);
            }
        }
        return answer.put("error", true).put("message", "Invalid phone number or password");
    }

    private JSONArray standards(Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : list("classes")) {
            if (c.getString("F_Id").equals(p.get("FID"))) {
                out.put(copy(c, "Standard", "Stream", "Sub_Group", "Medium", "Subject"));
            }
        }
        return out;
    }

    private JSONArray students(Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject s : inClass(p.get("Standard"), p.get("Stream"), p.get("Sub_Group"), p.get("Medium"))) {
            out.put(copy(s, "Id", "First_Name", "Last_Name", "Roll_No", "Phone_No"));
        }
        return out;
    }

    /** The students of every class the faculty teaches. */
    private JSONArray facultyStudents(Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : list("classes")) {
            if (c.getString("F_Id").equals(p.get("FID"))) {
                for (JSONObject s : inClass(c.getString("Standard"), c.getString("Stream"), c.getString("Sub_Group"), c.getString("Medium"))) {
                    out.put(new JSONObject().put("SMID", s.getInt("Id")).put("Standard", s.getInt("Standard"))
                            .put("First_Name", s.getString("First_Name")).put("Last_Name", s.getString("Last_Name")));
                }
            }
        }
        return out;
    }

    private List<JSONObject> inClass(String standard, String stream, String group, String medium) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : list("students")) {
            if (s.getString("Standard").equals(standard) && s.getString("Stream").equals(stream)
                    && s.getString("Sub_Group").equals(group) && s.getString("Medium").equals(medium)) {
                out.add(s);
            }
        }
        return out;
    }

    /** Data: {AllSid:[{SID}], Ap_Id:[{SAPID}] (the absentees), FID, Subject}; Attend: the SMS payload. */
    private String attendance(Map<String, String> p) throws JSONException {
        JSONObject d = new JSONObject(p.get("Data"));
        Set<String> absent = ids(d.getJSONArray("Ap_Id"), "SAPID");
        JSONArray all = d.getJSONArray("AllSid");
        for (int i = 0; i < all.length(); i++) {
            String sid = all.getJSONObject(i).getString("SID");
            attendance.add(new JSONObject().put("SID", Integer.parseInt(sid)).put("FID", d.getInt("FID"))
                    .put("Subject", d.getString("Subject")).put("Present", !absent.contains(sid))
                    .put("Date", LocalDate.now().toString()));
        }
        keepSms(p.get("Attend"));
        return "Attendance is inserted.";
    }

    /** Data: {AllSid:[{SID, Marks}], Ap_Id:[{SAPID}] (without this subject), FID, Subject, TotalMarks, TestDate}. */
    private String testMarks(Map<String, String> p) throws JSONException {
        JSONObject d = new JSONObject(p.get("Data"));
        Set<String> without = ids(d.getJSONArray("Ap_Id"), "SAPID");
        JSONArray all = d.getJSONArray("AllSid");
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.getJSONObject(i);
            if (!without.contains(s.getString("SID"))) {
                marks.add(new JSONObject().put("SID", Integer.parseInt(s.getString("SID"))).put("FID", d.getInt("FID"))
                        .put("Subject", d.getString("Subject")).put("Marks", s.getString("Marks"))
                        .put("TotalMarks", d.getString("TotalMarks")).put("TestDate", d.getString("TestDate")));
            }
        }
        keepSms(p.get("TestMarks"));
        return "Test marks are inserted.";
    }

    private String scheduled(Map<String, String> p) throws JSONException {
        JSONObject notice = new JSONObject(p);
        JSONArray reached = new JSONArray();
        for (JSONObject s : inClass(p.get("Standard"), p.get("Stream"), p.get("Sub_Group"), p.get("Medium"))) {
            reached.put(s.getInt("Id"));
        }
        notices.add(notice.put("Students", reached));
        return "Scheduled is inserted.";
    }

    private String feedback(Map<String, String> p) throws JSONException {
        JSONArray all = data.getJSONArray("feedback");
        all.put(new JSONObject().put("FS_Id", all.length() + 1).put("F_Id", Integer.parseInt(p.get("FID")))
                .put("FSType", Integer.parseInt(p.get("FSType"))).put("User_Type", Integer.parseInt(p.get("UserType")))
                .put("Topic_Id", Integer.parseInt(p.get("Subject"))).put("SID", Integer.parseInt(p.get("SID")))
                .put("Message", p.get("Message")).put("CreatedDate", LocalDate.now().toString()));
        return "Submmited.";
    }

    /** The faculty's feedback and suggestions, with topic and faculty names. */
    private JSONObject chatList(Map<String, String> p) throws JSONException {
        JSONArray user = new JSONArray();
        for (JSONObject f : list("feedback")) {
            if (f.getString("F_Id").equals(p.get("FID"))) {
                JSONObject row = copy(f, "FS_Id", "FSType", "User_Type", "Message", "CreatedDate");
                row.put("Topic", find("topics", "Topic_Id", f.getInt("Topic_Id")).getString("Name"));
                row.put("Faculty", facultyName(f.getInt("F_Id")));
                user.put(row);
            }
        }
        if (user.length() == 0) {
            return new JSONObject().put("error", true).put("message", "No feedback or suggestion found.");
        }
        return new JSONObject().put("error", false).put("user", user);
    }

    private JSONArray leaveList() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject l : list("leaves")) {
            out.put(copy(l, "LID", "FromDate", "ToDate", "Reason", "Status", "ApplyDate", "ApproveDate")
                    .put("FacultyName", facultyName(l.getInt("F_Id"))));
        }
        return out;
    }

    /** Status 1 approves, 2 rejects; the approval date is set to today. */
    private JSONObject updateLeaveStatus(Map<String, String> p) throws JSONException {
        JSONObject leave = find("leaves", "LID", Integer.parseInt(p.get("LID")));
        int status = Integer.parseInt(p.get("Status"));
        if (leave == null || (status != 1 && status != 2)) {
            return new JSONObject().put("error", true).put("message", "Leave status is not updated.");
        }
        leave.put("Status", status).put("ApproveDate", LocalDate.now().toString());
        return new JSONObject().put("error", false).put("message", status == 1 ? "Leave is approved." : "Leave is rejected.");
    }

    /** The SMS payload: {sender, route, country, sms:[{message, to:[number]}]}. */
    private void keepSms(String payload) throws JSONException {
        if (payload == null) {
            return;
        }
        JSONArray messages = new JSONObject(payload).getJSONArray("sms");
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            JSONArray to = m.getJSONArray("to");
            for (int j = 0; j < to.length(); j++) {
                sms.add(new JSONObject().put("number", to.getString(j)).put("message", m.getString("message")));
            }
        }
    }

    private String facultyName(int fid) throws JSONException {
        JSONObject f = find("faculty", "F_Id", fid);
        return f.getString("First_Name") + " " + f.getString("Last_Name");
    }

    private JSONObject find(String table, String key, int id) throws JSONException {
        for (JSONObject row : list(table)) {
            if (row.getInt(key) == id) {
                return row;
            }
        }
        return null;
    }

    private List<JSONObject> list(String table) throws JSONException {
        JSONArray array = data.getJSONArray(table);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            rows.add(array.getJSONObject(i));
        }
        return rows;
    }

    private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
        JSONObject to = new JSONObject();
        for (String key : keys) {
            to.put(key, from.get(key));
        }
        return to;
    }

    private static Set<String> ids(JSONArray array, String key) throws JSONException {
        Set<String> out = new HashSet<>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.getJSONObject(i).getString(key));
        }
        return out;
    }

    /** Query or form fields; the app sends some query values quoted ('SCIENCE'): the quotes are dropped. */
    private static Map<String, String> params(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (value.length() > 1 && value.startsWith("'") && value.endsWith("'")) {
                value = value.substring(1, value.length() - 1);
            }
            out.put(key, value);
        }
        return out;
    }
}
