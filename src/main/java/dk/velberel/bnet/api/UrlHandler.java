package dk.velberel.bnet.api;

import dk.velberel.bnet.models.profile.Child;

import java.util.HashMap;
import java.util.Map;

public class UrlHandler {

    /**
     * Returns a new map on every call, pre-filled with BaseUrl, so callers can add entries without
     * affecting each other.
     */
    public static HashMap<UrlHandler.FormatTypes, String> getPlaceholderMap() {
        HashMap<UrlHandler.FormatTypes, String> placeholderMap = new HashMap<>();
        placeholderMap.put(UrlHandler.FormatTypes.BaseUrl, Config.getBaseUrl());
        return placeholderMap;
    }

    /**
     * The caller's map gets BaseUrl put into it, so it must be mutable; an unmodifiable map throws
     * UnsupportedOperationException. Placeholders with no entry stay in the result as literal
     * "${...}" text.
     */
    public static String getStringPath(UrlHandler.RequestPath path, Map<UrlHandler.FormatTypes, String> placeholderMap) {
        // BaseUrl is always put into the map
        placeholderMap.put(UrlHandler.FormatTypes.BaseUrl, Config.getBaseUrl());
        String strPath = path.url;
        // HashMap order is unspecified, so if a value itself contains a "${...}" token, whether
        // that token also gets replaced depends on iteration order.
        for (UrlHandler.FormatTypes placeholder : placeholderMap.keySet()) {
            String replacer = placeholderMap.get(placeholder);
            // A null value throws NullPointerException from String.replace here, whereas
            // getFormattedUrl skips null values.
            strPath = strPath.replace(placeholder.placeholder, replacer);
        }
        return strPath;
    }

    /**
     * Each constant holds the literal token that is searched for in RequestPath templates.
     */
    public static enum FormatTypes {
        ProxyObjectId("${ProxyObjectId}"),
        ChildObjectId("${ChildObjectId}"),
        InstitutionObjectId("${InstitutionObjectId}"),
        BaseUrl("${BaseUrl}"),
        ObjectId("${ObjectId}"),
        FormId("${FormId}"),
        NemBornMediaType("${NemBornMediaType}"),
        MaxResolution("${MaxResolution}"),
        VoucherType("${VoucherType}"),
        Type("${Type}"),
        Date("${Date}"),
        UserId("${UserId}");

        private String placeholder;

        private FormatTypes(String placeholder) {
            this.placeholder = placeholder;
        }
    }

    /**
     * URL templates. Each "${Name}" must match a FormatTypes token exactly, case included, or it
     * is left unreplaced. For example, ObjectId "42" turns ".../images/${ObjectId}" into
     * ".../images/42".
     */
    public enum RequestPath {
        // Get voucher form
        GET_VOUCHER_FORM("${BaseUrl}/voucher/form/${ChildObjectId}/${InstitutionObjectId}"),
        GET_VOUCHER_FORM_WITH_TYPE("${BaseUrl}/voucher/form/${ChildObjectId}/${InstitutionObjectId}?voucherType=${VoucherType}"),
        // Get voucher form with a form id
        GET_VOUCHER_FORM_WITH_ID("${BaseUrl}/voucher/form/${ChildObjectId}/${InstitutionObjectId}/${FormId}"),
        // Submit voucher form
        SEND_VOUCHER_FORM_ITEM_MULTI_PART("${BaseUrl}/voucher/SubmitVoucherMultiPart"),

        // Get medical result form
        GET_MEDICAL_RESULT_FORM("${BaseUrl}/medicalresults/form/${ChildObjectId}/${Type}/${FormId}"),
        // Submit medical result
        SEND_MEDICAL_RESULT_FORM_ITEM_MULTI_PART("${BaseUrl}/medicalresults/submitmedicalresultmultiPart"),

