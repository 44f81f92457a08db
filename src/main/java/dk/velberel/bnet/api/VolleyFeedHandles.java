/*
 * Builds one Volley request per backend operation and queues it on the shared request queue; each
 * public method only fills the URL placeholders and picks the body and the answer type. Everything
 * goes through two senders. send writes a JSON body with the shared Gson and turns the answer text
 * into a String, an org.json JSONObject or a Gson-mapped type. sendRaw passes bytes through and
 * hands back the whole NetworkResponse. Both put the login token in the header when Volley
 * performs the request and share one error path; calls return at once and results arrive later
 * through the listener.
 */
package dk.velberel.bnet.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dk.velberel.bnet.api.requests.AppMetaManager;
import dk.velberel.bnet.api.requests.MultipartBody;
import dk.velberel.bnet.area.genericform.models.FormListItemModel;
import dk.velberel.bnet.area.attendance_v2.models.Action;
import dk.velberel.bnet.area.attendance_v2.models.AttendanceOverviewWeek;
import dk.velberel.bnet.area.genericform.models.GenericForm;
import dk.velberel.bnet.area.dataprotectionnotice.models.DataProtectionNoticeModel;
import dk.velberel.bnet.area.feed.models.ChildReportModel;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.contactbook.models.ContactBookModel;
import dk.velberel.bnet.feed.model.MediaItem;
import dk.velberel.bnet.feed.model.NewMediaItem;
import dk.velberel.bnet.models.Contact;
import dk.velberel.bnet.models.DailyMessage;
import dk.velberel.bnet.models.Illness;
import dk.velberel.bnet.models.PlaydateAnswer;
import dk.velberel.bnet.models.PlaydateInvitation;
import dk.velberel.bnet.models.PlaydateInvitationCreate;
import dk.velberel.bnet.models.RelayLog;
import dk.velberel.bnet.models.Vacation;
import dk.velberel.bnet.models.questionaire.Questionnaire;
import dk.velberel.bnet.fragments.settings.PicturePreferenceFragment.PickupPerson;
import dk.velberel.bnet.holidayperiods.holidayperiods.HolidayPeriod;
import dk.velberel.bnet.models.Survey;
import dk.velberel.bnet.models.invoice.InvoiceAttendanceTime;
import dk.velberel.bnet.models.PostAddress;
import dk.velberel.bnet.models.PostMessage;
import dk.velberel.bnet.models.login.ActivationType;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.models.schedule.Schedule;
import dk.velberel.bnet.models.schedule.ScheduleWeeks;
import dk.velberel.bnet.models.settings.ContactInfoPermissions;
import dk.velberel.bnet.models.usermanagement.AddAdditionalRelationToUserRequest;
import dk.velberel.bnet.models.usermanagement.BasicRoleUserModel;
import dk.velberel.bnet.models.usermanagement.CreateUserRoleRequest;
import dk.velberel.bnet.models.usermanagement.RoleUserModel;
import dk.velberel.bnet.models.usermanagement.TranslatedUserRoleTypeModel;
import dk.velberel.bnet.newgallery.AlbumItem;
import dk.velberel.bnet.models.translation.TranslationRequest;
import dk.velberel.bnet.models.translation.TranslationResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes every backend call: JSON in and out through Gson, the login token in the Assemble-Metadata
 * header, and each answer or error handed to the caller's NetworkListener on the main thread.
 */
public class VolleyFeedHandles {

    /**
     * Shared by every request and by callers: Dates in request bodies are written, and dates in
     * answers read, in this pattern as local time with no zone, so half past two in the afternoon
     * becomes T14:30:00.
     */
    public static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

    private final Context context;

    /**
     * Uses the application context, so it can only be built after the Application's onCreate has
     * set the instance.
     */
    public VolleyFeedHandles() {
        this(ApplicationContext.getAppContext());
    }

    public VolleyFeedHandles(Context context) {
        this.context = context;
    }

    /**
     * Sends body (if any) as JSON; a String answer is handed on as it came, any other type is parsed
     * from JSON. Errors carry the status code and body, or 0 and null when no answer came.
     */
    @SuppressWarnings("unchecked")
    private <T> void send(int method, String url, final Object body, final Type type, final NetworkListener<T> listener) {
        // The success callback runs on the main thread and picks the conversion by the requested
        // type. String.class passes the text as it came, JSONObject.class parses it with org.json,
        // and any other type goes through Gson, so Profile[].class maps a JSON array of profiles.
        // A body that fails to parse throws inside this callback, and onError is not called for
        // it.
        StringRequest request = new StringRequest(method, url,
                response -> listener.acceptResponse(type == String.class ? (T) response
                        : type == JSONObject.class ? (T) json(response) : (T) gson.fromJson(response, type)),
                errors(listener)) {
            @Override
            public Map<String, String> getHeaders() {
                // Volley calls this when it performs the request, so the header carries the token
                // held at that moment, not when the request was built.
                return headers();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                // A null body makes Volley send none. Otherwise the object is written with the
                // shared Gson, so maps become JSON objects and Dates follow its pattern.
                return body == null ? null : gson.toJson(body).getBytes(StandardCharsets.UTF_8);
            }
        };
        // Queuing starts the request; nothing here waits, and the caller learns the outcome only
        // through the listener.
        VolleySingleton.getInstance().getRequestQueue().add(request);
    }

