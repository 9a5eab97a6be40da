/*
 * Exposes the resource ids of the content service as int constants grouped by resource kind, each
 * read from the generated R class of this package. Every field mirrors one R entry with the same
 * name, spelling and case, so renaming or deleting a resource stops this class compiling until the
 * matching field is changed. Callers pass these ints to the usual Android lookups instead of
 * referring to R directly.
 */
package com.dm.eurekacontainerservice;

/**
 * The resource ids of the content service, by kind; each one is the id aapt generated into this package's R
 * from the app's resources.
 */
public final class AppResourceIds {

    /**
     * String ids, each resolved to text for the current locale by Context.getString or
     * Resources.getString; the field names keep the resource names exactly, including capitals
     * such as Port and Server.
     */
    public static final class StringIds {
        public static final int apk = R.string.apk;
        public static final int birthdate_invalid = R.string.birthdate_invalid;
        public static final int book_activated = R.string.book_activated;
        public static final int com = R.string.com;
        public static final int configuration_missing = R.string.configuration_missing;
        public static final int contact_dm = R.string.contact_dm;
        /**
         * Kept next to contentall_Userid because the resource names sort that way; the differing
         * case of the two names must match R exactly.
         */
        public static final int contentall_pwd = R.string.contentall_pwd;
        public static final int contentall_Userid = R.string.contentall_Userid;
        public static final int dm = R.string.dm;
        public static final int enter_lic_id = R.string.enter_lic_id;
        public static final int eureka_uri = R.string.eureka_uri;
        public static final int failed_renew_licese = R.string.failed_renew_licese;
        public static final int field_require = R.string.field_require;
        public static final int internet_error = R.string.internet_error;
        public static final int internet_error_lic = R.string.internet_error_lic;
        public static final int invalid_date = R.string.invalid_date;
        public static final int invalid_lic_id = R.string.invalid_lic_id;
        public static final int invalid_lincense_key = R.string.invalid_lincense_key;
        public static final int invalid_topic_url = R.string.invalid_topic_url;
        public static final int lang_default_value = R.string.lang_default_value;
        public static final int lang_id = R.string.lang_id;
        public static final int lic_consumed = R.string.lic_consumed;
        public static final int lic_expired = R.string.lic_expired;
        public static final int lic_max_used = R.string.lic_max_used;
        public static final int lic_not_exist = R.string.lic_not_exist;
        public static final int lic_or_device_appear_tempared = R.string.lic_or_device_appear_tempared;
        public static final int lic_renew_success = R.string.lic_renew_success;
        public static final int mobile_length = R.string.mobile_length;
        public static final int not_rooted = R.string.not_rooted;
        public static final int password_length = R.string.password_length;
        public static final int password_not_match = R.string.password_not_match;
        public static final int permission_denied = R.string.permission_denied;
        /**
         * Capitalised exactly as in the string resources; a lower-case field here would not
         * compile against R.
         */
        public static final int Port = R.string.Port;
        public static final int proper_lic_key = R.string.proper_lic_key;
        public static final int reactivation_erro = R.string.reactivation_erro;
        public static final int req_permission_denied = R.string.req_permission_denied;
        public static final int rooted = R.string.rooted;
        public static final int Server = R.string.Server;
        public static final int server_error = R.string.server_error;
        public static final int service_app_name = R.string.service_app_name;
        public static final int service_coursepackId = R.string.service_coursepackId;
        public static final int service_Isenc = R.string.service_Isenc;
        public static final int service_lang_id = R.string.service_lang_id;
        public static final int service_LicenseId = R.string.service_LicenseId;
        public static final int service_path = R.string.service_path;
        public static final int service_topicid = R.string.service_topicid;
        public static final int service_type = R.string.service_type;
        public static final int valid_email_id = R.string.valid_email_id;
    }

