package com.tm.support.mic.tmsupmicsdk.http;

import java.util.List;

/**
 * Result of a request whose JSON body is a list of T, called on the main thread. error_code -1
 * means the request did not reach the server.
 */
public interface AppITRequestResult<T> {

    void onFailure(String e, int error_code, T info);

    void onCompleted();

    void onSuccessful(List<T> list);
}
