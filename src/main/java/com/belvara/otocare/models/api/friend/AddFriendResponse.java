/*
 * Holds a code string and a message string behind getters and setters, and both are null until
 * set.
 */
package com.belvara.otocare.models.api.friend;

public class AddFriendResponse {

    private String Code, Message;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
