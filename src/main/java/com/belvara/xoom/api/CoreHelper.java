/*
 * Decides once per process whether a forced-update prompt applies by comparing a version code with
 * stored Parameters rows, and caches the result in static fields. The result is {"0"} when vc is
 * at or above FUVCStart, otherwise {"1", title, message, app ID}; for example, vc 12 with
 * FUVCStart "15" gives the "1" form.
 */
package com.belvara.xoom.api;

import com.belvara.xoom.core.DBInterface;
import com.belvara.xoom.models.db.Parameters;

/* package */class CoreHelper {



  /**
   * If the FUVCStart lookup or parse throws, the state stays -1, {"0"} is returned and the check
   * retries on the next call. Once the state is set, it never reruns, even if a later lookup in
   * the else branch throws.
   */
  static String[] IsShowForceUpdate(double vc, DBInterface.UserInterface context) {
    if (ForceUpdateState == -1) {
      try {
        if (vc >= Double.parseDouble(context.getData(Parameters.class, "SELECT * FROM Parameters WHERE ID='FUVCStart'").Value)) {
          ForceUpdateState = 0;
          ForceUpdateDatas = new String[]{"0"};
        } else {
          ForceUpdateState = 1;
          Parameters title = context.getData(Parameters.class, "SELECT * FROM Parameters WHERE ID='FUVCTitle'");
          Parameters message = context.getData(Parameters.class, "SELECT * FROM Parameters WHERE ID='FUVCMessage'");
          Parameters ID = context.getData(Parameters.class, "SELECT * FROM Parameters WHERE ID='FUVCAppID'");
          ForceUpdateDatas = new String[]{"1", title.Value, message.Value, ID.Value};
        }
      } catch (Exception ignore) { }
    }
    return ForceUpdateDatas;
  }

  private static int ForceUpdateState = -1;
  private static String[] ForceUpdateDatas = new String[]{"0"};

}
