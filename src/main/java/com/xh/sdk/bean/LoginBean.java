/*
 * Login response whose data holds the access token, a registration flag, user info and a
 * floating-ball URL. getUinfoJson serialises uinfo with fastjson, and Uinfo.parseUinfo turns that
 * text back into an object.
 */
package com.xh.sdk.bean;

import com.alibaba.fastjson.JSON;

/**
 * 登录结果
 */
public class LoginBean extends BaseBean {

    public DataDTO data;

    public static class DataDTO {
        public String access_token;
        public boolean is_reg;
        public Uinfo uinfo;
        public BallDTO ball;

        /**
         * uinfo 的 json 文本，uinfo 为空时返回空字符串
         */
        public String getUinfoJson() {
            if (uinfo == null) {
                return "";
            }
            return JSON.toJSONString(uinfo);
        }

        public static class BallDTO {
            public String url;
        }
    }
}