        // Get vaccination form
        GET_VACCINATION_FORM("${BaseUrl}/Vaccination/VaccinationForm/${ChildObjectId}/${InstitutionObjectId}"),
        // Get vaccination form with a form id
        GET_VACCINATION_FORM_WITH_ID("${BaseUrl}/Vaccination/VaccinationForm/${ChildObjectId}/${InstitutionObjectId}/${FormId}"),
        // Submit vaccination form
        SEND_VACCINATION_FORM_ITEM_MULTI_PART("${BaseUrl}/Vaccination/SubmitVaccinationMultiPart"),

        // Get contract form
        GET_CONTRACT_SIGNING_FORM("${BaseUrl}/Contract/ContractForm/${ChildObjectId}/${InstitutionObjectId}"),
        // Get contract form with a form id
        GET_CONTRACT_SIGNING_FORM_WITH_ID("${BaseUrl}/Contract/ContractForm/${ChildObjectId}/${InstitutionObjectId}/${FormId}"),
        // Submit contract form
        SEND_CONTRACT_SIGNING_FORM_ITEM_MULTI_PART("${BaseUrl}/Contract/SubmitContractMultiPart"),

        // Simple get image
        GET_IMAGE_URL_SIMPLE("${BaseUrl}/images/${ObjectId}"),

        // Get customized media
        MEDIA_IMAGE_URL("${BaseUrl}/Media/GetImageByIdAndType/${ObjectId}/${NemBornMediaType}"),
        MEDIA_IMAGE_URL_MAX_REZ("${BaseUrl}/Media/GetImageByIdAndType/${ObjectId}/${NemBornMediaType}/${MaxResolution}"),
        GET_FILE_URL("${BaseUrl}/Media/GetFileByIdAndType/${ObjectId}/${NemBornMediaType}"),

        // Submit contact form
        SEND_CONTACT_INFO_FORM("${BaseUrl}/users/SubmitUserInfoMultiPart"),
        // Get customized contact form
        GET_CONTACT_INFO_FORM("${BaseUrl}/users/${ProxyObjectId}/UserInfo"),

        // Termination form
        TERMINATiON_FORM("${BaseUrl}/termination/terminationPoll/${ChildObjectId}/${InstitutionObjectId}"),
        // termination poll with a form id
        TERMINATiON_FORM_OPEN("${BaseUrl}/termination/terminationPoll/${ChildObjectId}/${InstitutionObjectId}/${FormId}"),
        // termination poll submit
        TERMINATION_FORM_SUBMIT("${BaseUrl}/termination/saveterminationpoll"),
        // termination poll update
        TERMINATION_FORM_UPDATE("${BaseUrl}/termination/updateterminationpoll"),

        // Feedback form
        // feedback form list
        FEEDBACK_FORM_LIST("${BaseUrl}/generalfeedback/generalfeedbackList/${ChildObjectId}"),
        FEEDBACK_FORM("${BaseUrl}/generalfeedback/generalfeedbackpool/${ChildObjectId}/${InstitutionObjectId}"),
        // feedback form with a form id
        FEEDBACK_FORM_OPEN("${BaseUrl}/generalfeedback/generalfeedbackpool/${ChildObjectId}/${InstitutionObjectId}/${FormId}"),
        // feedback form submit
        FEEDBACK_FORM_SUBMIT("${BaseUrl}/generalfeedback/savegeneralfeedbackpool"),
        // feedback form update
        FEEDBACK_FORM_UPDATE("${BaseUrl}/generalfeedback/updategeneralfeedbackpool"),

        GET_CREATE_USER_FORM("${BaseUrl}/user/createUserForm//${Type}"),
        GET_CREATE_USER_FORM_OPEN("${BaseUrl}/user/createUserForm//${FormId}"),
        SEND_CREATE_USER_FORM_ITEM_MULTI_PART("${BaseUrl}/user/createUser"),
        // The users and invitations the parent created, and deleting one
        CREATED_USERS("${BaseUrl}/user/createdUsers"),
        CREATED_INVITATIONS("${BaseUrl}/user/invitations"),
        CREATED_USER("${BaseUrl}/user/createdUsers/${ObjectId}"),

