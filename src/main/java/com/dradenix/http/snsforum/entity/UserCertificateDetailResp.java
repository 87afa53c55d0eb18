package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Answer of UserCertificateDetailRequest: the last certification application, if any
 * (offical_qua_id 0 means none was made).
 */
public class UserCertificateDetailResp extends MJBaseRespRc {
    public QuaDetail offical_qua_detail;

    public static class QuaDetail {
        public long offical_qua_id;
        /** 1 个人认证，2 机构认证 */
        public int type;
        /** 0 审核中，1 通过，2 未通过 */
        public int status;
        public String certificate_name;
        public String fail_reason;
        public String idcard_front_url;
        public String idcard_back_url;
        public String self_portrait_url;
        public String personal_certicate_url;
        public String license_front_url;
        public String organ_certicate_url;
    }
}
