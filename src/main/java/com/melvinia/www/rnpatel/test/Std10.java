package com.melvinia.www.rnpatel.test;

// Test marks for standard 10, which keeps the CBSE medium.
public class Std10 extends Std8 {
    public Std10() {
        Students_URL = "https://school.example/app/Students/Students.php?Standard=10&";
    }

    @Override
    void filterOptions() {
        streamList.remove("SCIENCE");
        streamList.remove("COMMERCE");
        SGList.remove("A");
        SGList.remove("B");
    }
}
