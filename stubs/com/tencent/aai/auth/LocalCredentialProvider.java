// Stand-in for Tencent AAI speech recognition (not served): keeps the secret key the client signs with.
package com.tencent.aai.auth;

public class LocalCredentialProvider {
    private final String secretKey;

    public LocalCredentialProvider(String secretKey) {
        this.secretKey = secretKey;
    }
}
