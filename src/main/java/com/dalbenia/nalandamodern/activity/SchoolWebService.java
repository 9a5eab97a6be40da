/*
 * Builds and sends one SOAP 1.1 request per web-service operation and hands back the raw reply
 * object. Every public method forwards its arguments to the private call helper as alternating
 * parameter name and value, in argument order; call turns them into properties of a request
 * element named after the operation, posts it to the URL in the service_url string resource with a
 * SOAPAction made of the namespace plus the operation name, and returns the reply body. No state
 * is kept between calls: each builds its own request, envelope and transport, and only the
 * namespace constant is shared. Calls block on the network, so the screens run them from
 * AsyncTask.doInBackground and read the Result property afterwards on the UI thread.
 */
package com.dalbenia.nalandamodern.activity;

import android.content.Context;

import com.dalbenia.nalandamodern.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The school web service (ASMX, SOAP 1.1). One static call per operation; the reply is the
 * {@code <Operation>Response} object whose {@code <Operation>Result} property the screens read.
 */
public class SchoolWebService {
    /**
     * Used both as the request element's namespace and as the SOAPAction prefix; call appends the
     * operation name directly, with no separator, so for Get_StudentProfile the action is this
     * constant followed by Get_StudentProfile, relying on the trailing slash here.
     */
    private static final String NAMESPACE = "http://tempuri.org/";

    /**
     * Takes the parameters as one flat list of alternating name and value. The list must have even
     * length with a String at each even index: an odd length throws ArrayIndexOutOfBoundsException
     * on the last name, and a non-String name throws ClassCastException. Errors raised by the
     * transport, such as I/O or XML parsing failures, pass straight to the caller through throws
     * Exception.
     */
    private static SoapObject call(Context context, String operation, Object... params) throws Exception {
        SoapObject request = new SoapObject(NAMESPACE, operation);
        // Steps two at a time: for ("a", 1, "b", 2) it adds a=1 at i=0 and b=2 at i=2, then stops
        // at i=4; an empty list adds nothing.
        for (int i = 0; i < params.length; i += 2) {
            request.addProperty((String) params[i], params[i + 1]);
        }
        // SOAP 1.1 envelope with ksoap2's dotNet flag set, which makes it write the request in the
        // form ASMX services expect.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // The endpoint is read from resources on every call, which is the context's only use here;
        // the transport is new per call, so requests share no connection state.
        HttpTransportSE transport = new HttpTransportSE(context.getString(R.string.service_url));
        // Blocks until the reply has been received and parsed; Android rejects network access on
        // the UI thread, so these methods belong in background work such as the screens'
        // doInBackground.
        transport.call(NAMESPACE + operation, envelope);
        // bodyIn holds the parsed reply body, cast to SoapObject; for
        // GET_SchoolStore_StudentIndividualItems that is the response object whose
        // GET_SchoolStore_StudentIndividualItemsResult property ItemsTask reads as JSON text.
        return (SoapObject) envelope.bodyIn;
    }

    /**
     * Sends sale id, comment and user id in that order; the comment goes out as text exactly as
     * passed, and the caller reads Cancel_SchoolStore_OrderResult from the reply.
     */
    public static SoapObject cancelSchoolStoreOrder(Context context, int schoolStoreSaleId, String comment, int userId) throws Exception {
        return call(context, "Cancel_SchoolStore_Order", "schoolStoreSaleId", schoolStoreSaleId, "comment", comment, "userId", userId);
    }

    /**
     * newPassword and confirmPassword are both forwarded as given; nothing here compares them or
     * checks them for emptiness.
     */
    public static SoapObject changePassword(Context context, String username, String oldPassword, String newPassword, String confirmPassword) throws Exception {
        return call(context, "ChangepasswordRequest", "username", username, "oldPassword", oldPassword, "newPassword", newPassword, "confirmPassword", confirmPassword);
    }

    /**
     * All seven values are strings and go out unchanged in argument order; by the naming pattern
     * the result property is CHK_Parentlogin_LatestResult.
     */
    public static SoapObject checkParentLogin(Context context, String username, String password, String deviceId, String registerId, String deviceInfo, String appVersion, String packageName) throws Exception {
        return call(context, "CHK_Parentlogin_Latest", "username", username, "password", password, "deviceId", deviceId, "registerId", registerId, "deviceInfo", deviceInfo, "appVersion", appVersion, "packageName", packageName);
    }

    /**
     * Sends the enrollment id with an address id; saveSchoolStoreStudentAddress uses the same
     * addressId pair name.
     */
    public static SoapObject deleteSchoolStoreStudentAddress(Context context, int studentEnrollmentId, int addressId) throws Exception {
        return call(context, "DeleteSchoolStoreStudentAddress", "studentEnrollmentId", studentEnrollmentId, "addressId", addressId);
    }

    /**
     * Sends academic year, organization and branch; getAcademicMonthsExam below differs in its
     * operation name and in sending classId as its third pair.
     */
    public static SoapObject getAcademicMonths(Context context, int academicYearId, int organizationId, int branchId) throws Exception {
        return call(context, "get_AcademicMonths", "academicYearId", academicYearId, "organizationId", organizationId, "branchId", branchId);
    }

    /**
     * The third argument is sent under the name classId, so callers pass a class id here rather
     * than a branch id.
     */
    public static SoapObject getAcademicMonthsExam(Context context, int academicYearId, int organizationId, int classId) throws Exception {
        return call(context, "get_AcademicMonthsExam", "academicYearId", academicYearId, "organizationId", organizationId, "classId", classId);
    }

    /**
     * Passes no pairs, so call's loop does not run and the request element is empty; the reply is
     * read from get_AcademicYearsResult.
     */
    public static SoapObject getAcademicYears(Context context) throws Exception {
        return call(context, "get_AcademicYears");
    }

    /**
     * Sends the same two pairs as getStudentHandBooks, only under the operation
     * get_AcademicYears_HandBooks.
     */
    public static SoapObject getAcademicYearsHandBooks(Context context, int studentEnrollmentId, int academicYearId) throws Exception {
        return call(context, "get_AcademicYears_HandBooks", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId);
    }

    /**
     * A single int pair named announcementId; the result property is
     * Get_AnnouncementDetailsByIDResult.
     */
    public static SoapObject getAnnouncementDetails(Context context, int announcementId) throws Exception {
        return call(context, "Get_AnnouncementDetailsByID", "announcementId", announcementId);
    }

    /**
     * One pair; the operation keeps its lower-case get_ prefix and ByID ending, and the SOAPAction
     * and result property follow that spelling exactly.
     */
    public static SoapObject getAssignmentFilesById(Context context, int assignmentId) throws Exception {
        return call(context, "get_assignmentFilesByID", "assignmentId", assignmentId);
    }

    /**
     * Three int pairs; the _App suffix belongs to the operation name, so the result property is
     * GetBooksLog_AppResult.
     */
    public static SoapObject getBooksLog(Context context, int studentEnrollmentId, int academicYearId, int organizationId) throws Exception {
        return call(context, "GetBooksLog_App", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId, "organizationId", organizationId);
    }