    /**
     * Sends the body as it is and hands on the whole answer. A 251 answer asks a question (a modal
     * in its body) instead of answering, so it goes to onError like the other codes a form handles.
     */
    private void sendRaw(int method, String url, final byte[] body, final String contentType, final NetworkListener<NetworkResponse> listener) {
        Request<NetworkResponse> request = new Request<NetworkResponse>(method, url, errors(listener)) {
            @Override
            protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
                // Keeps the whole response (code, headers and bytes) as the result; the cache
                // entry is derived from its headers.
                return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(NetworkResponse response) {
                // Volley counts every 2xx code as success, so 251 arrives here and has to be
                // rerouted by hand; any other success code, such as 200 or 204, goes to
                // acceptResponse.
                if (response.statusCode == 251) {
                    listener.onError(new String(response.data, StandardCharsets.UTF_8), response.statusCode, response.data);
                } else {
                    listener.acceptResponse(response);
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers();
            }

            @Override
            public String getBodyContentType() {
                // The caller's content type is used as given; for multipart bodies it comes from
                // the same MultipartBody that built the bytes.
                return contentType;
            }

            @Override
            public byte[] getBody() {
                // A null body sends nothing, as the tab and modal requests do.
                return body;
            }
        };
        VolleySingleton.getInstance().getRequestQueue().add(request);
    }

    /**
     * Hands an error on with the status code and body, or 0 and null when no answer came.
     */
    private static Response.ErrorListener errors(final NetworkListener<?> listener) {
        // Volley delivers errors on the main thread, so the listener is called there.
        return error -> {
            NetworkResponse response = error.networkResponse;
            // No response means the request never got an answer, as with a timeout or no
            // connection; the VolleyError's own text is then used as the message.
            if (response == null) {
                listener.onError(String.valueOf(error), 0, null);
            } else {
                // With a response, the message is the body decoded as UTF-8, and the raw bytes are
                // passed as well. For a 404, for example, the message is whatever text the server
                // sent with it.
                listener.onError(new String(response.data, StandardCharsets.UTF_8), response.statusCode, response.data);
            }
        };
    }

    /**
     * The header every request carries: the login token and what app sends it.
     */
    public static Map<String, String> headers() {
        // A new map on each call, so every request gets its own.
        Map<String, String> headers = new HashMap<>();
        // The metadata is a JSON string built from the token the shared Volley holder has at this
        // moment.
        headers.put("Assemble-Metadata", new AppMetaManager(VolleySingleton.getInstance().getToken(),
                ApplicationContext.getInstance()).getAppMetaDataModelAsJsonString());
        return headers;
    }

    private static JSONObject json(String response) {
        try {
            // The answer must be a JSON object. An array or an empty body throws JSONException,
            // which is rethrown unchecked inside the success callback.
            return new JSONObject(response);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> body(Object... keysAndValues) {
        // LinkedHashMap keeps the pairs in the order given, so the JSON fields come out in that
        // order.
        Map<String, Object> body = new LinkedHashMap<>();
        // Arguments alternate key and value: body("A", 1, "B", true) gives {"A":1,"B":true}. Each
        // key must be a String, a repeated key keeps the later value, and an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return body;
    }

    private static String url(UrlHandler.RequestPath path) {
        // Fills the path's placeholders from the default map alone, for paths that need no ids.
        return path.getFormattedUrl(UrlHandler.getPlaceholderMap());
    }

    /**
     * The path with one placeholder filled.
     */
    private static String url(UrlHandler.RequestPath path, UrlHandler.FormatTypes type, Object value) {
        HashMap<UrlHandler.FormatTypes, String> map = UrlHandler.getPlaceholderMap();
        // The value becomes text through String.valueOf, so an int 42 becomes "42" and a null
        // becomes "null".
        map.put(type, String.valueOf(value));
        return path.getFormattedUrl(map);
    }

    // Login

    public void postLogin(String username, String password, String instanceGuid, NetworkListener<String> listener) {
        // The credentials go in the JSON body, not the URL, and the answer is handed on as plain
        // text.
        send(Request.Method.POST, url(UrlHandler.RequestPath.LOGIN),
                body("Username", username, "Password", password, "InstanceGuid", instanceGuid), String.class, listener);
    }

    public void postChallenge(String username, String password, boolean useEmail, NetworkListener<ActivationType> listener) {
        // Sends the same credentials as the login, with UseEmail as a JSON true or false; the
        // answer is read as an ActivationType.
        send(Request.Method.POST, url(UrlHandler.RequestPath.LOGIN_CHALLENGE),
                body("Username", username, "Password", password, "UseEmail", useEmail), ActivationType.class, listener);
    }

    public void putChallenge(String username, String password, String smscode, NetworkListener<String> listener) {
        // A PUT to the same challenge path as postChallenge, now with smscode sent as Code.
        send(Request.Method.PUT, url(UrlHandler.RequestPath.LOGIN_CHALLENGE),
                body("Username", username, "Password", password, "Code", smscode), String.class, listener);
    }

    public void getPasswordReset(String username, NetworkListener<String> listener) {
        // The username is URL-encoded as UTF-8 before it is appended, so "a b&c" becomes "a+b%26c"
        // and cannot break the query.
        send(Request.Method.GET, url(UrlHandler.RequestPath.PASSWORD_RESET) + "?username="
                + URLEncoder.encode(username, StandardCharsets.UTF_8), null, String.class, listener);
    }

    public void putUserCredentials(String username, String password, NetworkListener<String> listener) {
        send(Request.Method.PUT, url(UrlHandler.RequestPath.USER_CREDENTIALS),
                body("Username", username, "Password", password), String.class, listener);
    }

    public void getInstanceGuid(NetworkListener<String> listener) {
        send(Request.Method.GET, url(UrlHandler.RequestPath.INSTANCE_GUID), null, String.class, listener);
    }

    public void postInstanceGuid(String name, String instanceGuid, NetworkListener<String> listener) {
        // A POST to the same path the GET reads, carrying a name and the GUID.
        send(Request.Method.POST, url(UrlHandler.RequestPath.INSTANCE_GUID),
                body("Name", name, "InstanceGuid", instanceGuid), String.class, listener);
    }

    // Profile

    public void getProfile(NetworkListener<Profile> listener) {
        send(Request.Method.GET, url(UrlHandler.RequestPath.PROFILE), null, Profile.class, listener);
    }

    public void putConditionsOfUseAccepted(String conditionsOfUseId, NetworkListener<String> listener) {
        // Fills two placeholders: the user id from the Profile singleton and the id of the
        // accepted conditions. The profile must be loaded before this call.
        HashMap<UrlHandler.FormatTypes, String> map = UrlHandler.getPlaceholderMap();
        map.put(UrlHandler.FormatTypes.UserId, String.valueOf(Profile.getInstance().id));
        map.put(UrlHandler.FormatTypes.ObjectId, conditionsOfUseId);
        send(Request.Method.PUT, UrlHandler.RequestPath.ACCEPT_CONDITIONS_OF_USE.getFormattedUrl(map), null, String.class, listener);
    }

    public void postNotificationToken(String token, int profileId, NetworkListener<String> listener) {
        // The profile id fills UserId, and the token goes in the body as Token.
        send(Request.Method.POST, url(UrlHandler.RequestPath.NOTIFICATION_TOKEN, UrlHandler.FormatTypes.UserId, profileId),
                body("Token", token), String.class, listener);
    }

    // Gallery

    public void getNewGalleryItems(int childId, NetworkListener<NewMediaItem[]> listener) {
        // All three gallery reads fill only ChildObjectId; they differ in path and in the array
        // type the answer maps to.
        send(Request.Method.GET, url(UrlHandler.RequestPath.GALLERY_ITEMS, UrlHandler.FormatTypes.ChildObjectId, childId),
                null, NewMediaItem[].class, listener);
    }

    public void getGalleryMediaItems(int childId, NetworkListener<MediaItem[]> listener) {
        send(Request.Method.GET, url(UrlHandler.RequestPath.GALLERY_MEDIA, UrlHandler.FormatTypes.ChildObjectId, childId),
                null, MediaItem[].class, listener);
    }

    public void getGalleryAlbums(int childId, NetworkListener<AlbumItem[]> listener) {
        send(Request.Method.GET, url(UrlHandler.RequestPath.GALLERY_ALBUMS, UrlHandler.FormatTypes.ChildObjectId, childId),
                null, AlbumItem[].class, listener);
    }

    // Form lists

    public void getFeedbackListItems(UrlHandler.RequestPath path, Child child, NetworkListener<FormListItemModel[]> listener) {
        // The path itself puts the child into the URL, so one method serves every list of this
        // kind.
        send(Request.Method.GET, path.getPathWithChild(child), null, FormListItemModel[].class, listener);
    }

    public void getMedicalResultList(int childId, NetworkListener<FormListItemModel[]> listener) {
        send(Request.Method.GET, url(UrlHandler.RequestPath.MEDICAL_RESULT_LIST, UrlHandler.FormatTypes.ChildObjectId, childId),
                null, FormListItemModel[].class, listener);
    }

    public void getMedicalResultTypes(NetworkListener<FormListItemModel[]> listener) {
        send(Request.Method.GET, url(UrlHandler.RequestPath.MEDICAL_RESULT_TYPES), null, FormListItemModel[].class, listener);
    }

    public void getVaccinationListItems(int childId, NetworkListener<FormListItemModel[]> listener) {
        send(Request.Method.GET, url(UrlHandler.RequestPath.VACCINATION_LIST, UrlHandler.FormatTypes.ChildObjectId, childId),
                null, FormListItemModel[].class, listener);
    }

    /**
     * A child's forms listed at the path (portfolio, termination polls).
     */
    public void getChildFormListItems(UrlHandler.RequestPath path, int childId, NetworkListener<FormListItemModel[]> listener) {
        send(Request.Method.GET, url(path, UrlHandler.FormatTypes.ChildObjectId, childId), null, FormListItemModel[].class, listener);
    }

    public void getContractSigningItems(int childId, int institutionId, NetworkListener<FormListItemModel[]> listener) {
        // The child and the institution both fill the URL, as in getVoucherItems and childUrl.
        HashMap<UrlHandler.FormatTypes, String> map = UrlHandler.getPlaceholderMap();
        map.put(UrlHandler.FormatTypes.ChildObjectId, String.valueOf(childId));
        map.put(UrlHandler.FormatTypes.InstitutionObjectId, String.valueOf(institutionId));
        send(Request.Method.GET, UrlHandler.RequestPath.CONTRACT_SIGNING_LIST.getFormattedUrl(map), null, FormListItemModel[].class, listener);
    }

    public void getCreatedUsers(UrlHandler.RequestPath path, NetworkListener<FormListItemModel[]> listener) {
        send(Request.Method.GET, url(path), null, FormListItemModel[].class, listener);
    }

    public void deleteCreatedUser(String id, NetworkListener<String> listener) {
        // The id is a String here and goes into the URL as it is.
        send(Request.Method.DELETE, url(UrlHandler.RequestPath.CREATED_USER, UrlHandler.FormatTypes.ObjectId, id), null, String.class, listener);
    }

    public void getVoucherItems(int childId, int institutionId, NetworkListener<FormListItemModel[]> listener) {
        HashMap<UrlHandler.FormatTypes, String> map = UrlHandler.getPlaceholderMap();
        map.put(UrlHandler.FormatTypes.ChildObjectId, String.valueOf(childId));
        map.put(UrlHandler.FormatTypes.InstitutionObjectId, String.valueOf(institutionId));
        send(Request.Method.GET, UrlHandler.RequestPath.VOUCHER_LIST.getFormattedUrl(map), null, FormListItemModel[].class, listener);
    }

    public void getVoucherTypes(NetworkListener<FormListItemModel[]> listener) {
        send(Request.Method.GET, url(UrlHandler.RequestPath.VOUCHER_TYPES), null, FormListItemModel[].class, listener);
    }

    // Check-in report

    public void getChildReports(int childId, NetworkListener<ChildReportModel[]> listener) {
        send(Request.Method.GET, url(UrlHandler.RequestPath.CHILD_REPORTS, UrlHandler.FormatTypes.ChildObjectId, childId),
                null, ChildReportModel[].class, listener);
    }

    /**
     * The report's text, to read before signing.
     */
    public void getChildReport(int reportId, int childId, NetworkListener<String> listener) {
        // The report and child ids go through reportUrl, as in saveSignature, and the text comes
        // back unparsed.
        send(Request.Method.GET, reportUrl(UrlHandler.RequestPath.CHILD_REPORT, reportId, childId), null, String.class, listener);
    }

    /**
     * The parent's signature of the report, a PNG.
     */
    public void saveSignature(int reportId, int childId, byte[] png, NetworkListener<NetworkResponse> listener) {
        // The body is multipart, with the PNG as one file part named Signature, so it goes through
        // sendRaw, where a 251 answer reaches onError.
        MultipartBody body = new MultipartBody();
        body.addFile("Signature", "signature.png", "image/png", png);
        sendRaw(Request.Method.POST, reportUrl(UrlHandler.RequestPath.SAVE_SIGNATURE, reportId, childId), body.getBody(),
                body.getContentType(), listener);
    }

    private static String reportUrl(UrlHandler.RequestPath path, int reportId, int childId) {
        // ObjectId takes the report and ChildObjectId the child.
        HashMap<UrlHandler.FormatTypes, String> map = UrlHandler.getPlaceholderMap();
        map.put(UrlHandler.FormatTypes.ChildObjectId, String.valueOf(childId));
        map.put(UrlHandler.FormatTypes.ObjectId, String.valueOf(reportId));
        return path.getFormattedUrl(map);
    }

    // Forms

    public void getGenericForm(String url, NetworkListener<GenericForm> listener) {
        // The URL is used whole, as the backend gave it; no placeholders are filled.
        send(Request.Method.GET, url, null, GenericForm.class, listener);
    }

    public void postGenericForm(String url, MultipartBody body, NetworkListener<NetworkResponse> listener) {
        // The form's fields are already in the multipart body; the whole answer comes back so the
        // caller can read its code and body.
        sendRaw(Request.Method.POST, url, body.getBody(), body.getContentType(), listener);
    }

    /**
     * A path the backend gave (a form's tab or submit action): its answer as it came.
     */
    public void genericTabActionRequest(String path, NetworkListener<NetworkResponse> listener) {
        // No body is sent; the JSON content type is only declared.
        sendRaw(Request.Method.POST, path, null, "application/json; charset=utf-8", listener);
    }

    /**
     * The request of a modal's answer, with the HTTP method it names (GET, POST, PUT or DELETE).
     */
    public void genericModalRequest(String url, String requestMethod, final NetworkListener<String> listener) {
        // Matching ignores case, so "put" gives PUT; any other word, including PATCH or null,
        // gives POST.
        int method = "GET".equalsIgnoreCase(requestMethod) ? Request.Method.GET : "PUT".equalsIgnoreCase(requestMethod)
                ? Request.Method.PUT : "DELETE".equalsIgnoreCase(requestMethod) ? Request.Method.DELETE : Request.Method.POST;
        // Wraps the raw listener so the caller gets the body as UTF-8 text, while errors,
        // including a 251, pass through unchanged.
        sendRaw(method, url, null, "application/json; charset=utf-8", new NetworkListener<NetworkResponse>() {
            @Override
            public void acceptResponse(NetworkResponse response) {
                listener.acceptResponse(new String(response.data, StandardCharsets.UTF_8));
            }

            @Override
            public void onError(String error, int statusCode, byte[] data) {
                listener.onError(error, statusCode, data);
            }
        });
    }

    public void translate(TranslationRequest request, NetworkListener<TranslationResponse> listener) {
        // The request object becomes the JSON body, and the answer maps to a TranslationResponse.
        send(Request.Method.POST, url(UrlHandler.RequestPath.TRANSLATE), request, TranslationResponse.class, listener);
    }

    /**
     * The path takes the logged-in user's id.
     */
    public void dataProtectionNotice(UrlHandler.RequestPath path, NetworkListener<DataProtectionNoticeModel> listener) {
        // Profile.getInstance() must already hold the logged-in profile, since its id is read when
        // this call is made.
        send(Request.Method.GET, url(path, UrlHandler.FormatTypes.UserId, Profile.getInstance().id), null,
                DataProtectionNoticeModel.class, listener);
    }

    // Settings

    private static String contactInfoPermissionsUrl(int profileId, int childId) {
        // The GET and the PUT both use this, so they reach the same URL for a given profile and
        // child.
        HashMap<UrlHandler.FormatTypes, String> map = UrlHandler.getPlaceholderMap();
        map.put(UrlHandler.FormatTypes.UserId, String.valueOf(profileId));
        map.put(UrlHandler.FormatTypes.ChildObjectId, String.valueOf(childId));
        return UrlHandler.RequestPath.CONTACT_INFO_PERMISSIONS.getFormattedUrl(map);
    }

    public void getContactInfoPermissions(int profileId, int childId, NetworkListener<ContactInfoPermissions> listener) {
        send(Request.Method.GET, contactInfoPermissionsUrl(profileId, childId), null, ContactInfoPermissions.class, listener);
    }

    public void putContactInfoPermissions(int profileId, int childId, ContactInfoPermissions permissions, NetworkListener<JSONObject> listener) {
        // The edited permissions are the body, and the answer must be a JSON object.
        send(Request.Method.PUT, contactInfoPermissionsUrl(profileId, childId), permissions, JSONObject.class, listener);
    }

    /**
     * The path takes the logged-in user's id as its ObjectId.
     */
    public void pickupPersons(UrlHandler.RequestPath path, NetworkListener<PickupPerson[]> listener) {
        // Reads the profile id at call time, like dataProtectionNotice, but puts it in ObjectId.
        send(Request.Method.GET, url(path, UrlHandler.FormatTypes.ObjectId, Profile.getInstance().id), null,
                PickupPerson[].class, listener);
    }

    /**
     * The picture goes as Base64 in the body's Image.
     */
    public void postProfileImage(int profileId, byte[] image, NetworkListener<String> listener) {
        // NO_WRAP leaves out line breaks, so the picture is a single JSON string. Every 3 bytes
        // become 4 characters, so a 30,000-byte picture sends 40,000.
        send(Request.Method.POST, url(UrlHandler.RequestPath.PROFILE_IMAGE, UrlHandler.FormatTypes.UserId, profileId),
                body("Image", Base64.encodeToString(image, Base64.NO_WRAP)), String.class, listener);
    }

    // Attendance

    public void getInvoiceAttendanceTimes(Child child, NetworkListener<InvoiceAttendanceTime[]> listener) {
        // The path itself fills in the child, as in getFeedbackListItems.
        send(Request.Method.GET, UrlHandler.RequestPath.INVOICE_ATTENDANCE_TIMES.getPathWithChild(child), null,
                InvoiceAttendanceTime[].class, listener);
    }

    /**
     * The path with the child's and the institution's ids filled.
     */
    private static String childUrl(UrlHandler.RequestPath path, int childId, int institutionId) {
        HashMap<UrlHandler.FormatTypes, String> map = UrlHandler.getPlaceholderMap();
        map.put(UrlHandler.FormatTypes.ChildObjectId, String.valueOf(childId));
        map.put(UrlHandler.FormatTypes.InstitutionObjectId, String.valueOf(institutionId));
        return path.getFormattedUrl(map);
    }

    public void getExpandedSchedule(int childId, int institutionId, NetworkListener<Schedule> listener) {
        // Uses the same child and institution placeholders as the overview weeks below.
        send(Request.Method.GET, childUrl(UrlHandler.RequestPath.ATTENDANCE_SCHEDULE, childId, institutionId), null, Schedule.class, listener);
    }

    public void getAttendanceOverviewWeeks(int childId, int institutionId, NetworkListener<AttendanceOverviewWeek[]> listener) {
        send(Request.Method.GET, childUrl(UrlHandler.RequestPath.ATTENDANCE_OVERVIEW, childId, institutionId), null,
                AttendanceOverviewWeek[].class, listener);
    }

    public void cancelAttendance(Date date, Action action, int childId, int institutionId, NetworkListener<JSONObject> listener) {
        // Date is written by the shared Gson in its yyyy-MM-dd'T'HH:mm:ss pattern in local time.
        // ActionType is sent as text from the type's name().
        send(Request.Method.POST, url(UrlHandler.RequestPath.ATTENDANCE_CANCEL_ATTENDANCE), body("ChildId", childId,
                "InstitutionId", institutionId, "Date", date, "ActionType", action.getType().name()), JSONObject.class, listener);
    }

    /**
     * The child's rolling week plans become these, in this order.
     */
    public void putWeekOrder(int childId, ArrayList<Integer> weekIds, NetworkListener<JSONObject> listener) {
        // The list becomes a JSON array in the same order, so weekIds 7, 3, 5 are sent as
        // {"WeekIds":[7,3,5]}.
        send(Request.Method.PUT, url(UrlHandler.RequestPath.ATTENDANCE_ROLLING_WEEK_ORDER, UrlHandler.FormatTypes.ChildObjectId, childId),
                body("WeekIds", weekIds), JSONObject.class, listener);
    }

    public void postRollingWeek(int childId, ScheduleWeeks week, NetworkListener<JSONObject> listener) {
        // A POST to the collection path with the week object itself as the body.
        send(Request.Method.POST, url(UrlHandler.RequestPath.ATTENDANCE_ROLLING_WEEKS, UrlHandler.FormatTypes.ChildObjectId, childId),
                week, JSONObject.class, listener);
    }

    public void putRollingWeek(int childId, ScheduleWeeks week, NetworkListener<JSONObject> listener) {
        HashMap<UrlHandler.FormatTypes, String> map = UrlHandler.getPlaceholderMap();
        map.put(UrlHandler.FormatTypes.ChildObjectId, String.valueOf(childId));
        // The week's own Id picks the URL and the same object is the body, so both refer to one
        // week.
        map.put(UrlHandler.FormatTypes.ObjectId, String.valueOf(week.Id));
        send(Request.Method.PUT, UrlHandler.RequestPath.ATTENDANCE_ROLLING_WEEK.getFormattedUrl(map), week, JSONObject.class, listener);
    }

    public void deleteScheduleOverride(int overrideId, int userId, NetworkListener<String> listener) {
        HashMap<UrlHandler.FormatTypes, String> map = UrlHandler.getPlaceholderMap();
        map.put(UrlHandler.FormatTypes.UserId, String.valueOf(userId));
        // The user fills UserId and the override fills ObjectId.
        map.put(UrlHandler.FormatTypes.ObjectId, String.valueOf(overrideId));
        send(Request.Method.DELETE, UrlHandler.RequestPath.ATTENDANCE_SCHEDULE_OVERRIDE.getFormattedUrl(map), null, String.class, listener);
    }

    // Role users

    public void getChildRoleUsers(int childId, NetworkListener<RoleUserModel[]> listener) {
        send(Request.Method.GET, url(UrlHandler.RequestPath.ROLE_USERS_OF_CHILD, UrlHandler.FormatTypes.ChildObjectId, childId),
                null, RoleUserModel[].class, listener);
    }

    public void getProxyRoleUsers(int parentId, NetworkListener<RoleUserModel[]> listener) {
        // The parent id fills ProxyObjectId, not ChildObjectId.
        send(Request.Method.GET, url(UrlHandler.RequestPath.ROLE_USERS_OF_PROXY, UrlHandler.FormatTypes.ProxyObjectId, parentId),
                null, RoleUserModel[].class, listener);
    }

    public void getSuggestedRoleUsers(int startDateBasedOnChildAge, int childId, NetworkListener<BasicRoleUserModel[]> listener) {
        HashMap<UrlHandler.FormatTypes, String> map = UrlHandler.getPlaceholderMap();
        map.put(UrlHandler.FormatTypes.ChildObjectId, String.valueOf(childId));
        // The int is written as digits into the Date placeholder, so 3 becomes "3".
        map.put(UrlHandler.FormatTypes.Date, String.valueOf(startDateBasedOnChildAge));
        send(Request.Method.GET, UrlHandler.RequestPath.ROLE_USERS_SUGGESTED.getFormattedUrl(map), null, BasicRoleUserModel[].class, listener);
    }

    public void postRoleUserRelation(AddAdditionalRelationToUserRequest request, NetworkListener<String> listener) {
        send(Request.Method.POST, url(UrlHandler.RequestPath.ROLE_USER_ATTACH), request, String.class, listener);
    }

    public void putEndUserRole(int parentId, int agreementId, String userRoleType, NetworkListener<String> listener) {
        HashMap<UrlHandler.FormatTypes, String> map = UrlHandler.getPlaceholderMap();
        // Fills three placeholders: the parent id goes in ObjectId, the agreement id in
        // ChildObjectId and the role type's text in Type.
        map.put(UrlHandler.FormatTypes.ObjectId, String.valueOf(parentId));
        map.put(UrlHandler.FormatTypes.ChildObjectId, String.valueOf(agreementId));
        map.put(UrlHandler.FormatTypes.Type, userRoleType);
        send(Request.Method.PUT, UrlHandler.RequestPath.ROLE_USER_END.getFormattedUrl(map), null, String.class, listener);
    }

    public void postCreateUserRole(CreateUserRoleRequest request, NetworkListener<String> listener) {
        send(Request.Method.POST, url(UrlHandler.RequestPath.ROLE_USER_CREATE), request, String.class, listener);
    }

    public void getAvailableUserRoles(NetworkListener<TranslatedUserRoleTypeModel[]> listener) {
        send(Request.Method.GET, url(UrlHandler.RequestPath.ROLE_TYPES), null, TranslatedUserRoleTypeModel[].class, listener);
    }

    // Calendar

    /**
     * Each entry's "Type" names its class in calendar.models.typeitems; entries of other types are left out.
     */
    public void getCalendarWeek(Date firstDay, NetworkListener<List<BaseCalendarItem>> listener) {
        // The date is formatted with Locale.US so the digits stay ASCII whatever the device
        // language, and only the day part is sent. The answer is read as text and parsed by hand
        // below.
        send(Request.Method.GET, url(UrlHandler.RequestPath.CALENDAR_WEEK, UrlHandler.FormatTypes.Date,
                new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(firstDay)), null, String.class, new NetworkListener<String>() {
            @Override
            public void acceptResponse(String response) {
                List<BaseCalendarItem> items = new ArrayList<>();
                // The answer must be a JSON array, and the entries keep its order.
                for (JsonElement item : JsonParser.parseString(response).getAsJsonArray()) {
                    try {
                        // The class is found by name: a Type of X loads X in the same package as
                        // BaseCalendarItem, and Gson then maps the entry to it. Only a missing
                        // class is caught; an entry with no Type throws.
                        items.add((BaseCalendarItem) gson.fromJson(item, Class.forName(BaseCalendarItem.class.getPackage().getName()
                                + "." + item.getAsJsonObject().get("Type").getAsString())));
                    } catch (ClassNotFoundException e) {
                        // An entry of a kind this app does not know.
                    }
                }
                // Runs once, after all entries, so the caller gets the whole week in one list,
                // which is empty when every entry was skipped.
                listener.acceptResponse(items);
            }

            @Override
            public void onError(String error, int statusCode, byte[] networkResponse) {
                // Errors pass through as they came.
                listener.onError(error, statusCode, networkResponse);
            }
        });
    }

    // Messenger

    public void getContactBook(int childId, NetworkListener<ContactBookModel> listener) {
        send(Request.Method.GET, url(UrlHandler.RequestPath.CONTACT_BOOK, UrlHandler.FormatTypes.ChildObjectId, childId),
                null, ContactBookModel.class, listener);
    }

    /**
     * A new post: its text and each picture as a JPEG part.
     */
    public void postContactBookMessage(int childId, String message, List<Bitmap> pictures, NetworkListener<NetworkResponse> listener) {
        MultipartBody body = new MultipartBody();
        body.addText("Message", message);
        // Each picture is compressed to JPEG at quality 90 and named by its index, so three
        // pictures give parts Picture0, Picture1 and Picture2; with none, only the text is sent.
        for (int i = 0; i < pictures.size(); i++) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            pictures.get(i).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            body.addFile("Picture" + i, "picture" + i + ".jpg", "image/jpeg", jpeg.toByteArray());
        }
        // Uses the same path as getContactBook; a POST there adds a post, and it goes through
        // sendRaw because the body is multipart.
        sendRaw(Request.Method.POST, url(UrlHandler.RequestPath.CONTACT_BOOK, UrlHandler.FormatTypes.ChildObjectId, childId),
                body.getBody(), body.getContentType(), listener);
    }

    /**
     * A contact book picture at most size pixels across.
     */
    public String getContactBookAttachmentUrl(String attachmentId, int size) {
        // Builds the URL only and sends nothing. ObjectId takes the attachment, NemBornMediaType
        // is fixed to ContactBook, and MaxResolution is the size as digits, so 400 gives "400".
        HashMap<UrlHandler.FormatTypes, String> map = UrlHandler.getPlaceholderMap();
        map.put(UrlHandler.FormatTypes.ObjectId, attachmentId);
        map.put(UrlHandler.FormatTypes.NemBornMediaType, "ContactBook");
        map.put(UrlHandler.FormatTypes.MaxResolution, String.valueOf(size));
        return UrlHandler.RequestPath.MEDIA_IMAGE_URL_MAX_REZ.getFormattedUrl(map);
    }

    // Mail

    public void getMailFolder(int folder, NetworkListener<PostMessage[]> listener) {
        // The folder number fills the Type placeholder.
        send(Request.Method.GET, url(UrlHandler.RequestPath.MAIL_FOLDER, UrlHandler.FormatTypes.Type, folder), null, PostMessage[].class, listener);
    }

    public void putMailMove(int mailId, int folder, NetworkListener<JSONObject> listener) {
        HashMap<UrlHandler.FormatTypes, String> map = UrlHandler.getPlaceholderMap();
        map.put(UrlHandler.FormatTypes.ObjectId, String.valueOf(mailId));
        // ObjectId takes the mail and Type takes the target folder, as in getMailFolder.
        map.put(UrlHandler.FormatTypes.Type, String.valueOf(folder));
        send(Request.Method.PUT, UrlHandler.RequestPath.MAIL_MOVE.getFormattedUrl(map), null, JSONObject.class, listener);
    }

    public void putMailUndo(int mailId, NetworkListener<JSONObject> listener) {
        // Neither this nor putMailRead sends a body, and both answers must be JSON objects.
        send(Request.Method.PUT, url(UrlHandler.RequestPath.MAIL_UNDO, UrlHandler.FormatTypes.ObjectId, mailId), null, JSONObject.class, listener);
    }

    public void putMailRead(int mailId, NetworkListener<JSONObject> listener) {
        send(Request.Method.PUT, url(UrlHandler.RequestPath.MAIL_READ, UrlHandler.FormatTypes.ObjectId, mailId), null, JSONObject.class, listener);
    }

    public void deleteMail(int mailId, NetworkListener<String> listener) {
        send(Request.Method.DELETE, url(UrlHandler.RequestPath.MAIL, UrlHandler.FormatTypes.ObjectId, mailId), null, String.class, listener);
    }

    public void getPostAddresses(NetworkListener<PostAddress[]> listener) {
        send(Request.Method.GET, url(UrlHandler.RequestPath.MAIL_ADDRESSES), null, PostAddress[].class, listener);
    }

    public void postMail(String to, String subject, String body, NetworkListener<String> listener) {
        // The String parameter named body does not hide the helper, because Java keeps method and
        // variable names apart, so body(...) still builds the map.
        send(Request.Method.POST, url(UrlHandler.RequestPath.MAIL_SEND), body("To", to, "Subject", subject, "Body", body), String.class, listener);
    }

    // Playdates and the history lists

    /**
     * The path with the child and one object filled.
     */
    private static String url(UrlHandler.RequestPath path, int childId, int objectId) {
        // Chosen over the FormatTypes overload when both arguments are ints, so url(path, 5, 9)
        // puts 5 in ChildObjectId and 9 in ObjectId.
        HashMap<UrlHandler.FormatTypes, String> map = UrlHandler.getPlaceholderMap();
        map.put(UrlHandler.FormatTypes.ChildObjectId, String.valueOf(childId));
        map.put(UrlHandler.FormatTypes.ObjectId, String.valueOf(objectId));
        return path.getFormattedUrl(map);
    }

    private static String childUrl(UrlHandler.RequestPath path, int childId) {
        // The two-argument form, unlike the childUrl above that also takes an institution.
        return url(path, UrlHandler.FormatTypes.ChildObjectId, childId);
    }

    public void getPlaydates(int childId, NetworkListener<PlaydateInvitation[]> listener) {
        send(Request.Method.GET, childUrl(UrlHandler.RequestPath.PLAYDATES, childId), null, PlaydateInvitation[].class, listener);
    }

    public void putPlaydate(PlaydateAnswer answer, int inviteeId, int invitationId, NetworkListener<JSONObject> listener) {
        // The invitee fills ChildObjectId and the invitation fills ObjectId; the answer object is
        // the body.
        send(Request.Method.PUT, url(UrlHandler.RequestPath.PLAYDATE_ANSWER, inviteeId, invitationId), answer, JSONObject.class, listener);
    }

    public void postPlaydateInvitation(PlaydateInvitationCreate invitation, NetworkListener<String> listener) {
        send(Request.Method.POST, url(UrlHandler.RequestPath.PLAYDATE_INVITATION), invitation, String.class, listener);
    }

    public void getVacations(int childId, NetworkListener<Vacation[]> listener) {
        send(Request.Method.GET, childUrl(UrlHandler.RequestPath.VACATIONS, childId), null, Vacation[].class, listener);
    }

    public void getIllnesses(int childId, NetworkListener<Illness[]> listener) {
        send(Request.Method.GET, childUrl(UrlHandler.RequestPath.ILLNESSES, childId), null, Illness[].class, listener);
    }

    public void deleteAbsense(int absenceId, NetworkListener<String> listener) {
        send(Request.Method.DELETE, url(UrlHandler.RequestPath.ABSENCE, UrlHandler.FormatTypes.ObjectId, absenceId), null, String.class, listener);
    }

    public void getDailyMessages(int childId, NetworkListener<DailyMessage[]> listener) {
        send(Request.Method.GET, childUrl(UrlHandler.RequestPath.DAILY_MESSAGES, childId), null, DailyMessage[].class, listener);
    }

    /**
     * The answer is not waited for.
     */
    public void deleteDailyMessage(DailyMessage message) {
        // The message's UserId fills ChildObjectId and its Id fills ObjectId. Both listener
        // methods are empty, so success and failure alike are ignored.
        send(Request.Method.DELETE, url(UrlHandler.RequestPath.DAILY_MESSAGE, message.UserId, message.Id), null, String.class,
                new NetworkListener<String>() {
                    @Override
                    public void acceptResponse(String response) {
                    }

                    @Override
                    public void onError(String error, int statusCode, byte[] networkResponse) {
                    }
                });
    }

    public void getContacts(int childId, NetworkListener<Contact[]> listener) {
        send(Request.Method.GET, childUrl(UrlHandler.RequestPath.CONTACTS, childId), null, Contact[].class, listener);
    }

    public void getRelayLogs(int childId, NetworkListener<RelayLog[]> listener) {
        send(Request.Method.GET, childUrl(UrlHandler.RequestPath.RELAY_LOGS, childId), null, RelayLog[].class, listener);
    }

    public void putRelaylogConsent(int childId, int relayId, boolean consent, NetworkListener<JSONObject> listener) {
        // The relay goes to ObjectId through the int-pair url, and ConsentGiven is a JSON boolean.
        send(Request.Method.PUT, url(UrlHandler.RequestPath.RELAY_LOG_CONSENT, childId, relayId), body("ConsentGiven", consent),
                JSONObject.class, listener);
    }

    public void getQuestionnaires(int childId, NetworkListener<Questionnaire[]> listener) {
        send(Request.Method.GET, childUrl(UrlHandler.RequestPath.QUESTIONNAIRES, childId), null, Questionnaire[].class, listener);
    }

    // Feed

    /**
     * The parent's feed: {"Items": [feed entries], "Stickies": [sticky cards]}, each read by its own factory.
     */
    public void getFeed(NetworkListener<JsonObject> listener) {
        // JsonObject here is Gson's tree type, not org.json's JSONObject, so it goes through Gson
        // like any other class rather than the org.json branch in send.
        send(Request.Method.GET, url(UrlHandler.RequestPath.FEED), null, JsonObject.class, listener);
    }

    public void postConferenceTimeslot(int conferenceId, int timeslotId, int childId, NetworkListener<String> listener) {
        HashMap<UrlHandler.FormatTypes, String> map = UrlHandler.getPlaceholderMap();
        map.put(UrlHandler.FormatTypes.ObjectId, String.valueOf(conferenceId));
        // The timeslot id fills the Type placeholder, and the child goes in the body.
        map.put(UrlHandler.FormatTypes.Type, String.valueOf(timeslotId));
        send(Request.Method.POST, UrlHandler.RequestPath.CONFERENCE_TIMESLOT.getFormattedUrl(map),
                body("ChildId", childId), String.class, listener);
    }

    public void getHolidayPeriods(NetworkListener<HolidayPeriod[]> listener) {
        send(Request.Method.GET, url(UrlHandler.RequestPath.HOLIDAY_PERIODS), null, HolidayPeriod[].class, listener);
    }

    public void putHolidayPeriodAnswer(int periodId, boolean needsCare, NetworkListener<String> listener) {
        // NeedsCare is sent as a JSON boolean.
        send(Request.Method.PUT, url(UrlHandler.RequestPath.HOLIDAY_PERIOD, UrlHandler.FormatTypes.ObjectId, periodId),
                body("NeedsCare", needsCare), String.class, listener);
    }

    public void getSurvey(String surveyId, int childId, NetworkListener<Survey> listener) {
        // childId is added as a query parameter after the placeholders are filled, giving for
        // example ?childId=12.
        send(Request.Method.GET, url(UrlHandler.RequestPath.SURVEY, UrlHandler.FormatTypes.ObjectId, surveyId) + "?childId=" + childId,
                null, Survey.class, listener);
    }

    public void postSurveyAnswers(String surveyId, int childId, int[] recipientUserIds, Map<Integer, List<Integer>> answers,
                                  NetworkListener<String> listener) {
        // Gson writes the answers map with its Integer keys as strings, so {3=[1, 2]} becomes
        // {"3":[1,2]}, and the int array becomes a JSON array.
        send(Request.Method.POST, url(UrlHandler.RequestPath.SURVEY_ANSWERS, UrlHandler.FormatTypes.ObjectId, surveyId),
                body("ChildId", childId, "RecipientUserIds", recipientUserIds, "Answers", answers), String.class, listener);
    }
}
