/*
 * Each create call builds a new request object, so no builder state carries over between requests.
 */
package main.opalyer.network.OrgOkhttp.WebFac;

/**
 * 请求工厂
 */
public class DefaultHttp {

    public ImpOrgWebBase createGet() {
        return new OrgWebGet();
    }

    public ImpOrgWebBase createPostEncrypt() {
        return new OrgWebPostEncrypt();
    }
}
