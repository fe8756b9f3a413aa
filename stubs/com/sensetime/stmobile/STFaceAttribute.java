// Stand-in for SenseTime STMobile's STFaceAttribute, which no registry here serves: the attributes (age, beauty
// score, ...) found for one face, each with its label.
package com.sensetime.stmobile;

public class STFaceAttribute {
    public Attribute[] arrayAttribute;

    public static class Attribute {
        public String label;
    }
}
