/*
 * Declares the portal's HTTP endpoints as Retrofit methods, each returning an unexecuted Call that
 * the caller enqueues or executes. GET methods send their arguments as query parameters, the two
 * save methods send form-encoded fields, and the conversation methods send multipart parts. Gson
 * turns JSON replies into ApiResponse lists or ExamResultStatus, while Call<String> replies are
 * read as raw text by the scalars converter. Paths have no leading slash, so Retrofit appends them
 * to the base URL's path, which ApiClient always ends with "/".
 */
package com.dalbenia.nalandamodern.api;

import com.dalbenia.nalandamodern.model.ApiResponse;
import com.dalbenia.nalandamodern.model.CoursepackLicense;
import com.dalbenia.nalandamodern.model.CoursepackTopic;
import com.dalbenia.nalandamodern.model.DesignMateSubject;
import com.dalbenia.nalandamodern.model.ExamResultStatus;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/** REST calls of the portal: DesignMate course packs (base api_url) and school conversations (base payonline_url). */
public interface ApiService {

    /** The student's course-pack licences (subscribed packs). */
    @GET("DesignMate/CoursepackLicenses")
    Call<ApiResponse<CoursepackLicense>> getCoursepackLicense(@Query("MasterClassID") int masterClassId,
                                                              @Query("StudentEnrollmentID") int studentEnrollmentId,
                                                              @Query("DBName") String dbName);

    /** Every course pack of the class, with the student's licence where there is one. */
    @GET("DesignMate/CoursePacks")
    Call<ApiResponse<CoursepackLicense>> getCoursePacks(@Query("MasterClassID") int masterClassId,
                                                        @Query("StudentEnrollmentID") int studentEnrollmentId,
                                                        @Query("DBName") String dbName);

    /**
     * Takes the same three query parameters as the licence and pack lookups and parses the reply
     * into the same ApiResponse<CoursepackLicense> list, so callers read payment rows through the
     * CoursepackLicense model.
     */
    @GET("DesignMate/Payments")
    Call<ApiResponse<CoursepackLicense>> getPayments(@Query("MasterClassID") int masterClassId,
                                                     @Query("StudentEnrollmentID") int studentEnrollmentId,
                                                     @Query("DBName") String dbName);

    /** Registers a purchase; Result is the id the payment page is opened with. */
    @FormUrlEncoded
    @POST("DesignMate/SaveCoursePackPayment")
    Call<ExamResultStatus> saveCoursePackPayment(@Field("StudentEnrollmentID") int studentEnrollmentId,
                                                 @Field("AcademicYearID") int academicYearId,
                                                 @Field("ClassID") int classId,
                                                 @Field("BranchID") int branchId,
                                                 @Field("OrganisationID") int organizationId,
                                                 @Field("CoursepackID") int coursePackId,
                                                 @Field("DBName") String dbName,
                                                 @Field("Amount") String amount,
                                                 @Field("EmailID") String email);

    /** Registers a renewal order; Result is the id the payment page is opened with. */
    @FormUrlEncoded
    @POST("DesignMate/SaveCoursePackOrder")
    Call<ExamResultStatus> saveCoursePackOrder(@Field("StudentEnrollmentID") int studentEnrollmentId,
                                               @Field("AcademicYearID") int academicYearId,
                                               @Field("MasterClassID") int masterClassId,
                                               @Field("BranchID") int branchId,
                                               @Field("OrganisationID") int organizationId,
                                               @Field("CoursepackID") int coursePackId,
                                               @Field("DBName") String dbName,
                                               @Field("Amount") String amount,
                                               @Field("EmailID") String email);

    /**
     * Needs only the pack id: the reply is a list of DesignMateSubject. Their subject ids can then
     * be passed to getDesignMateTopics together with a licence id.
     */
    @GET("DesignMate/CoursePackSubjects")
    Call<ApiResponse<DesignMateSubject>> getCoursePackSubjects(@Query("CoursepackID") int coursePackId);

    /** The demo topics of the class, with the demo credentials of the content player. */
    @GET("DesignMate/Demo")
    Call<ApiResponse<CoursepackTopic>> getDesignMateDemo(@Query("MasterClassID") int masterClassId);

    /** The topics of one subject of a licensed pack, with the licence's credentials of the content player. */
    @GET("DesignMate/Topics")
    Call<ApiResponse<CoursepackTopic>> getDesignMateTopics(@Query("DesignmateLicenseID") int designmateLicenseId,
                                                           @Query("DesignMateSubjectID") int subjectId);

    /**
     * The "api/" prefix resolves against whichever base the service was built on, so this call
     * needs a Retrofit from getClient(payonline_url), not getRetrofit(). The file part takes no
     * name in its annotation: the caller builds the MultipartBody.Part with its own form name and
     * file name. Every other part is a RequestBody sent under the quoted name. The reply comes
     * back unparsed as a String.
     */
    @Multipart
    @POST("api/SchoolConversation/SaveTopic")
    Call<String> saveSchoolConversationTopic(@Part MultipartBody.Part file,
                                             @Part("UserID") RequestBody userId,
                                             @Part("OrganisationID") RequestBody organizationId,
                                             @Part("GroupID") RequestBody groupId,
                                             @Part("Topic") RequestBody topic,
                                             @Part("Description") RequestBody description,
                                             @Part("Key") RequestBody key);

    /**
     * Built like saveSchoolConversationTopic, but it names the topic through
     * SchoolConversationTopicID, adds StudentEnrollmentID, and sends its last part as SecretKey
     * where the topic call sends Key. The reply is again raw text.
     */
    @Multipart
    @POST("api/SchoolConversation/SaveComment")
    Call<String> saveSchoolConversationComment(@Part MultipartBody.Part attachment,
                                               @Part("UserID") RequestBody userId,
                                               @Part("OrganisationID") RequestBody organizationId,
                                               @Part("SchoolConversationTopicID") RequestBody conversationTopicId,
                                               @Part("StudentEnrollmentID") RequestBody studentEnrollmentId,
                                               @Part("Comment") RequestBody comment,
                                               @Part("SecretKey") RequestBody secretKey);
}
