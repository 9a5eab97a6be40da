/*
 * Keeps a school app's per-student data in a local SQLite database of thirteen tables, created on
 * first open and rebuilt empty when the schema version rises. Each write method builds a
 * ContentValues row or a parameterized statement, opens the database through SQLiteOpenHelper and
 * runs it. Insert and update methods close the database afterwards, while query methods return an
 * open Cursor that the caller reads and closes. Most rows carry User_id and Student_enrolment_id,
 * and most reads filter on both so that rows of different students stay apart. Profile passwords
 * are stored only as a SHA-256 digest salted with the lowercased user name, and checkLogin
 * recomputes that digest to compare.
 */
package com.dalbenia.nalandamodern.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One helper instance serves every method below; getWritableDatabase and getReadableDatabase
 * reopen the database on the next call after an insert method has closed it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    Context context;
    public DatabaseHelper(Context context) {
        // Passes the database file name, no cursor factory and schema version 1; raising that
        // number makes SQLiteOpenHelper call onUpgrade on the next open.
        super(context, "MCBNalandaModern",null,1);
        this.context=context;
    }

    /**
     * Runs only when the database file does not exist yet. No table declares a primary key or
     * unique constraint, so inserting the same id twice stores two rows, which the GROUP BY
     * clauses in the read queries collapse. Every column is TEXT except the two status INTEGER
     * columns, and a null for a column marked not null makes that row's insert fail.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //Messages
        db.execSQL("CREATE TABLE Messages(Message_id TEXT," +
                "Message_Heading TEXT not null," +
                "Message_Description TEXT not null, " +
                "Message_Duration TEXT not null, " +
                "Message_Status INTEGER, " +
                "User_id TEXT not null, " +
                "Student_enrolment_id TEXT not null)");

        //PTA Messages
        db.execSQL("CREATE TABLE PTAMessages(PTAMessage_id TEXT," +
                "PTAMessage_Heading TEXT not null," +
                "PTAMessage_Description TEXT not null, " +
                "PTAMessage_Duration TEXT not null, " +
                "PTAMessage_Status INTEGER, " +
                "PTAMessage_FromId TEXT not null, " +
                "PTAMessage_ToId TEXT not null, " +
                "User_id TEXT not null, " +
                "Student_enrolment_id TEXT not null)");

        //Announcements
        db.execSQL("CREATE TABLE Announcements(Announcements_id TEXT," +
                "Announcements_Heading TEXT not null," +
                "Announcements_Description TEXT not null, " +
                "Announcements_Duration TEXT not null," +
                "Announcements_Filepath TEXT not null," +
                "Announcements_Filename TEXT not null," +
                "Announcements_Announcementfrom TEXT not null," +
                "Announcements_FileStatus TEXT not null, " +
                "User_id TEXT not null, " +
                "Student_enrolment_id TEXT not null " +
                ")");

        //Assignments
        db.execSQL("CREATE TABLE Assignments(Assignments_id TEXT," +
                "Assignments_Heading TEXT not null," +
                "Assignments_Description TEXT not null, " +
                "Assignments_Due TEXT not null, " +
                "Assignments_Subject TEXT not null, " +
                "Assignments_Start TEXT not null, " +
                "Assignments_Status TEXT not null, " +
                "Assignments_MaxMarks TEXT not null, " +
                "Assignments_Category TEXT not null, " +
                "Assignments_FileStatus TEXT not null, " +
                "User_id TEXT not null, " +
                "Student_enrolment_id TEXT not null " +
                " )");

        //Gallery
        db.execSQL("CREATE TABLE Gallery(Gallery_id TEXT," +
                "Gallery_Heading TEXT not null," +
                "Gallery_Description TEXT not null, " +
                "Gallery_Date TEXT not null, " +
                "Gallery_time TEXT not null, " +
                "Gallery_filepath TEXT not null, " +
                "Gallery_isholiday TEXT not null, " +
                "User_id TEXT not null, " +
                "Student_enrolment_id TEXT not null " +
                " )");

        //Events
        db.execSQL("CREATE TABLE Events(id TEXT," +
                "Heading TEXT not null," +
                "classname TEXT not null, " +
                "Date TEXT not null, " +
                "Filepath TEXT not null, " +
                "User_id TEXT not null, " +
                "Student_enrolment_id TEXT not null " +
                " )");

        //Synopsis
        db.execSQL("CREATE TABLE Synopsis(id TEXT," +
                "Heading TEXT not null," +
                "classname TEXT not null, " +
                "Date TEXT not null, " +
                "Filepath TEXT not null, " +
                "User_id TEXT not null, " +
                "Student_enrolment_id TEXT not null " +
                " )");

        //NewsLetter
        db.execSQL("CREATE TABLE NewsLetter(id TEXT," +
                "Heading TEXT not null," +
                "classname TEXT not null, " +
                "Date TEXT not null, " +
                "Filepath TEXT not null, " +
                "User_id TEXT not null, " +
                "Student_enrolment_id TEXT not null " +
                " )");

        //CCE Evaluation
        db.execSQL("CREATE TABLE CCEEvaluation(Evaluation_id TEXT not null," +
                "Evaluation_name TEXT not null," +
                "Subject_name TEXT not null, " +
                "Grade TEXT not null, " +
                "User_id TEXT not null, " +
                "Student_enrolment_id TEXT not null " +
                " )");

        //Coscholastic
        db.execSQL("CREATE TABLE Coscholastic(CCEPartID TEXT not null," +
                "CCEPartName TEXT not null," +
                "CoScholasticSkillName TEXT not null," +
                "CoScholasticSubSkillName TEXT not null, " +
                "TermName TEXT not null, " +
                "Grade TEXT not null, " +
                "User_id TEXT not null, " +
                "Student_enrolment_id TEXT not null " +
                " )");

        //Profile
        db.execSQL("CREATE TABLE Profile(Name TEXT," +
                "Location_name TEXT not null," +
                "Organization_name TEXT not null, " +
                "Branch_name TEXT not null, " +
                "Branch_address TEXT not null, " +
                "sectionname TEXT not null, " +
                "mclass TEXT not null, " +
                "Academic_year TEXT not null, " +
                "Enrollment_Code TEXT not null, " +
                "Date_of_birth TEXT not null, " +
                "gender TEXT not null, " +
                "Transport_info TEXT not null, " +
                "Father_name TEXT not null, " +
                "Mother_name TEXT not null, " +
                "Father_phone TEXT null, " +
                "Father_email_id TEXT null, " +
                "Mother_phone TEXT null, " +
                "Mother_email_id TEXT null, " +
                "Reference_code TEXT not null, " +
                "Class_group TEXT null, " +
                "Parent_address TEXT not null, " +
                "Profile_pic_path TEXT not null, " +
                "User_id TEXT not null, " +
                "Student_enrolment_id TEXT not null, " +
                "Academic_year_id TEXT not null, " +
                "Class_id TEXT not null, " +
                "Branch_section_id TEXT not null, " +
                "Username TEXT not null, " +
                "Password TEXT not null, " +
                "Organization_id TEXT not null, " +
                "Location_id TEXT not null, " +
                "Branch_id TEXT not null, " +
                "Driver_Contact TEXT not null, " +
                "DriverName TEXT not null, " +
                "Class_Teacher TEXT not null, " +
                "Admission_number TEXT not null, " +
                "Aadhar_Number TEXT not null, " +
                "Blood_Group TEXT not null," +
                "User_type_id TEXT not null," +
                "Student_GUID TEXT, " +
                " Branch_GUID TEXT not null" +
                " )");

        //Class Diary
        db.execSQL("CREATE TABLE Classdiary(Class_id TEXT," +
                "Class_Heading TEXT not null," +
                "Class_Description TEXT not null, " +
                "Class_Duration TEXT not null, " +
                "Class_Month TEXT," +
                "Class_Year TEXT," +
                "User_id TEXT not null, " +
                "Student_enrolment_id TEXT not null " +
                ")");

        //Lunch menu
        db.execSQL("CREATE TABLE LunchMenu(Menu_id TEXT," +
                "Menu_Heading TEXT not null," +
                "Menu_Description TEXT not null, " +
                "Menu_Duration TEXT not null, " +
                "Menu_Month TEXT," +
                "Menu_Year TEXT," +
                "User_id TEXT not null, " +
                "Student_enrolment_id TEXT not null " +
                ")");
    }

    /**
     * Discards all stored rows whatever the old and new version numbers are: each table is dropped
     * and then recreated empty, so data must be downloaded again after an upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Must name the same thirteen tables onCreate creates; a table missing here would still
        // exist when onCreate runs, and its CREATE TABLE would then fail with a
        // table-already-exists error.
        String[] tables = {"Messages", "PTAMessages", "Announcements", "Assignments", "Gallery", "Events", "Synopsis", "NewsLetter", "CCEEvaluation", "Coscholastic", "Profile", "Classdiary", "LunchMenu"};
        for (String table : tables)
            db.execSQL("DROP TABLE IF EXISTS " + table);
        // Runs only after every drop, so each CREATE TABLE finds its name free.
        onCreate(db);
    }
    /**
     * Adds one Messages row. Message_Status is the only integer value any write method here
     * stores; every other value goes in as text.
     */
    public void insertMessage(String Message_id, String Message_Heading, String Message_Description, String Message_Duration, int Message_Status, String User_id, String Student_enrolment_id )
    {
        // Each call opens the writable database and closes it at the end, so writing N rows opens
        // and closes it N times.
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("Message_id", Message_id);
        contentValues.put("Message_Heading", Message_Heading);
        contentValues.put("Message_Description", Message_Description);
        contentValues.put("Message_Duration", Message_Duration);
        contentValues.put("Message_Status", Message_Status);
        contentValues.put("User_id", User_id);
        contentValues.put("Student_enrolment_id", Student_enrolment_id);
        // On a constraint failure SQLiteDatabase.insert returns -1 instead of throwing; that value
        // is not used here, so the caller cannot tell whether the row was stored.
        database.insert("Messages",null,contentValues);
        database.close();
    }
    /**
     * Overwrites only the four parent contact columns on every Profile row with this User_id and
     * leaves the rest unchanged; these four columns allow null in the schema, so a null argument
     * clears the stored value instead of failing.
     */
    public void updateParentContacts(String User_id, String Father_phone, String Father_email_id, String Mother_phone, String Mother_email_id )
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("Father_phone", Father_phone);
        contentValues.put("Father_email_id", Father_email_id);
        contentValues.put("Mother_phone", Mother_phone);
        contentValues.put("Mother_email_id", Mother_email_id);
        // String.valueOf on a String resolves to valueOf(Object), so a null User_id becomes the
        // text "null" and matches only rows that store that text. When no row matches, the table
        // is left unchanged.
        database.update("Profile",contentValues,"User_id=?",new String[]{String.valueOf(User_id)});
        database.close();
    }
    /**
     * Stores one grade for one evaluation and subject; getEvaluationGrade later finds it by
     * Evaluation_name and Subject_name, not by Evaluation_id.
     */
    public void insertCceEvaluation(String Evaluation_id, String Evaluation_name, String Subject_name, String Grade, String User_id, String Student_enrolment_id)
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("Evaluation_id", Evaluation_id);
        contentValues.put("Evaluation_name", Evaluation_name);
        contentValues.put("Subject_name", Subject_name);
        contentValues.put("Grade", Grade);
        contentValues.put("User_id", User_id);
        contentValues.put("Student_enrolment_id", Student_enrolment_id);
        database.insert("CCEEvaluation",null,contentValues);
        database.close();
    }
    /**
     * Stores one Synopsis row; querySynopsis returns one row per id, so inserting the same id
     * again does not show up twice when read.
     */
    public void insertSynopsis(String id, String Heading, String classname, String Date, String Filepath, String User_id, String Student_enrolment_id)
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("id", id);
        contentValues.put("Heading", Heading);
        contentValues.put("classname", classname);
        contentValues.put("Date", Date);
        contentValues.put("Filepath", Filepath);
        contentValues.put("User_id", User_id);
        contentValues.put("Student_enrolment_id", Student_enrolment_id);
        database.insert("Synopsis",null,contentValues);
        database.close();
    }
    /**
     * Stores one grade for one sub-skill in one term. The four text keys are what
     * getCoscholasticGrade matches on, and queryCoscholasticParts, getSubSkillNames and
     * getTermNames read their values back out to build the grid it is queried by.
     */
    public void insertCoscholastic(String CCEPartID, String CCEPartName, String CoScholasticSkillName, String CoScholasticSubSkillName, String TermName, String Grade, String User_id, String Student_enrolment_id)
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("CCEPartID", CCEPartID);
        contentValues.put("CCEPartName", CCEPartName);
        contentValues.put("CoScholasticSkillName", CoScholasticSkillName);
        contentValues.put("CoScholasticSubSkillName", CoScholasticSubSkillName);
        contentValues.put("TermName", TermName);
        contentValues.put("Grade", Grade);
        contentValues.put("User_id", User_id);
        contentValues.put("Student_enrolment_id", Student_enrolment_id);
        database.insert("Coscholastic",null,contentValues);
        database.close();
    }
    /**
     * Gallery_isholiday is a TEXT column like the others, so whatever string the caller passes is
     * stored unchanged.
     */
    public void insertGallery(String Gallery_id, String Gallery_Heading, String Gallery_Description, String Gallery_Date, String Gallery_time, String Gallery_filepath, String Gallery_isholiday, String User_id, String Student_enrolment_id)
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("Gallery_id", Gallery_id);
        contentValues.put("Gallery_Heading", Gallery_Heading);
        contentValues.put("Gallery_Description", Gallery_Description);
        contentValues.put("Gallery_Date", Gallery_Date);
        contentValues.put("Gallery_time", Gallery_time);
        contentValues.put("Gallery_filepath", Gallery_filepath);
        contentValues.put("Gallery_isholiday", Gallery_isholiday);
        contentValues.put("User_id", User_id);
        contentValues.put("Student_enrolment_id", Student_enrolment_id);
        database.insert("Gallery",null,contentValues);
        database.close();
    }
    /**
     * All ten Announcements columns are declared not null except the id, so a null for any other
     * argument makes the insert fail and no row is stored.
     */
    public void insertAnnouncement(String Announcements_id,String Announcements_Heading,String Announcements_Description, String Announcements_Duration,String Announcements_Filepath,String Announcements_Filename,String Announcements_Announcementfrom,String Announcements_FileStatus, String User_id, String Student_enrolment_id )
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("Announcements_id", Announcements_id);
        contentValues.put("Announcements_Heading", Announcements_Heading);
        contentValues.put("Announcements_Description", Announcements_Description);
        contentValues.put("Announcements_Duration", Announcements_Duration);
        contentValues.put("Announcements_Filepath", Announcements_Filepath);
        contentValues.put("Announcements_Filename", Announcements_Filename);
        contentValues.put("Announcements_Announcementfrom", Announcements_Announcementfrom);
        contentValues.put("Announcements_FileStatus", Announcements_FileStatus);
        contentValues.put("User_id", User_id);
        contentValues.put("Student_enrolment_id", Student_enrolment_id);
        database.insert("Announcements",null,contentValues);
        database.close();
    }
    /**
     * MaxMarks, start and due values are stored as text, so any ordering or arithmetic on them
     * needs the strings parsed first; in SQL, "100" sorts before "20".
     */
    public void insertAssignment(String Assignments_id,String Assignments_Heading,String Assignments_Description,String Assignments_Due,String Assignments_Subject,String Assignments_Start,String Assignments_Status,String Assignments_MaxMarks,String Assignments_Category,String Assignments_FileStatus, String User_id, String Student_enrolment_id )
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("Assignments_id", Assignments_id);
        contentValues.put("Assignments_Heading", Assignments_Heading);
        contentValues.put("Assignments_Description", Assignments_Description);
        contentValues.put("Assignments_Due", Assignments_Due);
        contentValues.put("Assignments_Subject", Assignments_Subject);
        contentValues.put("Assignments_Start", Assignments_Start);
        contentValues.put("Assignments_Status", Assignments_Status);
        contentValues.put("Assignments_MaxMarks", Assignments_MaxMarks);
        contentValues.put("Assignments_Category", Assignments_Category);
        contentValues.put("Assignments_FileStatus", Assignments_FileStatus);
        contentValues.put("User_id", User_id);
        contentValues.put("Student_enrolment_id", Student_enrolment_id);
        database.insert("Assignments",null,contentValues);
        database.close();
    }
    /**
     * Writes all 41 Profile columns in one row; the plain Password argument never reaches the
     * table, only the digest hashPassword makes from it.
     */
    public void insertProfile(String Name,String Location_name,String Organization_name,String Branch_name,String Branch_address,String sectionname,String mclass,String Academic_year,String Enrollment_Code,String Date_of_birth,String gender,String Transport_info,String Father_name,String Mother_name,String Father_phone,String Father_email_id,String Mother_phone,String Mother_email_id,String Reference_code,String Class_group,String Parent_address,String Profile_pic_path,String User_id,String Student_enrolment_id,String Academic_year_id,String Class_id,String Branch_section_id,String Username,String Password,String Organization_id,String Location_id,String Branch_id,String Driver_Contact,String DriverName,String Class_Teacher,String Admission_number,String Aadhar_Number,String Blood_Group,String User_type_id,String Student_GUID,String Branch_GUID )
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("Name", Name);
        contentValues.put("Location_name", Location_name);
        contentValues.put("Organization_name", Organization_name);
        contentValues.put("Branch_name", Branch_name);
        contentValues.put("Branch_address", Branch_address);
        contentValues.put("sectionname", sectionname);
        contentValues.put("mclass", mclass);
        contentValues.put("Academic_year", Academic_year);
        contentValues.put("Enrollment_Code", Enrollment_Code);
        contentValues.put("Date_of_birth", Date_of_birth);
        contentValues.put("gender", gender);
        contentValues.put("Transport_info", Transport_info);
        contentValues.put("Father_name", Father_name);
        contentValues.put("Mother_name", Mother_name);
        contentValues.put("Father_phone", Father_phone);
        contentValues.put("Father_email_id", Father_email_id);
        contentValues.put("Mother_phone", Mother_phone);
        contentValues.put("Mother_email_id", Mother_email_id);
        contentValues.put("Reference_code", Reference_code);
        contentValues.put("Class_group", Class_group);
        contentValues.put("Parent_address", Parent_address);
        contentValues.put("Profile_pic_path", Profile_pic_path);
        contentValues.put("User_id", User_id);
        contentValues.put("Student_enrolment_id", Student_enrolment_id);
        contentValues.put("Academic_year_id", Academic_year_id);
        contentValues.put("Class_id", Class_id);
        contentValues.put("Branch_section_id", Branch_section_id);
        contentValues.put("Username", Username);
        // The digest is salted with Username, so a null Username makes hashPassword throw
        // IllegalStateException before anything is inserted, while a null Password is hashed as
        // the text "null".
        contentValues.put("Password", hashPassword(Username, Password));
        contentValues.put("Organization_id", Organization_id);
        contentValues.put("Location_id", Location_id);
        contentValues.put("Branch_id", Branch_id);
        contentValues.put("Driver_Contact", Driver_Contact);
        contentValues.put("DriverName", DriverName);
        contentValues.put("Class_Teacher", Class_Teacher);
        contentValues.put("Admission_number", Admission_number);
        contentValues.put("Aadhar_Number", Aadhar_Number);
        contentValues.put("Blood_Group", Blood_Group);
        contentValues.put("User_type_id", User_type_id);
        contentValues.put("Student_GUID", Student_GUID);
        contentValues.put("Branch_GUID", Branch_GUID);
        // Nothing stops a second row with the same User_id; updateParentContacts and deleteProfile
        // then act on every such row.
        database.insert("Profile",null,contentValues);
        database.close();
    }
    /**
     * Returns every Profile row with 39 of its 41 columns, leaving out Driver_Contact and
     * DriverName, in the order of the array below rather than table order. Callers reading by
     * index must follow this array, for example index 24 is Class_id. The Password column holds
     * the hex digest, not the plain password.
     */
    public Cursor queryAllProfiles()
    {
        SQLiteDatabase database = getWritableDatabase();
        String[] columns={
                "Name",
                "Location_name",
                "Organization_name",
                "Branch_name",
                "Branch_address",
                "sectionname",
                "mclass",
                "Academic_year",
                "Enrollment_Code",
                "Date_of_birth",
                "gender",
                "Transport_info",
                "Father_name",
                "Mother_name",
                "Father_phone",
                "Father_email_id",
                "Mother_phone",
                "Mother_email_id",
                "Reference_code",
                "Class_group",
                "Parent_address",
                "Profile_pic_path",
                "User_id",
                "Student_enrolment_id",
                "Class_id",
                "Branch_section_id",
                "Academic_year_id",
                "Organization_id",
                "Location_id",
                "Branch_id",
                "Username",
                "Class_Teacher",
                "Admission_number",
                "Aadhar_Number",
                "Blood_Group",
                "User_type_id",
                "Student_GUID",
                "Branch_GUID",
                "Password"};
        // The database is left open because closing it would invalidate the returned Cursor; the
        // caller must close the Cursor.
        return database.query("Profile",columns,null,null,null,null,null);
    }
    /**
     * Yields one row per distinct (CCEPartName, CoScholasticSkillName) pair, in no defined order
     * since there is no ORDER BY; each pair is what getSubSkillNames takes as input.
     */
    public Cursor queryCoscholasticParts()
    {
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT DISTINCT CCEPartName, CoScholasticSkillName from Coscholastic";
        return database.rawQuery(query, null);
    }
    /**
     * Returns every profile whose User_id differs from the given one; User_id is not null in the
     * schema, so no row is skipped for lacking one.
     */
    public Cursor queryProfilesExcludingUser(String User_id)
    {
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT * from Profile where User_id!=?";
        return database.rawQuery(query, new String[]{String.valueOf(User_id)});
    }
    /**
     * GROUP BY Message_id returns one row per id, and SQLite takes the other columns from one row
     * of each group. For example three stored rows with ids A, A and B come back as two rows.
     */
    public Cursor queryMessages(String User_id,String Student_enrolment_id)
    {
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT * from Messages where User_id=? and Student_enrolment_id=? GROUP BY Message_id";
        return database.rawQuery(query, new String[]{String.valueOf(User_id), String.valueOf(Student_enrolment_id)});
    }
    /**
     * Month and year must match the stored text exactly, so "3" and "03" are different months; the
     * result holds one row per Class_id.
     */
    public Cursor queryClassDiary(String User_id,String Student_enrolment_id,String Class_Month,String Class_Year)
    {
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT * from Classdiary where User_id=? and Student_enrolment_id=? and Class_Month=? and Class_Year=? GROUP BY Class_id";
        return database.rawQuery(query, new String[]{String.valueOf(User_id), String.valueOf(Student_enrolment_id), String.valueOf(Class_Month), String.valueOf(Class_Year)});
    }
    /**
     * Both ids must match; GROUP BY id returns one row per synopsis even when the same id was
     * inserted more than once.
     */
    public Cursor querySynopsis(String User_id,String Student_enrolment_id)
    {
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT * from Synopsis where User_id=? and Student_enrolment_id=? GROUP BY id";
        return database.rawQuery(query, new String[]{String.valueOf(User_id), String.valueOf(Student_enrolment_id)});
    }
    /**
     * Walks every matching row and keeps the Grade of the last one read, or returns "-" when
     * nothing matches. For example, matches with grades A then B return "B".
     */
    public String getCoscholasticGrade(String CCEPartName, String CoScholasticSkillName, String CoScholasticSubSkillName, String TermName)
    {
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT Grade from Coscholastic where CCEPartName =? and CoScholasticSkillName =? and CoScholasticSubSkillName =? and TermName =?";
        // Unlike most methods here, the arguments go to rawQuery as given, without String.valueOf.
        String[] args = {CCEPartName,CoScholasticSkillName,CoScholasticSubSkillName,TermName};
        Cursor cursor = database.rawQuery(query, args);
        // "-" is the placeholder returned when no row matches the four keys.
        String grade="-";
        if(cursor.getCount()!=0)
        {
            if (cursor.moveToFirst()) {
                do {
                    // Each pass overwrites grade, so after the loop it holds the final row's
                    // value.
                    grade = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        }
        return grade;
    }
    /**
     * Class_Month and Class_Year are stored in the text form given; queryClassDiary and
     * deleteClassDiary find the rows only when passed that same form.
     */
    public void insertClassDiary(String Class_id, String Class_Heading, String Class_Description, String Class_Duration, String User_id, String Student_enrolment_id, String Class_Month, String Class_Year )
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("Class_id", Class_id);
        contentValues.put("Class_Heading", Class_Heading);
        contentValues.put("Class_Description", Class_Description);
        contentValues.put("Class_Duration", Class_Duration);
        contentValues.put("User_id", User_id);
        contentValues.put("Student_enrolment_id", Student_enrolment_id);
        contentValues.put("Class_Month", Class_Month);
        contentValues.put("Class_Year", Class_Year);
        database.insert("Classdiary",null,contentValues);
        database.close();
    }
    /**
     * Removes every Profile row for the user; returns true when at least one row was removed and
     * false when none matched.
     */
    public boolean deleteProfile(String User_id)
    {
        SQLiteDatabase database = getWritableDatabase();
        long profile = database.delete("Profile", "User_id=?", new String[]{String.valueOf(User_id)});
        if(profile>0)
        return true;
        return false;
    }
    /**
     * Both ids must match; there is no GROUP BY, so duplicate profile rows for the same student
     * all come back.
     */
    public Cursor queryProfileByStudent(String User_id, String Student_enrolment_id)
    {
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT * from Profile where User_id=? and Student_enrolment_id=?";
        return database.rawQuery(query, new String[]{String.valueOf(User_id), String.valueOf(Student_enrolment_id)});
    }
    /**
     * Month and year match as exact text, as in queryClassDiary, and the result holds one row per
     * Menu_id.
     */
    public Cursor queryLunchMenu(String User_id,String Student_enrolment_id,String Menu_Month,String Menu_Year)
    {
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT * from LunchMenu where User_id=? and Student_enrolment_id=? and Menu_Month=? and Menu_Year=? GROUP BY Menu_id";
        return database.rawQuery(query, new String[]{String.valueOf(User_id), String.valueOf(Student_enrolment_id), String.valueOf(Menu_Month), String.valueOf(Menu_Year)});
    }
    /**
     * Returns each distinct term once, ordered as text, so "Term 10" comes before "Term 2"; an
     * empty table gives an empty list, not null.
     */
    public ArrayList<String> getTermNames()
    {
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT DISTINCT TermName from Coscholastic order by TermName";
        Cursor cursor = database.rawQuery(query, null);

        ArrayList<String> list=new ArrayList<>();
        if(cursor.getCount()!=0)
        {
            if (cursor.moveToFirst()) {
                do {
                    String termName = cursor.getString(0);
                    list.add(termName);
                } while (cursor.moveToNext());
            }
        }
        return list;
    }
    /**
     * Menu_Month and Menu_Year are stored in the text form given and must be passed in that form
     * to queryLunchMenu and deleteLunchMenu to find the rows.
     */
    public void insertLunchMenu(String Menu_id, String Menu_Heading, String Menu_Description, String Menu_Duration, String User_id, String Student_enrolment_id, String Menu_Month, String Menu_Year )
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("Menu_id", Menu_id);
        contentValues.put("Menu_Heading", Menu_Heading);
        contentValues.put("Menu_Description", Menu_Description);
        contentValues.put("Menu_Duration", Menu_Duration);
        contentValues.put("User_id", User_id);
        contentValues.put("Student_enrolment_id", Student_enrolment_id);
        contentValues.put("Menu_Month", Menu_Month);
        contentValues.put("Menu_Year", Menu_Year);
        database.insert("LunchMenu",null,contentValues);
        database.close();
    }
    /**
     * Lists each evaluation name once, ordered by Evaluation_id compared as text, so id "10" sorts
     * before id "9".
     */
    public Cursor queryEvaluationNames()
    {
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT DISTINCT Evaluation_name from CCEEvaluation order by Evaluation_id";
        return database.rawQuery(query, null);
    }
    /**
     * Targets the same four-value key that queryLunchMenu filters on, so it selects exactly the
     * rows that query reads for that month.
     */
    public Cursor deleteLunchMenu(String User_id,String Student_enrolment_id,String Menu_Month,String Menu_Year)
    {
        SQLiteDatabase database = getReadableDatabase();
        String query = "DELETE FROM LunchMenu WHERE User_id=? and Student_enrolment_id=? and Menu_Month=? and Menu_Year=?";
        return database.rawQuery(query, new String[]{String.valueOf(User_id), String.valueOf(Student_enrolment_id), String.valueOf(Menu_Month), String.valueOf(Menu_Year)});
    }
    /**
     * Recomputes the salted digest from the given name and password and looks for a profile with
     * that Username and digest, returning true when at least one row matches. SQLite's LIKE
     * ignores ASCII letter case by default and the salt is the lowercased name, so "UserA" and
     * "usera" reach the same account.
     */
    public boolean checkLogin(String Username,String Password)
    {
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT * from Profile where Username like ? and Password like ?";
        // Uses the same hashPassword as insertProfile; the two must stay identical or no stored
        // digest will ever match.
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(Username), hashPassword(Username, Password)});
        if(cursor.getCount()>0)
            return true;
        else
            return false;
    }
    /**
     * Lists each subject once, in no defined order since there is no ORDER BY.
     */
    public Cursor querySubjectNames()
    {
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT DISTINCT Subject_name from CCEEvaluation";
        return database.rawQuery(query, null);
    }
    /**
     * Targets the same four-value key that queryClassDiary filters on, so it selects exactly the
     * rows that query reads for that month.
     */
    public Cursor deleteClassDiary(String User_id,String Student_enrolment_id,String Class_Month,String Class_Year)
    {
        SQLiteDatabase database = getReadableDatabase();
        String query = "DELETE FROM Classdiary WHERE User_id=? and Student_enrolment_id=? and Class_Month=? and Class_Year=?";
        return database.rawQuery(query, new String[]{String.valueOf(User_id), String.valueOf(Student_enrolment_id), String.valueOf(Class_Month), String.valueOf(Class_Year)});
    }
    /**
     * Has no DISTINCT, so the list holds one entry per matching row; a sub-skill graded in two
     * terms appears twice.
     */
    public ArrayList<String> getSubSkillNames(String CCEPartName, String CoScholasticSkillName)
    {
        SQLiteDatabase database = getReadableDatabase();
        String query = "SELECT CoScholasticSubSkillName from Coscholastic where CCEPartName =? and CoScholasticSkillName =?";
        String[] args = {CCEPartName, CoScholasticSkillName};
        Cursor cursor = database.rawQuery(query, args);
        ArrayList<String> list=new ArrayList<>();
        if(cursor.getCount()!=0)
        {
            if (cursor.moveToFirst()) {
                do {
                    String CoScholasticSubSkillName = cursor.getString(0);
                    list.add(CoScholasticSubSkillName);
                } while (cursor.moveToNext());
            }
        }
        return list;
    }
    /**
     * Keeps the Grade of the last matching row read, or "-" when no row has this evaluation and
     * subject; the ids are not used.
     */
    public String getEvaluationGrade(String evaluation_name, String subject_name)
    {
        SQLiteDatabase database = getReadableDatabase();
        String[] args = {evaluation_name, subject_name};
        String query = "SELECT Grade from CCEEvaluation where Evaluation_name =? and Subject_name =?";
        Cursor cursor = database.rawQuery(query, args);
        String grade = "-";
        if(cursor.getCount()!=0)
        {
            if (cursor.moveToFirst()) {
                do {
                    grade = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        }
        return grade;
    }
    /**
     * Deletes every Messages row of every student; the where clause "1" makes delete count the
     * removed rows, though the count is not returned here.
     */
    public void clearMessages()
    {
        SQLiteDatabase database = getWritableDatabase();
        database.delete("Messages", "1", null);
    }
    /**
     * Targets only rows where both ids match, leaving other students' messages in place.
     */
    public Cursor deleteMessagesForStudent(String userId,String student)
    {
        SQLiteDatabase database = getReadableDatabase();
        String query = "DELETE FROM Messages WHERE User_id=? and Student_enrolment_id=?";
        return database.rawQuery(query, new String[]{String.valueOf(userId), String.valueOf(student)});
    }
    /**
     * Removes every profile, so checkLogin returns false for all users until a profile is inserted
     * again.
     */
    public void clearProfiles()
    {
        SQLiteDatabase database = getWritableDatabase();
        database.delete("Profile", "1", null);
    }
    /**
     * Targets only the announcements where both ids match.
     */
    public Cursor deleteAnnouncements(String userId,String student)
    {
        SQLiteDatabase database = getReadableDatabase();
        String query = "DELETE FROM Announcements WHERE User_id=? and Student_enrolment_id=?";
        return database.rawQuery(query, new String[]{String.valueOf(userId), String.valueOf(student)});
    }
    /**
     * Empties CCEEvaluation for all students, after which getEvaluationGrade returns "-" for every
     * pair.
     */
    public void clearCceEvaluations()
    {
        SQLiteDatabase database = getWritableDatabase();
        database.delete("CCEEvaluation", "1", null);
    }
    /**
     * Targets only the assignments where both ids match.
     */
    public Cursor deleteAssignments(String userId,String student)
    {
        SQLiteDatabase database = getReadableDatabase();
        String query = "DELETE FROM Assignments WHERE User_id=? and Student_enrolment_id=?";
        return database.rawQuery(query, new String[]{String.valueOf(userId), String.valueOf(student)});
    }
    /**
     * Empties Coscholastic for all students, after which getTermNames returns an empty list and
     * getCoscholasticGrade returns "-".
     */
    public void clearCoscholastic()
    {
        SQLiteDatabase database = getWritableDatabase();
        database.delete("Coscholastic", "1", null);
    }
    /**
     * Targets only the gallery rows where both ids match.
     */
    public Cursor deleteGallery(String userId,String student)
    {
        SQLiteDatabase database = getReadableDatabase();
        String query = "DELETE FROM Gallery WHERE User_id=? and Student_enrolment_id=?";
        return database.rawQuery(query, new String[]{String.valueOf(userId), String.valueOf(student)});
    }
    /** The password is kept only as a hash salted with the user name; checkLogin compares hashes. */
    private static String hashPassword(String Username, String Password)
    {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((Username.toLowerCase(Locale.US) + ":" + Password).getBytes("UTF-8"));
            // Reads the 32 digest bytes as a positive number and prints it in base 16, which gives
            // lowercase hex without leading zeros: a digest whose first byte is 0x0a yields 63
            // characters, not 64. Both insertProfile and checkLogin use this form, so they still
            // match.
            return new BigInteger(1, hash).toString(16);
        } catch (Exception e) {
            // Rethrows every exception from the block as an unchecked IllegalStateException,
            // including the NullPointerException a null Username causes; SHA-256 and UTF-8
            // themselves are always present on Java.
            throw new IllegalStateException(e);
        }
    }
}
