/*
 * Sends the given content as the single "content" parameter to OrgConfigPath.FeedBack through
 * OrgWeb.postSyn and returns its DResult; any exception passes to the caller.
 */
package main.opalyer.Root.nl;

import java.util.HashMap;

import main.opalyer.network.OrgOkhttp.OrgWeb;
import main.opalyer.network.data.DResult;
import main.opalyer.rbrs.utils.OrgConfigPath;

/**
 * 意见反馈：把日志内容提交到反馈接口
 */
public class FeedBackModel {

    public DResult suggest(String content) throws Exception {
        HashMap<String, String> param = new HashMap<>();
        param.put("content", content);
        return OrgWeb.postSyn(OrgConfigPath.FeedBack, param);
    }
}
