// Stand-in for the relocated Gson that the SDK bundles as com.google.xhgson: hands on to
// com.google.code.gson 2.10.1.
package com.google.xhgson;

public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
