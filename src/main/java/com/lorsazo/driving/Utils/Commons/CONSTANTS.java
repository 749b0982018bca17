/*
 * Shared keys and codes used across the app: request codes for permission and activity results,
 * the preference file name and its keys, broadcast action strings, notification type values,
 * intent extra keys and request parameter names. Each value is matched by text or number on two
 * sides, such as a writer and a reader of a preference or a sender and a receiver of a broadcast.
 * Changing a value on one side only breaks that pairing, and renaming a preference key also leaves
 * earlier saved data unread.
 */
package com.lorsazo.driving.Utils.Commons;

public class CONSTANTS {

    /**
     * Request codes only need to differ from each other within the screen that handles the result,
     * so they can be compared in the result callbacks.
     */
    public static final int REQUEST_CODE_NOTIFICATION = 12;

    // permission request code
    public static final int REQUEST_CODE_LOCATION = 0;

    // codes
    public static final int REQUEST_CODE_PLACE_AUTOCOMPLETE = 90;

    // codes
    public static final int REQUEST_CODE_GPS = 91;

    /**
     * Every PreferenceUtils method opens this one private file, so all preference keys below share
     * a single namespace.
     */
    public static final String SHARED_PREFERENCE_NAME = "driving_preference";
    /**
     * OrderUtils also uses PREF_KEY_LAT and PREF_KEY_LNG as intent extra keys for the location
     * picker, reading them back as doubles.
     */
    public static final String PREF_KEY_LAT = "lat";
    public static final String PREF_KEY_LNG = "lng";
    public static final String PREF_KEY_ADDRESS = "address";
    public static final String PREF_KEY_ADDRESS_EXTRA = "address_extra";

    /**
     * The raw token is stored under this key, and PreferenceUtils.getApiToken adds the "Bearer "
     * prefix when it reads it.
     */
    public static final String PREF_API_TOKEN = "token";

    // delivery status
    public static final String BROADCAST_STRING_DELIVERY_UPDATE = "com.pedped.driving:delivery_update";

    // drive reject
    public static final String BROADCAST_STRING_DRIVE_REJECT = "com.pedped.driving:drive_reject";

    // drive update
    public static final String BROADCAST_STRING_DRIVE_UPDATE = "com.pedped.driving:drive_update";

    // drive done
    public static final String BROADCAST_STRING_DRIVE_DONE = "drive_done";

    // express reject
    public static final String BROADCAST_STRING_EXPRESS_REJECT = "com.pedped.driving:express_reject";

    // express update
    public static final String BROADCAST_STRING_EXPRESS_UPDATE = "com.pedped.driving:express_update";

    // express done
    public static final String BROADCAST_STRING_EXPRESS_DONE = "express_done";

    // order rejected
    public static final String BROADCAST_STRING_ORDER_REJECTED = "com.pedped.driving:order_rejected";

    // KEYS
    public static final String KEY_TYPE = "type";

    // notification types
    public static final String NOTIFICATION_TYPE_REJECT = "reject";
    /**
     * The values of NOTIFICATION_TYPE_DRIVE_DONE and BROADCAST_STRING_DRIVE_DONE are the same
     * text, and so are those of NOTIFICATION_TYPE_EXPRESS_DONE and BROADCAST_STRING_EXPRESS_DONE.
     */
    public static final String NOTIFICATION_TYPE_DELIVERY_UPDATE = "delivery_status_update";
    public static final String NOTIFICATION_TYPE_EXPRESS_REJECT = "express_reject";
    public static final String NOTIFICATION_TYPE_DRIVE_REJECT = "drive_reject";

    public static final String NOTIFICATION_TYPE_DRIVE_UPDATE = "drive_update";
    public static final String NOTIFICATION_TYPE_DRIVE_DONE = "drive_done";
    public static final String NOTIFICATION_TYPE_EXPRESS_UPDATE = "express_update";
    public static final String NOTIFICATION_TYPE_EXPRESS_DONE = "express_done";


    public static final String PREF_ID_PLACE_GOOGLE = "id_places_google";
    /**
     * PreferenceUtils.setUser stores its string under this key, and getLoggedInUser parses that
     * string as UserModel JSON, so it holds a serialized user rather than a bare id.
     */
    public static final String PREF_USER_ID = "id_user";

    public static final String INTENT_KEY_SHOP_DATA = "shop_data";
    public static final String INTENT_KEY_REJECT_DRIVER_ID = "reject_driver_id";
    /**
     * DeliveryUpdateReceiver reads STATUS, ANIMATION, ID_FOOD and ID_DRIVER with Bundle.getInt, so
     * senders must put ints under these keys or the receiver reads 0.
     */
    public static final String INTENT_KEY_DELIVERY_UPDATE_STATUS = "delivery_update_status";
    public static final String INTENT_KEY_DELIVERY_UPDATE_MESSAGE = "delivery_update_message";
    public static final String INTENT_KEY_DELIVERY_UPDATE_ID_FOOD = "id_food_order";
    public static final String INTENT_KEY_DELIVERY_UPDATE_ID_DRIVER = "driver";
    public static final String INTENT_KEY_DELIVERY_UPDATE_ANIMATION = "delivery_update_animation";

