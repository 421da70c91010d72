/*
 * Holds one faculty member's id, number and first, middle and last names, with getters and setters
 * for the names and the id.
 */
package com.melvinia.www.rnpatel;

public class Faculty {

    String First_Name;
    String Middle_Name;
    String Last_Name;
    int    F_Id,Faculty_No;

    /**
     * The first int goes to F_Id and the second to Faculty_No; Faculty_No has no getter or setter
     * here.
     */
    public Faculty(int F_id,int Fid, String F_Name, String M_Name, String L_Name) {
        this.First_Name = F_Name;
        this.Middle_Name = M_Name;
        this.Last_Name = L_Name;
        this.F_Id   = F_id;
        this.Faculty_No = Fid;
    }

    public Faculty() {

    }

    public String getFirst_Name() {
        return First_Name;
    }

    public void setFirst_Name(String first_Name) {
        First_Name = first_Name;
    }

    public String getMiddle_Name() {
        return Middle_Name;
    }

    public void setMiddle_Name(String middle_Name) {
        Middle_Name = middle_Name;
    }

    public String getLast_Name() {
        return Last_Name;
    }

    public void setLast_Name(String last_Name) {
        Last_Name = last_Name;
    }

    public int getF_Id() {
        return F_Id;
    }

    public void setF_Id(int f_Id) {
        F_Id = f_Id;
    }
}