    /**
     * One pair named branchId; the reply is returned unparsed for the caller to read.
     */
    public static SoapObject getBranchSettings(Context context, int branchId) throws Exception {
        return call(context, "Get_BranchSettings", "branchId", branchId);
    }

    /**
     * sessionYearId is sent separately from academicYearId, and the term follows as an int.
     */
    public static SoapObject getCceEvaluationResultsTermWise(Context context, int studentEnrollmentId, int academicYearId, int sessionYearId, int term) throws Exception {
        return call(context, "GetCCEEvaluationResultsTermWise_App", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId, "sessionYearId", sessionYearId, "term", term);
    }

    /**
     * Both values are ints; getMenuList and getFavouriteMenuList also send userTypeId, there in
     * second position after the organization.
     */
    public static SoapObject getChangePasswordSettings(Context context, int organizationId, int userTypeId) throws Exception {
        return call(context, "Get_ChangePassword_Settings", "organizationId", organizationId, "userTypeId", userTypeId);
    }

    /**
     * The chapter id goes first and the enrollment id second; getTopicContentDetails and the topic
     * exercise calls keep that order with a topic id.
     */
    public static SoapObject getChapterTopics(Context context, int chapterId, int studentEnrollmentId) throws Exception {
        return call(context, "Get_ChapterTopics_New", "chapterId", chapterId, "studentEnrollmentId", studentEnrollmentId);
    }

    /**
     * Four ids; the operation name get_GetClassEventsListBySection is sent exactly as written.
     */
    public static SoapObject getClassEventsListBySection(Context context, int organizationId, int branchId, int classId, int branchSectionId) throws Exception {
        return call(context, "get_GetClassEventsListBySection", "organizationId", organizationId, "branchId", branchId, "classId", classId, "branchSectionId", branchSectionId);
    }

    /**
     * Class id first, then academic year.
     */
    public static SoapObject getClassSubjects(Context context, int classId, int academicYearId) throws Exception {
        return call(context, "Get_ClassSubjects", "classId", classId, "academicYearId", academicYearId);
    }

    /**
     * The operation is sent as GeClassTeacherAndSubjectTeachers, exactly as written, so its
     * SOAPAction and GeClassTeacherAndSubjectTeachersResult follow that spelling rather than the
     * Java method name.
     */
    public static SoapObject getClassTeacherAndSubjectTeachers(Context context, int branchSectionId, int academicYearId, int userId) throws Exception {
        return call(context, "GeClassTeacherAndSubjectTeachers", "branchSectionId", branchSectionId, "academicYearId", academicYearId, "userId", userId);
    }

    /**
     * One int pair; getServiceRequests sends the same organization id together with a
     * concernTypeCategoryId.
     */
    public static SoapObject getConcernTypeCategories(Context context, int organizationId) throws Exception {
        return call(context, "Get_ConcernTypeCategories", "organizationId", organizationId);
    }

    /**
     * Only the form id is sent.
     */
    public static SoapObject getDynamicFormColumns(Context context, int formId) throws Exception {
        return call(context, "Get_DynamicFormColumns", "formId", formId);
    }

    /**
     * Both values are strings passed through untouched, so the date of birth must already be in
     * the text form the service accepts.
     */
    public static SoapObject getEmailForUserData(Context context, String mobileNo, String dateOfBirth) throws Exception {
        return call(context, "GetEmailForUserData_App", "mobileNo", mobileNo, "dateOfBirth", dateOfBirth);
    }

    /**
     * Enrollment and academic year, both ints.
     */
    public static SoapObject getEvaluationReportCardTerms(Context context, int studentEnrollmentId, int academicYearId) throws Exception {
        return call(context, "get_EvaluationReportCardTerms", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId);
    }

    /**
     * One pair; the operation name is get_EventTypes with its lower-case prefix.
     */
    public static SoapObject getEventTypes(Context context, int organizationId) throws Exception {
        return call(context, "get_EventTypes", "organizationId", organizationId);
    }

