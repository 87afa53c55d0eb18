package com.dradenix.requestcore.entity;

/**
 * An entity that carries the server's answer code.
 */
public abstract class AbsBaseEntity {

    public abstract IResult getResult();

    public boolean OK() {
        IResult result = getResult();
        return result != null && result.OK();
    }

    public int getCode() {
        IResult result = getResult();
        return result == null ? -1 : result.getCode();
    }

    public String getDesc() {
        IResult result = getResult();
        return result == null ? "" : result.getDesc();
    }

    /** "code: desc", with the class name in front when withClass is set. */
    public String formatBaseDescInfo(boolean withClass) {
        String info = getCode() + ": " + getDesc();
        return withClass ? getClass().getSimpleName() + " " + info : info;
    }
}
