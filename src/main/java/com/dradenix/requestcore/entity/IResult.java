package com.dradenix.requestcore.entity;

/**
 * The server's answer code of an entity: code 0 means OK, desc tells why not.
 */
public interface IResult {
    boolean OK();

    int getCode();

    String getDesc();
}
