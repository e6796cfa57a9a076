/*
 * Record linking user and server file ids to a status and a last update time.
 */
package com.belvara.xoom.models;

import java.util.Date;

public class ModelFileUploadLogStatus
{
		public String UserFileId = "";
		public String ServerFileId = "";
        public Date LastUpdate;
        public String Status = "";
}
