/*
 * Holds one student record for list adapters and server parsing. Its constructors each fill a
 * different subset of fields and leave the rest at 0 or null, so a getter returns a meaningful
 * value only if the constructor or setter used for that object set it. Std9 builds each row with
 * the five-argument form, which takes the last name before the first name.
 */
package com.melvinia.www.rnpatel;

public class Students {
    /**
     * Package-private, so code in the same package can read these fields directly without the
     * getters.
     */
    int Id, Standard, Add_By, IsDeleted, RollNo, No;
    String First_Name, Middle_Name, Last_Name, Phone_No, Email, Gender, Address, Stream, Sub_Group, Medium, Batch;

    /**
     * Set only by the six-argument constructor or setEditTextMarks; it is null for objects built
     * any other way.
     */
    private String editTextMarks;

    public Students(){

    }

    /**
     * This constructor sets No, which is separate from RollNo; getNo returns it, and getRollNo
     * stays 0.
     */
    public Students(int Id, String First_Name, int No) {
        this.Id = Id;
        this.No = No;
        this.First_Name = First_Name;
    }

    /**
     * The parameter order is Last_Name then First_Name, matching Std9's call order from the JSON
     * keys; swapping them at a call site would silently swap the names.
     */
    public Students(int Id, String Last_Name, String First_Name, int RollNo, String Phone_No) {
        this.Id = Id;
        this.First_Name = First_Name;
        this.Last_Name = Last_Name;
        this.RollNo=RollNo;
        this.Phone_No = Phone_No;
    }

    public Students(int Id, String First_Name, String Middle_Name, String Last_Name) {
        this.Id = Id;
        this.First_Name = First_Name;
        this.Last_Name = Last_Name;
        this.Middle_Name = Middle_Name;
    }

    /**
     * Same order as the five-argument form, with the marks text added at the end.
     */
    public Students(int Id, String Last_Name, String First_Name, int RollNo, String Phone_No, String editTextMarks) {
        this.Id = Id;
        this.editTextMarks = editTextMarks;
        this.First_Name = First_Name;
        this.Last_Name = Last_Name;
        this.RollNo=RollNo;
        this.Phone_No = Phone_No;
    }

    public String getEditTextMarks(){
        return editTextMarks;
    }

    public void setEditTextMarks(String editTextMarks){
        this.editTextMarks = editTextMarks;
    }

    /**
     * Nonzero only for objects from the five- or six-argument constructors; no setter exists for
     * RollNo.
     */
    public int getRollNo() {
        return RollNo;
    }

    /**
     * The full-record constructor leaves RollNo, No and editTextMarks unset.
     */
    public Students(int Id, String First_Name, String Middle_Name, String Last_Name, String Phone_No, String Email, String Gender, String Address, int Standard, String Stream, String Sub_Group, String Medium, String Batch, int Add_By, int IsDeleted) {
        this.Id = Id;
        this.First_Name = First_Name;
        this.Middle_Name = Middle_Name;
        this.Last_Name = Last_Name;
        this.Phone_No = Phone_No;
        this.Email = Email;
        this.Gender = Gender;
        this.Address = Address;
        this.Standard = Standard;
        this.Stream = Stream;
        this.Sub_Group = Sub_Group;
        this.Medium = Medium;
        this.Batch = Batch;
        this.Add_By = Add_By;
        this.IsDeleted = IsDeleted;
    }

    /**
     * Only the three-argument constructor assigns No; every other constructor leaves it at 0.
     */
    public int getNo(){
        return No;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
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

    public String getPhone_No() {
        return Phone_No;
    }

    public void setPhone_No(String phone_No) {
        Phone_No = phone_No;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public int getStandard() {
        return Standard;
    }

    public void setStandard(int standard) {
        Standard = standard;
    }

    public String getStream() {
        return Stream;
    }

    public void setStream(String stream) {
        Stream = stream;
    }

    public String getSub_Group() {
        return Sub_Group;
    }

    public void setSub_Group(String sub_Group) {
        Sub_Group = sub_Group;
    }

    public String getMedium() {
        return Medium;
    }

    public void setMedium(String medium) {
        Medium = medium;
    }

    public String getBatch() {
        return Batch;
    }

    public void setBatch(String batch) {
        Batch = batch;
    }

    public int getAdd_By() {
        return Add_By;
    }

    public void setAdd_By(int add_By) {
        Add_By = add_By;
    }

    /**
     * Std9's student request asks the server for IsDeleted=0, but its constructor never sets this
     * field, so it reads 0 there; it carries a real value only from the full constructor or
     * setIsDeleted.
     */
    public int getIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        IsDeleted = isDeleted;
    }
}
