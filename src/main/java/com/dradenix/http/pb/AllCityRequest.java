/*
 * Requests every city from a fixed full URL, passing the given time under the key timestape.
 */
package com.dradenix.http.pb;

/**
 * Description:获取全部城市
 */
public class AllCityRequest extends PbBaseRequest {

    public final static String HOST = "http://sch.api.dradenix.com/json/city/getAllCity";

    public AllCityRequest(Long time) {
        super(HOST);
        addKeyValue("timestape", time);
    }

}
