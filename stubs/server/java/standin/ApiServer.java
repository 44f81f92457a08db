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
import java.util.Base64;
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
    /** Pictures uploaded, by the id /images/<id> serves them under: they take the place of the seeded files. */
    public final Map<String, byte[]> images = new HashMap<>();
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
        // A new picture for the caller, one of their children or one of their pickup persons, kept
        // under the person's id; a pickup person then names it as its picture.
        route("POST", "/users/(\\d+)/profileimage", call -> {
            int id = Integer.parseInt(call.group(1));
            JsonObject pickupPerson = find(list("pickuppersons"), "Id", call.group(1));
            boolean ownPickupPerson = pickupPerson != null && pickupPerson.get("ProfileId").getAsInt() == call.profileId;
            if (id != call.profileId && !ownChild(call.profileId, id) && !ownPickupPerson) {
                return Reply.text(404, "No such person");
            }
            if (ownPickupPerson) {
                pickupPerson.addProperty("ProfileImageId", id);
            }
            images.put(call.group(1), Base64.getDecoder().decode(call.field("Image")));
            return Reply.text(200, "");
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
        formRoutes();
        createdUserRoutes();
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
            if (images.containsKey(call.group(1))) {
                return new Reply(200, "image/jpeg", images.get(call.group(1)));
            }
            File image = new File(data, "images/" + call.group(1) + ".png");
            return image.isFile() ? new Reply(200, "image/png", Files.readAllBytes(image.toPath()))
                    : Reply.text(404, "No such image");
        });
        feedRoutes();
    }

    /**
     * The feed: the items sent to the caller and the sticky cards of the caller's children, the
     * items' attachments, conference times booked for a child, holiday periods and their answers,
     * and surveys and their answers (an answer also takes its sticky card away).
     */
    private void feedRoutes() {
        route("GET", "/feed", call -> {
            JsonObject feed = new JsonObject();
            JsonArray items = new JsonArray();
            list("feed").forEach(item -> {
                if (item.getAsJsonObject().getAsJsonArray("RecipientUserIds").contains(new JsonPrimitive(call.profileId))) {
                    items.add(item);
                }
            });
            feed.add("Items", items);
            feed.add("Stickies", ofOwnChildren(call, "stickies"));
            return Reply.json(feed);
        });
        route("GET", "/attachment/(\\d+)", call -> {
            File[] files = new File(data, "files").listFiles((dir, name) -> name.startsWith(call.group(1) + "."));
            return files != null && files.length == 1 ? new Reply(200, "application/octet-stream", Files.readAllBytes(files[0].toPath()))
                    : Reply.text(404, "No such file");
        });
        route("POST", "/conference/(\\d+)/timeslots/(\\d+)", call -> {
            JsonObject conference = find(list("feed"), "Id", call.group(1));
            int childId = Integer.parseInt(call.field("ChildId"));
            JsonObject slot = conference == null ? null : find(conference.getAsJsonArray("Timeslots"), "Id", call.group(2));
            if (slot == null || !ownChild(call.profileId, childId)) {
                return Reply.text(404, "No such time or child");
            }
            if (slot.get("Occupied").getAsBoolean() && slot.get("ChildId").getAsInt() != childId) {
                return Reply.text(409, "The time is taken");
            }
            conference.getAsJsonArray("Timeslots").forEach(other -> {
                if (other.getAsJsonObject().get("ChildId").getAsInt() == childId) {
                    other.getAsJsonObject().addProperty("Occupied", false);
                    other.getAsJsonObject().addProperty("ChildId", 0);
                }
            });
            slot.addProperty("Occupied", true);
            slot.addProperty("ChildId", childId);
            return Reply.text(200, "");
        });
        route("GET", "/holidayperiods", call -> Reply.json(ofOwnChildren(call, "holidayperiods")));
        route("PUT", "/holidayperiods/(\\d+)", call -> {
            JsonObject period = find(list("holidayperiods"), "Id", call.group(1));
            if (period == null || !ownChild(call.profileId, period.get("ChildId").getAsInt())) {
                return Reply.text(404, "No such holiday period");
            }
            period.add("NeedsCare", call.body.get("NeedsCare"));
            list("stickies").asList().removeIf(sticky -> sticky.getAsJsonObject().has("HolidayPeriod")
                    && sticky.getAsJsonObject().getAsJsonObject("HolidayPeriod").get("Id").getAsString().equals(call.group(1)));
            return Reply.text(200, "");
        });
        route("GET", "/survey/(\\w+)", call -> {
            JsonObject survey = find(list("surveys"), "Id", call.group(1));
            return survey == null ? Reply.text(404, "No such survey") : Reply.json(survey);
        });
        route("POST", "/survey/(\\w+)/answers", call -> {
            if (find(list("surveys"), "Id", call.group(1)) == null || !ownChild(call.profileId, Integer.parseInt(call.field("ChildId")))) {
                return Reply.text(404, "No such survey or child");
            }
            call.body.addProperty("SurveyId", call.group(1));
            list("surveyanswers").add(call.body);
            list("stickies").asList().removeIf(sticky -> "Survey".equals(sticky.getAsJsonObject().get("StickyType").getAsString())
                    && call.group(1).equals(sticky.getAsJsonObject().get("Id").getAsString())
                    && call.field("ChildId").equals(sticky.getAsJsonObject().get("ChildId").getAsString()));
            return Reply.text(200, "");
        });
    }

    /** The entries of the list under this key that belong to one of the caller's children. */
    private JsonArray ofOwnChildren(Call call, String key) {
        JsonArray entries = new JsonArray();
        list(key).forEach(entry -> {
            if (ownChild(call.profileId, entry.getAsJsonObject().get("ChildId").getAsInt())) {
                entries.add(entry);
            }
        });
        return entries;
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

    /**
     * The per-child form lists (each kind of form is one list of items in "formitems", its form
     * in "formtemplates"): list, open, a new one, the live update and the submit.
     */
    private void formRoutes() {
        String[][] kinds = {
                {"feedback", "/generalfeedback/generalfeedbackList/(\\d+)", "/generalfeedback/generalfeedbackpool/(\\d+)/\\d+(?:/([\\w-]+))?"},
                {"medical", "/medicalresults/list/(\\d+)", "/medicalresults/form/(\\d+)/\\w+/([\\w-]+)"},
                {"vaccination", "/Vaccination/VaccinationList/(\\d+)", "/Vaccination/VaccinationForm/(\\d+)/\\d+(?:/([\\w-]+))?"},
                {"contract", "/Contract/ContractList/(\\d+)/\\d+", "/Contract/ContractForm/(\\d+)/\\d+(?:/([\\w-]+))?"},
                {"portfolio", "/portfolio/list/(\\d+)", "/portfolio/form/(\\d+)/([\\w-]+)"},
                {"termination", "/termination/terminationList/(\\d+)", "/termination/terminationPoll/(\\d+)/\\d+(?:/([\\w-]+))?"},
                {"indexcard", null, "/users/((\\d+))/genericindexcard"}};
        for (String[] kind : kinds) {
            if (kind[1] != null) {
                route("GET", kind[1], call -> Reply.json(formItems(call, kind[0], Integer.parseInt(call.group(1)))));
            }
            route("GET", kind[2], call -> Reply.json(childForm(call, kind[0], Integer.parseInt(call.group(1)), call.group(2), new JsonObject())));
        }
        route("GET", "/parentSurvey/getParentSurvey", call -> Reply.json(childForm(call, "survey",
                Integer.parseInt(call.query.get("childId")), call.query.get("parentSurveyId"), new JsonObject())));
        route("GET", "/medicalresults/types", call -> Reply.json(list("medicaltypes")));
        // A live update answers the form with the values typed so far, which are not kept.
        route("POST", "/(?:generalfeedback/updategeneralfeedbackpool|termination/updateterminationpoll)", call -> {
            JsonObject values = new JsonObject();
            call.parts.forEach(values::addProperty);
            return Reply.json(childForm(call, call.parts.get("Kind"), Integer.parseInt(call.parts.get("ChildId")), call.parts.get("FormId"), values));
        });
        route("POST", "/(?:generalfeedback/savegeneralfeedbackpool|medicalresults/submitmedicalresultmultiPart|Vaccination/SubmitVaccinationMultiPart"
                + "|Contract/SubmitContractMultiPart|termination/saveterminationpoll|users/genericindexcard|parentSurvey/saveParentSurvey)", call -> {
            int childId = Integer.parseInt(call.parts.get("ChildId"));
            if (!ownChild(call.profileId, childId)) {
                return Reply.text(404, "No such child");
            }
            JsonObject item = call.parts.containsKey("FormId") ? find(list("formitems"), "Id", call.parts.get("FormId")) : null;
            if (item == null) {
                item = new JsonObject();
                item.addProperty("Kind", call.parts.get("Kind"));
                item.addProperty("ChildId", childId);
                item.addProperty("Id", UUID.randomUUID().toString().substring(0, 8));
                item.addProperty("StatusIconKey", "sent");
                if ("medical".equals(call.parts.get("Kind"))) {
                    item.addProperty("MetaData", "{\"State\": \"Pending\"}");
                }
                item.add("Values", new JsonObject());
                list("formitems").add(item);
            }
            JsonObject values = item.getAsJsonObject("Values");
            call.parts.forEach((key, value) -> {
                if (!List.of("Kind", "ChildId", "FormId").contains(key)) {
                    values.addProperty(key, value);
                }
            });
            return Reply.text(200, "Saved");
        });
    }

    /** The users and invitations the parent created, the form that creates or edits one, and deleting one. */
    private void createdUserRoutes() {
        for (String kind : new String[]{"user", "invitation"}) {
            route("GET", "/user/" + (kind.equals("user") ? "createdUsers" : "invitations"), call -> {
                JsonArray rows = new JsonArray();
                list("createdusers").forEach(element -> {
                    JsonObject user = element.getAsJsonObject();
                    if (user.get("ProfileId").getAsInt() == call.profileId && user.get("Kind").getAsString().equals(kind)) {
                        rows.add(user);
                    }
                });
                return Reply.json(rows);
            });
        }
        route("GET", "/user/createUserForm//([\\w-]+)", call -> {
            JsonObject form = state.getAsJsonObject("formtemplates").getAsJsonObject("createuser").deepCopy();
            JsonObject user = ownCreatedUser(call, call.group(1));
            if (user != null) {
                for (JsonElement field : form.getAsJsonArray("Fields")) {
                    field.getAsJsonObject().add("DefaultValue", user.getAsJsonObject("Values").get(field.getAsJsonObject().get("Key").getAsString()));
                }
                JsonObject section = new JsonObject();
                section.addProperty("Key", "FormId");
                section.addProperty("Value", call.group(1));
                JsonArray sections = new JsonArray();
                sections.add(section);
                form.add("AdditionalMultiPartSections", sections);
            }
            return Reply.json(form);
        });
        route("POST", "/user/createUser", call -> {
            JsonObject user = ownCreatedUser(call, call.parts.get("FormId"));
            if (user == null) {
                user = new JsonObject();
                user.addProperty("ProfileId", call.profileId);
                user.addProperty("Kind", "user");
                user.addProperty("Id", UUID.randomUUID().toString().substring(0, 8));
                user.add("Values", new JsonObject());
                list("createdusers").add(user);
            }
            JsonObject values = user.getAsJsonObject("Values");
            call.parts.forEach((key, value) -> values.addProperty(key, value));
            user.addProperty("DisplayName", call.parts.get("Title"));
            return Reply.text(200, "Saved");
        });
        route("DELETE", "/user/createdUsers/([\\w-]+)", call -> {
            JsonObject user = ownCreatedUser(call, call.group(1));
            if (user == null) {
                return Reply.text(404, "No such user");
            }
            list("createdusers").remove(user);
            return Reply.text(200, "");
        });
    }

    private JsonObject ownCreatedUser(Call call, String id) {
        JsonObject user = id == null ? null : find(list("createdusers"), "Id", id);
        return user != null && user.get("ProfileId").getAsInt() == call.profileId ? user : null;
    }

    /** The caller's own child's items of a kind, as list rows named by their title. */
    private JsonArray formItems(Call call, String kind, int childId) {
        JsonArray rows = new JsonArray();
        if (ownChild(call.profileId, childId)) {
            list("formitems").forEach(element -> {
                JsonObject item = element.getAsJsonObject();
                if (item.get("Kind").getAsString().equals(kind) && item.get("ChildId").getAsInt() == childId) {
                    JsonObject row = new JsonObject();
                    row.add("Id", item.get("Id"));
                    row.add("DisplayName", item.getAsJsonObject("Values").get("Title"));
                    row.add("StatusIconKey", item.get("StatusIconKey"));
                    row.add("MetaData", item.get("MetaData"));
                    rows.add(row);
                }
            });
        }
        return rows;
    }

    /**
     * The form of a kind for the caller's own child: an item's (by id; none or "0" is a new one)
     * with its values, then the values typed over them; its sections name the kind, child and item.
     */
    private JsonObject childForm(Call call, String kind, int childId, String formId, JsonObject typed) {
        if (!ownChild(call.profileId, childId)) {
            throw new IllegalArgumentException("Not your child");
        }
        JsonObject form = state.getAsJsonObject("formtemplates").getAsJsonObject(kind).deepCopy();
        JsonObject item = formId == null || formId.isEmpty() || formId.equals("0") ? null : find(list("formitems"), "Id", formId);
        JsonObject values = item == null ? new JsonObject() : item.getAsJsonObject("Values").deepCopy();
        typed.entrySet().forEach(entry -> values.add(entry.getKey(), entry.getValue()));
        for (JsonElement field : form.getAsJsonArray("Fields")) {
            JsonElement value = values.get(field.getAsJsonObject().get("Key").getAsString());
            if (value != null) {
                field.getAsJsonObject().add("DefaultValue", value);
            }
        }
        JsonArray sections = new JsonArray();
        for (String[] section : new String[][]{{"Kind", kind}, {"ChildId", String.valueOf(childId)}, {"FormId", item == null ? null : formId}}) {
            if (section[1] != null) {
                JsonObject part = new JsonObject();
                part.addProperty("Key", section[0]);
                part.addProperty("Value", section[1]);
                sections.add(part);
            }
        }
        form.add("AdditionalMultiPartSections", sections);
        return form;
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
