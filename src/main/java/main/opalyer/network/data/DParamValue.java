/*
 * A mutable key and value pair that UrlParam splits, sorts by key and joins.
 */
package main.opalyer.network.data;

/**
 * 一个请求参数
 */
public class DParamValue {
    public String key;
    public String value;

    public DParamValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
