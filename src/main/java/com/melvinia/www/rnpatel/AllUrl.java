/*
 * Collects the server endpoint URLs used by the app as string constants; screens pass them to
 * Volley or RequestHandler, sometimes appending query text first.
 */
package com.melvinia.www.rnpatel;

public class AllUrl {
     /**
      * Only URL_LOGIN is built from this prefix; every other constant spells out its full address.
      */
     private static final String ROOT_URL = "https://tuition.example/school/App/Api.php?apicall=";

    public static final String URL_LOGIN = ROOT_URL + "login";
    /**
     * Ends in "?" so the caller appends its own parameters. Attendance.loadStandards adds FID,
     * BID, CID and EID pairs.
     */
    public static final String GET_STANDARD = "https://tuition.example/school/Students/Standard.php?";
    public static final String GET_STUDENT = "https://tuition.example/school/Students/Students.php";
    /**
     * AttendStudent posts its Data field here, while Attendance.AttendStudent posts to
     * Take_Att_Test instead.
     */
    public static final String Take_Att = "https://tuition.example/school/Admin/std.php";
    public static final String Take_Marks = "https://tuition.example/school/Admin/InsertTestMarks.php";
    /**
     * Ends in "apicall=", so the call name must be appended before use. GetFee follows the same
     * pattern.
     */
    public static final String Profile="https://tuition.example/school/Admin/ProfileUpdate.php?apicall=";
    public static final String Fees="https://tuition.example/school/App/Api.php?apicall=fees";
    public static final String FeesStudent="https://tuition.example/school/App/Api.php?apicall=feesStudent";
    public static final String UpdateFees="https://tuition.example/school/App/Api.php?apicall=updateFees";
    public static final String GetFee="https://tuition.example/school/Admin/Fees.php?apicall=";
    public static final String CollectFees="https://tuition.example/school/App/Api.php?apicall=collectFees";
    public static final String UpdateLeaveStatus="https://tuition.example/school/App/Api.php?apicall=updateLeaveStatus";
    public static final String LeaveList="https://tuition.example/school/App/Api.php?apicall=leaveList";
    public static final String Scheduled="https://tuition.example/school/Admin/Scheduled.php";
    public static final String Take_Att_Test = "https://tuition.example/school/Admin/0.0.12/Insert_Attendance.php";
    public static final String Take_TestMarks = "https://tuition.example/school/Admin/0.0.12/Insert_TestMarks.php";



}
