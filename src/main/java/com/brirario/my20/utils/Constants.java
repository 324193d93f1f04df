/*
 * Holds fixed values for the rest of the app, grouped into nested static classes with no logic or
 * state. The groups are numeric codes for devices, dialogs, message categories and request and
 * permission results; string keys for parameters, headers and preferences; role and state names;
 * endpoint path prefixes; and page addresses. Every field is public static final, so callers read
 * the values directly and never create instances. The numeric groups use separate bands
 * (1001–3003, 7001–7012, 8001–8013, 9000–9002), so a code from one group cannot be mistaken for a
 * code from another.
 */
package com.brirario.my20.utils;

public class Constants {

    /**
     * Provider codes start at 9000, with NO_PROVIDER as the value for no device. Each of the other
     * two int codes has a matching string constant, so a mapping between the two forms must keep
     * both fields of a pair in step.
     */
    public static class ELDProviders {
        public static final int NO_PROVIDER = 9000;
        public static final int PacificTrack = 9001;
        public static final int IOSIX = 9002;

        public static final String PacificTrack_str = "My20ELD01";
        public static final String IOSIX_str = "My20ELD02";
    }

    /**
     * The version is held as a string, so callers decide whether to compare it as text or as a
     * number. Those two give different orderings once the digit counts differ.
     */
    public static class ELDVersion {
        public static final String IOSIX_Max_Version_FW = "227";
    }

    /**
     * Each prefix ends in "/", so it can be put directly in front of a resource path without
     * adding a separator.
     */
    public static class EndpointVersion {
        public static final String v1 = "v1/";
        public static final String v2 = "v2/";
        public static final String v3 = "v3/";
        public static final String v4 = "v4/";
        public static final String v5 = "v5/";
        public static final String v7 = "v7/";
    }

    /**
     * The three dialog codes are 0, 1 and 2 and must stay distinct. NUMBER holds the same digits
     * as TEXT_NUMBER without the dashes, for uses that need bare digits.
     */
    public static class My20Subscription {
        public static final int INFORMATION = 0;
        public static final int EXPIRE_SOON = 1;
        public static final int RENEW = 2;

        public static final String RENEW_URL = "https://www.eldstore.example/collections/renew";
        public static final String TEXT_NUMBER = "555-010-0000";
        public static final String NUMBER = "5550100000";
        public static final String REWARD_URL = "https://www.company.example/rewards";
    }

    /**
     * Role values are lowercase, and the multi-word role uses an underscore. Comparisons against
     * them must use exactly this spelling.
     */
    public static class Role {
        public static final String Superadmin = "superadmin";
        public static final String Admin = "admin";
        public static final String Driver = "driver";
        public static final String Dispatcher = "dispatcher";
        public static final String OwnerOperator = "owner_operator";
    }

    /**
     * These values contain capitals and a space, so only an exact string match finds them.
     */
    public static class DriveState {
        public static final String Completed = "Completed";
        public static final String ReadyToStart = "Ready to start";
    }

    public static class Exemp {
        /**
         * The sentinel -1 stands for no exemption.
         */
        public static final int NoExemption = -1;
    }

    /**
     * Each constant's value is the exact status text, and the value of UPDATING is "Bytes
     * Uploaded".
     */
    public static class EldUpdateStatus {
        public static final String COMPLETED = "Update completed";
        public static final String ERROR_DOWNLOADING = "Error downloading";
        public static final String ERROR_PROCESSING = "Error processing";
        public static final String UPDATING = "Bytes Uploaded";
    }

    /**
     * These are string keys for values passed between screens and for request fields. Any key that
     * stores a value and the key that reads it back must be the same constant.
     */
    public static class Parameters {
        public static final String PhoneNumber = "phone_number";
        public static final String CurrentSession = "current_session";
        public static final String EncryptedSession = "encrypted_session";
        public static final String VerificationCode = "verification_code";
        public static final String Carrier = "carrier";
        public static final String USDOT = "USDOT";
        public static final String Address = "address";
        public static final String TruckNumber = "truckNumber";
        public static final String VinNumber = "vinNumber";
        public static final String DailyLogDate = "dailyLogDate";
        public static final String AnnotationId = "annotation_id";

        /**
         * These are header names, not values. Each one is paired with an email, a token or an
         * authorization value at request time.
         */
        public static final String AuthenticationEmail = "X-Auth-Email";
        public static final String AuthenticationToken = "X-Auth-Token";
        public static final String AuthenticationUserService = "Authorization";
        public static final String D411AuthToken = "D411AuthToken";

        public static final String ActionRestartFinished = "action_restart_finished";
        public static final String ShowUpdateRestartDialog = "show_update_restart_dialog";
        public static final String RemainingCycleHours = "remaining_cycle_hours";
        public static final String RestartDialogMsg = "retart_dialog_msg";
        public static final String RestartDialogHours = "restart_dialog_hours";
        public static final String RemindedEmail = "reminded_email";

        public static final String Tab = "tab";
        public static final String Date = "date";

        public static final String DocumentImageResult = "documentImageResult";
        public static final String LogId = "log_id";
        public static final String LogGUID = "log_guid";
        public static final String DocumentImageResultUUID = "documentImageResultUUID";
        public static final String DocumentImageResultDelete = "documentImageResultDelete";
        public static final String DocumentImageResultNotes = "documentImageResultNotes";

