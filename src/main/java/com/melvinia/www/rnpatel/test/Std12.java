package com.melvinia.www.rnpatel.test;

// Test marks for standard 12: the same spinner choices as standard 11.
public class Std12 extends Std11 {
    public Std12() {
        // Only the query's Standard value differs from Std11.
        Students_URL = "https://school.example/app/Students/Students.php?Standard=12&";
    }
}