        /**
         * The limit and skip query values are fixed in the template and cannot be changed through
         * the map.
         */
        ATTENDANCE_OVERVIEW("${BaseUrl}/users/${ChildObjectId}/schedule/attendanceWeeks/${InstitutionObjectId}?limit=52&skip=0"),
        /**
         * Type fills the actionType query value here, while other paths use it as a path segment,
         * so its meaning depends on the path.
         */
        ATTENDANCE_CREATE_OVERRIDE("${BaseUrl}/users/${ChildObjectId}/schedule/attendanceForm?institutionId=${InstitutionObjectId}&date=${Date}&actionType=${Type}"),
        ATTENDANCE_CREATE_OVERRIDE_SUBMIT("${BaseUrl}/users/schedule/saveAttendanceForm"),
        ATTENDANCE_CREATE_OVERRIDE_UPDATE("${BaseUrl}/users/schedule/updateAttendanceForm"),
        ATTENDANCE_CANCEL_ATTENDANCE("${BaseUrl}/users/schedule/cancelAttendance"),
        /**
         * SAVE_SIGNATURE sends ChildObjectId as userid and ObjectId as reportid.
         */
        STYLE_CONFIG("${BaseUrl}/status/styleConfig"), SAVE_SIGNATURE("${BaseUrl}/nemtjekind/savesignature?userid=${ChildObjectId}&reportid=${ObjectId}"),
        DATA_PROTECTION_NOTICE("${BaseUrl}/users/${UserId}/dataprotectionnotice"),
        FORM_INDEXCARD("${BaseUrl}/users/${ChildObjectId}/genericindexcard"), FORM_INDEXCARD_SUBMIT("${BaseUrl}/users/genericindexcard"), PICKUP_PERSONS("${BaseUrl}/users/${ObjectId}/GetPickupPersons"),
        CONTRACT_FEEDBACK_FORM("${BaseUrl}/contract/declinedcontractpoll/${ChildObjectId}/${InstitutionObjectId}/${ObjectId}"),
        CONTRACT_FEEDBACK_SUBMIT("${BaseUrl}/contract/savedeclinedcontractpoll"),
        CONTRACT_FEEDBACK_UPDATE("${BaseUrl}/Contract/updatedeclinedcontractpoll"),
        FORM_PARENT_SURVEY("${BaseUrl}/parentSurvey/getParentSurvey?parentSurveyId=${FormId}&childId=${ChildObjectId}"),
        FORM_PARENT_SURVEY_SUBMIT("${BaseUrl}/parentSurvey/saveParentSurvey"),
        CAPACITY_WAITING_LIST("${BaseUrl}/WaitingList/List/${ChildObjectId}"),
        CAPACITY_BOOKING("${BaseUrl}/Booking/List/${ChildObjectId}"),

