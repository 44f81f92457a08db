package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend, which can't be had: serves each URL that VolleyFeedHandles calls,
 * on state held in memory and seeded from the JSON files in stubs/server/data (one key per file).
 * Its sign-in is a plain stand-in: it accepts the seeded accounts and hands out a random token that
 * every later request must carry in its Assemble-Metadata header. Its translate endpoint is a plain
 * stand-in too (no translation service can be had): it answers the text marked with the language code.
 * Start: java standin.ApiServer (port from the system property bnet.port, default 8080).
 */
public class ApiServer {

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** The state: one entry per seed file (accounts, profiles, ...), changed by each write. */
    public final JsonObject state = new JsonObject();
    /** Two-factor codes sent, by username: what the SMS or e-mail would carry. */
    public final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final File data;
    private final HttpServer http;

    interface Handler {
        Reply handle(Call call) throws IOException;
    }

    record Route(String method, Pattern path, boolean open, Handler handler) {
    }

    /** What a handler answers: a status and a JSON, text or file body. */
    public record Reply(int status, String contentType, byte[] body) {
        static Reply json(Object value) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A file part of a multipart body. */
    record Upload(String name, String fileName, byte[] content) {
    }

    /** One request: its path groups, query, JSON body and the profile its token belongs to. */
    public static class Call {
        Matcher path;
        Map<String, String> query = new HashMap<>();
        JsonObject body;
        /** A multipart body's text parts, and its file parts in order. */
        Map<String, String> parts = new HashMap<>();
        List<Upload> files = new ArrayList<>();
        int profileId;

        String group(int i) {
            return path.group(i);
        }

        String field(String name) {
            JsonElement value = body == null ? null : body.get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }
    }

