// Stand-in for Tencent AAI speech recognition (not served): a failed recognition.
package com.tencent.aai.exception;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
