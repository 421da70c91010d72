package com.melvinia.www.rnpatel;

// Attendance for standard 8: the same spinner choices as standard 9.
public class Std8 extends Std9 {
    public Std8() {
        // The query ends in "&" so that further parameters can follow.
        Students_URL = "https://school.example/app/Students/Students.php?Standard=8&";
    }
}
