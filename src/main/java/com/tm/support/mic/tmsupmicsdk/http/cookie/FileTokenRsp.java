package com.tm.support.mic.tmsupmicsdk.http.cookie;

/** Answer of the file service's /tm/file/fileToken: code 200 with the user's file token. */
public class FileTokenRsp {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String fileToken;

        public String getFileToken() {
            return fileToken;
        }
    }
}