    /**
     * Preference keys for the food order currently being followed.
     */
    public static final String PREF_CURRENT_FOOD_ORDER = "current_food_order_id";
    public static final String PREF_CURRENT_FOOD_ORDER_STATUS = "current_food_order_status";
    public static final String PREF_CURRENT_FOOD_ORDER_DRIVER = "current_food_order_driver";
    public static final String PREF_CURRENT_FOOD_ORDER_DISTANCE = "current_food_order_distance";

    public static final String PREF_CART_NAME = "cart";
    /**
     * Field names used inside the cart JSON, and they must match wherever that JSON is parsed.
     */
    public static final String JSON_CART_ID_KEY = "id";
    public static final String JSON_CART_AMOUNT_KEY = "amount";
    public static final String JSON_CART_NOTE_KEY = "food_note";

    public static final int REQUEST_CODE_DELIVER_TO = 77;

    public static final String INTENT_KEY_HIGHLIGHTED_MENU = "highlighted_menu";
    public static final String INTENT_KEY_PAYMENT_RESULT = "payment_result";
    public static final String INTENT_KEY_CATEGORY = "category";
    public static final String INTENT_KEY_QUERY = "query";
    public static final String INTENT_KEY_NEED_DRIVER = "is_driver_needed";
    public static final String INTENT_KEY_DISTANCE_TEXT = "distance_text";
    public static final String INTENT_KEY_LOCATION = "location";
    public static final String INTENT_KEY_PHONE = "user_phone";
    public static final String INTENT_KEY_PASSWORD = "user_password";

    // parameters
    public static final String PARAMS_PAYMENT_METHOD = "payment_method";

    /**
     * Request parameter names are sent as written, so they must match the names the server expects
     * and cannot be renamed freely.
     */
    public static final String PARAMS_LNG = "lng";
    public static final String PARAMS_LAT = "lat";

    public static final String PARAMS_NAME = "name";

    public static final String PARAMS_QUERY_SEARCH = "query";

    public static final String PARAMS_ID_DRIVER = "id_driver";
    public static final String PARAMS_ID_USER = "id_user";
    public static final String PARAMS_ID_SHOP = "id_shop";
    public static final String PARAMS_ORDER_DETAIL = "order_detail";
    public static final String PARAMS_TRANSPORT_PRICE = "transport_price";

    public static final String PARAMS_NOTE = "note";
    public static final String PARAMS_NAME_DEST = "dest_name";
    public static final String PARAMS_LNG_DEST = "lng_dest";
    public static final String PARAMS_LAT_DEST = "lat_dest";
    /**
     * These four parameter names are used as they stand.
     */
    public static final String PARAMS_PICKUP_ADDRESS = "lokasi1";
    public static final String PARAMS_DESTINATION_ADDRESS = "lokasi2";
    public static final String PARAMS_PICKUP_LOCATION = "kordinatlokasi1";
    public static final String PARAMS_DESTINATION_LOCATION = "kordinatlokasi2";
    public static final String PARAMS_ORDER_TYPE = "order_type";
    public static final String PARAMS_DISTANCE = "distance_in_meter";
    public static final String PARAMS_DISTANCE_METER_DRIVE = "distance_meter";
    public static final String PARAMS_PHONE = "phone";
    public static final String PARAMS_PASSWORD = "password";


    /**
     * Preference keys under which OrderUtils and DriveOrderUtils keep one OrderModel and one
     * DriveOrderModel as Gson JSON, and saving a new order replaces the old one.
     */
    public static final String NEW_ORDER = "new_order";
    public static final String DRIVE_ORDER = "drive_order";
    public static final String PARAMS_DRIVE_TYPE = "jenis_job";
    public static final String PARAMS_ORDER_TYPE_FOOD = "food_order";
    public static final String PARAMS_DRIVER = "driver";
    public static final String PARAMS_ID_CATEGORY = "id_category";
    public static final String PARAMS_USER_PHONE = "no_telp_cust";
    public static final String PARAMS_USER_NAME = "nama_cust";

    /**
     * Notification id and channel values, and a channel with the same id keeps the settings it was
     * first created with.
     */
    public static final int DEFAULT_NOTIFICATION_ID = 1;
    public static final int FIND_DRIVER_CHANNEL_ID = 78;
    public static final String INTENT_ACTION_FIND_DRIVER = "action find driver";
    public static final String DEFAULT_NOTIFICATION_CHANNEL = "Default Notification Channel";
    public static final String DEFAULT_NOTIFICATION_CHANNEL_NAME = "Driving notification";


}