    /**
     * studentEnrollmentId is a String here, while most methods take an int, so it goes out as a
     * string property holding whatever text the caller has.
     */
    public static SoapObject getEventsList(Context context, int organizationId, String studentEnrollmentId, int academicYearId) throws Exception {
        return call(context, "Get_EventsList", "organizationId", organizationId, "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId);
    }

    /**
     * Seven int pairs ending with typeId; getObjectiveExamDetailsByExamType sends the first six
     * the same way and then examType and examId in place of typeId.
     */
    public static SoapObject getExams(Context context, int classId, int branchId, int academicYearId, int organizationId, int month, int studentEnrollmentId, int typeId) throws Exception {
        return call(context, "get_Exams", "classId", classId, "branchId", branchId, "academicYearId", academicYearId, "organizationId", organizationId, "month", month, "studentEnrollmentId", studentEnrollmentId, "typeId", typeId);
    }

    /**
     * Same three pairs as getMenuList, sent under Get_MobileApp_FavouriteMenuList.
     */
    public static SoapObject getFavouriteMenuList(Context context, int organizationId, int userTypeId, int branchId) throws Exception {
        return call(context, "Get_MobileApp_FavouriteMenuList", "organizationId", organizationId, "userTypeId", userTypeId, "branchId", branchId);
    }

    /**
     * username and value are strings and searchMode an int; nothing here checks which combination
     * the service accepts.
     */
    public static SoapObject getForgotUserInfo(Context context, String username, String value, int searchMode) throws Exception {
        return call(context, "GetForgotUserInfo_App", "username", username, "value", value, "searchMode", searchMode);
    }

    /**
     * Six int pairs, with the user id first and the branch section last.
     */
    public static SoapObject getInBoxMessages(Context context, int userId, int messageType, int branchId, int organizationId, int classId, int branchSectionId) throws Exception {
        return call(context, "GetInBoxMessages", "userId", userId, "messageType", messageType, "branchId", branchId, "organizationId", organizationId, "classId", classId, "branchSectionId", branchSectionId);
    }

    /**
     * Four ints in the order organization, enrollment, class, academic year.
     */
    public static SoapObject getLanguageSchoolStore(Context context, int organizationId, int studentEnrollmentId, int classId, int academicYearId) throws Exception {
        return call(context, "GET_Language_SchoolStore", "organizationId", organizationId, "studentEnrollmentId", studentEnrollmentId, "classId", classId, "academicYearId", academicYearId);
    }

    /**
     * itemGroupId leads, followed by enrollment and academic year.
     */
    public static SoapObject getLanguageSubjectsByKit(Context context, int itemGroupId, int studentEnrollmentId, int academicYearId) throws Exception {
        return call(context, "GET_LanguageSubjectsByKit", "itemGroupId", itemGroupId, "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId);
    }

    /**
     * Sent under the _New operation name, so its result property is
     * GetMobileAppMenuList_NewResult.
     */
    public static SoapObject getMenuList(Context context, int organizationId, int userTypeId, int branchId) throws Exception {
        return call(context, "GetMobileAppMenuList_New", "organizationId", organizationId, "userTypeId", userTypeId, "branchId", branchId);
    }

    /**
     * Sends newestId before oldestId, the reverse of getParentAssignments, getParentMessages and
     * getStudentAnnouncements; the two ids are longs, the event type and academic flag ints.
     */
    public static SoapObject getMonthlyEventsList(Context context, int studentEnrollmentId, long newestId, long oldestId, int eventTypeId, int academicFlag) throws Exception {
        return call(context, "get_MonthlyEventsList", "studentEnrollmentId", studentEnrollmentId, "newestId", newestId, "oldestId", oldestId, "eventTypeId", eventTypeId, "academicFlag", academicFlag);
    }

    /**
     * Eight pairs: the six shared with getExams, then examType and examId.
     */
    public static SoapObject getObjectiveExamDetailsByExamType(Context context, int classId, int branchId, int academicYearId, int organizationId, int month, int studentEnrollmentId, int examType, int examId) throws Exception {
        return call(context, "GetObjectiveExamDetailsByExamType", "classId", classId, "branchId", branchId, "academicYearId", academicYearId, "organizationId", organizationId, "month", month, "studentEnrollmentId", studentEnrollmentId, "examType", examType, "examId", examId);
    }

    /**
     * Same pairs as getOnlineExaminationResult; only the operation name differs.
     */
    public static SoapObject getOnlineExaminationQuestions(Context context, int studentEnrollmentId, int onlineExaminationId) throws Exception {
        return call(context, "GET_OnlineExaminationQuestions", "studentEnrollmentId", studentEnrollmentId, "onlineExaminationId", onlineExaminationId);
    }

    public static SoapObject getOnlineExaminationResult(Context context, int studentEnrollmentId, int onlineExaminationId) throws Exception {
        return call(context, "GET_OnlineExaminationResult", "studentEnrollmentId", studentEnrollmentId, "onlineExaminationId", onlineExaminationId);
    }

    /**
     * Only the examination id is sent; no student id goes with it.
     */
    public static SoapObject getOnlineExaminationSyllabus(Context context, int onlineExaminationId) throws Exception {
        return call(context, "GET_OnlineExaminationSyllabus", "onlineExaminationId", onlineExaminationId);
    }

    /**
     * One pair: the enrollment id.
     */
    public static SoapObject getOtherExamsByClassGroup(Context context, int studentEnrollmentId) throws Exception {
        return call(context, "Get_OtherExamsByClassGroup", "studentEnrollmentId", studentEnrollmentId);
    }

    /**
     * oldestId goes before newestId, and both are longs.
     */
    public static SoapObject getParentAssignments(Context context, int studentEnrollmentId, long oldestId, long newestId) throws Exception {
        return call(context, "Parent_get_assignments", "studentEnrollmentId", studentEnrollmentId, "oldestId", oldestId, "newestId", newestId);
    }

    /**
     * User id first, then enrollment id.
     */
    public static SoapObject getParentDataNew(Context context, int userId, int studentEnrollmentId) throws Exception {
        return call(context, "Parent_getData_New", "userId", userId, "studentEnrollmentId", studentEnrollmentId);
    }

    /**
     * Keyed by user rather than enrollment, with oldestId before newestId as longs.
     */
    public static SoapObject getParentMessages(Context context, int userId, long oldestId, long newestId) throws Exception {
        return call(context, "Parent_get_messages", "userId", userId, "oldestId", oldestId, "newestId", newestId);
    }

    /**
     * Three int pairs: organization, branch and fee account.
     */
    public static SoapObject getPaymentGateways(Context context, int organizationId, int branchId, int feeAccountId) throws Exception {
        return call(context, "GetPaymentGateWays", "organizationId", organizationId, "branchId", branchId, "feeAccountId", feeAccountId);
    }

    /**
     * Sends the academic year and a comment id.
     */
    public static SoapObject getSchoolConversationCommentLikes(Context context, int academicYearId, int commentId) throws Exception {
        return call(context, "GET_SchoolConversationCommentLikes", "academicYearId", academicYearId, "commentId", commentId);
    }

    /**
     * Enrollment, academic year and organization, all ints.
     */
    public static SoapObject getSchoolConversationGroups(Context context, int studentEnrollmentId, int academicYearId, int organizationId) throws Exception {
        return call(context, "GET_SchoolConversationGroups", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId, "organizationId", organizationId);
    }

    /**
     * Same shape as getSchoolConversationCommentLikes, with a conversation topic id in place of
     * the comment id.
     */
    public static SoapObject getSchoolConversationLikes(Context context, int academicYearId, int conversationTopicId) throws Exception {
        return call(context, "GET_SchoolConversationLikes", "academicYearId", academicYearId, "conversationTopicId", conversationTopicId);
    }

    /**
     * Four pairs ending with conversationTopicId.
     */
    public static SoapObject getSchoolConversationTopicView(Context context, int studentEnrollmentId, int academicYearId, int organizationId, int conversationTopicId) throws Exception {
        return call(context, "GET_SchoolConversationTopics_View", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId, "organizationId", organizationId, "conversationTopicId", conversationTopicId);
    }

    /**
     * Same first three pairs as getSchoolConversationTopicView, with groupId last.
     */
    public static SoapObject getSchoolConversationTopics(Context context, int studentEnrollmentId, int academicYearId, int organizationId, int groupId) throws Exception {
        return call(context, "GET_SchoolConversationTopics", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId, "organizationId", organizationId, "groupId", groupId);
    }

    /**
     * Called by CartCountTask with the StudentGUID preference, which defaults to an empty string;
     * the length of the JSON array in Get_SchoolStore_CartItemsResult becomes the cart count
     * there.
     */
    public static SoapObject getSchoolStoreCartItems(Context context, String studentGuid, int studentEnrollmentId) throws Exception {
        return call(context, "Get_SchoolStore_CartItems", "studentGuid", studentGuid, "studentEnrollmentId", studentEnrollmentId);
    }

    /**
     * Organization and academic year only.
     */
    public static SoapObject getSchoolStoreDeliverySources(Context context, int organizationId, int academicYearId) throws Exception {
        return call(context, "GET_SchoolStore_ItemDeliverySources", "organizationId", organizationId, "academicYearId", academicYearId);
    }

    /**
     * Called by ItemsTask; the GET_SchoolStore_StudentIndividualItemsResult text is parsed there
     * as an array of categories, each carrying an Items array.
     */
    public static SoapObject getSchoolStoreIndividualItems(Context context, int studentEnrollmentId, int subCategoryId) throws Exception {
        return call(context, "GET_SchoolStore_StudentIndividualItems", "studentEnrollmentId", studentEnrollmentId, "subCategoryId", subCategoryId);
    }

    /**
     * Eight int pairs shared exactly with getSchoolStoreItemsByKit;
     * getSchoolStoreItemsByKitCategory appends subCategoryId to them.
     */
    public static SoapObject getSchoolStoreItemCategoriesByKit(Context context, int organizationId, int branchId, int studentEnrollmentId, int classId, int academicYearId, int sessionYearId, int assignedLevel, int itemGroupId) throws Exception {
        return call(context, "GET_SchoolStoreItemCategoriesByKit", "organizationId", organizationId, "branchId", branchId, "studentEnrollmentId", studentEnrollmentId, "classId", classId, "academicYearId", academicYearId, "sessionYearId", sessionYearId, "assignedLevel", assignedLevel, "itemGroupId", itemGroupId);
    }

    public static SoapObject getSchoolStoreItemsByKit(Context context, int organizationId, int branchId, int studentEnrollmentId, int classId, int academicYearId, int sessionYearId, int assignedLevel, int itemGroupId) throws Exception {
        return call(context, "GET_SchoolStoreItemsByKit", "organizationId", organizationId, "branchId", branchId, "studentEnrollmentId", studentEnrollmentId, "classId", classId, "academicYearId", academicYearId, "sessionYearId", sessionYearId, "assignedLevel", assignedLevel, "itemGroupId", itemGroupId);
    }

    /**
     * Nine pairs: the eight of the two kit calls above plus subCategoryId.
     */
    public static SoapObject getSchoolStoreItemsByKitCategory(Context context, int organizationId, int branchId, int studentEnrollmentId, int classId, int academicYearId, int sessionYearId, int assignedLevel, int itemGroupId, int subCategoryId) throws Exception {
        return call(context, "GET_SchoolStoreItemsByKitCategory", "organizationId", organizationId, "branchId", branchId, "studentEnrollmentId", studentEnrollmentId, "classId", classId, "academicYearId", academicYearId, "sessionYearId", sessionYearId, "assignedLevel", assignedLevel, "itemGroupId", itemGroupId, "subCategoryId", subCategoryId);
    }

    /**
     * One pair, the sale id; trackSchoolStoreOrder sends the same pair.
     */
    public static SoapObject getSchoolStoreOrderItems(Context context, int schoolStoreSaleId) throws Exception {
        return call(context, "GET_SchoolStore_OrderItems", "schoolStoreSaleId", schoolStoreSaleId);
    }

    /**
     * Enrollment and academic year.
     */
    public static SoapObject getSchoolStoreSettings(Context context, int studentEnrollmentId, int academicYearId) throws Exception {
        return call(context, "GET_SchoolStoreSettings", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId);
    }

    /**
     * Five ids, including timeframeId and productItemId, under the _New operation name.
     */
    public static SoapObject getSchoolStoreSizeChart(Context context, int organizationId, int categoryId, int itemId, int timeframeId, int productItemId) throws Exception {
        return call(context, "GET_SchoolStore_CategorySizeChart_New", "organizationId", organizationId, "categoryId", categoryId, "itemId", itemId, "timeframeId", timeframeId, "productItemId", productItemId);
    }

    /**
     * One pair: the enrollment id.
     */
    public static SoapObject getSchoolStoreStudentAddress(Context context, int studentEnrollmentId) throws Exception {
        return call(context, "GET_SchoolStoreStudentAddress", "studentEnrollmentId", studentEnrollmentId);
    }

    /**
     * One pair, under Get_SchoolStore_StudentBaseLine.
     */
    public static SoapObject getSchoolStoreStudentBaseLine(Context context, int studentEnrollmentId) throws Exception {
        return call(context, "Get_SchoolStore_StudentBaseLine", "studentEnrollmentId", studentEnrollmentId);
    }

    /**
     * One pair, like getSchoolStoreStudentKits and getSchoolStoreStudentOrders.
     */
    public static SoapObject getSchoolStoreStudentItemCategories(Context context, int studentEnrollmentId) throws Exception {
        return call(context, "GET_SchoolStore_StudentItemCategories", "studentEnrollmentId", studentEnrollmentId);
    }

    public static SoapObject getSchoolStoreStudentKits(Context context, int studentEnrollmentId) throws Exception {
        return call(context, "GET_SchoolStore_StudentKits", "studentEnrollmentId", studentEnrollmentId);
    }

    public static SoapObject getSchoolStoreStudentOrders(Context context, int studentEnrollmentId) throws Exception {
        return call(context, "GET_SchoolStore_StudentOrders", "studentEnrollmentId", studentEnrollmentId);
    }

    /**
     * No pairs, like getAcademicYears.
     */
    public static SoapObject getServiceRequestReasons(Context context) throws Exception {
        return call(context, "Get_ServiceRequestReasons");
    }

    /**
     * The _New operation, with organization and concern type category.
     */
    public static SoapObject getServiceRequests(Context context, int organizationId, int concernTypeCategoryId) throws Exception {
        return call(context, "Get_ServiceRequests_New", "organizationId", organizationId, "concernTypeCategoryId", concernTypeCategoryId);
    }

    /**
     * status is an int sent after user and enrollment.
     */
    public static SoapObject getServiceTicketsRaisings(Context context, int userId, int studentEnrollmentId, int status) throws Exception {
        return call(context, "Get_ServiceTicketsRaisings", "userId", userId, "studentEnrollmentId", studentEnrollmentId, "status", status);
    }

    /**
     * Same single pair as getSmsToStudentSchoolStore; only the operation differs.
     */
    public static SoapObject getSmsToStudent(Context context, int studentEnrollmentId) throws Exception {
        return call(context, "GET_SMSToStudent", "studentEnrollmentId", studentEnrollmentId);
    }

    public static SoapObject getSmsToStudentSchoolStore(Context context, int studentEnrollmentId) throws Exception {
        return call(context, "GET_SMSToStudent_SchoolStore", "studentEnrollmentId", studentEnrollmentId);
    }

    /**
     * diaryId only.
     */
    public static SoapObject getStaffDiaryFiles(Context context, int diaryId) throws Exception {
        return call(context, "get_StaffDiaryFilesByID", "diaryId", diaryId);
    }

    /**
     * One pair: the enrollment id.
     */
    public static SoapObject getStudentAcademicYears(Context context, int studentEnrollmentId) throws Exception {
        return call(context, "Get_Student_AcademicYears", "studentEnrollmentId", studentEnrollmentId);
    }

    /**
     * Enrollment, branch section and academic year.
     */
    public static SoapObject getStudentAnecdotes(Context context, int studentEnrollmentId, int branchSectionId, int academicYearId) throws Exception {
        return call(context, "Get_StudentAnecdotes", "studentEnrollmentId", studentEnrollmentId, "branchSectionId", branchSectionId, "academicYearId", academicYearId);
    }

    /**
     * oldestId then newestId as longs, with academicYearId last.
     */
    public static SoapObject getStudentAnnouncements(Context context, int userId, long oldestId, long newestId, int academicYearId) throws Exception {
        return call(context, "Get_StudentAnnouncements", "userId", userId, "oldestId", oldestId, "newestId", newestId, "academicYearId", academicYearId);
    }

    /**
     * Same four pairs as getStudentAttendanceDayStatus; month and year travel as separate ints.
     */
    public static SoapObject getStudentAttendanceByMonth(Context context, int studentEnrollmentId, int academicYearId, int monthId, int yearId) throws Exception {
        return call(context, "GetStudentAttendanceByMonth_New", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId, "monthId", monthId, "yearId", yearId);
    }

    public static SoapObject getStudentAttendanceDayStatus(Context context, int studentEnrollmentId, int academicYearId, int monthId, int yearId) throws Exception {
        return call(context, "GetStudentAttendance_DayStatus", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId, "monthId", monthId, "yearId", yearId);
    }

    /**
     * Enrollment, academic year and organization.
     */
    public static SoapObject getStudentBadgeCounts(Context context, int studentEnrollmentId, int academicYearId, int organizationId) throws Exception {
        return call(context, "GET_StudentBadgeCounts", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId, "organizationId", organizationId);
    }

    /**
     * The third pair is branchId.
     */
    public static SoapObject getStudentCceReportCardTerms(Context context, int studentEnrollmentId, int academicYearId, int branchId) throws Exception {
        return call(context, "Get_StudentCCEReportCardTerms", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId, "branchId", branchId);
    }

    /**
     * Starts with the organization, unlike getStudentCodeOfConductDetails, which starts with the
     * enrollment and sends transactionId as a String.
     */
    public static SoapObject getStudentCodeOfConduct(Context context, int organizationId, int academicYearId, int studentEnrollmentId) throws Exception {
        return call(context, "GET_StudentCodeOfConduct", "organizationId", organizationId, "academicYearId", academicYearId, "studentEnrollmentId", studentEnrollmentId);
    }

    public static SoapObject getStudentCodeOfConductDetails(Context context, int studentEnrollmentId, int cocMainId, String transactionId) throws Exception {
        return call(context, "GET_StudentCodeOfConductDetails", "studentEnrollmentId", studentEnrollmentId, "cocMainId", cocMainId, "transactionId", transactionId);
    }

    /**
     * termId and termNumber are two separate ints.
     */
    public static SoapObject getStudentCoscholasticResultsTermWise(Context context, int studentEnrollmentId, int termId, int termNumber) throws Exception {
        return call(context, "GetStudentCoscholasticResultsTermWise_App", "studentEnrollmentId", studentEnrollmentId, "termId", termId, "termNumber", termNumber);
    }

    /**
     * Enrollment and branch.
     */
    public static SoapObject getStudentDepositsTransactions(Context context, int studentEnrollmentId, int branchId) throws Exception {
        return call(context, "get_StudentDepositsTransactions", "studentEnrollmentId", studentEnrollmentId, "branchId", branchId);
    }

    /**
     * Overloaded with the next method: an int third argument selects GetStudentDairy_appNew with
     * month and year, a String selects Get_StudentDairy with academic year and date.
     */
    public static SoapObject getStudentDiary(Context context, int userId, int month, int year) throws Exception {
        return call(context, "GetStudentDairy_appNew", "userId", userId, "month", month, "year", year);
    }

    /**
     * The date is sent as text in whatever form the caller passes.
     */
    public static SoapObject getStudentDiary(Context context, int userId, int academicYearId, String date) throws Exception {
        return call(context, "Get_StudentDairy", "userId", userId, "academicYearId", academicYearId, "date", date);
    }

    /**
     * Four ints ending with formId; saveStudentDynamicFormData sends the filled form itself as one
     * string.
     */
    public static SoapObject getStudentDynamicFormData(Context context, int studentEnrollmentId, int branchId, int academicYearId, int formId) throws Exception {
        return call(context, "Get_StudentDynamicFormData", "studentEnrollmentId", studentEnrollmentId, "branchId", branchId, "academicYearId", academicYearId, "formId", formId);
    }

    /**
     * Enrollment and organization; getStudentEditSettings sends the same pair.
     */
    public static SoapObject getStudentDynamicForms(Context context, int studentEnrollmentId, int organizationId) throws Exception {
        return call(context, "Get_StudentDynamicForms", "studentEnrollmentId", studentEnrollmentId, "organizationId", organizationId);
    }

    public static SoapObject getStudentEditSettings(Context context, int studentEnrollmentId, int organizationId) throws Exception {
        return call(context, "Get_StudentEditSettings", "studentEnrollmentId", studentEnrollmentId, "organizationId", organizationId);
    }

    /**
     * Same three pairs as getStudentFeeTypeOfferDetails; getStudentFeeFeeAccountwise adds
     * feeAccountId and getStudentFeeTransactions adds branchId.
     */
    public static SoapObject getStudentFeeDetails(Context context, int studentEnrollmentId, int academicYearId, int classId) throws Exception {
        return call(context, "GetStudentFeeDetails_App", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId, "classId", classId);
    }

    public static SoapObject getStudentFeeFeeAccountwise(Context context, int studentEnrollmentId, int academicYearId, int classId, int feeAccountId) throws Exception {
        return call(context, "Get_StudentFee_FeeAccountwise", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId, "classId", classId, "feeAccountId", feeAccountId);
    }

    public static SoapObject getStudentFeeTransactions(Context context, int studentEnrollmentId, int academicYearId, int classId, int branchId) throws Exception {
        return call(context, "GetStudentFeeTransactions_App", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId, "classId", classId, "branchId", branchId);
    }

    public static SoapObject getStudentFeeTypeOfferDetails(Context context, int studentEnrollmentId, int academicYearId, int classId) throws Exception {
        return call(context, "Get_StudentFeeTypeOfferDetails", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId, "classId", classId);
    }

    /**
     * Same pairs as getStudentGatePassPending and getTodayStudentGatePass.
     */
    public static SoapObject getStudentGatePass(Context context, int studentEnrollmentId, int academicYearId) throws Exception {
        return call(context, "GET_StudentGatePass", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId);
    }

    public static SoapObject getStudentGatePassPending(Context context, int studentEnrollmentId, int academicYearId) throws Exception {
        return call(context, "GET_StudentGatePass_Pending", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId);
    }

    /**
     * The _App operation with enrollment and academic year.
     */
    public static SoapObject getStudentHandBooks(Context context, int studentEnrollmentId, int academicYearId) throws Exception {
        return call(context, "GetStudentHandBooks_App", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId);
    }

    /**
     * Same pairs as getStudentHealthHistory.
     */
    public static SoapObject getStudentHealthDetails(Context context, int studentEnrollmentId, int academicYearId, int organizationId) throws Exception {
        return call(context, "GET_StudentHealthDetails", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId, "organizationId", organizationId);
    }

    public static SoapObject getStudentHealthHistory(Context context, int studentEnrollmentId, int academicYearId, int organizationId) throws Exception {
        return call(context, "GET_StudentHealthHistory", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId, "organizationId", organizationId);
    }

    /**
     * Enrollment and academic year.
     */
    public static SoapObject getStudentIdentifications(Context context, int studentEnrollmentId, int academicYearId) throws Exception {
        return call(context, "GetStudentIdentifications", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId);
    }

    /**
     * The class goes under the name academicClassId, and the operation name
     * GetStudentInstallment_AppRyan is sent as written.
     */
    public static SoapObject getStudentInstallment(Context context, int studentEnrollmentId, int academicYearId, int academicClassId) throws Exception {
        return call(context, "GetStudentInstallment_AppRyan", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId, "academicClassId", academicClassId);
    }

    /**
     * Enrollment and academic year under GetStudentDetails_Learning.
     */
    public static SoapObject getStudentLearningDetails(Context context, int studentEnrollmentId, int academicYearId) throws Exception {
        return call(context, "GetStudentDetails_Learning", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId);
    }

    /**
     * User, enrollment, then month and year as ints.
     */
    public static SoapObject getStudentLunchDetails(Context context, int userId, int studentEnrollmentId, int month, int year) throws Exception {
        return call(context, "GetStudentLunchDetails_App", "userId", userId, "studentEnrollmentId", studentEnrollmentId, "month", month, "year", year);
    }

    /**
     * examId leads and typeId comes last.
     */
    public static SoapObject getStudentMarks(Context context, int examId, int branchSectionId, int studentEnrollmentId, int typeId) throws Exception {
        return call(context, "get_StudentMarks", "examId", examId, "branchSectionId", branchSectionId, "studentEnrollmentId", studentEnrollmentId, "typeId", typeId);
    }

    /**
     * One pair, userId.
     */
    public static SoapObject getStudentNotifications(Context context, int userId) throws Exception {
        return call(context, "Get_StudentNotifications", "userId", userId);
    }

    /**
     * Nine pairs; unlike getExams it carries a year as well as a month.
     */
    public static SoapObject getStudentObjectiveExamMarksDetailsByExamType(Context context, int classId, int branchId, int academicYearId, int organizationId, int month, int year, int studentEnrollmentId, int typeId, int examType) throws Exception {
        return call(context, "GetStudentObjectiveExamMarksDetailsByExamType", "classId", classId, "branchId", branchId, "academicYearId", academicYearId, "organizationId", organizationId, "month", month, "year", year, "studentEnrollmentId", studentEnrollmentId, "typeId", typeId, "examType", examType);
    }

    /**
     * The nine pairs of the ByExamType call plus selectedSubject as a string.
     */
    public static SoapObject getStudentObjectiveExamMarksDetailsBySubjectWise(Context context, int classId, int branchId, int academicYearId, int organizationId, int month, int year, int studentEnrollmentId, int typeId, int examType, String selectedSubject) throws Exception {
        return call(context, "GetStudentObjectiveExamMarksDetailsBySubjectWise", "classId", classId, "branchId", branchId, "academicYearId", academicYearId, "organizationId", organizationId, "month", month, "year", year, "studentEnrollmentId", studentEnrollmentId, "typeId", typeId, "examType", examType, "selectedSubject", selectedSubject);
    }

    /**
     * Enrollment and academic year.
     */
    public static SoapObject getStudentOnlineExaminations(Context context, int studentEnrollmentId, int academicYearId) throws Exception {
        return call(context, "GET_StudentOnlineExaminations", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId);
    }

    /**
     * Keyed by user id rather than enrollment.
     */
    public static SoapObject getStudentProfile(Context context, int userId) throws Exception {
        return call(context, "Get_StudentProfile", "userId", userId);
    }

    /**
     * Takes the enrollment id as a String, like getEventsList.
     */
    public static SoapObject getStudentTimeTable(Context context, String studentEnrollmentId, int academicYearId) throws Exception {
        return call(context, "Get_StudentTimeTable", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId);
    }

    /**
     * Enrollment and class.
     */
    public static SoapObject getStudentTransportInfo(Context context, int studentEnrollmentId, int classId) throws Exception {
        return call(context, "GetStudentTransportInfo_App", "studentEnrollmentId", studentEnrollmentId, "classId", classId);
    }

    /**
     * Subject first, then enrollment and academic year.
     */
    public static SoapObject getSubjectChapters(Context context, int subjectId, int studentEnrollmentId, int academicYearId) throws Exception {
        return call(context, "Get_SubjectChapters", "subjectId", subjectId, "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId);
    }

    /**
     * Class, academic year, typeId and examType.
     */
    public static SoapObject getSubjectDetails(Context context, int classId, int academicYearId, int typeId, int examType) throws Exception {
        return call(context, "GetSubjectDetails", "classId", classId, "academicYearId", academicYearId, "typeId", typeId, "examType", examType);
    }

    /**
     * The topic id comes second here, after the enrollment id.
     */
    public static SoapObject getSubjectStudentNotes(Context context, int studentEnrollmentId, int topicId) throws Exception {
        return call(context, "Get_SubjectWiseStudentNotes", "studentEnrollmentId", studentEnrollmentId, "topicId", topicId);
    }

    /**
     * Enrollment and academic year, as in the other gate pass reads.
     */
    public static SoapObject getTodayStudentGatePass(Context context, int studentEnrollmentId, int academicYearId) throws Exception {
        return call(context, "GET_Today_StudentGatePass", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId);
    }

    /**
     * topicId first, as in both topic exercise calls.
     */
    public static SoapObject getTopicContentDetails(Context context, int topicId, int studentEnrollmentId) throws Exception {
        return call(context, "Get_TopicContentDetails", "topicId", topicId, "studentEnrollmentId", studentEnrollmentId);
    }

    public static SoapObject getTopicExerciseQuestions(Context context, int topicId, int studentEnrollmentId) throws Exception {
        return call(context, "Get_TopicExerciseQuestions", "topicId", topicId, "studentEnrollmentId", studentEnrollmentId);
    }

    public static SoapObject getTopicExerciseResults(Context context, int topicId, int studentEnrollmentId) throws Exception {
        return call(context, "Get_TopicExerciseResults", "topicId", topicId, "studentEnrollmentId", studentEnrollmentId);
    }

    /**
     * One pair, under GetTransportNotifications_GPS.
     */
    public static SoapObject getTransportNotificationsGps(Context context, int studentEnrollmentId) throws Exception {
        return call(context, "GetTransportNotifications_GPS", "studentEnrollmentId", studentEnrollmentId);
    }

    /**
     * Enrollment and academic year.
     */
    public static SoapObject getViewTransactionsStatusForPayOnline(Context context, int studentEnrollmentId, int academicYearId) throws Exception {
        return call(context, "GetViewTransactionsStatusForPayOnline_App", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId);
    }

    /**
     * The amount travels as a String, so its formatting is left to the caller; the same ten pairs
     * go to PayOnline_New_AllFee and PayOnline_SchoolStore below, only the operation differing.
     */
    public static SoapObject payOnlineAllFee(Context context, int organizationId, int userId, String enrollmentCode, int paymentGatewayId, int studentEnrollmentId, int branchId, int academicYearId, String amount, String feeJson) throws Exception {
        return call(context, "PayOnline_AllFee", "organizationId", organizationId, "userId", userId, "enrollmentCode", enrollmentCode, "paymentGatewayId", paymentGatewayId, "studentEnrollmentId", studentEnrollmentId, "branchId", branchId, "academicYearId", academicYearId, "amount", amount, "feeJson", feeJson);
    }

    public static SoapObject payOnlineNewAllFee(Context context, int organizationId, int userId, String enrollmentCode, int paymentGatewayId, int studentEnrollmentId, int branchId, int academicYearId, String amount, String feeJson) throws Exception {
        return call(context, "PayOnline_New_AllFee", "organizationId", organizationId, "userId", userId, "enrollmentCode", enrollmentCode, "paymentGatewayId", paymentGatewayId, "studentEnrollmentId", studentEnrollmentId, "branchId", branchId, "academicYearId", academicYearId, "amount", amount, "feeJson", feeJson);
    }

    public static SoapObject payOnlineSchoolStore(Context context, int organizationId, int userId, String enrollmentCode, int paymentGatewayId, int studentEnrollmentId, int branchId, int academicYearId, String amount, String feeJson) throws Exception {
        return call(context, "PayOnline_SchoolStore", "organizationId", organizationId, "userId", userId, "enrollmentCode", enrollmentCode, "paymentGatewayId", paymentGatewayId, "studentEnrollmentId", studentEnrollmentId, "branchId", branchId, "academicYearId", academicYearId, "amount", amount, "feeJson", feeJson);
    }

    /**
     * createdDate is text supplied by the caller; nothing here stamps the time.
     */
    public static SoapObject replyMessage(Context context, int parentId, int userId, String subject, String message, String createdDate, int organizationId) throws Exception {
        return call(context, "ReplyMessage", "parentId", parentId, "userId", userId, "subject", subject, "message", message, "createdDate", createdDate, "organizationId", organizationId);
    }

    /**
     * Twelve pairs; dates and time are strings sent as given, relationType and multiple are ints,
     * and toDate comes last, after them.
     */
    public static SoapObject requestStudentGatePass(Context context, int studentEnrollmentId, int academicYearId, int userId, String enrollmentCode, String fromDate, String time, String reason, String relation, String relationName, int relationType, int multiple, String toDate) throws Exception {
        return call(context, "Request_StudentGatePass", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId, "userId", userId, "enrollmentCode", enrollmentCode, "fromDate", fromDate, "time", time, "reason", reason, "relation", relation, "relationName", relationName, "relationType", relationType, "multiple", multiple, "toDate", toDate);
    }

    /**
     * Fifteen pairs: the main visitor's name, relationship and mobile, the reason and user, then
     * three more name and mobile pairs, all strings.
     */
    public static SoapObject requestStudentPickUpVisits(Context context, int organizationId, int branchId, int academicYearId, int studentEnrollmentId, String visitorName, String relationship, String visitorMobile, String reason, int userId, String visitor1Name, String visitor1Mobile, String visitor2Name, String visitor2Mobile, String visitor3Name, String visitor3Mobile) throws Exception {
        return call(context, "Request_StudentPickUp_Visits", "organizationId", organizationId, "branchId", branchId, "academicYearId", academicYearId, "studentEnrollmentId", studentEnrollmentId, "visitorName", visitorName, "relationship", relationship, "visitorMobile", visitorMobile, "reason", reason, "userId", userId, "visitor1Name", visitor1Name, "visitor1Mobile", visitor1Mobile, "visitor2Name", visitor2Name, "visitor2Mobile", visitor2Mobile, "visitor3Name", visitor3Name, "visitor3Mobile", visitor3Mobile);
    }

    /**
     * Identical pairs to saveLinkViewLog and saveVideoViewLog; the three differ only in operation
     * name.
     */
    public static SoapObject saveFileViewLog(Context context, int userId, int studentEnrollmentId, int organizationId, int classId, int chapterId, int topicId, String subjectGuid, int contentId) throws Exception {
        return call(context, "Save_TopicFileViewLog", "userId", userId, "studentEnrollmentId", studentEnrollmentId, "organizationId", organizationId, "classId", classId, "chapterId", chapterId, "topicId", topicId, "subjectGuid", subjectGuid, "contentId", contentId);
    }

    public static SoapObject saveLinkViewLog(Context context, int userId, int studentEnrollmentId, int organizationId, int classId, int chapterId, int topicId, String subjectGuid, int contentId) throws Exception {
        return call(context, "Save_TopicLinkViewLog", "userId", userId, "studentEnrollmentId", studentEnrollmentId, "organizationId", organizationId, "classId", classId, "chapterId", chapterId, "topicId", topicId, "subjectGuid", subjectGuid, "contentId", contentId);
    }

    /**
     * The answers go out as one string after the two ids.
     */
    public static SoapObject saveOnlineExaminationAnswers(Context context, int studentEnrollmentId, int onlineExaminationId, String answers) throws Exception {
        return call(context, "Save_OnlineExaminationAnswers", "studentEnrollmentId", studentEnrollmentId, "onlineExaminationId", onlineExaminationId, "answers", answers);
    }

    /**
     * likeFlag is an int sent last, after the topic and comment ids.
     */
    public static SoapObject saveSchoolConversationCommentLikes(Context context, int studentEnrollmentId, int userId, int organizationId, int topicId, int commentId, int likeFlag) throws Exception {
        return call(context, "SAVE_SchoolConversationCommentLikes", "studentEnrollmentId", studentEnrollmentId, "userId", userId, "organizationId", organizationId, "topicId", topicId, "commentId", commentId, "likeFlag", likeFlag);
    }

    /**
     * conversationTopicId is a boxed Integer here, unlike the int ids elsewhere.
     */
    public static SoapObject saveSchoolConversationLike(Context context, int studentEnrollmentId, int userId, int organizationId, Integer conversationTopicId, int likeFlag) throws Exception {
        return call(context, "SAVE_SchoolConversationLikes", "studentEnrollmentId", studentEnrollmentId, "userId", userId, "organizationId", organizationId, "conversationTopicId", conversationTopicId, "likeFlag", likeFlag);
    }

    /**
     * Item, quantity, enrollment, then category, all ints.
     */
    public static SoapObject saveSchoolStoreCartItem(Context context, int itemId, int quantity, int studentEnrollmentId, int categoryId) throws Exception {
        return call(context, "Save_SchoolStore_CartItems", "itemId", itemId, "quantity", quantity, "studentEnrollmentId", studentEnrollmentId, "categoryId", categoryId);
    }

    /**
     * Eleven pairs; the items travel as one JSON string in itemsJson, after the delivery source
     * and address ids.
     */
    public static SoapObject saveSchoolStoreSale(Context context, int organizationId, int branchId, int userId, int studentEnrollmentId, int academicYearId, int classId, int saleTypeId, int assignedLevel, int deliverySourceId, int addressId, String itemsJson) throws Exception {
        return call(context, "Save_SchoolStore_Sale", "organizationId", organizationId, "branchId", branchId, "userId", userId, "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId, "classId", classId, "saleTypeId", saleTypeId, "assignedLevel", assignedLevel, "deliverySourceId", deliverySourceId, "addressId", addressId, "itemsJson", itemsJson);
    }

    /**
     * latitude and longitude are converted with String.valueOf before sending, so 12.97 goes out
     * as "12.97" and 0.0001 as "1.0E-4".
     */
    public static SoapObject saveSchoolStoreStudentAddress(Context context, int studentEnrollmentId, int addressId, String addressTitle, String firstName, String lastName, String mobile, String address1, String address2, String selectedLocation, double latitude, double longitude, String pinCode) throws Exception {
        return call(context, "Save_SchoolStoreStudentAddress", "studentEnrollmentId", studentEnrollmentId, "addressId", addressId, "addressTitle", addressTitle, "firstName", firstName, "lastName", lastName, "mobile", mobile, "address1", address1, "address2", address2, "selectedLocation", selectedLocation, "latitude", String.valueOf(latitude), "longitude", String.valueOf(longitude), "pinCode", pinCode);
    }

    /**
     * The attached file goes inside the SOAP body as a base64 string, next to its name.
     */
    public static SoapObject saveServiceTicket(Context context, int userId, int studentEnrollmentId, int organizationId, int branchId, int serviceId, String serviceName, String details, int status, String fileName, String fileBase64) throws Exception {
        return call(context, "Save_ServiceTicket", "userId", userId, "studentEnrollmentId", studentEnrollmentId, "organizationId", organizationId, "branchId", branchId, "serviceId", serviceId, "serviceName", serviceName, "details", details, "status", status, "fileName", fileName, "fileBase64", fileBase64);
    }

    /**
     * formData is one string after six int pairs.
     */
    public static SoapObject saveStudentDynamicFormData(Context context, int userId, int studentEnrollmentId, int organizationId, int branchId, int academicYearId, int formId, String formData) throws Exception {
        return call(context, "Save_StudentDynamicFormData", "userId", userId, "studentEnrollmentId", studentEnrollmentId, "organizationId", organizationId, "branchId", branchId, "academicYearId", academicYearId, "formId", formId, "formData", formData);
    }

    /**
     * rating is an int; the rest of the review is strings.
     */
    public static SoapObject saveStudentReview(Context context, int organizationId, int branchId, String name, String phone, String email, String review, int rating) throws Exception {
        return call(context, "Save_StudentReviewsRatings", "organizationId", organizationId, "branchId", branchId, "name", name, "phone", phone, "email", email, "review", review, "rating", rating);
    }

    /**
     * noteId and notes are sent last, after the subjectGuid string.
     */
    public static SoapObject saveSubjectStudentNote(Context context, int userId, int studentEnrollmentId, int organizationId, int classId, int chapterId, int topicId, String subjectGuid, int noteId, String notes) throws Exception {
        return call(context, "Save_SubjectWiseStudentNotes", "userId", userId, "studentEnrollmentId", studentEnrollmentId, "organizationId", organizationId, "classId", classId, "chapterId", chapterId, "topicId", topicId, "subjectGuid", subjectGuid, "noteId", noteId, "notes", notes);
    }

    /**
     * The answers travel as one JSON string in answersJson.
     */
    public static SoapObject saveTopicExerciseAnswers(Context context, int userId, int studentEnrollmentId, int organizationId, int classId, int chapterId, int topicId, String subjectGuid, String answersJson) throws Exception {
        return call(context, "Save_TopicExerciseAnswers", "userId", userId, "studentEnrollmentId", studentEnrollmentId, "organizationId", organizationId, "classId", classId, "chapterId", chapterId, "topicId", topicId, "subjectGuid", subjectGuid, "answersJson", answersJson);
    }

    public static SoapObject saveVideoViewLog(Context context, int userId, int studentEnrollmentId, int organizationId, int classId, int chapterId, int topicId, String subjectGuid, int contentId) throws Exception {
        return call(context, "Save_TopicVideoViewLog", "userId", userId, "studentEnrollmentId", studentEnrollmentId, "organizationId", organizationId, "classId", classId, "chapterId", chapterId, "topicId", topicId, "subjectGuid", subjectGuid, "contentId", contentId);
    }

    /**
     * The receipt goes as a base64 string named base64Pdf, with its file name and the transaction
     * id.
     */
    public static SoapObject sendFeeReceiptEmail(Context context, String transactionId, String fileName, String base64Pdf) throws Exception {
        return call(context, "SendEmail_FeeReceipt", "transactionId", transactionId, "fileName", fileName, "base64Pdf", base64Pdf);
    }

    /**
     * Email and mobile are strings placed between the int ids.
     */
    public static SoapObject sendParentLoginOtp(Context context, int userId, String emailId, String mobileNo, int organizationId, int studentEnrollmentId) throws Exception {
        return call(context, "Send_OTP_ParentLogin", "userId", userId, "emailId", emailId, "mobileNo", mobileNo, "organizationId", organizationId, "studentEnrollmentId", studentEnrollmentId);
    }

    /**
     * The registered email as a string, then the user id.
     */
    public static SoapObject sendUserDataEmail(Context context, String registeredEmail, int userId) throws Exception {
        return call(context, "SentEmailForUserData_App", "registeredEmail", registeredEmail, "userId", userId);
    }

    /**
     * Same single pair as getSchoolStoreOrderItems.
     */
    public static SoapObject trackSchoolStoreOrder(Context context, int schoolStoreSaleId) throws Exception {
        return call(context, "Track_SchoolStore_Order", "schoolStoreSaleId", schoolStoreSaleId);
    }

    /**
     * Four contact strings, then contactIsFather as an int and the user id.
     */
    public static SoapObject updateParentDetails(Context context, int studentEnrollmentId, String fatherPhone, String fatherEmail, String motherPhone, String motherEmail, int contactIsFather, int userId) throws Exception {
        return call(context, "UpdateParentdetails_App", "studentEnrollmentId", studentEnrollmentId, "fatherPhone", fatherPhone, "fatherEmail", fatherEmail, "motherPhone", motherPhone, "motherEmail", motherEmail, "contactIsFather", contactIsFather, "userId", userId);
    }

    /**
     * The languages go out as one string.
     */
    public static SoapObject updateSchoolStoreStudentLanguages(Context context, int studentEnrollmentId, int academicYearId, String languages) throws Exception {
        return call(context, "Update_SchoolStoreStudentLanguages", "studentEnrollmentId", studentEnrollmentId, "academicYearId", academicYearId, "languages", languages);
    }

    /**
     * satisfied is an int, followed by reason and remarks as strings.
     */
    public static SoapObject updateServiceTicket(Context context, int userId, int ticketId, int satisfied, String reason, String remarks) throws Exception {
        return call(context, "Update_ServiceTicket", "userId", userId, "ticketId", ticketId, "satisfied", satisfied, "reason", reason, "remarks", remarks);
    }
}
