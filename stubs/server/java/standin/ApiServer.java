/*
 * Every change lives only in the in-memory state object and the images map; no seed file is ever
 * written back, so restarting the server brings back the seeded data.
 */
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
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.WeekFields;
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
            // No SMS or e-mail goes out here: the code is only printed to the server's console and
            // kept in sentCodes, while the answer still names the channel the caller asked for.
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
            // Nothing is mailed: a reset only adds a record to the in-memory sentmails list.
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
        route("GET", "/users/(\\d+)/UserInfo", call -> Reply.json(contactInfoForm(call, ownContactInfo(call).getAsJsonObject("Values"))));
        // An update: the form worked out for the values typed so far, which are not kept.
        route("POST", "/users/(\\d+)/UserInfo", call -> {
            JsonObject values = ownContactInfo(call).getAsJsonObject("Values").deepCopy();
            call.parts.forEach(values::addProperty);
            return Reply.json(contactInfoForm(call, values));
        });
        route("POST", "/users/SubmitUserInfoMultiPart", call -> {
            JsonObject contactInfo = find(list("contactinfo"), "ProfileId", String.valueOf(call.profileId));
            JsonObject values = contactInfo.getAsJsonObject("Values").deepCopy();
            call.parts.forEach(values::addProperty);
            for (JsonElement field : contactInfoForm(call, values).getAsJsonArray("Fields")) {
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
                return new Reply(251, "application/json; charset=utf-8", GSON.toJson(ownProfile(call, state.get("contactinfomodal"))).getBytes(StandardCharsets.UTF_8));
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
        checkinReportRoutes();
        attendanceRoutes();
        contactBookRoutes();
        mailRoutes();
        historyRoutes();
        feedRoutes();
    }

    /**
     * Attendance: each child's days, whose state (Attending, Open, Illness, DayOff) gives their name,
     * icon and actions; a day's form and what a submitted form or a cancel action does to it; the
     * child's schedule; and its rolling week plans, which a save adds or replaces and an order keeps
     * (in that order) or drops.
     */
    private void attendanceRoutes() {
        route("GET", "/users/(\\d+)/schedule/attendanceWeeks/\\d+", call -> {
            JsonArray weeks = new JsonArray();
            JsonObject week = null;
            for (JsonElement entry : ofChild(call, "attendancedays")) {
                JsonObject day = entry.getAsJsonObject();
                LocalDate date = LocalDate.parse(day.get("Date").getAsString().substring(0, 10));
                int number = date.get(WeekFields.ISO.weekOfWeekBasedYear());
                if (week == null || week.get("weekNumber").getAsInt() != number) {
                    LocalDate monday = date.with(DayOfWeek.MONDAY);
                    week = new JsonObject();
                    week.addProperty("weekNumber", number);
                    week.addProperty("weekString", monday.format(DAY_MONTH) + " - " + monday.plusDays(4).format(DAY_MONTH));
                    week.add("days", new JsonArray());
                    weeks.add(week);
                }
                week.getAsJsonArray("days").add(overviewDay(day));
            }
            return Reply.json(weeks);
        });
        route("GET", "/users/(\\d+)/schedule/attendanceForm", call ->
                Reply.json(attendanceForm(attendanceDay(call.profileId, call.group(1), call.query.get("date")), call.query.get("actionType"))));
        route("POST", "/users/schedule/saveAttendanceForm", call -> {
            JsonObject day = attendanceDay(call.profileId, call.parts.get("ChildId"), call.parts.get("Date"));
            String type = call.parts.get("ActionType");
            if (type.equals("ChangeTimes") || type.equals("Booking")) {
                if (!isTime(call.parts.get("Arrives")) || !isTime(call.parts.get("Departs"))) {
                    return Reply.text(400, "Times are written HH:mm");
                }
                day.addProperty("Arrives", call.parts.get("Arrives"));
                day.addProperty("Departs", call.parts.get("Departs"));
                type = "Attending";
            }
            day.addProperty("State", type);
            return Reply.text(200, "Saved");
        });
        route("POST", "/users/schedule/cancelAttendance", call -> {
            JsonObject day = attendanceDay(call.profileId, call.field("ChildId"), call.field("Date"));
            day.addProperty("State", "Revert".equals(call.field("ActionType")) ? "Attending" : call.field("ActionType"));
            return Reply.json(day);
        });
        route("DELETE", "/users/(\\d+)/schedule/override/(\\d+)", call -> {
            JsonObject day = find(list("attendancedays"), "Id", call.group(2));
            if (day == null || !ownChild(call.profileId, day.get("ChildId").getAsInt())) {
                return Reply.text(404, "No such day");
            }
            day.addProperty("State", "Attending");
            return Reply.text(200, "Deleted");
        });
        route("GET", "/users/(\\d+)/schedule/\\d+", call -> {
            JsonObject schedule = state.getAsJsonObject("attendanceschedule").deepCopy();
            JsonArray absences = new JsonArray();
            for (JsonElement entry : ofChild(call, "attendancedays")) {
                String dayState = entry.getAsJsonObject().get("State").getAsString();
                if (dayState.equals("Illness") || dayState.equals("DayOff")) {
                    JsonObject absence = new JsonObject();
                    absence.add("StartDate", entry.getAsJsonObject().get("Date"));
                    absence.addProperty("AbsenceType", dayState);
                    absences.add(absence);
                }
            }
            schedule.add("Absences", absences);
            JsonObject recurring = new JsonObject();
            recurring.add("FromDate", schedule.remove("FromDate"));
            recurring.add("Weeks", ofChild(call, "rollingweeks"));
            schedule.add("RecurringAttendance", recurring);
            return Reply.json(schedule);
        });
        route("POST", "/users/(\\d+)/schedule/rollingWeeks", call -> {
            if (!ownChild(call.profileId, Integer.parseInt(call.group(1))) || !hasTimes(call.body)) {
                return Reply.text(400, "Not your child, or times not written HH:mm");
            }
            JsonObject week = call.body.deepCopy();
            int id = 0;
            for (JsonElement entry : list("rollingweeks")) {
                id = Math.max(id, entry.getAsJsonObject().get("Id").getAsInt());
            }
            week.addProperty("Id", id + 1);
            week.addProperty("ChildId", Integer.parseInt(call.group(1)));
            week.addProperty("Order", ofChild(call, "rollingweeks").size());
            list("rollingweeks").add(week);
            return Reply.json(week);
        });
        route("PUT", "/users/(\\d+)/schedule/rollingWeeks/order", call -> {
            JsonArray weeks = ofChild(call, "rollingweeks");
            weeks.forEach(list("rollingweeks")::remove);
            int order = 0;
            for (JsonElement id : call.body.getAsJsonArray("WeekIds")) {
                JsonObject week = find(weeks, "Id", id.getAsString());
                if (week != null) {
                    week.addProperty("Order", order++);
                    list("rollingweeks").add(week);
                }
            }
            return Reply.json(new JsonObject());
        });
        route("PUT", "/users/(\\d+)/schedule/rollingWeeks/(\\d+)", call -> {
            JsonObject week = find(ofChild(call, "rollingweeks"), "Id", call.group(2));
            if (week == null || !hasTimes(call.body)) {
                return Reply.text(week == null ? 404 : 400, "No such plan, or times not written HH:mm");
            }
            week.add("Title", call.body.get("Title"));
            week.add("Days", call.body.get("Days"));
            return Reply.json(week);
        });
    }

    private static final DateTimeFormatter DAY_MONTH = DateTimeFormatter.ofPattern("dd/MM");

    /** The caller's own child's day on this date ("yyyy-MM-dd'T'HH:mm:ss"); an error otherwise. */
    private JsonObject attendanceDay(int profileId, String childId, String date) {
        for (JsonElement entry : list("attendancedays")) {
            JsonObject day = entry.getAsJsonObject();
            if (day.get("ChildId").getAsString().equals(childId) && day.get("Date").getAsString().equals(date)
                    && ownChild(profileId, day.get("ChildId").getAsInt())) {
                return day;
            }
        }
        throw new IllegalArgumentException("No such day");
    }

    /** A day as the overview shows it, from its state. */
    private static JsonObject overviewDay(JsonObject day) {
        String dayState = day.get("State").getAsString();
        JsonArray create = new JsonArray();
        JsonArray cancel = new JsonArray();
        JsonObject shown = new JsonObject();
        shown.add("date", day.get("Date"));
        switch (dayState) {
            case "Attending" -> {
                shown.addProperty("name", day.get("Arrives").getAsString() + " - " + day.get("Departs").getAsString());
                create.add(attendanceAction("ChangeTimes", null));
                cancel.add(attendanceAction("Illness", "C62828"));
                cancel.add(attendanceAction("DayOff", "EF6C00"));
            }
            case "Open" -> {
                shown.addProperty("name", "attendance_day_open");
                create.add(attendanceAction("Booking", null));
                create.add(attendanceAction("DayOff", null));
            }
            default -> {
                shown.addProperty("name", "attendance_day_" + snake(dayState));
                cancel.add(attendanceAction("Revert", "2E7D32"));
            }
        }
        shown.addProperty("pathForMedia", "${BaseUrl}/images/" + (301 + List.of("Attending", "Illness", "DayOff", "Open").indexOf(dayState)));
        shown.add("createActions", create);
        shown.add("cancelActions", cancel);
        return shown;
    }

    private static JsonObject attendanceAction(String type, String color) {
        JsonObject action = new JsonObject();
        action.addProperty("lokaliseKey", "attendance_action_" + snake(type));
        action.addProperty("mediaSource", "Unknown");
        action.addProperty("type", type);
        action.addProperty("color", color);
        return action;
    }

    private static String snake(String name) {
        return name.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase();
    }

    /** The form for an action on a day: times for ChangeTimes and Booking, else a comment. */
    private static JsonObject attendanceForm(JsonObject day, String type) {
        JsonObject form = new JsonObject();
        form.addProperty("IsSubmittable", true);
        JsonObject title = new JsonObject();
        title.addProperty("Text", Map.of("ChangeTimes", "Change times", "Booking", "Book the day", "DayOff", "Day off").get(type));
        form.add("FormTitle", title);
        JsonArray fields = new JsonArray();
        fields.add(formField("ShowHeader", null, title.get("Text").getAsString(), null));
        fields.add(formField("ShowText", null, null, day.get("Date").getAsString().substring(0, 10)));
        if (type.equals("ChangeTimes") || type.equals("Booking")) {
            fields.add(formField("InputText", "Arrives", "Arrives", day.get("Arrives").getAsString()));
            fields.add(formField("InputText", "Departs", "Leaves", day.get("Departs").getAsString()));
        } else {
            fields.add(formField("InputText", "Comment", "Comment", ""));
        }
        form.add("Fields", fields);
        form.add("AdditionalMultiPartSections", sections("ChildId", day.get("ChildId").getAsString(), "Date", day.get("Date").getAsString(), "ActionType", type));
        return form;
    }

    private static JsonObject formField(String type, String key, String title, String value) {
        JsonObject field = new JsonObject();
        field.addProperty("FieldType", type);
        field.addProperty("Key", key);
        field.addProperty("Title", title);
        field.addProperty("DefaultValue", value);
        return field;
    }

    private static boolean isTime(String text) {
        return text != null && text.matches("\\d\\d:\\d\\d");
    }

    /** Each day of a plan has its times written HH:mm, or left empty. */
    private static boolean hasTimes(JsonObject week) {
        for (JsonElement day : week.getAsJsonArray("Days")) {
            for (String end : new String[]{"Arrives", "Departs"}) {
                JsonElement time = day.getAsJsonObject().get(end);
                if (time != null && !time.getAsString().isEmpty() && !isTime(time.getAsString())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The messenger: a child's thread, and a new post by the caller that goes last in it. The post's
     * pictures are kept as its attachments, served as /images/<id> from 700 on.
     */
    private void contactBookRoutes() {
        route("GET", "/contactbook/(\\d+)", call -> {
            JsonArray threads = ofChild(call, "contactbook");
            return threads.isEmpty() ? Reply.text(404, "No such thread") : Reply.json(threads.get(0));
        });
        route("POST", "/contactbook/(\\d+)", call -> {
            JsonArray threads = ofChild(call, "contactbook");
            String message = call.parts.getOrDefault("Message", "");
            if (threads.isEmpty() || (message.isBlank() && call.files.isEmpty())) {
                return Reply.text(400, "No such thread or nothing to post");
            }
            JsonObject profile = profile(call.profileId);
            JsonObject post = new JsonObject();
            post.addProperty("Message", message);
            post.add("PublisherName", profile.get("Name"));
            post.addProperty("PublishedById", call.profileId);
            post.addProperty("PublishDate", now());
            post.addProperty("PublisherIsEmployee", false);
            JsonArray attachments = new JsonArray();
            for (Upload file : call.files) {
                int id = 700;
                while (images.containsKey(String.valueOf(id))) {
                    id++;
                }
                images.put(String.valueOf(id), file.content());
                JsonObject attachment = new JsonObject();
                attachment.addProperty("Id", String.valueOf(id));
                attachment.addProperty("FileObjectId", id);
                attachment.addProperty("FileName", file.fileName());
                attachment.addProperty("FileExtension", "jpg");
                attachment.addProperty("SortOrder", attachments.size());
                attachments.add(attachment);
            }
            post.add("Attachments", attachments);
            JsonObject thread = threads.get(0).getAsJsonObject();
            thread.getAsJsonArray("Posts").add(post);
            // No one has read the new post yet.
            thread.add("ViewsOfLatestComment", new JsonArray());
            return Reply.text(200, "");
        });
    }

    /**
     * The caller's mail: folders (0 inbox, 1 sent, 3 deleted, 4 archived), moves, restoring to the
     * inbox, reading (an unread inbox mail lowers the profile's unread count), deleting, the
     * recipients, and a new mail to one of them (kept as sent).
     */
    private void mailRoutes() {
        route("GET", "/mail/folder/(\\d+)", call -> {
            JsonArray mails = new JsonArray();
            list("mail").forEach(mail -> {
                JsonObject m = mail.getAsJsonObject();
                if (m.get("ProfileId").getAsInt() == call.profileId && m.get("MailFolder").getAsString().equals(call.group(1))) {
                    mails.add(m);
                }
            });
            List<JsonElement> sorted = new ArrayList<>(mails.asList());
            sorted.sort((a, b) -> b.getAsJsonObject().get("TimeStamp").getAsString().compareTo(a.getAsJsonObject().get("TimeStamp").getAsString()));
            JsonArray newestFirst = new JsonArray();
            sorted.forEach(newestFirst::add);
            return Reply.json(newestFirst);
        });
        route("PUT", "/mail/(\\d+)/move/(\\d+)", call -> moveMail(call, Integer.parseInt(call.group(2))));
        route("PUT", "/mail/(\\d+)/undo", call -> moveMail(call, 0));
        route("PUT", "/mail/(\\d+)/read", call -> {
            JsonObject mail = ownMail(call);
            if (mail == null) {
                return Reply.text(404, "No such mail");
            }
            if (!mail.get("MailOpened").getAsBoolean() && mail.get("MailFolder").getAsInt() == 0) {
                JsonObject counts = profile(call.profileId).getAsJsonObject("BadgeCounts");
                counts.addProperty("UnreadInboxCount", Math.max(0, counts.get("UnreadInboxCount").getAsInt() - 1));
            }
            mail.addProperty("MailOpened", true);
            return Reply.json(mail);
        });
        route("DELETE", "/mail/(\\d+)", call -> {
            JsonObject mail = ownMail(call);
            return mail != null && list("mail").remove(mail) ? Reply.text(200, "") : Reply.text(404, "No such mail");
        });
        route("GET", "/mail/addresses", call -> {
            JsonArray addresses = new JsonArray();
            list("postaddresses").forEach(address -> {
                if (address.getAsJsonObject().get("ProfileId").getAsInt() == call.profileId) {
                    addresses.add(address);
                }
            });
            return Reply.json(addresses);
        });
        route("POST", "/mail", call -> {
            JsonObject to = find(list("postaddresses"), "EmailName", call.field("To"));
            if (to == null || to.get("ProfileId").getAsInt() != call.profileId) {
                return Reply.text(400, "No such recipient");
            }
            JsonObject mail = new JsonObject();
            mail.addProperty("MailId", list("mail").asList().stream().mapToInt(m -> m.getAsJsonObject().get("MailId").getAsInt()).max().orElse(0) + 1);
            mail.addProperty("ProfileId", call.profileId);
            mail.addProperty("MailFolder", 1);
            mail.addProperty("MailOpened", true);
            mail.addProperty("TimeStamp", now());
            mail.add("FromName", profile(call.profileId).get("Name"));
            mail.addProperty("ToName", call.field("To"));
            mail.addProperty("Subject", call.field("Subject"));
            mail.addProperty("Body", call.field("Body"));
            mail.addProperty("AttachmentCount", 0);
            mail.add("Attachments", new JsonArray());
            list("mail").add(mail);
            return Reply.text(200, "");
        });
    }

    private Reply moveMail(Call call, int folder) {
        JsonObject mail = ownMail(call);
        if (mail == null) {
            return Reply.text(404, "No such mail");
        }
        mail.addProperty("MailFolder", folder);
        return Reply.json(mail);
    }

    /** The caller's own mail named first in the path, or null. */
    private JsonObject ownMail(Call call) {
        JsonObject mail = find(list("mail"), "MailId", call.group(1));
        return mail != null && mail.get("ProfileId").getAsInt() == call.profileId ? mail : null;
    }

    private static String now() {
        return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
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
                {"medical", "/medicalresults/list/(\\d+)", "/medicalresults/form/(\\d+)/(\\w+)/([\\w-]+)"},
                {"vaccination", "/Vaccination/VaccinationList/(\\d+)", "/Vaccination/VaccinationForm/(\\d+)/\\d+(?:/([\\w-]+))?"},
                {"contract", "/Contract/ContractList/(\\d+)/\\d+", "/Contract/ContractForm/(\\d+)/\\d+(?:/([\\w-]+))?"},
                {"portfolio", "/portfolio/list/(\\d+)", "/portfolio/form/(\\d+)/([\\w-]+)"},
                {"termination", "/termination/terminationList/(\\d+)", "/termination/terminationPoll/(\\d+)/\\d+(?:/([\\w-]+))?"},
                {"voucher", "/voucher/list/(\\d+)/\\d+", "/voucher/form/(\\d+)/\\d+(?:/([\\w-]+))?"},
                {"indexcard", null, "/users/((\\d+))/genericindexcard"}};
        for (String[] kind : kinds) {
            if (kind[1] != null) {
                route("GET", kind[1], call -> Reply.json(formItems(call, kind[0], Integer.parseInt(call.group(1)))));
            }
            // Query values (a new voucher's kind) fill the fields of their name. The form id is the
            // last group; a medical result's type, between the child and the form, goes with the submit.
            route("GET", kind[2], call -> {
                JsonObject typed = new JsonObject();
                call.query.forEach(typed::addProperty);
                int groups = call.path.groupCount();
                JsonObject form = childForm(call, kind[0], Integer.parseInt(call.group(1)), call.group(groups), typed);
                if (groups == 3) {
                    form.getAsJsonArray("AdditionalMultiPartSections").addAll(sections("Type", call.group(2)));
                }
                return Reply.json(form);
            });
        }
        route("GET", "/parentSurvey/getParentSurvey", call -> Reply.json(childForm(call, "survey",
                Integer.parseInt(call.query.get("childId")), call.query.get("parentSurveyId"), new JsonObject())));
        route("GET", "/medicalresults/types", call -> Reply.json(list("medicaltypes")));
        route("GET", "/voucher/types", call -> Reply.json(list("vouchertypes")));
        // A live update answers the form with the values typed so far, which are not kept.
        route("POST", "/(?:generalfeedback/updategeneralfeedbackpool|termination/updateterminationpoll)", call -> {
            JsonObject values = new JsonObject();
            call.parts.forEach(values::addProperty);
            return Reply.json(childForm(call, call.parts.get("Kind"), Integer.parseInt(call.parts.get("ChildId")), call.parts.get("FormId"), values));
        });
        route("POST", "/(?:generalfeedback/savegeneralfeedbackpool|medicalresults/submitmedicalresultmultiPart|Vaccination/SubmitVaccinationMultiPart"
                + "|Contract/SubmitContractMultiPart|termination/saveterminationpoll|users/genericindexcard|parentSurvey/saveParentSurvey"
                + "|voucher/SubmitVoucherMultiPart)", call -> {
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
                    item.addProperty("Type", call.parts.get("Type"));
                }
                item.add("Values", new JsonObject());
                list("formitems").add(item);
            }
            JsonObject values = item.getAsJsonObject("Values");
            call.parts.forEach((key, value) -> {
                if (!List.of("Kind", "ChildId", "FormId", "Type").contains(key)) {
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
                form.add("AdditionalMultiPartSections", sections("FormId", call.group(1)));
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
        form.add("AdditionalMultiPartSections", sections("Kind", kind, "ChildId", String.valueOf(childId), "FormId", item == null ? null : formId));
        return form;
    }

    /**
     * The check-in reports: a child's reports awaiting signature, one report's text, and the
     * signature (a PNG file part), which the report keeps.
     */
    private void checkinReportRoutes() {
        route("GET", "/nemtjekind/reports", call -> {
            JsonArray awaiting = new JsonArray();
            if (ownChild(call.profileId, Integer.parseInt(call.query.get("userid")))) {
                list("childreports").forEach(report -> {
                    if (report.getAsJsonObject().get("ChildId").getAsString().equals(call.query.get("userid"))
                            && !report.getAsJsonObject().has("Signature")) {
                        awaiting.add(report);
                    }
                });
            }
            return Reply.json(awaiting);
        });
        route("GET", "/nemtjekind/report", call -> Reply.text(200, childReport(call).get("Report").getAsString()));
        route("POST", "/nemtjekind/savesignature", call -> {
            childReport(call).addProperty("Signature", Base64.getEncoder().encodeToString(call.files.get(0).content()));
            return Reply.text(200, "Signed");
        });
    }

    /** The caller's own child's report named in the query. */
    private JsonObject childReport(Call call) {
        JsonObject report = find(list("childreports"), "ReportId", call.query.get("reportid"));
        if (report == null || !report.get("ChildId").getAsString().equals(call.query.get("userid"))
                || !ownChild(call.profileId, report.get("ChildId").getAsInt())) {
            throw new IllegalArgumentException("No such report");
        }
        return report;
    }

    /** A form's own sections, which come back as parts of its submit: key, value, ...; a null value is left out. */
    private static JsonArray sections(String... keysAndValues) {
        JsonArray sections = new JsonArray();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                JsonObject section = new JsonObject();
                section.addProperty("Key", keysAndValues[i]);
                section.addProperty("Value", keysAndValues[i + 1]);
                sections.add(section);
            }
        }
        return sections;
    }

    /** A copy of the data in which "{ProfileId}" names the caller's profile. */
    private static JsonElement ownProfile(Call call, JsonElement data) {
        return JsonParser.parseString(GSON.toJson(data).replace("{ProfileId}", String.valueOf(call.profileId)));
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
    private JsonObject contactInfoForm(Call call, JsonObject values) {
        JsonObject form = ownProfile(call, state.get("contactinfoform")).getAsJsonObject();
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
        // Tokens are random, have no expiry and are kept only in the tokens map, so every token is
        // lost when the server stops.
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
