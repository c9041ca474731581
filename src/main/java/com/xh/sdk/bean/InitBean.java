/*
 * Holds the SDK init response as nested classes with public fields and no logic of their own.
 * BasePluginLogic.init treats a response as successful when the code inherited from BaseBean
 * matches the success constant. It then reads data.common.update to choose between showing an
 * update dialog and reporting that init succeeded. The url and privacy groups are only carried
 * here for other code to read.
 */
package com.xh.sdk.bean;

public class InitBean extends BaseBean {

    /**
     * When the code is success, BasePluginLogic.init reads data.common without a null check, so a
     * successful response must carry data.
     */
    public DataDTO data;

    public static class DataDTO {
        public UrlDTO url;
        public CommonDTO common;

        public static class UrlDTO {
            public ApiDTO api;
            public PageDTO page;
            public PrivacyDTO privacy;

            public static class ApiDTO {
                public String uname;
                public OrderDTO order;
                public LogDTO log;
                public RegDTO reg;
                public LoginDTO login;
                public PasswordDTO password;
                public CodeDTO code;
                public BindDTO bind;

                public static class OrderDTO {
                    public String create;
                    public String query;
                }

                public static class LogDTO {
                    public String role;
                }

                public static class RegDTO {
                    public String account;
                    public String mobile;
                }

                public static class LoginDTO {
                    public String account;
                    public String mobile;
                    public String token;
                }

                public static class PasswordDTO {
                    public String findPwd;
                    public String bindInfo;
                }

                public static class CodeDTO {
                    public String mobile;
                }

                public static class BindDTO {
                    public String id;
                    public String idConf;
                }
            }

            public static class PageDTO {
                public String id;
                public String agreement;
                public String play;
            }

            public static class PrivacyDTO {
                public boolean state;
                public boolean is_check;
                public boolean is_alert;
                public String user_agreement_url;
                public String privacy_policy_url;
            }
        }

        /**
         * Settings read during init; a missing common or update section counts as "no update".
         */
        public static class CommonDTO {
            public boolean accountReg;
            public String device;
            /**
             * A non-empty update.url makes init show the update dialog with url and desc instead
             * of calling onInitSuccess.
             */
            public Update update;
        }
    }
}