    public ApiServer(File data, int port) throws IOException {
        this.data = data;
        for (File file : data.listFiles((dir, name) -> name.endsWith(".json"))) {
            state.add(file.getName().replace(".json", ""),
                    JsonParser.parseString(Files.readString(file.toPath())));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        routes();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(new File("stubs/server/data"), Integer.getInteger("bnet.port", 8080));
        server.start();
        System.out.println("API stand-in at " + server.baseUrl());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL the app's setting bnet.baseUrl takes: no "/" at its end, as the URL templates add one. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void route(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path, Pattern.CASE_INSENSITIVE), false, handler));
    }

    private void open(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path, Pattern.CASE_INSENSITIVE), true, handler));
    }

    private void routes() {
        open("POST", "/login", call -> {
            JsonObject account = account(call.field("Username"), call.field("Password"));
            if (account != null && account.has("TwoFactor") && account.get("TwoFactor").getAsBoolean()
                    && !knownDevice(account.get("ProfileId").getAsInt(), call.field("InstanceGuid"))) {
                return Reply.text(403, "This device needs a code");
            }
            return login(account);
        });
        open("POST", "/login/challenge", call -> {
            JsonObject account = account(call.field("Username"), call.field("Password"));
            if (account == null) {
                return Reply.text(401, "Wrong username or password");
            }
            String code = String.valueOf(100000 + (int) (Math.random() * 900000));
            sentCodes.put(call.field("Username"), code);
            System.out.println("Two-factor code for " + call.field("Username") + ": " + code);
            return Reply.json(Boolean.parseBoolean(call.field("UseEmail")) ? "Email" : "Sms");
        });
        open("PUT", "/login/challenge", call -> {
            String code = sentCodes.get(call.field("Username"));
            if (code == null || !code.equals(call.field("Code"))) {
                return Reply.text(401, "Wrong code");
            }
            sentCodes.remove(call.field("Username"));
            return login(account(call.field("Username"), call.field("Password")));
        });
        open("GET", "/login/passwordreset", call -> {
            if (find(list("accounts"), "Username", call.query.get("username")) == null) {
                return Reply.text(404, "Unknown user");
            }
            JsonObject mail = new JsonObject();
            mail.addProperty("To", call.query.get("username"));
            mail.addProperty("Subject", "Choose a new password");
            list("sentmails").add(mail);
            return Reply.text(200, "");
        });
        open("GET", "/login/instanceguid", call -> Reply.text(200, UUID.randomUUID().toString()));
        route("POST", "/login/instanceguid", call -> {
            JsonObject device = new JsonObject();
            device.addProperty("ProfileId", call.profileId);
            device.addProperty("Name", call.field("Name"));
            device.addProperty("InstanceGuid", call.field("InstanceGuid"));
            list("devices").add(device);
            return Reply.text(200, "");
        });
        route("PUT", "/login/credentials", call -> {
            JsonObject account = find(list("accounts"), "ProfileId", String.valueOf(call.profileId));
            account.addProperty("Username", call.field("Username"));
            account.addProperty("Password", call.field("Password"));
            return Reply.text(200, "");
        });
        route("GET", "/users/profile", call -> Reply.json(profile(call.profileId)));
        route("PUT", "/users/(\\d+)/conditionsofuse/([^/]+)", call -> {
            JsonObject profile = profile(Integer.parseInt(call.group(1)));
            if (profile == null || !call.group(2).equals(profile.get("ConditionsOfUseId").getAsString())) {
                return Reply.text(404, "No such terms");
            }
            profile.addProperty("ConditionsOfUseAcceptedStatus", true);
            return Reply.text(200, "");
        });
        route("POST", "/users/(\\d+)/notificationtoken", call -> {
            profile(Integer.parseInt(call.group(1))).addProperty("NotificationToken", call.field("Token"));
            return Reply.text(200, "");
        });
        route("GET", "/users/(\\d+)/contactinfopermissions/(\\d+)", call -> {
            JsonObject permissions = contactPermissions(call);
            return permissions == null ? Reply.text(404, "No such child") : Reply.json(permissions);
        });
        route("PUT", "/users/(\\d+)/contactinfopermissions/(\\d+)", call -> {
            JsonObject permissions = contactPermissions(call);
            if (permissions == null) {
                return Reply.text(404, "No such child");
            }
            call.body.entrySet().forEach(field -> permissions.add(field.getKey(), field.getValue()));
            return Reply.json(permissions);
        });
        route("GET", "/users/(\\d+)/GetPickupPersons", call -> {
            JsonArray persons = new JsonArray();
            list("pickuppersons").forEach(person -> {
                if (person.getAsJsonObject().get("ProfileId").getAsInt() == Integer.parseInt(call.group(1))) {
                    persons.add(person);
                }
            });
            return Reply.json(persons);
        });
        route("GET", "/users/(\\d+)/invoiceattendancetimes", call -> Reply.json(ofChild(call, "invoiceattendancetimes")));
        route("GET", "/useraccess/child/(\\d+)", call -> Reply.json(roleUsers(call.profileId, Integer.parseInt(call.group(1)), true)));
        route("GET", "/useraccess/child/(\\d+)/suggested", call -> {
            JsonArray suggested = new JsonArray();
            roleUsers(call.profileId, Integer.parseInt(call.group(1)), false).forEach(user -> {
                JsonObject basic = new JsonObject();
                basic.add("ParentId", user.getAsJsonObject().get("ObjectId"));
                basic.add("Name", user.getAsJsonObject().get("Name"));
                basic.add("UserRoleTypeId", user.getAsJsonObject().get("UserRoleTypeId"));
                basic.add("UserRoleType", user.getAsJsonObject().get("RoleType"));
                suggested.add(basic);
            });
            return Reply.json(suggested);
        });
        route("GET", "/useraccess/proxy/(\\d+)", call -> Reply.json(roleUsers(Integer.parseInt(call.group(1)), 0, false)));
        route("POST", "/useraccess/attach", call -> childAccess(call.profileId, call.field("ParentId"), call.field("ChildId"), true));
        route("PUT", "/useraccess/end/(\\d+)/(\\d+)/\\w+", call -> childAccess(call.profileId, call.group(1), call.group(2), false));
        route("GET", "/useraccess/roles", call -> Reply.json(list("roletypes")));
        route("POST", "/useraccess/create", call -> {
            JsonObject user = call.body.getAsJsonObject("RoleUser");
            int childId = call.body.get("ChildId").getAsInt();
            if (!ownChild(call.profileId, childId)) {
                return Reply.text(404, "No such child");
            }
            user.addProperty("ObjectId", 100 + list("roleusers").size());
            user.addProperty("ProfileId", call.profileId);
            user.addProperty("Name", user.has("LoginCredentials")
                    ? user.getAsJsonObject("LoginCredentials").get("Username").getAsString()
                    : user.get("FirstName").getAsString() + " " + user.get("LastName").getAsString());
            JsonArray children = new JsonArray();
            children.add(childId);
            user.add("ChildIds", children);
            list("roleusers").add(user);
            return Reply.text(200, "");
        });
        // The seeded agenda is one week that repeats: each entry names its weekday (1 is Monday) and times.
        route("GET", "/calendar/week/(\\d{4}-\\d\\d-\\d\\d)", call -> {
            java.time.LocalDate monday = java.time.LocalDate.parse(call.group(1));
            JsonArray week = new JsonArray();
            list("calendar").forEach(entry -> {
                JsonObject item = entry.getAsJsonObject().deepCopy();
                if (!ownChild(call.profileId, item.getAsJsonArray("Recipients").get(0).getAsJsonObject().get("Id").getAsInt())) {
                    return;
                }
                java.time.LocalDate day = monday.plusDays(item.remove("Weekday").getAsInt() - 1);
                item.addProperty("StartDate", day + "T" + item.remove("StartTime").getAsString());
                if (item.has("EndTime")) {
                    item.addProperty("EndDate", day + "T" + item.remove("EndTime").getAsString());
                }
                week.add(item);
            });
            return Reply.json(week);
        });
        route("GET", "/users/(\\d+)/dataprotectionnotice", call -> state.has("dataprotectionnotice")
                ? Reply.json(state.get("dataprotectionnotice")) : Reply.text(404, "No notice"));
        // No translation service can be had: the "translation" is the text marked with the language code.
        route("POST", "/translation/translate", call -> {
            JsonObject translation = new JsonObject();
            translation.addProperty("Translation", "[" + call.field("LanguageCode") + "] " + call.field("Text"));
            return Reply.json(translation);
        });
        route("GET", "/users/(\\d+)/UserInfo", call -> Reply.json(contactInfoForm(ownContactInfo(call).getAsJsonObject("Values"))));
        // An update: the form worked out for the values typed so far, which are not kept.
        route("POST", "/users/(\\d+)/UserInfo", call -> {
            JsonObject values = ownContactInfo(call).getAsJsonObject("Values").deepCopy();
            call.parts.forEach(values::addProperty);
            return Reply.json(contactInfoForm(values));
        });
        route("POST", "/users/SubmitUserInfoMultiPart", call -> {
            JsonObject contactInfo = find(list("contactinfo"), "ProfileId", String.valueOf(call.profileId));
            JsonObject values = contactInfo.getAsJsonObject("Values").deepCopy();
            call.parts.forEach(values::addProperty);
            for (JsonElement field : contactInfoForm(values).getAsJsonArray("Fields")) {
                JsonObject shown = field.getAsJsonObject();
                if (shown.has("IsRequired") && shown.get("IsRequired").getAsBoolean()
                        && call.parts.getOrDefault(shown.get("Key").getAsString(), "").isBlank()) {
                    return Reply.text(400, "Please fill in " + shown.get("Title").getAsString());
                }
            }
            for (Upload file : call.files) {
                JsonObject upload = new JsonObject();
                upload.addProperty("ProfileId", call.profileId);
                upload.addProperty("Key", file.name());
                upload.addProperty("FileName", file.fileName());
                upload.addProperty("Size", file.content().length);
                list("uploads").add(upload);
            }
            // A changed address waits for the parent to confirm it (answers in the modal).
            if (!values.get("Address").equals(contactInfo.getAsJsonObject("Values").get("Address"))) {
                contactInfo.add("Pending", values);
                return new Reply(251, "application/json; charset=utf-8", GSON.toJson(state.get("contactinfomodal")).getBytes(StandardCharsets.UTF_8));
            }
            contactInfo.add("Values", values);
            return Reply.text(200, "Saved");
        });
        route("PUT", "/users/(\\d+)/UserInfo/confirm", call -> {
            JsonObject contactInfo = ownContactInfo(call);
            if (!contactInfo.has("Pending")) {
                return Reply.text(404, "Nothing to confirm");
            }
            contactInfo.add("Values", contactInfo.remove("Pending"));
            return Reply.text(200, "Confirmed");
        });
        route("POST", "/users/(\\d+)/UserInfo/newsletter/off", call -> {
            ownContactInfo(call).getAsJsonObject("Values").addProperty("Newsletter", "false");
            return Reply.text(200, "");
        });
        route("GET", "/Media/GetFileByIdAndType/(\\w+)/\\w+", call -> {
            File[] files = new File(data, "files").listFiles((dir, name) -> name.startsWith(call.group(1) + "."));
            return files != null && files.length == 1 ? new Reply(200, "application/octet-stream", Files.readAllBytes(files[0].toPath()))
                    : Reply.text(404, "No such file");
        });
        route("GET", "/gallery/(\\d+)", call -> Reply.json(ofChild(call, "media")));
        route("GET", "/gallery/(\\d+)/media", call -> {
            JsonArray items = new JsonArray();
            ofChild(call, "media").forEach(entry -> items.add(mediaItem(entry.getAsJsonObject())));
            return Reply.json(items);
        });
        route("GET", "/gallery/(\\d+)/albums", call -> {
            Map<String, JsonArray> albums = new LinkedHashMap<>();
            ofChild(call, "media").forEach(entry -> {
                JsonElement album = entry.getAsJsonObject().get("Album");
                if (album != null && !album.isJsonNull()) {
                    albums.computeIfAbsent(album.getAsString(), title -> new JsonArray()).add(mediaItem(entry.getAsJsonObject()));
                }
            });
            JsonArray list = new JsonArray();
            albums.forEach((title, items) -> {
                JsonObject album = new JsonObject();
                album.addProperty("Title", title);
                album.add("MediaItems", items);
                list.add(album);
            });
            return Reply.json(list);
        });
        route("GET", "/videos/(\\d+)", call -> {
            File video = new File(data, "videos/" + call.group(1) + ".mp4");
            return video.isFile() ? new Reply(200, "video/mp4", Files.readAllBytes(video.toPath()))
                    : Reply.text(404, "No such video");
        });
        route("GET", "/(?:images|Media/GetImageByIdAndType)/([\\w-]+)(?:/\\w+)*", call -> {
            File image = new File(data, "images/" + call.group(1) + ".png");
            return image.isFile() ? new Reply(200, "image/png", Files.readAllBytes(image.toPath()))
                    : Reply.text(404, "No such image");
        });
        historyRoutes();
    }

    /** Playdates and the history lists (absences, daily messages, contacts, relay consents, questionnaires). */
    private void historyRoutes() {
        // The playdates an own child hosts or is invited to.
        route("GET", "/users/(\\d+)/playdates", call -> {
            JsonArray playdates = new JsonArray();
            ofChild(call, "playdates", "HostChildId").forEach(playdates::add);
            list("playdates").forEach(entry -> {
                if (ownChild(call.profileId, Integer.parseInt(call.group(1)))
                        && find(entry.getAsJsonObject().getAsJsonArray("Invitees"), "Id", call.group(1)) != null) {
                    playdates.add(entry);
                }
            });
            return Reply.json(playdates);
        });
        // An invited own child's answer: its first, or the one it gave changed.
        route("PUT", "/playdates/(\\d+)/answers/(\\d+)", call -> {
            JsonObject playdate = find(list("playdates"), "Id", call.group(1));
            if (playdate == null || !ownChild(call.profileId, Integer.parseInt(call.group(2)))
                    || find(playdate.getAsJsonArray("Invitees"), "Id", call.group(2)) == null) {
                return Reply.text(404, "No such invitation");
            }
            JsonArray answers = playdate.getAsJsonArray("Answers");
            JsonObject answer = find(answers, "InviteeId", call.group(2));
            if (answer == null) {
                answer = new JsonObject();
                answer.addProperty("Id", nextId(answers));
                answer.addProperty("InviteeId", Integer.parseInt(call.group(2)));
                answers.add(answer);
            }
            answer.addProperty("InviteeParentId", call.profileId);
            answer.add("Answer", call.body.get("Answer"));
            answer.add("Comment", call.body.get("Comment"));
            return Reply.json(answer);
        });
        // A new invitation from an own child to children of its contact list, or a change (cancel) to one it hosts.
        route("POST", "/playdates", call -> {
            JsonObject host = find(profile(call.profileId).getAsJsonArray("Children"), "Id", call.field("HostChildId"));
            JsonObject playdate = find(list("playdates"), "Id", call.field("Id"));
            if (host == null || playdate != null && !playdate.getAsJsonObject("HostChildId").get("Id").equals(host.get("Id"))) {
                return Reply.text(404, "No such child or invitation");
            }
            if (playdate == null) {
                playdate = new JsonObject();
                playdate.addProperty("Id", nextId(list("playdates")));
                playdate.add("HostChildId", person(host.get("Id"), host.get("Name")));
                playdate.add("HostParentId", person(new JsonPrimitive(call.profileId), profile(call.profileId).get("Name")));
                JsonArray invitees = new JsonArray();
                for (JsonElement id : call.body.getAsJsonArray("Invitees")) {
                    JsonObject contact = find(list("contacts"), "ChildId", id.getAsString());
                    invitees.add(person(id, contact == null ? null : contact.get("ChildName")));
                }
                playdate.add("Invitees", invitees);
                playdate.add("Answers", new JsonArray());
                list("playdates").add(playdate);
            }
            for (String field : new String[]{"From", "Until", "Description", "Canceled"}) {
                playdate.add(field, call.body.get(field));
            }
            return Reply.text(200, "");
        });
        route("GET", "/users/(\\d+)/absences/(vacation|illness)", call -> {
            JsonArray absences = new JsonArray();
            ofChild(call, "absences", "UserId").forEach(absence -> {
                if (absence.getAsJsonObject().get("Type").getAsString().equalsIgnoreCase(call.group(2))) {
                    absences.add(absence);
                }
            });
            return Reply.json(absences);
        });
        route("DELETE", "/absences/(\\d+)", call -> {
            JsonObject absence = find(list("absences"), "Id", call.group(1));
            if (absence == null || !ownChild(call.profileId, absence.get("UserId").getAsInt())) {
                return Reply.text(404, "No such absence");
            }
            list("absences").remove(absence);
            return Reply.text(200, "");
        });
        route("GET", "/users/(\\d+)/dailymessages", call -> Reply.json(ofChild(call, "dailymessages", "UserId")));
        route("DELETE", "/users/(\\d+)/dailymessages/(\\d+)", call -> {
            JsonObject message = find(ofChild(call, "dailymessages", "UserId"), "Id", call.group(2));
            if (message == null) {
                return Reply.text(404, "No such message");
            }
            list("dailymessages").remove(message);
            return Reply.text(200, "");
        });
        // The contact cards of the children in an own child's group.
        route("GET", "/users/(\\d+)/contacts", call -> Reply.json(ofChild(call, "contacts", "OfChildId")));
        route("GET", "/users/(\\d+)/relaylogs", call -> Reply.json(ofChild(call, "relaylogs")));
        route("PUT", "/users/(\\d+)/relaylogs/(\\d+)", call -> {
            JsonObject relay = find(ofChild(call, "relaylogs"), "RelayId", call.group(2));
            if (relay == null) {
                return Reply.text(404, "No such relay");
            }
            relay.add("ConsentGiven", call.body.get("ConsentGiven"));
            return Reply.json(relay);
        });
        route("GET", "/users/(\\d+)/questionnaires", call -> Reply.json(ofChild(call, "questionnaires")));
    }

    /** The entries of the list under this key whose field (an id, or a person with an Id) names the caller's own child in the path. */
    private JsonArray ofChild(Call call, String key, String field) {
        JsonArray entries = new JsonArray();
        if (ownChild(call.profileId, Integer.parseInt(call.group(1)))) {
            list(key).forEach(entry -> {
                JsonElement value = entry.getAsJsonObject().get(field);
                if ((value.isJsonObject() ? value.getAsJsonObject().get("Id") : value).getAsString().equals(call.group(1))) {
                    entries.add(entry);
                }
            });
        }
        return entries;
    }

    private static int nextId(JsonArray list) {
        int max = 0;
        for (JsonElement entry : list) {
            max = Math.max(max, entry.getAsJsonObject().get("Id").getAsInt());
        }
        return max + 1;
    }

    private static JsonObject person(JsonElement id, JsonElement name) {
        JsonObject person = new JsonObject();
        person.add("Id", id);
        person.add("Name", name);
        return person;
    }

    /** The entries of the list under this key for the caller's own child named in the path. */
    private JsonArray ofChild(Call call, String key) {
        JsonArray entries = new JsonArray();
        if (ownChild(call.profileId, Integer.parseInt(call.group(1)))) {
            list(key).forEach(entry -> {
                if (entry.getAsJsonObject().get("ChildId").getAsString().equals(call.group(1))) {
                    entries.add(entry);
                }
            });
        }
        return entries;
    }

    /** The caller's own contact info (the path names the profile), or an error when it is another's. */
    private JsonObject ownContactInfo(Call call) {
        if (call.profileId != Integer.parseInt(call.group(1))) {
            throw new IllegalArgumentException("Not your contact info");
        }
        return find(list("contactinfo"), "ProfileId", call.group(1));
    }

    /**
     * The contact-info form for these values: each field holds its value, and a field shown only
     * for some value of another ("ShownWhen") is left out otherwise.
     */
    private JsonObject contactInfoForm(JsonObject values) {
        JsonObject form = state.getAsJsonObject("contactinfoform").deepCopy();
        JsonArray fields = new JsonArray();
        for (JsonElement element : form.getAsJsonArray("Fields")) {
            JsonObject field = element.getAsJsonObject();
            if (field.has("ShownWhen") && !field.getAsJsonObject("ShownWhen").entrySet().stream()
                    .allMatch(when -> when.getValue().equals(values.get(when.getKey())))) {
                continue;
            }
            if (field.has("Key") && values.has(field.get("Key").getAsString())) {
                field.add("DefaultValue", values.get(field.get("Key").getAsString()));
            }
            fields.add(field);
        }
        form.add("Fields", fields);
        return form;
    }

    /** A gallery entry as the app's media item: its type, its picture or video URL, text and upload date. */
    private static JsonObject mediaItem(JsonObject entry) {
        boolean image = entry.get("MediaType").getAsInt() == 0;
        String url = "${BaseUrl}/" + (image ? "images/" : "videos/") + entry.get("Id").getAsString();
        JsonObject item = new JsonObject();
        item.add("Id", entry.get("Id"));
        item.addProperty("Type", image ? "Image" : "Video");
        item.addProperty("ImageUrl", url);
        item.addProperty("ThumbnailUrl", url);
        item.add("Description", entry.get("PhotoDescription"));
        item.add("UploadDate", entry.get("UploadDate"));
        item.add("FileName", entry.get("FileName"));
        item.add("Title", entry.get("FileName"));
        return item;
    }

    /** The profile's role users that have (or, with has false, lack) access to the child. */
    private JsonArray roleUsers(int profileId, int childId, boolean has) {
        JsonArray users = new JsonArray();
        list("roleusers").forEach(user -> {
            JsonObject role = user.getAsJsonObject();
            if (role.get("ProfileId").getAsInt() == profileId
                    && role.getAsJsonArray("ChildIds").contains(new JsonPrimitive(childId)) == has) {
                users.add(role);
            }
        });
        return users;
    }

    private Reply childAccess(int profileId, String roleUserId, String childId, boolean give) {
        JsonObject role = find(list("roleusers"), "ObjectId", roleUserId);
        if (role == null || role.get("ProfileId").getAsInt() != profileId || !ownChild(profileId, Integer.parseInt(childId))) {
            return Reply.text(404, "No such role user or child");
        }
        JsonArray children = role.getAsJsonArray("ChildIds");
        children.remove(new JsonPrimitive(Integer.parseInt(childId)));
        if (give) {
            children.add(Integer.parseInt(childId));
        }
        return Reply.text(200, "");
    }

    private boolean ownChild(int profileId, int childId) {
        return find(profile(profileId).getAsJsonArray("Children"), "Id", String.valueOf(childId)) != null;
    }

    /** The levels of the caller's own child named in the path, or null. */
    private JsonObject contactPermissions(Call call) {
        if (call.profileId != Integer.parseInt(call.group(1))) {
            return null;
        }
        return find(list("contactpermissions"), "ChildId", call.group(2));
    }

    private boolean knownDevice(int profileId, String instanceGuid) {
        for (JsonElement device : list("devices")) {
            JsonObject known = device.getAsJsonObject();
            if (known.get("ProfileId").getAsInt() == profileId && known.get("InstanceGuid").getAsString().equals(instanceGuid)) {
                return true;
            }
        }
        return false;
    }

    private Reply login(JsonObject account) {
        if (account == null) {
            return Reply.text(401, "Wrong username or password");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, account.get("ProfileId").getAsInt());
        return Reply.text(200, token);
    }

    private JsonObject account(String username, String password) {
        JsonObject account = find(list("accounts"), "Username", username);
        return account != null && account.get("Password").getAsString().equals(password) ? account : null;
    }

    public JsonObject profile(int id) {
        return find(list("profiles"), "Id", String.valueOf(id));
    }

    /** The list under this key of the state, made when it is missing. */
    public JsonArray list(String key) {
        if (!state.has(key)) {
            state.add(key, new JsonArray());
        }
        return state.getAsJsonArray(key);
    }

    public static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement element : list) {
            JsonElement found = element.getAsJsonObject().get(field);
            if (found != null && !found.isJsonNull() && found.getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (RuntimeException e) {
            reply = Reply.text(400, String.valueOf(e));
        }
        byte[] body = reply.body();
        if (reply.contentType().startsWith("application/json")) {
            body = new String(body, StandardCharsets.UTF_8).replace("${BaseUrl}", baseUrl()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
        exchange.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        for (Route route : routes) {
            Matcher matcher = route.path().matcher(path);
            if (!route.method().equals(exchange.getRequestMethod()) || !matcher.matches()) {
                continue;
            }
            Call call = new Call();
            call.path = matcher;
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    call.query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parts(contentType, bytes, call);
            } else {
                String body = new String(bytes, StandardCharsets.UTF_8);
                call.body = body.isBlank() ? null : JsonParser.parseString(body).getAsJsonObject();
            }
            if (!route.open()) {
                Integer profileId = tokens.get(token(exchange));
                if (profileId == null) {
                    return Reply.text(401, "Not logged in");
                }
                call.profileId = profileId;
            }
            return route.handler().handle(call);
        }
        return Reply.text(404, "No such endpoint");
    }

    /** Splits a multipart/form-data body into the call's text parts and file parts. */
    private static void parts(String contentType, byte[] body, Call call) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        // ISO-8859-1 keeps every byte as one char, so file contents survive the split.
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            name.find();
            if (fileName.find()) {
                call.files.add(new Upload(name.group(1), fileName.group(1), content));
            } else {
                call.parts.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static String token(HttpExchange exchange) {
        String meta = exchange.getRequestHeaders().getFirst("Assemble-Metadata");
        if (meta == null) {
            return null;
        }
        JsonElement token = JsonParser.parseString(meta).getAsJsonObject().get("Token");
        return token == null ? null : token.getAsString();
    }
}
