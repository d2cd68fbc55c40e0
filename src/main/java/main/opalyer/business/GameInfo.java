/*
 * A plain holder whose six public string fields the constructor sets in argument order, with no
 * checks on null or empty values; callers may change them freely afterwards.
 */
package main.opalyer.business;

/**
 * 启动游戏所需的信息
 */
public class GameInfo {
    public String guid;
    public String userID;
    public String token;
    public String version;
    public String gindex;
    public String PathBase;

    public GameInfo(String guid, String userID, String token, String version, String gindex, String PathBase) {
        this.guid = guid;
        this.userID = userID;
        this.token = token;
        this.version = version;
        this.gindex = gindex;
        this.PathBase = PathBase;
    }
}
