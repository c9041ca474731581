/*
 * Checks user-entered account, password, phone number, real name and ID number strings against
 * fixed patterns. Null or empty input fails first with a prompt to enter the value, then the
 * pattern is checked, and a pass carries an empty message.
 */
package com.hw.channel.tools;

import android.text.TextUtils;
import android.util.Pair;

/**
 * 输入校验：first 为是否通过，second 为不通过时的提示。
 */
public class CommonUtils {

    public static Pair<Boolean, String> validUserName_Login(String account) {
        if (TextUtils.isEmpty(account)) {
            return new Pair<>(false, "请输入账号");
        }
        // matches must cover the whole string, so "ab_1" (4 characters) passes while "abc" and
        // "ab-12" fail.
        if (!account.matches("[A-Za-z0-9_]{4,20}")) {
            return new Pair<>(false, "账号为4-20位字母、数字或下划线");
        }
        return new Pair<>(true, "");
    }

    public static Pair<Boolean, String> validPassWord(String password) {
        if (TextUtils.isEmpty(password)) {
            return new Pair<>(false, "请输入密码");
        }
        // \S excludes every whitespace character, so any space or tab anywhere in the password
        // rejects it.
        if (!password.matches("\\S{6,20}")) {
            return new Pair<>(false, "密码为6-20位，不能含空格");
        }
        return new Pair<>(true, "");
    }

    public static boolean isMobileNo(String mobile) {
        // Eleven digits, starting with 1 and then 3 to 9: "13812345678" passes, "12812345678"
        // fails.
        return !TextUtils.isEmpty(mobile) && mobile.matches("1[3-9]\\d{9}");
    }

    public static Pair<Boolean, String> validRealname(String name) {
        if (TextUtils.isEmpty(name)) {
            return new Pair<>(false, "请输入真实姓名");
        }
        // Allows Chinese characters and the middle dot "·", 2 to 15 characters in all.
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
            return new Pair<>(false, "请输入正确的中文姓名");
        }
        return new Pair<>(true, "");
    }

    public static Pair<Boolean, String> validId(String id) {
        if (TextUtils.isEmpty(id)) {
            return new Pair<>(false, "请输入身份证号");
        }
        // Checks only the format, 17 digits then a digit or X/x; the check digit is not verified.
        if (!id.matches("\\d{17}[\\dXx]")) {
            return new Pair<>(false, "身份证号格式有误");
        }
        return new Pair<>(true, "");
    }
}
