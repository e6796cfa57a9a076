/*
 * Groups two lists, queued upload entries and error entries, each made of small public classes of
 * file identity fields, where error entries also carry a LogID. Both lists start empty rather than
 * null, so callers can add to them at once.
 */
package com.belvara.xoom.services.models;

import java.util.ArrayList;
import java.util.List;

public class FileUploadInfo {

    public static class FUIQueueModel {
        public String UserFileID;
        public String FilePath;
        public String Name;
        public String Extension;
    }

    public static class FUIErrorModel {
        public String LogID;
        public String UserFileID;
        public String FilePath;
        public String Name;
        public String Extension;
    }

    public List<FUIQueueModel> queues = new ArrayList<>();
    public List<FUIErrorModel> errors = new ArrayList<>();
}
