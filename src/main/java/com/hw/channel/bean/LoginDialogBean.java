package com.hw.channel.bean;

/**
 * 登录提示弹窗配置（字段名为 dataX）。
 */
public class LoginDialogBean {
    public DataDTO dataX;

    public static class DataDTO {
        public String url;//弹窗网页
        public int state;//0 不弹
        public int interval;//延时（分钟），0 立即弹出
        public int back;//0 屏蔽返回键
    }
}
