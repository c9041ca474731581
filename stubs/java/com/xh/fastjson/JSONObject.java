// Stand-in for the relocated fastjson 1.x JSONObject (com.xh.fastjson): hands on to
// com.alibaba:fastjson 1.2.83's JSONObject.
package com.xh.fastjson;

public class JSONObject extends com.alibaba.fastjson.JSONObject {
}
