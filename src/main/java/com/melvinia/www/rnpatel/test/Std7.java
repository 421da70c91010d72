package com.melvinia.www.rnpatel.test;

// Test marks for standard 7: the same spinner choices as standard 8.
public class Std7 extends Std8 {
    public Std7() {
        // Only the query's Standard value differs from Std8.
        Students_URL = "https://school.example/app/Students/Students.php?Standard=7&";
    }
}
