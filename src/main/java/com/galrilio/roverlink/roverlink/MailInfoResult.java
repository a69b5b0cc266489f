/*
 * Holds either the mail configuration text or the RoverError from one MailInfoReader run. toString
 * reports failure whenever an error is set; otherwise it shows the mail text, which is null if
 * neither setter was called.
 */
package com.galrilio.roverlink.roverlink;

/**
 * The result of reading a gateway mailInfo.
 */

public class MailInfoResult {
    private String mailInfo;
    private RoverError error;
    private String failureCode = "blocked_device_denied";

    public void setMailInfo(String mailInfo) {
        this.mailInfo = mailInfo;
    }

    public void setError(RoverError error) {
        this.error = error;
    }

    public String toString() {
        return (error != null ? "mailInfo retrieval failed: " + error.toString()
                : "mailInfo retrieval OK:\n" + mailInfo);
    }
}
