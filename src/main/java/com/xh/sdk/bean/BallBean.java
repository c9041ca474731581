/*
 * Floating-ball response carrying three image URLs beside code and msg.
 */
package com.xh.sdk.bean;

/**
 * 悬浮球配置
 */
public class BallBean extends BaseBean {

    public DataDTO data;

    public static class DataDTO {
        public String full_img;
        public String left_img;
        public String right_img;
    }
}
