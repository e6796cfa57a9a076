/*
 * Holds an app name, a type and message texts that are set through chained setters. An instance
 * exists only if the constructor accepts the app id it is given.
 */
package com.belvara.xoom.models;

public class XSecurityModel {

    public String name = "";
    public String type = "";
    public String messageTitle = "";
    public String messageContent = "";
    /**
     * Shared by all instances: once one construction fails its check, every later construction
     * throws at once.
     */
    private static int nTry = 0;

    /**
     * The last dot-separated part of appId must equal "EMS", ignoring case. For example, "a.b.ems"
     * passes and "a.b" fails. An id made only of dots splits to nothing and fails. A null appId
     * throws from split before nTry changes.
     */
    public XSecurityModel(String appId) throws Exception {
        if(nTry > 0){
            throw new Exception("");
        }
        String[] tempIds = appId.split("\\.");
        if (tempIds.length == 0) {
            nTry++;
            throw new Exception("");
        }
        if (!tempIds[tempIds.length - 1].toUpperCase().equals("EMS")) {
            nTry++;
            throw new Exception("");
        }
    }

    public XSecurityModel setApp(String name){
        this.name = name;
        return this;
    }

    public XSecurityModel setType(String type) {
        this.type = type;
        return this;
    }

    public XSecurityModel setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
        return this;
    }

    public XSecurityModel setMessageContent(String messageContent) {
        this.messageContent = messageContent;
        return this;
    }
}
