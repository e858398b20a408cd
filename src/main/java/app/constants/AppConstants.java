/*
 * Gathers app-wide int constants and string names in a holder whose private constructor leaves
 * INSTANCE as the only object. Every field is a static final compile-time constant, so javac
 * copies its value into each class that reads it, and every caller must be recompiled after a
 * value changes.
 */
package app.constants;

import annotations.ApiMarker;

/**
 * App 相关常量集中管理。
 */
public final class AppConstants {

    public static final int INDEX_ZERO = 0;
    public static final int INDEX_ONE = 1;
    public static final int INDEX_TWO = 2;

    /**
     * 15_000 is 15 seconds when read as milliseconds; the underscore is only a digit separator.
     */
    public static final int TIMEOUT_15_SECONDS = 15_000;

    public static final int LIMIT_TWENTY = 20;
    public static final int LIMIT_HUNDRED = 100;

    /**
     * OPTION_ONE to OPTION_FIVE are the consecutive values 1 to 5, and ZERO_VALUE repeats the 0 of
     * INDEX_ZERO.
     */
    public static final int OPTION_ONE = 1;
    public static final int OPTION_TWO = 2;
    public static final int OPTION_THREE = 3;
    public static final int OPTION_FOUR = 4;
    public static final int OPTION_FIVE = 5;
    public static final int ZERO_VALUE = 0;
    /**
     * Computed in int arithmetic at compile time: 24 × 60 × 60 × 1000 = 86,400,000, well under
     * Integer.MAX_VALUE of 2,147,483,647, so it does not overflow; it equals TimeUnits.DAY.
     */
    public static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * The string constants below are names used as keys or file names; lookups match their values,
     * not the field names, so editing a value changes the name every caller uses while the field
     * name stays the same.
     */
    @ApiMarker
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    @ApiMarker
    public static final String SELECTED_IMAGE_POSITION_KEY = "selected_image_position";


    @ApiMarker
    public static final String APP_SP_KEY = "app_sp_key";
    @ApiMarker
    public static final String USER_INFO_KEY = "userInfo";
    @ApiMarker
    public static final String QRCODE_INFO_KEY = "qrcode_info";
    @ApiMarker
    public static final String KEY_EXPRESSION_LIST = "key_expression_list";
    @ApiMarker
    public static final String LAST_EMOJI_TAB_INDEX_KEY = "last_emoji_tab_index";
    @ApiMarker
    public static final String DARK_THEME_KEY = "darkTheme";
    @ApiMarker
    public static final String BIOMETRIC_STATUS_KEY = "biometric_status";
    @ApiMarker
    public static final String NIGHT_MODE_KEY = "night_mode";
    @ApiMarker
    public static final String APP_LANGUAGE_KEY = "app_language";
    @ApiMarker
    public static final String USER_ID_KEY = "user_id";
    @ApiMarker
    public static final String IS_FINISH_KEY = "is_finish_key";

    @ApiMarker
    public static final String APP_UPGRADE_CHECK_KEY = "app_upgrade_check_key";
    @ApiMarker
    public static final String CHAT_MSG_ID_KEY = "chat_msg_id";
    /**
     * Includes the leading dot, so it can be appended directly to a base file name.
     */
    @ApiMarker
    public static final String AAC_FILE_EXTENSION = ".aac";
    @ApiMarker
    public static final String IM_APP_CONVERSATIONS_KEY = "im_app_conversations_key";
    @ApiMarker
    public static final String IM_APP_PC_SESSION_KEY = "im_app_pc_session";
    @ApiMarker
    public static final String IM_APP_KIT_CONFIG_KEY = "im_app_kit_config";
    /**
     * Three JSON file names follow, each carrying its own .json extension.
     */
    @ApiMarker
    public static final String CLIENT_GLOBAL_CONFIG_FILE = "client_global_config.json";
    @ApiMarker
    public static final String APP_FUN_CFG_FILE = "app_fun_cfg.json";
    @ApiMarker
    public static final String COM_SVR_JSON_FILE = "com_svr.json";
    /**
     * Both dialing prefixes include the leading plus sign.
     */
    @ApiMarker
    public static final String COUNTRY_CODE_KH = "+855";
    @ApiMarker
    public static final String COUNTRY_CODE_CN = "+86";
    @ApiMarker
    public static final String GOOGLE_NAME = "google";
    @ApiMarker
    public static final String COMMON_SERVER_LIST_KEY = "common_server_list_key";
    @ApiMarker
    public static final String COMPANY_SERVICE_INFO = "company_service_info";
    @ApiMarker
    public static final String GROUP_ID_KEY = "group_id";
    @ApiMarker
    public static final String BOOLEAN_KEY = "boolean_key";
    @ApiMarker
    public static final String PARAM_GROUP_ROLE_KEY = "param_group_role_key";
    @ApiMarker
    public static final String GROUP_INFO_KEY = "groupInfo";
    @ApiMarker
    public static final String CONVERSATION_INFO_KEY = "conversationInfo";
    @ApiMarker
    public static final String CONVERSATION_KEY = "conversation";
    @ApiMarker
    public static final String PARAM_MODEL_KEY = "param_model_key";
    @ApiMarker
    public static final String MESSAGE_KEY = "message";
    @ApiMarker
    public static final String LOCATION_INFO_KEY = "location_info";
    @ApiMarker
    public static final String MOBILE_NUMBER_KEY = "mobileNumber";
    @ApiMarker
    public static final String MAX_COUNT_KEY = "maxCount";
    @ApiMarker
    public static final String TIMING_CLEAR_TIME_KEY = "key_timing_clear_TIME";
    @ApiMarker
    public static final String TIMING_CLEAR_INTERVAL_KEY = "key_timing_clear_interval";
    @ApiMarker
    public static final String COMPANY_NAME_KEY = "company_name";
    @ApiMarker
    public static final String COMPANY_CODE_KEY = "company_code";
    @ApiMarker
    public static final String CURRENT_POSITION_KEY = "current_position";


    /**
     * Created eagerly at class initialization; because every member is static, this instance holds
     * no state of its own.
     */
    @ApiMarker
    public static final AppConstants INSTANCE = new AppConstants();

    /**
     * Private, so no code outside this class can create further instances.
     */
    private AppConstants() {
    }
}
