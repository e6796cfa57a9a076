/*
 * Applies one-time schema changes through DBInterface.UserInterface. XOOM adds a FilePath column
 * to FileUploadQueueHeader when it is absent. XLog creates the XULog table when no table info
 * comes back for it. Each nested class keeps its own static flag, so a successful upgrade runs at
 * most once per process. A failed upgrade calls replaceWithOriginalAsset and leaves the flag
 * false, so the next Upgrade call tries again.
 */
package com.belvara.xoom.helpers;

import com.belvara.xoom.core.DBInterface;
import com.belvara.xoom.models.db.TableInfo;

import java.util.List;

public class DatabaseUpgrader
{
  public static class XOOM
  {
    /**
     * Shared by every caller in the process and set only from doUpgrade's result, so it stays
     * false after a failure.
     */
    private static boolean isUpgraded = false;
    public static void Upgrade(DBInterface.UserInterface ui)
    {
      if(isUpgraded) return;

      isUpgraded = doUpgrade(ui);

      if(!isUpgraded){
        // Any exception from the restore is swallowed, so Upgrade itself never throws.
        try { ui.replaceWithOriginalAsset(); } catch (Exception e) { }
      }
    }

    /**
     * Turns any exception from the schema step into false, which Upgrade uses to choose between
     * marking the upgrade done and restoring the asset.
     */
    private static boolean doUpgrade(DBInterface.UserInterface ui)
    {
      try{
        upgradeFileUploadQueueHeader(ui);

        return true;
      } catch (Exception ex){
        ex.getMessage();
        return false;
      }

    }

    private static void upgradeFileUploadQueueHeader(DBInterface.UserInterface ui) throws Exception
    {
      List<TableInfo> tabInfo = ui.getTableInfo("FileUploadQueueHeader");

      // Starts true and is cleared as soon as any table info row is named FilePath.
      boolean isNeeded = true;
      for (TableInfo i : tabInfo) {
        if(i.name.equals("FilePath")){
          isNeeded = false;
          break;
        }
      }

      if(isNeeded){
        // Runs only when no row is named FilePath, so repeated runs never try to add the column
        // twice.
        ui.execute("ALTER TABLE FileUploadQueueHeader ADD COLUMN FilePath VARCHAR(300)");
      }
    }

  }

  public static class XLog
  {
    private static boolean isUpgraded = false;
    public static void Upgrade(DBInterface.UserInterface ui)
    {
      if(isUpgraded) return;

      isUpgraded = doUpgrade(ui);

      if(!isUpgraded){
        try { ui.replaceWithOriginalAsset(); } catch (Exception e) { e.getMessage(); }
      }
    }

    private static boolean doUpgrade(DBInterface.UserInterface ui)
    {
      try{
        createXULogTable(ui);

        return true;
      } catch (Exception ex){
        ex.getMessage();
        return false;
      }

    }

    private static void createXULogTable(DBInterface.UserInterface ui) throws Exception
    {
      List<TableInfo> tabInfo = ui.getTableInfo("XULog");

      // An empty info list is taken to mean the table is missing. The DROP is attempted first and
      // its failure ignored, so CREATE runs either way.
      if(tabInfo.size() == 0){
        try {
          ui.execute("DROP TABLE XULog");
        } catch (Exception ex) {
          ex.getMessage();
        }

        ui.execute("CREATE TABLE XULog (logID VARCHAR(40) NOT NULL," +
                "logDate BIGINT NOT NULL," +
                "appPackage VARCHAR(100) NOT NULL," +
                "apppVersion VARCHAR(20) NOT NULL," +
                "osName VARCHAR(20) NOT NULL," +
                "osVersion VARCHAR(20) NOT NULL," +
                "phoneBrand VARCHAR(50) NOT NULL," +
                "phoneModel VARCHAR(50) NOT NULL," +
                "logClass VARCHAR(200) NOT NULL," +
                "logStackTrace VARCHAR NOT NULL," +
                "pushToken VARCHAR(500) NOT NULL," +
                "PRIMARY KEY (logID))");
      }
    }
  }

}
