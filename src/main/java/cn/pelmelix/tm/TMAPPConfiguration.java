package cn.pelmelix.tm;

/** Server settings of the customer-service chat. */
public class TMAPPConfiguration {

    private static String xyzURL = "https://chat.example";

    /** Address prefix of files downloaded from the chat server; the rest of the address is the file name. */
    public static String getDownloadFileUrlPre() {
        return xyzURL + "/file/download/";
    }
}
