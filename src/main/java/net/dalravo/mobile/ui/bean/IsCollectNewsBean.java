/*
 * Carries an error code and message plus a Commonreturn that holds one string, one boolean and one
 * int result value.
 */
package net.dalravo.mobile.ui.bean;

public class IsCollectNewsBean {


    public int ErrorCode;
    public String ErrorInfo;
    public Commonreturn commonreturn;

    public class Commonreturn {
        public String stringvalue;
        public boolean boolvalue;
        public int intvalue;
    }
}
