package com.hw.libcommon.model;

/**
 * 渠道层的角色信息，字段与 setter 同 xh 的 RoleInfo。
 */
public class RoleInfo extends com.xh.libcommon.model.RoleInfo {
}