    /**
     * Layout ids, for inflating with LayoutInflater or setting as an activity's content view.
     */
    public static final class LayoutIds {
        public static final int activity_allcontent = R.layout.activity_allcontent;
        public static final int activity_quiz = R.layout.activity_quiz;
        public static final int activity_registration = R.layout.activity_registration;
        public static final int activiy_native_content = R.layout.activiy_native_content;
        public static final int aletdialog_lms = R.layout.aletdialog_lms;
        public static final int aletdialog_retry_lms = R.layout.aletdialog_retry_lms;
        public static final int quiz_layout_lms = R.layout.quiz_layout_lms;
        public static final int row_item_quiz = R.layout.row_item_quiz;
    }

    /**
     * View ids for findViewById on a view inflated from one of the layouts above; an id only
     * resolves inside a layout that declares it.
     */
    public static final class Id {
        /**
         * The activity_licence_ group runs through txtVersion below; each name pairs a field (edt,
         * sp) or its row (ll) under the same suffix.
         */
        public static final int activity_licence_btnActivate = R.id.activity_licence_btnActivate;
        public static final int activity_licence_edtAnswer = R.id.activity_licence_edtAnswer;
        public static final int activity_licence_edtBirthDate = R.id.activity_licence_edtBirthDate;
        public static final int activity_licence_edtConfirmpassword = R.id.activity_licence_edtConfirmpassword;
        public static final int activity_licence_edtDisplayname = R.id.activity_licence_edtDisplayname;
        public static final int activity_licence_edtEmailid = R.id.activity_licence_edtEmailid;
        public static final int activity_licence_edtFirstname = R.id.activity_licence_edtFirstname;
        public static final int activity_licence_edtLastname = R.id.activity_licence_edtLastname;
        public static final int activity_licence_edtLicenceID = R.id.activity_licence_edtLicenceID;
        public static final int activity_licence_edtMobileNo = R.id.activity_licence_edtMobileNo;
        public static final int activity_licence_edtNewpassword = R.id.activity_licence_edtNewpassword;
        public static final int activity_licence_llAnswer = R.id.activity_licence_llAnswer;
        public static final int activity_licence_llBirthDate = R.id.activity_licence_llBirthDate;
        public static final int activity_licence_llConfirmPassword = R.id.activity_licence_llConfirmPassword;
        public static final int activity_licence_llDisplayname = R.id.activity_licence_llDisplayname;
        public static final int activity_licence_llEmail = R.id.activity_licence_llEmail;
        public static final int activity_licence_llFirstname = R.id.activity_licence_llFirstname;
        public static final int activity_licence_llLastname = R.id.activity_licence_llLastname;
        public static final int activity_licence_llMobileNo = R.id.activity_licence_llMobileNo;
        public static final int activity_licence_llNewPassword = R.id.activity_licence_llNewPassword;
        public static final int activity_licence_llSecurityQue = R.id.activity_licence_llSecurityQue;
        public static final int activity_licence_spquestion = R.id.activity_licence_spquestion;
        public static final int activity_licence_txtVersion = R.id.activity_licence_txtVersion;
        /**
         * The A to E suffixes here and in the ll_ans, txt_ans and txt_opn groups below form five
         * parallel sets, one entry per letter in each group.
         */
        public static final int btn_ansA = R.id.btn_ansA;
        public static final int btn_ansB = R.id.btn_ansB;
        public static final int btn_ansC = R.id.btn_ansC;
        public static final int btn_ansD = R.id.btn_ansD;
        public static final int btn_ansE = R.id.btn_ansE;
        public static final int btn_Ok = R.id.btn_Ok;
        public static final int btn_reset = R.id.btn_reset;
        public static final int btn_submit = R.id.btn_submit;
        public static final int btnBackToContent = R.id.btnBackToContent;
        public static final int btnImage = R.id.btnImage;
        public static final int btnInteraction = R.id.btnInteraction;
        public static final int btnKeyterms = R.id.btnKeyterms;
        public static final int btnQuiz = R.id.btnQuiz;
        public static final int btnRate = R.id.btnRate;
        public static final int btnSimulation = R.id.btnSimulation;
        public static final int btnSimulationFlash = R.id.btnSimulationFlash;
        public static final int btnText = R.id.btnText;
        public static final int btnVideo = R.id.btnVideo;
        public static final int contentBodyLayout = R.id.contentBodyLayout;
        public static final int image_rORw = R.id.image_rORw;
        public static final int img_alert_eurekaImage = R.id.img_alert_eurekaImage;
        public static final int iv_pageNotFound = R.id.iv_pageNotFound;
        public static final int lay_question_quiz = R.id.lay_question_quiz;
        public static final int lbl_question = R.id.lbl_question;
        public static final int LinearButtonLayout = R.id.LinearButtonLayout;
        public static final int linearWebview = R.id.linearWebview;
        public static final int list_quize = R.id.list_quize;
        public static final int ll_ansA = R.id.ll_ansA;
        public static final int ll_ansB = R.id.ll_ansB;
        public static final int ll_ansC = R.id.ll_ansC;
        public static final int ll_ansD = R.id.ll_ansD;
        public static final int ll_ansE = R.id.ll_ansE;
        public static final int llReason = R.id.llReason;
        /**
         * Spelled as in the resources; the field names must not be corrected independently of the
         * layouts.
         */
        public static final int sepraterFlash = R.id.sepraterFlash;
        public static final int sepraterImage = R.id.sepraterImage;
        public static final int sepraterInterctive = R.id.sepraterInterctive;
        public static final int sepraterQuiz = R.id.sepraterQuiz;
        public static final int sepraterSimulation = R.id.sepraterSimulation;
        public static final int sepraterText = R.id.sepraterText;
        public static final int sepraterVideo = R.id.sepraterVideo;
        public static final int txt_alert_eurekaMessage = R.id.txt_alert_eurekaMessage;
        public static final int txt_alert_eurekaTitle = R.id.txt_alert_eurekaTitle;
        public static final int txt_ansA = R.id.txt_ansA;
        public static final int txt_ansB = R.id.txt_ansB;
        public static final int txt_ansC = R.id.txt_ansC;
        public static final int txt_ansD = R.id.txt_ansD;
        public static final int txt_ansE = R.id.txt_ansE;
        public static final int txt_CorrectAnswer = R.id.txt_CorrectAnswer;
        public static final int txt_opnA = R.id.txt_opnA;
        public static final int txt_opnB = R.id.txt_opnB;
        public static final int txt_opnC = R.id.txt_opnC;
        public static final int txt_opnD = R.id.txt_opnD;
        public static final int txt_opnE = R.id.txt_opnE;
        public static final int txt_question = R.id.txt_question;
        public static final int txt_questionName = R.id.txt_questionName;
        public static final int txt_reason = R.id.txt_reason;
        public static final int txt_right = R.id.txt_right;
        public static final int txt_time = R.id.txt_time;
        public static final int txt_timeName = R.id.txt_timeName;
        public static final int txtQuize = R.id.txtQuize;
        public static final int webViewQuiz = R.id.webViewQuiz;
        public static final int webviewTest = R.id.webviewTest;
    }

    /**
     * Drawable ids, for Resources.getDrawable or as an ImageView's image resource.
     */
    public static final class DrawableIds {
        public static final int eureka_service_icon = R.drawable.eureka_service_icon;
        public static final int radio_button = R.drawable.radio_button;
        public static final int radio_button_sel = R.drawable.radio_button_sel;
        public static final int tick_1 = R.drawable.tick_1;
        public static final int wrong = R.drawable.wrong;
    }

    /**
     * Style ids, usable as a theme argument (for example to an alert dialog builder) or as a text
     * appearance.
     */
    public static final class StyleIds {
        public static final int AppCompatAlertDialogStyle = R.style.AppCompatAlertDialogStyle;
        public static final int largeText = R.style.largeText;
        public static final int normalText = R.style.normalText;
    }

    /**
     * Dimension ids, resolved with Resources.getDimension or getDimensionPixelSize to a size for
     * the current screen density.
     */
    public static final class DimenIds {
        public static final int Marginset = R.dimen.Marginset;
        public static final int shortcut_big_height_width = R.dimen.shortcut_big_height_width;
        public static final int shortcut_height_width = R.dimen.shortcut_height_width;
    }
}
