/*
 * Holds one leave application as plain values: its id, a numeric status, the faculty name, a
 * reason and four dates kept as unparsed strings, set once here and only read through getters.
 */
package Leave;

public class LeaveBean {
    int LID,Status;
    String FacultyName,FromDate,ToDate,Reason,ApplyDate,ApproveDate;

    /**
     * Status is the sixth argument, not the second. LeaveListAdapter reads 1 as approved, 2 as
     * rejected and anything else as pending.
     */
    public LeaveBean(int LID,String FacultyName,String FromDate,String ToDate,String Reason,int Status,String ApplyDate,String ApproveDate) {
        this.LID = LID;
        this.Status = Status;
        this.FacultyName=FacultyName;
        this.FromDate=FromDate;
        this.ToDate=ToDate;
        this.Reason=Reason;
        this.ApplyDate=ApplyDate;
        this.ApproveDate=ApproveDate;
    }


    public int getLID() {
        return LID;
    }

    public int getStatus() {
        return Status;
    }

    public String getFacultyName() {
        return FacultyName;
    }

    public String getFromDate() {
        return FromDate;
    }

    public String getToDate() {
        return ToDate;
    }

    public String getReason() {
        return Reason;
    }

    public String getApplyDate() {
        return ApplyDate;
    }

    public String getApproveDate() {
        return ApproveDate;
    }
}
