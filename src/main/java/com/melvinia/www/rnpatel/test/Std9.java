package com.melvinia.www.rnpatel.test;

// Test marks for standard 9: the same spinner choices as standard 8.
public class Std9 extends Std8 {
    public Std9() {
        // Only the query's Standard value differs from Std8.
        Students_URL = "https://school.example/app/Students/Students.php?Standard=9&";
    }
}
