package com.melvinia.www.rnpatel;

public class AllUrl {
     private static final String ROOT_URL = "http://tuition.example/school/App/Api.php?apicall=";

    public static final String URL_LOGIN = ROOT_URL + "login";
    public static final String GET_STANDARD = "http://tuition.example/school/Students/Standard.php?";
    public static final String GET_STUDENT = "http://tuition.example/school/Students/Students.php";
    public static final String Take_Att = "http://tuition.example/school/Admin/std.php";
    public static final String Take_Marks = "http://tuition.example/school/Admin/InsertTestMarks.php";
    public static final String Profile="http://tuition.example/school/Admin/ProfileUpdate.php?apicall=";
    public static final String Fees="http://tuition.example/school/App/Api.php?apicall=fees";
    public static final String FeesStudent="http://tuition.example/school/App/Api.php?apicall=feesStudent";
    public static final String UpdateFees="http://tuition.example/school/App/Api.php?apicall=updateFees";
    public static final String GetFee="http://tuition.example/school/Admin/Fees.php?apicall=";
    public static final String CollectFees="http://tuition.example/school/App/Api.php?apicall=collectFees";
    public static final String UpdateLeaveStatus="http://tuition.example/school/App/Api.php?apicall=updateLeaveStatus";
    public static final String LeaveList="http://tuition.example/school/App/Api.php?apicall=leaveList";
    public static final String Scheduled="http://tuition.example/school/Admin/Scheduled.php";
    public static final String Take_Att_Test = "http://tuition.example/school/Admin/0.0.12/Insert_Attendance.php";
    public static final String Take_TestMarks = "http://tuition.example/school/Admin/0.0.12/Insert_TestMarks.php";



}
