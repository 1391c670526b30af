// Stand-in for Tencent AAI speech recognition (not served): a failed recognition.
package com.tencent.aai.exception;

public class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }
}
