package com.dradenix.http.ugc.account;

import com.dradenix.requestcore.MJToStringRequest;

/**
 * Asks the server to mail a password reset to the address; the answer's text is "0" when sent.
 */
public class FindPassByEmailRequest extends MJToStringRequest {

    public FindPassByEmailRequest(String email) {
        super("https://uc.api.weather-app.example/json/account/find_pass_email");
        addKeyValue("email", email);
    }
}
