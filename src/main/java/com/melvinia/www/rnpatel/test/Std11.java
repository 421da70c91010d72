package com.melvinia.www.rnpatel.test;

// Test marks for standard 11, which has the SCIENCE and COMMERCE streams.
public class Std11 extends Std8 {
    public Std11() {
        Students_URL = "https://school.example/app/Students/Students.php?Standard=11&";
    }

    @Override
    void filterOptions() {
        streamList.remove("OTHER");
        mediumList.remove("ENGLISH");
        subjectList.remove("SCIENCE");
        mediumList.remove("CBSE");
    }
}
