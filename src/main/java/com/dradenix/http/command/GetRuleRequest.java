package com.dradenix.http.command;

import com.dradenix.requestcore.MJToStringRequest;

/**
 * Asks the server for the link rule of a command config; the answer's text is a CommandResponse.
 */
public class GetRuleRequest extends MJToStringRequest {

    public GetRuleRequest(String ruleId) {
        super("https://cmd.api.weather-app.example/json/command/get_rule");
        addKeyValue("rule_id", ruleId);
    }
}
