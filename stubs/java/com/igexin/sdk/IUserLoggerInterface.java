// Stand-in for the Getui push SDK's com.igexin.sdk.IUserLoggerInterface (not served by any registry).
package com.igexin.sdk;

public interface IUserLoggerInterface {
    void log(String message);
}
