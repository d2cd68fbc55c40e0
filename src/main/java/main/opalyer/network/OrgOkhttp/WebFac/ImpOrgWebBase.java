/*
 * A builder-style contract. url, setParam, setExpress, setTimeout and setCache each return an
 * ImpOrgWebBase for chaining. One terminal call then sends the request. It runs asynchronously
 * through execute, which gives a DResult, or executeGetS, which gives raw text, or blocks in
 * getOkHttpResponse, getResultSyn or getResultSynBeString, which may throw.
 */
package main.opalyer.network.OrgOkhttp.WebFac;

import java.util.HashMap;

import main.opalyer.network.OrgOkhttp.impcallback.OrgWebOnListener;
import main.opalyer.network.data.DResult;

import okhttp3.Response;

/**
 * http 访问接口
 */
public interface ImpOrgWebBase {
    ImpOrgWebBase url(String url);

    ImpOrgWebBase setParam(HashMap<String, String> hashMap);

    ImpOrgWebBase setParam(HashMap<String, String> hashMap, boolean isUrlEncode);

    ImpOrgWebBase setExpress(String express);

    ImpOrgWebBase setTimeout(int timeout);

    ImpOrgWebBase setCache(int time);

    void execute(OrgWebOnListener<DResult> listener);

    void executeGetS(OrgWebOnListener<String> listener);

    Response getOkHttpResponse() throws Exception;

    DResult getResultSyn() throws Exception;

    String getResultSynBeString() throws Exception;
}
