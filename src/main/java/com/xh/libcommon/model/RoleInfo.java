/*
 * Carries a game role's profile in snake_case String fields, with plain getters and setters and a
 * Gson-based toString. Every value is kept as text, including numeric ones such as server id,
 * level, timestamps, gender, VIP level, balance and fight value, so callers must format numbers
 * themselves before setting them. toString uses the field names directly as JSON keys, so renaming
 * a field changes that output.
 */
package com.xh.libcommon.model;

import com.google.gson.Gson;

public class RoleInfo {
    /**
     * The no-decimal rule in the field comments is not checked by any setter here. Callers must
     * pass whole-number text such as "1001" rather than "1001.0".
     */
    public String server_id;//服务器ID不能为小数
    public String server_name;//服务器名
    public String role_id;//角色id
    public String role_name;//角色名
    public String role_level;//等级
    public String role_createtime;//创建时间戳不能为小数
    public String role_leveltime;//角色等级变化时间戳
    /**
     * Gender is stored as the text "0" or "1", not as an int or boolean. Any other string is
     * accepted and passed through unchanged.
     */
    public String role_gender;//0为女，1为男
    public String role_vip;//VIP等级
    public String role_balance;//元宝
    public String role_fightvalue;//战力

    public String role_profession;//职业
    /**
     * The party name is the one field its comment allows to be left blank; the setters treat every
     * field alike.
     */
    public String role_partyname;//帮会名  没有填空即可

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getRole_createtime() {
        return role_createtime;
    }

    public void setRole_createtime(String role_createtime) {
        this.role_createtime = role_createtime;
    }

    public String getRole_leveltime() {
        return role_leveltime;
    }

    public void setRole_leveltime(String role_leveltime) {
        this.role_leveltime = role_leveltime;
    }

    public String getRole_gender() {
        return role_gender;
    }

    public void setRole_gender(String role_gender) {
        this.role_gender = role_gender;
    }

    public String getRole_vip() {
        return role_vip;
    }

    public void setRole_vip(String role_vip) {
        this.role_vip = role_vip;
    }

    public String getRole_balance() {
        return role_balance;
    }

    public void setRole_balance(String role_balance) {
        this.role_balance = role_balance;
    }

    public String getRole_fightvalue() {
        return role_fightvalue;
    }

    public void setRole_fightvalue(String role_fightvalue) {
        this.role_fightvalue = role_fightvalue;
    }

    public String getRole_profession() {
        return role_profession;
    }

    public void setRole_profession(String role_profession) {
        this.role_profession = role_profession;
    }

    public String getRole_partyname() {
        return role_partyname;
    }

    public void setRole_partyname(String role_partyname) {
        this.role_partyname = role_partyname;
    }

    /**
     * A new Gson is built on each call. With Gson's defaults, fields still null are omitted, so a
     * freshly constructed RoleInfo prints as "{}".
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
