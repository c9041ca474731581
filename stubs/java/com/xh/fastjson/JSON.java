// Stand-in for the relocated fastjson 1.x that the SDK bundles as com.xh.fastjson: hands on to
// com.alibaba:fastjson 1.2.83 (toJSONString, parseObject and the rest are inherited).
package com.xh.fastjson;

public abstract class JSON extends com.alibaba.fastjson.JSON {
}
