/*
 * Bundles the role data a caller reports at one of the three moments named by RoleInfoType, with
 * getters, setters and a Gson-based toString. Unlike RoleInfo, the ids, level and server id are
 * ints defaulting to 0 and the names default to "". An unfilled RoleParam therefore holds non-null
 * values everywhere except ext_param and roleInfoType.
 */
package com.xh.libcommon.model;

import com.google.gson.Gson;

public class RoleParam {

    public enum RoleInfoType {
        CREATE_ROLE,
        ENTER_GAME,
        ROLE_UPLEVEL

    }

    /**
     * ext_param has package access while the other fields are public, so code outside
     * com.xh.libcommon.model reaches it only through its getter and setter. It starts as null.
     */
    String ext_param;
    public RoleInfoType roleInfoType;
    public int role_id = 0;//角色id
    public String role_name = "";//角色名
    public int role_level = 0;//角色等级
    public int role_server_id = 0;//角色所在服务器id
    public String role_server_name = "";//所在服务器名称

    public String getExt_param() {
        return ext_param;
    }

    public void setExt_param(String ext_param) {
        this.ext_param = ext_param;
    }

    public RoleInfoType getRoleInfoType() {
        return roleInfoType;
    }

    public void setRoleInfoType(RoleInfoType roleInfoType) {
        this.roleInfoType = roleInfoType;
    }

    public int getRole_id() {
        return role_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public int getRole_level() {
        return role_level;
    }

    public void setRole_level(int role_level) {
        this.role_level = role_level;
    }

    public int getRole_server_id() {
        return role_server_id;
    }

    public void setRole_server_id(int role_server_id) {
        this.role_server_id = role_server_id;
    }

    public String getRole_server_name() {
        return role_server_name;
    }

    public void setRole_server_name(String role_server_name) {
        this.role_server_name = role_server_name;
    }

    /**
     * With Gson's defaults, a null ext_param or roleInfoType is left out. The enum is written by
     * its constant name, for example "ENTER_GAME".
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