        // Login with username and password, answered with the token
        LOGIN("${BaseUrl}/login"),
        // Two-factor login: ask for a code (POST), answer with it (PUT)
        LOGIN_CHALLENGE("${BaseUrl}/login/challenge"),
        PASSWORD_RESET("${BaseUrl}/login/passwordreset"),
        USER_CREDENTIALS("${BaseUrl}/login/credentials"),
        // This device's registration
        INSTANCE_GUID("${BaseUrl}/login/instanceguid"),
        // The logged-in user's profile with the children
        PROFILE("${BaseUrl}/users/profile"),
        ACCEPT_CONDITIONS_OF_USE("${BaseUrl}/users/${UserId}/conditionsofuse/${ObjectId}"),
        NOTIFICATION_TOKEN("${BaseUrl}/users/${UserId}/notificationtoken"),
        // A new profile picture for the user, a child or a pickup person
        PROFILE_IMAGE("${BaseUrl}/users/${UserId}/profileimage"),
        // Who may see the parent's contact info, per child
        CONTACT_INFO_PERMISSIONS("${BaseUrl}/users/${UserId}/contactinfopermissions/${ChildObjectId}"),
        // A child's attendance days as the invoice counts them
        INVOICE_ATTENDANCE_TIMES("${BaseUrl}/users/${ChildObjectId}/invoiceattendancetimes"),
        // Role users (family members, babysitters) and the children they have access to
        ROLE_USERS_OF_CHILD("${BaseUrl}/useraccess/child/${ChildObjectId}"),
        ROLE_USERS_SUGGESTED("${BaseUrl}/useraccess/child/${ChildObjectId}/suggested?startDate=${Date}"),
        ROLE_USERS_OF_PROXY("${BaseUrl}/useraccess/proxy/${ProxyObjectId}"),
        ROLE_USER_ATTACH("${BaseUrl}/useraccess/attach"),
        ROLE_USER_END("${BaseUrl}/useraccess/end/${ObjectId}/${ChildObjectId}/${Type}"),
        ROLE_USER_CREATE("${BaseUrl}/useraccess/create"),
        ROLE_TYPES("${BaseUrl}/useraccess/roles"),
        // The agenda of the user's children for the week from a date (yyyy-MM-dd)
        CALENDAR_WEEK("${BaseUrl}/calendar/week/${Date}"),
        // A child's pictures and videos: as the gallery grid lists them, with their upload dates, and in albums
        GALLERY_ITEMS("${BaseUrl}/gallery/${ChildObjectId}"),
        GALLERY_MEDIA("${BaseUrl}/gallery/${ChildObjectId}/media"),
        GALLERY_ALBUMS("${BaseUrl}/gallery/${ChildObjectId}/albums"),
        // Form lists: a child's medical results and their kinds, vaccination documentation and contracts
        MEDICAL_RESULT_LIST("${BaseUrl}/medicalresults/list/${ChildObjectId}"),
        MEDICAL_RESULT_TYPES("${BaseUrl}/medicalresults/types"),
        VACCINATION_LIST("${BaseUrl}/Vaccination/VaccinationList/${ChildObjectId}"),
        PORTFOLIO_LIST("${BaseUrl}/portfolio/list/${ChildObjectId}"),
        PORTFOLIO_FORM("${BaseUrl}/portfolio/form/${ChildObjectId}/${FormId}"),
        TERMINATION_LIST("${BaseUrl}/termination/terminationList/${ChildObjectId}"),
        CONTRACT_SIGNING_LIST("${BaseUrl}/Contract/ContractList/${ChildObjectId}/${InstitutionObjectId}"),
        // Vouchers: a child's vouchers and the kinds that can be added
        VOUCHER_LIST("${BaseUrl}/voucher/list/${ChildObjectId}/${InstitutionObjectId}"),
        VOUCHER_TYPES("${BaseUrl}/voucher/types"),
        // Check-in report: a child's reports awaiting signature, and one report's text
        CHILD_REPORTS("${BaseUrl}/nemtjekind/reports?userid=${ChildObjectId}"),
        CHILD_REPORT("${BaseUrl}/nemtjekind/report?userid=${ChildObjectId}&reportid=${ObjectId}"),
        // Attendance: a child's expanded schedule, its rolling week plans (the list, one plan, their order) and overrides
        ATTENDANCE_SCHEDULE("${BaseUrl}/users/${ChildObjectId}/schedule/${InstitutionObjectId}"),
        ATTENDANCE_ROLLING_WEEKS("${BaseUrl}/users/${ChildObjectId}/schedule/rollingWeeks"),
        ATTENDANCE_ROLLING_WEEK("${BaseUrl}/users/${ChildObjectId}/schedule/rollingWeeks/${ObjectId}"),
        ATTENDANCE_ROLLING_WEEK_ORDER("${BaseUrl}/users/${ChildObjectId}/schedule/rollingWeeks/order"),
        ATTENDANCE_SCHEDULE_OVERRIDE("${BaseUrl}/users/${UserId}/schedule/override/${ObjectId}"),
        // Messenger: a child's contact book thread, and a new post to it
        CONTACT_BOOK("${BaseUrl}/contactbook/${ChildObjectId}"),
        // Mail: a folder's mails, moving, restoring, reading and deleting one, the recipients, a new mail
        MAIL_FOLDER("${BaseUrl}/mail/folder/${Type}"),
        MAIL_MOVE("${BaseUrl}/mail/${ObjectId}/move/${Type}"),
        MAIL_UNDO("${BaseUrl}/mail/${ObjectId}/undo"),
        MAIL_READ("${BaseUrl}/mail/${ObjectId}/read"),
        MAIL("${BaseUrl}/mail/${ObjectId}"),
        MAIL_ADDRESSES("${BaseUrl}/mail/addresses"),
        MAIL_SEND("${BaseUrl}/mail"),
        // Playdates and the history lists: a child's playdates, an invitee's answer, a new or changed invitation
        PLAYDATES("${BaseUrl}/users/${ChildObjectId}/playdates"),
        PLAYDATE_ANSWER("${BaseUrl}/playdates/${ObjectId}/answers/${ChildObjectId}"),
        PLAYDATE_INVITATION("${BaseUrl}/playdates"),
        // A child's vacations and illnesses, and one absence of either kind
        VACATIONS("${BaseUrl}/users/${ChildObjectId}/absences/vacation"),
        ILLNESSES("${BaseUrl}/users/${ChildObjectId}/absences/illness"),
        ABSENCE("${BaseUrl}/absences/${ObjectId}"),
        DAILY_MESSAGES("${BaseUrl}/users/${ChildObjectId}/dailymessages"),
        DAILY_MESSAGE("${BaseUrl}/users/${ChildObjectId}/dailymessages/${ObjectId}"),
        // The contact cards of the children in a child's group
        CONTACTS("${BaseUrl}/users/${ChildObjectId}/contacts"),
        // A child's relays (who may pass its data on) and the consent to one
        RELAY_LOGS("${BaseUrl}/users/${ChildObjectId}/relaylogs"),
        RELAY_LOG_CONSENT("${BaseUrl}/users/${ChildObjectId}/relaylogs/${ObjectId}"),
        QUESTIONNAIRES("${BaseUrl}/users/${ChildObjectId}/questionnaires"),
        // Feed: the parent's feed items and sticky cards, a conference time booked for a child,
        // the children's holiday periods and their answers, a survey and its answers
        FEED("${BaseUrl}/feed"),
        CONFERENCE_TIMESLOT("${BaseUrl}/conference/${ObjectId}/timeslots/${Type}"),
        HOLIDAY_PERIODS("${BaseUrl}/holidayperiods"),
        HOLIDAY_PERIOD("${BaseUrl}/holidayperiods/${ObjectId}"),
        SURVEY("${BaseUrl}/survey/${ObjectId}"),
        SURVEY_ANSWERS("${BaseUrl}/survey/${ObjectId}/answers"),
        // Translate a text into a language
        TRANSLATE("${BaseUrl}/translation/translate");

        private String url;

        private RequestPath(String url) {
            this.url = url;
        }

        /**
         * Same substitution as getStringPath, except null values are skipped and their
         * placeholders stay in the URL. BaseUrl is always put into the caller's map, so it must be
         * mutable.
         */
        public String getFormattedUrl(Map<FormatTypes, String> replacementMap) {
            replacementMap.put(FormatTypes.BaseUrl, Config.getBaseUrl());
            String formattedPath = this.url;
            for (FormatTypes placeholder : replacementMap.keySet()) {
                String key = placeholder.placeholder;
                String replacer = replacementMap.get(placeholder);
                if (replacer != null) {
                    formattedPath = formattedPath.replace(key, replacer);
                }
            }
            return formattedPath;
        }

        /**
         * Fills only BaseUrl and ChildObjectId, so it suits paths with no other placeholder, such
         * as FEEDBACK_FORM_LIST or CAPACITY_BOOKING. A null child throws NullPointerException.
         */
        public String getPathWithChild(Child child){
            Map<FormatTypes, String> placeholderMap = UrlHandler.getPlaceholderMap();
            placeholderMap.put(FormatTypes.ChildObjectId, child.id + "");
            return getFormattedUrl(placeholderMap);
        }

    }


}
