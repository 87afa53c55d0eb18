package com.dradenix.requestcore.entity;

/**
 * Base of the JSON answers: {"rc": {"c": 0, "p": "desc"}, ...}.
 */
public class MJBaseRespRc extends AbsBaseEntity {

    public RC rc;

    @Override
    public IResult getResult() {
        if (rc == null) {
            // An answer without rc is not a valid answer.
            RC missing = new RC();
            missing.c = -1;
            missing.p = "no rc";
            return missing;
        }
        return rc;
    }

    public static class RC implements IResult {
        public int c;
        public String p;

        @Override
        public boolean OK() {
            return c == 0;
        }

        @Override
        public int getCode() {
            return c;
        }

        @Override
        public String getDesc() {
            return p == null ? "" : p;
        }
    }
}