        /**
         * These four header names share the "x-api-" prefix, as an id and key pair plus a
         * p-prefixed id and key pair.
         */
        public static final String Dock411id = "x-api-id";
        public static final String Dock411key = "x-api-key";
        public static final String Dock411pid = "x-api-pid";
        public static final String Dock411pkey = "x-api-pkey";

        public static final String TripUUID = "tripUUID";

        public static final String DVIR_Category_Defect = "dvir_category_defect";
        public static final String DVIR_VorT = "dvir_v_or_t";
        public static final String DVIR_Trailer_Index = "dvir_trailer_index";

        public static final String IsPreDVIR = "isPreDVIR";

        /**
         * These dialog argument keys sit in their own nested class, so the Subscription group is
         * reached as Parameters.Subscription.
         */
        public static class Subscription {
            public static final String typeDialog = "type_dialog";
            public static final String titleResource = "title_resource";
            public static final String contentResource = "content_resource";
        }

        /**
         * All three location keys share the "location_" prefix.
         */
        public static class LastKnownLocation {
            public static final String Receiver = "location_receiver";
            public static final String Result = "location_result";
            public static final String Coordinates = "location_coordinates";
        }

        /**
         * All ELD information keys share the "eld_information_" prefix. The latitude and longitude
         * keys use the spellings shown, and stored data depends on those exact strings.
         */
        public static final String EldInfoEngineHours = "eld_information_engine_hours";
        public static final String EldInfoOdometer = "eld_information_odometer";
        public static final String EldInfoMacAddress = "eld_information_mac_address";
        public static final String EldInfoFirmware = "eld_information_firmware";
        public static final String EldInfoVin = "eld_information_vin";
        public static final String EldInfoLatitud = "eld_information_latitud";
        public static final String EldInfoLongitud = "eld_information_longitud";
        public static final String EldInfoGpsDate = "eld_information_gps_date";
        public static final String EldInfoSpeed = "eld_information_speed";

        public static final String DVIR = "dvir";
    }

    public static class Messages {
        /**
         * The three category codes are 1001, 2002 and 3003, one for each kind of message.
         */
        public static final int CATEGORY_DISPATCHER = 1001;
        public static final int CATEGORY_LOAD_RELATED = 2002;
        public static final int CATEGORY_BROADCAST = 3003;
    }

    public static class Prefs {
        /**
         * The preference key carries a "my20." prefix, which keeps it apart from other keys in the
         * same preferences store.
         */
        public static final String TERM_CONDITION_ACCEPTED = "my20.TERM_CONDITION_ACCEPTED";
    }

    /**
     * These request codes run from 7001 to 7012 without gaps. A new code must not reuse a value,
     * or two result handlers would answer to the same request.
     */
    public static class Requests {
        public static final int Bluetooth = 7001;
        public static final int DailyLogDetails = 7002;
        public static final int Annotations = 7003;
        public static final int AutocompletePlaces = 7004;
        public static final int ELDReceiver = 7005;
        public static final int Exemptions = 7006;
        public static final int PhoneNumberVerification = 7007;
        public static final int HomeAddress = 7008;
        public static final int CreateCarrier = 7009;
        public static final int RunIosix = 7010;
        public static final int ChangeCycle = 7011;
        public static final int EditStatus = 7012;
    }

    /**
     * These permission request codes take 8001 to 8008, then 8013. They stay apart from the
     * 7000-range request codes so that result callbacks can tell the two kinds apart.
     */
    public static class Permissions {
        public static final int Camera = 8001;
        public static final int Images = 8002;
        public static final int Location = 8003;
        public static final int WriteExternalAndUploadFMCSA = 8004;
        public static final int WriteExternalAndShare = 8005;
        public static final int WriteExternalAndPrint = 8006;
        public static final int WriteReadExternal = 8007;
        public static final int WriteExternalAndUploadTower = 8008;
        public static final int Fingerprint = 8013;
    }

    public static class Email {
        /**
         * The subject ends in ": ", so a user identifier can be appended directly after it.
         */
        public static final String Subject = "ELD Status - User: ";
        /**
         * The recipient list is a one-element array, because mail-composing APIs usually take
         * recipients as an array.
         */
        public static final String[] To = new String[]{"support@company.example"};
    }

    /**
     * These are page addresses for the terms (English and Spanish), advertising, about and help
     * views.
     */
    public static class WebViews {
        public static final String Term_Condition = "https://www.company.example/terms_app";
        public static final String Term_Condition_Spanish = "https://www.company.example/terms_app_spanish";
        public static final String Advertising = "https://www.company.example/ad_html/index.html";
        public static final String About = "https://www.company.example/contact-us";
        public static final String Help = "https://www.company.example/support";
    }

    public static class DataBase {
        /**
         * The version is declared as a long rather than an int.
         */
        public static final long version = 17;
    }

    public static class NoTranslatableString {
        /**
         * The dash is a fixed placeholder for an empty value and is not run through translation.
         */
        public static final String EMPTY_DASH = "-";
    }

    /**
     * Delivery state values are lowercase, and the multi-word state uses an underscore. "all" sits
     * alongside the real states in the same group.
     */
    public static class DeliveryStates {
        public static final String All = "all";
        public static final String New = "new";
        public static final String Negotiating = "negotiating";
        public static final String Accepted = "accepted";
        public static final String InTransit = "in_transit";
        public static final String Rejected = "rejected";
    }

}
